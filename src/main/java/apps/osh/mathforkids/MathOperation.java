/*
 * Four arithmetic operations whose toString gives the symbol padded with spaces, such as " X " for
 * MUL.
 */
package apps.osh.mathforkids;

enum MathOperation {
    ADD(" + "), SUB(" - "), MUL(" X "), DIV(" : ");

    private final String name;

    MathOperation(String s) {
        name = s;
    }

    public String toString() {
        return this.name;
    }

}
