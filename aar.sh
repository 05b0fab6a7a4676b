#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the aar libraries that
# maven-dependency-plugin copied to target/aar (and Robolectric's to target/aar-test),
# puts their classes in target/classes (target/test-classes), and lets Debian's
# aapt make R (app and libraries) and the compiled resources (target/resources.ap_)
# that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
# unpack <aar> <classes folder>: leaves the aar's files in $d
unpack() {
    d=$t/aar-unpacked/$(basename "$1" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$1")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$d/classes.jar"); fi
}
for aar in "$t"/aar-test/*.aar; do
    unpack "$aar" "$t/test-classes"
done
for aar in "$t"/aar/*.aar; do
    unpack "$aar" "$t/classes"
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
