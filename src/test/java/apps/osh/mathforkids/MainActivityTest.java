/*
 * Robolectric tests drive MainActivity through its widgets the way a child would. They read the
 * question off the screen, solve it, click a button that does or does not match, and then idle the
 * main looper so that delayed work runs. Shared preferences carry state into the activity: tests
 * preset keys such as "show_about_first_run" and "streak_record0" before the activity starts, and
 * check what it stores after it pauses. The static helpers for reading, answering, idling and
 * collecting cheer players are also used by SettingsActivityTest.
 */
package apps.osh.mathforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NATIVE graphics mode draws real pixels, so toastImageColor can read actual colours from the
 * toast images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Order matters: answer() clicks the first button in this order whose text matches or does not
     * match the result.
     */
    private static final int[] ANSWERS = {R.id.button_answer0, R.id.button_answer1, R.id.button_answer2, R.id.button_answer3};

    /**
     * The same default store that the tests preset and read back. The assertions show that the
     * activity reads records from it, for example "streak_record0".
     */
    private final SharedPreferences mPrefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Filled by the create listener each time the activity makes a MediaPlayer. Its size is how
     * the tests count cheers.
     */
    private List<MediaPlayer> mPlayers;

    @Before
    public void registerCheerSound() {
        // Each test gets a new, empty list, so counts start at zero for that test.
        mPlayers = listenForCheers();
    }

    /** Lets Robolectric's MediaPlayer play well_done, and collects the players created. */
    static List<MediaPlayer> listenForCheers() {
        List<MediaPlayer> players = new ArrayList<>();
        // Gives the shadow player a 60000 ms length and no preparation delay for the well_done
        // resource URI. everyTenthRightAnswerCheersWithBannerConfettiAndSound idles exactly that
        // long to play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://apps.osh.mathforkids/" + R.raw.well_done),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The lambda adds to the same list object that is returned, so callers see players as they
        // are created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /**
     * Moves the paused main looper's clock forward and runs every task due within that time.
     * idle(0) runs only the tasks that are already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Solves the question that the screen shows, as "a op b". */
    static int solve(MainActivity activity) {
        // Relies on single spaces around the operator. For example, "12 X 4" splits into
        // ["12","X","4"] and gives 48.
        String[] parts = text(activity, R.id.textView_question).split(" ");
        int a = Integer.parseInt(parts[0]);
        int b = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "X": return a * b;
            // Anything other than +, - or X is taken as division, using integer division; "12 / 4"
            // gives 3.
            default: return a / b;
        }
    }

    /**
     * A TextSwitcher holds two TextViews, and only getCurrentView is the one on show. The other
     * holds the previous text.
     */
    static String text(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextSwitcher) {
            view = ((TextSwitcher) view).getCurrentView();
        }
        return ((TextView) view).getText().toString();
    }

    /**
     * With right=true, clicks the first button whose text equals the result; with right=false, the
     * first that differs. Example: result 19 and buttons "17","19","21","9" give "19" and "17". If
     * no button qualifies, nothing is clicked.
     */
    static void answer(MainActivity activity, boolean right) {
        String result = String.valueOf(solve(activity));
        for (int id : ANSWERS) {
            Button button = activity.findViewById(id);
            if (button.getText().toString().equals(result) == right) {
                button.performClick();
                return;
            }
        }
    }

    /** The centre colour of the image that a toast layout shows. */
    static int toastImageColor(View toastLayout, int imageViewId) {
        // Assumes the ImageView holds a RoundedDrawable. Its source bitmap is read instead of the
        // rounded drawing. The mask drops alpha, so the result compares with plain RGB values such
        // as 0x43A047.
        Bitmap bitmap = ((RoundedDrawable) ((ImageView) toastLayout.findViewById(imageViewId)).getDrawable()).getSourceBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /** Starts the main screen as after the first start, so without the About dialog. */
    static MainActivity startWithoutAbout() {
        // commit() writes synchronously, so the flag is stored before setupActivity runs onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_about_first_run", false).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void startShowsAQuestionWhoseAnswersIncludeItsResult() {
        // Preferences are fresh here, so the About dialog also shows, but it does not affect the
        // widgets read below.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Set<String> answers = new HashSet<>();
        for (int id : ANSWERS) {
            answers.add(text(activity, id));
        }
        // The first question is an addition. Four distinct texts prove there are no duplicate
        // answers.
        assertTrue(text(activity, R.id.textView_question).contains(" + "));
        assertEquals(4, answers.size());
        assertTrue(answers.contains(String.valueOf(solve(activity))));
    }

    @Test
    public void aboutShowsOnTheFirstStartOnlyAndFromTheMenu() {
        // No "show_about_first_run" value is preset, so this counts as the first start.
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Math for Kids 1.1.3", shadowOf(about).getTitle().toString());
        assertEquals(first.getString(R.string.about_app), shadowOf(about).getMessage().toString());
        // An AlertDialog hides buttons it was given no text for, so the About dialog offers only
        // the positive button.
        assertEquals(View.GONE, about.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(about.isShowing());

        // Without the reset, getLatestDialog would still return the first About dialog, and the
        // null check below could not pass.
        ShadowDialog.reset();
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // The menu item opens About again even though the first-run flag is now spent.
        shadowOf(later).clickMenuItem(R.id.about);
        idle(0);
        assertEquals("Math for Kids 1.1.3", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void rightAnswerShowsTheCorrectToastAndCountsAfterASecond() {
        // The reaction comes in two steps: the toast shows at once, while the streak and the next
        // question wait for a delayed task.
        MainActivity activity = startWithoutAbout();
        String question = text(activity, R.id.textView_question);
        answer(activity, true);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(R.id.toast_correct_container, toast.getId());
        // Centre colour of the default correct-answer image.
        assertEquals(0x43A047, toastImageColor(toast, R.id.imageView_correct));
        assertEquals("0", text(activity, R.id.textSwitcher_streak));
        assertEquals(question, text(activity, R.id.textView_question));

        // After one second, both the streak and the record become 1, because no record was stored
        // before.
        idle(1000);
        assertEquals("1", text(activity, R.id.textSwitcher_streak));
        assertEquals("1", text(activity, R.id.textSwitcher_streak_record));
        // Questions are random and may repeat, so the test asks only that at least one differs
        // across four answers.
        Set<String> questions = new HashSet<>();
        questions.add(question);
        for (int i = 0; i < 3; i++) {
            questions.add(text(activity, R.id.textView_question));
            answer(activity, true);
            idle(1000);
        }
        assertTrue(questions.size() > 1);
        // The initial answer plus the three in the loop make a streak of 4.
        assertEquals("4", text(activity, R.id.textSwitcher_streak));
    }

    @Test
    public void wrongAnswerShowsTheWrongToastAndEndsTheStreakAfterASecond() {
        MainActivity activity = startWithoutAbout();
        answer(activity, true);
        idle(1000);
        // The wrong answer is given after the first right one has counted, so there is a streak of
        // 1 to lose.
        answer(activity, false);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(R.id.toast_wrong_container, toast.getId());
        assertEquals(0xE53935, toastImageColor(toast, R.id.imageView_wrong));
        // The streak still shows 1 until the delayed task runs.
        assertEquals("1", text(activity, R.id.textSwitcher_streak));
        idle(1000);
        assertEquals("0", text(activity, R.id.textSwitcher_streak));
        // A wrong answer clears the streak but not the record.
        assertEquals("1", text(activity, R.id.textSwitcher_streak_record));
    }

    @Test
    public void everyTenthRightAnswerCheersWithBannerConfettiAndSound() {
        MainActivity activity = startWithoutAbout();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before any cheer, compared at the end to show that the confetti view was
        // removed again.
        int decorChildren = decor.getChildCount();
        final List<View> confetti = new ArrayList<>();
        // Every view added to the decor is taken to be confetti, since nothing else is added
        // during the test.
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                confetti.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Each answer gets its full second, so it counts before the next click; otherwise the
        // streak would not reach 9.
        for (int i = 0; i < 9; i++) {
            answer(activity, true);
            idle(1000);
        }
        // The first record of all has none to beat: no cheer so far.
        assertTrue(mPlayers.isEmpty());
        assertTrue(confetti.isEmpty());

        // The tenth right answer: the banner shows in the toast straight away, while the streak,
        // confetti and sound follow after the delay.
        answer(activity, true);
        TextView banner = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_correct);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.ten_streak_toast), banner.getText().toString());
        idle(1000);
        assertEquals("10", text(activity, R.id.textSwitcher_streak));
        // By then the banner is hidden again in the same toast view.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(1, confetti.size());
        assertEquals(1, mPlayers.size());
        assertTrue(mPlayers.get(0).isPlaying());
        idle(60000);
        // END is the state of a released MediaPlayer, so the player was released after its 60 s of
        // playback.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(0)).getState());
        // Robolectric runs the animation to its end while idling: the confetti is gone again.
        assertEquals(decorChildren, decor.getChildCount());
    }

    @Test
    public void beatingARecordCheersOnceUntilTheNextWrongAnswer() {
        // The key suffix 0 is the level the activity starts on, as the "2" shown next confirms.
        mPrefs.edit().putInt("streak_record0", 2).commit();
        MainActivity activity = startWithoutAbout();
        assertEquals("2", text(activity, R.id.textSwitcher_streak_record));
        TextView banner = null;
        for (int i = 0; i < 3; i++) {
            answer(activity, true);
            banner = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_correct);
            // The banner is read right after the click. Only the third answer, which lifts the
            // streak from 2 to 3, beats the stored 2.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, banner.getVisibility());
            idle(1000);
        }
        assertEquals(activity.getString(R.string.new_record_toast), banner.getText().toString());
        assertEquals("3", text(activity, R.id.textSwitcher_streak_record));
        // Exactly one cheer sound for beating the record.
        assertEquals(1, mPlayers.size());

        // Going on raises the record without another cheer; after a wrong answer, beating it
        // cheers again.
        answer(activity, true);
        // Streak 4 sets record 4, but the cheer was already spent in this streak.
        idle(1000);
        assertEquals("4", text(activity, R.id.textSwitcher_streak_record));
        assertEquals(1, mPlayers.size());
        answer(activity, false);
        idle(1000);
        // After the wrong answer, the streak restarts. Streak 4 only ties record 4, and streak 5
        // beats it, bringing the second player.
        for (int i = 0; i < 5; i++) {
            answer(activity, true);
            idle(1000);
        }
        assertEquals("5", text(activity, R.id.textSwitcher_streak_record));
        assertEquals(2, mPlayers.size());
    }

    @Test
    public void eachDifficultyKeepsItsOwnOperationsQuestionAndStreak() {
        // The one right answer on the starting level gives it a streak of 1, which must survive
        // the trip to another level.
        MainActivity activity = startWithoutAbout();
        answer(activity, true);
        idle(1000);
        String normalQuestion = text(activity, R.id.textView_question);

        // The insane level has its own streak and record, both still 0.
        activity.findViewById(R.id.radioButton_insane).performClick();
        assertEquals("0", text(activity, R.id.textSwitcher_streak));
        assertEquals("0", text(activity, R.id.textSwitcher_streak_record));
        // Multiplication goes on before addition goes off, so at least one operation is always on.
        // QuestionParams with none left makes no question.
        activity.findViewById(R.id.arith_mul).performClick();
        activity.findViewById(R.id.arith_add).performClick();
        assertTrue(text(activity, R.id.textView_question).contains(" X "));
        for (String factor : text(activity, R.id.textView_question).split(" X ")) {
            int n = Integer.parseInt(factor);
            // 10..50 is the insane factor range that QuestionParamsTest also checks.
            assertTrue(n >= 10 && n <= 50);
        }

        activity.findViewById(R.id.radioButton_normal).performClick();
        // Returning to the normal level brings back its own question, streak and switch states
        // unchanged.
        assertEquals(normalQuestion, text(activity, R.id.textView_question));
        assertEquals("1", text(activity, R.id.textSwitcher_streak));
        assertTrue(((Switch) activity.findViewById(R.id.arith_add)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.arith_mul)).isChecked());
    }

    @Test
    public void operationSwitchesChangeTheQuestionsAndOneStaysOn() {
        MainActivity activity = startWithoutAbout();
        String question = text(activity, R.id.textView_question);
        Switch add = activity.findViewById(R.id.arith_add);
        Switch sub = activity.findViewById(R.id.arith_sub);

        // Adding an operation keeps the current addition question, since it is still allowed.
        sub.performClick();
        assertTrue(sub.isChecked());
        assertEquals(question, text(activity, R.id.textView_question));

        // Turning off the operation of the question shown brings a question of another one.
        add.performClick();
        assertFalse(add.isChecked());
        assertTrue(text(activity, R.id.textView_question).contains(" - "));

        question = text(activity, R.id.textView_question);
        // Clicking the only operation still on leaves it checked and the question unchanged; this
        // is the "one stays on" rule.
        sub.performClick();
        assertTrue(sub.isChecked());
        assertEquals(question, text(activity, R.id.textView_question));
        answer(activity, true);
        idle(1000);
        // The next question must be a subtraction, too.
        assertTrue(text(activity, R.id.textView_question).contains(" - "));
    }

    @Test
    public void resetRecordsClearsEveryLevelAndUndoBringsThemBack() {
        // Suffix 1 is the level behind radioButton_hard, as the "6" shown after undo confirms.
        mPrefs.edit().putInt("streak_record0", 5).putInt("streak_record1", 6).commit();
        MainActivity activity = startWithoutAbout();
        answer(activity, true);
        idle(1000);

        shadowOf(activity).clickMenuItem(R.id.reset_records);
        // idle(0) lets the snackbar be shown before its views are looked up.
        idle(0);
        assertEquals("0", text(activity, R.id.textSwitcher_streak));
        assertEquals("0", text(activity, R.id.textSwitcher_streak_record));
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.records_reset), snackbarText.getText().toString());
        activity.findViewById(R.id.radioButton_hard).performClick();
        // The reset cleared the hard level's record too, not just the one on show.
        assertEquals("0", text(activity, R.id.textSwitcher_streak_record));

        // The undo action brings back every level's record and also the normal level's streak of
        // 1.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("6", text(activity, R.id.textSwitcher_streak_record));
        activity.findViewById(R.id.radioButton_normal).performClick();
        assertEquals("1", text(activity, R.id.textSwitcher_streak));
        assertEquals("5", text(activity, R.id.textSwitcher_streak_record));
    }

    @Test
    public void recordsAreSavedOnPauseAndReadAtTheNextStart() {
        mPrefs.edit().putBoolean("show_about_first_run", false).commit();
        // The controller is kept so that the activity can be taken through pause, stop and
        // destroy, where the records are saved.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        answer(activity, true);
        idle(1000);
        // Hard then gets two right answers, so the two levels end with different records: 1 and 2.
        activity.findViewById(R.id.radioButton_hard).performClick();
        answer(activity, true);
        idle(1000);
        answer(activity, true);
        idle(1000);
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        // The new activity opens on the normal level, shows its saved record 1, and starts with
        // streak 0. Records persist across starts; streaks do not.
        assertEquals("1", text(next, R.id.textSwitcher_streak_record));
        assertEquals("0", text(next, R.id.textSwitcher_streak));
        next.findViewById(R.id.radioButton_hard).performClick();
        assertEquals("2", text(next, R.id.textSwitcher_streak_record));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = startWithoutAbout();
        String question = text(activity, R.id.textView_question);
        activity.onBackPressed();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_app_msg), shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; the activity keeps running with the same
        // question.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(question, text(activity, R.id.textView_question));

        activity.onBackPressed();
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSettingsOpensTheSettingsScreen() {
        MainActivity activity = startWithoutAbout();
        shadowOf(activity).clickMenuItem(R.id.settings);
        // The settings menu item starts SettingsActivity; only the started intent's target is
        // checked.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
