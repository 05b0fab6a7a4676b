/*
 * Robolectric tests open SettingsActivity, usually alongside a running MainActivity, and tap its
 * preference list rows the way a user would. They check the effect on the main screen's toasts and
 * cheers, or on stored preferences and saved images. Test photos are made as JPEGs with a blue
 * left quarter and a chosen EXIF orientation. They are passed back through receiveResult as if a
 * gallery or camera returned them, and read back with ImageSaver. The MainActivityTest helpers and
 * FrameworkCode's navigate-up shadow are used here too.
 */
package apps.osh.mathforkids;

import static apps.osh.mathforkids.MainActivityTest.answer;
import static apps.osh.mathforkids.MainActivityTest.idle;
import static apps.osh.mathforkids.MainActivityTest.listenForCheers;
import static apps.osh.mathforkids.MainActivityTest.startWithoutAbout;
import static apps.osh.mathforkids.MainActivityTest.toastImageColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * NATIVE graphics mode makes the JPEG encoding, decoding and drawing real, so pixel colours can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    /**
     * Plain RGB without alpha. photo() ORs in opaque alpha to draw, and near() compares only RGB.
     */
    private static final int BLUE = 0x0000FF;
    private static final int YELLOW = 0xFFFF00;

    private final SharedPreferences mPrefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void forgetTheFileProviderRootsOfEarlierTests() throws ReflectiveOperationException {
        // FileProvider caches its roots statically, and each Robolectric test has its own folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reading it needs setAccessible and get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static ListView list(SettingsActivity activity) {
        // Reads the activity's preference fragment directly through its field and finds the
        // fragment's standard list.
        return activity.mGeneralPreferenceFragmentInstance.getView().findViewById(android.R.id.list);
    }

    private static View item(SettingsActivity activity, String key) {
        // Idles briefly so the list lays out its rows. Only rows on screen are searched, and child
        // i is matched with adapter item i, which holds only while the list is scrolled to the
        // top. A missing key fails with an AssertionError naming it.
        idle(20);
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(key);
    }

    private static void tap(SettingsActivity activity, String key) {
        ListView list = list(activity);
        View item = item(activity, key);
        int position = list.getPositionForView(item);
        // Clicks the row like a user tap, using the row's real position and id. idle(0) then runs
        // any dialog or posted work.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        idle(0);
    }

    private static void choose(SettingsActivity activity, String listKey, int entry) {
        tap(activity, listKey);
        // Clicks the given entry by index in the list preference's dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle(0);
    }

    private static boolean near(int expected, int color) {
        // Adds the absolute differences of the three channels and allows for JPEG loss and
        // scaling. For example, 0x0000FF against 0x1010F0 gives 16+16+15=47, which counts as near.
        int d = Math.abs(Color.red(expected) - Color.red(color)) + Math.abs(Color.green(expected) - Color.green(color))
                + Math.abs(Color.blue(expected) - Color.blue(color));
        return d < 90;
    }

    /** A JPEG whose left quarter is blue and the rest yellow, with the given EXIF orientation. */
    private static File photo(File file, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF000000 | YELLOW);
        // The clip limits the blue fill to x < width/4; a 1400-wide photo is blue in 0..349.
        canvas.clipRect(0, 0, width / 4, height);
        canvas.drawColor(0xFF000000 | BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The orientation tag is written after compressing, and saveAttributes rewrites the file
        // with it.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private static File picturesDir() {
        // Gallery and camera test files live in the app's external pictures folder, where
        // FileProvider can give them content Uris.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static Bitmap saved(String name) {
        // Loads a saved image by file name. The tests expect null when no such file was saved.
        return new ImageSaver(RuntimeEnvironment.getApplication()).setFileName(name).load();
    }

    /** The width of the bitmap that the correct answer's image item shows. */
    private static int thumbnailWidth(SettingsActivity activity) {
        // The width tells which bitmap the row shows; 75 is the saved thumbnail.
        ImageView image = item(activity, "correct_answer_pick_image").findViewById(R.id.preference_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static void grantStorage() {
        // With the storage read permission granted, tapping a pick row goes straight to the
        // chooser instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void opensFromTheMenuUnderAnActionBarAndUpGoesBack() {
        MainActivity main = startWithoutAbout();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the settings screen from the intent that the main menu started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ActionBar actionBar = settings.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Fails if the list never shows the sound row, which confirms the preference content is
        // present.
        item(settings, "sound_switch");

        ViewGroup toolbar = settings.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Clicks every ImageButton in the action bar, the up arrow among them. NavigateUpShadow
        // records the intent and finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), FrameworkCode.NavigateUpShadow.sUpIntent.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void soundSwitchTurnsTheCheerSoundOffAndOn() {
        // Record 1 means two right answers would beat it and cheer, if the sound were on.
        mPrefs.edit().putInt("streak_record0", 1).commit();
        MainActivity main = startWithoutAbout();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Registered after the activities start, so only players made from here on are counted.
        List<MediaPlayer> players = listenForCheers();
        // This first tap turns the sound off.
        tap(settings, "sound_switch");
        for (int i = 0; i < 2; i++) {
            answer(main, true);
            idle(1000);
        }
        assertEquals("2", MainActivityTest.text(main, R.id.textSwitcher_streak_record));
        // The record was beaten, yet no player was made while the sound was off.
        assertTrue(players.isEmpty());

        tap(settings, "sound_switch");
        // The wrong answer ends the streak, so beating record 2 with a streak of 3 can cheer
        // again.
        answer(main, false);
        for (int i = 0; i < 3; i++) {
            answer(main, true);
            idle(1000);
        }
        assertEquals(1, players.size());
    }

    @Test
    public void answerImageListsChangeTheToastImagesAndRefuseAnUnpickedCustomImage() {
        MainActivity main = startWithoutAbout();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Entry 1 of each list swaps in another built-in image, seen by the toast centre colours
        // below.
        choose(settings, "correct_answer_list", 1);
        choose(settings, "wrong_answer_list", 1);
        answer(main, true);
        assertEquals(0x00897B, toastImageColor(ShadowToast.getLatestToast().getView(), R.id.imageView_correct));
        idle(1000);
        answer(main, false);
        assertEquals(0xFB8C00, toastImageColor(ShadowToast.getLatestToast().getView(), R.id.imageView_wrong));

        choose(settings, "correct_answer_list", 2);
        // Entry 2 is the custom image. With none picked, a toast explains why, and the list keeps
        // the value of entry 1.
        assertEquals(settings.getString(R.string.no_custom_image_picked), ShadowToast.getTextOfLatestToast());
        assertEquals("correct_answer_liri_v", mPrefs.getString("correct_answer_list", null));
    }

    @Test
    public void aPickedImageIsFittedTurnedMarkedSavedAndShown() throws IOException {
        grantStorage();
        MainActivity main = startWithoutAbout();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // With the permission granted, the tap starts a chooser for result. It offers picking from
        // the gallery and, as an extra choice, a camera capture that writes to a FileProvider Uri.
        tap(settings, "correct_answer_pick_image");
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.example.android.fileprovider",
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // The gallery hands back a content Uri of a 1400x700 photo taken turned by 90 degrees.
        File file = photo(new File(picturesDir(), "gallery.jpg"), 1400, 700, ExifInterface.ORIENTATION_ROTATE_90);
        Uri uri = FileProvider.getUriForFile(settings, "com.example.android.fileprovider", file);
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);

        // Blue at the top and yellow below. A green mark near the bottom centre is missing at the
        // left edge, so the mark does not span the width.
        Bitmap image = saved("correct_answer_custom_image.jpg");
        assertEquals(350, image.getWidth());
        assertEquals(700, image.getHeight());
        assertTrue(near(BLUE, image.getPixel(175, 100)));
        assertTrue(near(YELLOW, image.getPixel(175, 600)));
        assertTrue(near(0x2E7D32, image.getPixel(175, 690)));
        assertTrue(near(YELLOW, image.getPixel(10, 690)));
        Bitmap thumbnail = saved("correct_answer_custom_image_thumbnail.jpg");
        // The thumbnail keeps the 1:2 shape at 75x150.
        assertEquals(75, thumbnail.getWidth());
        assertEquals(150, thumbnail.getHeight());

        // The pick row stores the returned Uri, and the list switches to the custom file, so the
        // toast now shows it.
        assertEquals(uri.toString(), mPrefs.getString("correct_answer_pick_image", null));
        assertEquals("correct_answer_custom_image.jpg", mPrefs.getString("correct_answer_list", null));
        assertEquals(75, thumbnailWidth(settings));
        answer(main, true);
        // The toast centre of the 350x700 image lies below the blue top quarter, so it is yellow.
        assertTrue(near(YELLOW, toastImageColor(ShadowToast.getLatestToast().getView(), R.id.imageView_correct)));

        // A later start of the settings screen shows the kept thumbnail.
        SettingsActivity later = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(75, thumbnailWidth(later));
    }

    @Test
    public void theCameraPictureIsUsedWhenNoUriComesBackAndAnUnreadableImageChangesNothing() throws IOException {
        grantStorage();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The wrong-answer row gets its own chooser, whose result is sent back three times below.
        tap(settings, "wrong_answer_pick_image");
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        File unreadable = new File(picturesDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(unreadable)) {
            out.write("not an image".getBytes());
        }
        // A file that is not an image brings the invalid-image toast. No thumbnail is saved, and
        // the list keeps its earlier value.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
        idle(0);
        assertEquals(settings.getString(R.string.invalid_image_file), ShadowToast.getTextOfLatestToast());
        assertNull(saved("wrong_answer_custom_image_thumbnail.jpg"));
        assertEquals("wrong_answer_x", mPrefs.getString("wrong_answer_list", null));
        // Both a non-image file and a missing file make bitmapResizeOverlay return null.
        for (File image : new File[] {unreadable, new File(picturesDir(), "missing.jpg")}) {
            assertNull(BitmapTools.bitmapResizeOverlay(settings, Uri.fromFile(image), 700, 700, R.drawable.red_x_overlay));
        }

        photo(new File(picturesDir(), "cameraPicture.jpg"), 200, 100, ExifInterface.ORIENTATION_NORMAL);
        // A null result intent means the camera picture file is used. At 200x100, it is scaled up
        // to 700x350 to fit 700x700.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
        idle(0);
        Bitmap image = saved("wrong_answer_custom_image.jpg");
        assertEquals(700, image.getWidth());
        assertEquals(350, image.getHeight());
        assertTrue(near(BLUE, image.getPixel(100, 100)));
        // The red mark sits near the bottom centre; the blue stays at the left.
        assertTrue(near(0xC62828, image.getPixel(350, 340)));
        assertEquals("wrong_answer_custom_image.jpg", mPrefs.getString("wrong_answer_list", null));
        // The stored value is the camera file path followed by "_" and more text.
        assertTrue(mPrefs.getString("wrong_answer_pick_image", "").startsWith(
                new File(picturesDir(), "cameraPicture.jpg").getAbsolutePath() + "_"));
        // A later unreadable pick keeps the saved image.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
        assertEquals(700, saved("wrong_answer_custom_image.jpg").getWidth());
    }

    @Test
    public void withoutThePermissionTappingAsksAndADenialExplains() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        tap(settings, "correct_answer_pick_image");
        // Without the permission, the tap asks for it with request code 5. Robolectric shows this
        // as a started permission-request intent, which getNextStartedActivityForResult consumes.
        assertEquals(5, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // The denial, with a rationale due, shows the explaining snackbar. The null check proves
        // that no chooser was started, since the permission request intent was already consumed
        // above.
        settings.onRequestPermissionsResult(5, storage, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        TextView snackbar = settings.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(settings.getString(R.string.permission_rationale), snackbar.getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        grantStorage();
        // A granted result for request code 6 starts an activity for result under the same code 6.
        settings.onRequestPermissionsResult(6, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(6, shadowOf(settings).getNextStartedActivityForResult().requestCode);
    }
}
