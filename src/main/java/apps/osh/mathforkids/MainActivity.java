package apps.osh.mathforkids;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{

    private TextView mTextQuestion = null;
    private Button mButtonAnswer0 = null;
    private Button mButtonAnswer1 = null;
    private Button mButtonAnswer2 = null;
    private Button mButtonAnswer3 = null;
    private Switch mButtonArithAdd = null;
    private Switch mButtonArithSub = null;
    private Switch mButtonArithMul = null;
    private Switch mButtonArithDiv = null;
    private TextSwitcher mTextStreak = null;
    private TextSwitcher mTextStreakRecord = null;
    private Toast mToastCorrect;
    private Toast mToastWrong;
    private View mLayoutCorrect;
    private View mLayoutWrong;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mPrefsEditor;
    /**
     * Streaks, records and cheer flags are indexed by DifficultyLevel.getValue(), so the three
     * slots must match the three levels NORMAL, HARD and INSANE.
     */
    private int[] mStreakCount = new int[Constants.NUM_OF_LEVELS];
    private int[] mStreakRecord = new int[Constants.NUM_OF_LEVELS];
    /**
     * A cheer fires only while the flag is true; it is cleared after a cheer and set again after a
     * wrong answer only when a record exists to beat.
     */
    private boolean[] mCheerEligible = new boolean[Constants.NUM_OF_LEVELS]; //used to prevent consecutive cheers
    boolean mSoundEnabled = true;
    private Bundle mAboutDialogBundle = new Bundle();

    private DifficultyLevel mDifficultyLevel = DifficultyLevel.NORMAL; //Normal is default level
    /**
     * One QuestionParams per difficulty, so each level keeps its own selected operations and
     * current question.
     */
    private QuestionParams[] mQuestionParams = new QuestionParams[Constants.NUM_OF_LEVELS];
    /**
     * Set in onCreate; PreferenceImage reads it in a field initializer, so it stays null until
     * this activity has been created.
     */
    public static String PACKAGE_NAME;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        setContentView(R.layout.activity_main);

        mButtonArithAdd = findViewById(R.id.arith_add);
        mButtonArithSub = findViewById(R.id.arith_sub);
        mButtonArithMul = findViewById(R.id.arith_mul);
        mButtonArithDiv = findViewById(R.id.arith_div);
        mTextQuestion = findViewById(R.id.textView_question);
        mButtonAnswer0 = findViewById(R.id.button_answer0);
        mButtonAnswer1 = findViewById(R.id.button_answer1);
        mButtonAnswer2 = findViewById(R.id.button_answer2);
        mButtonAnswer3 = findViewById(R.id.button_answer3);
        mTextStreak = findViewById(R.id.textSwitcher_streak);
        mTextStreakRecord = findViewById(R.id.textSwitcher_streak_record);

        //set difficulty change buttons listener
        RadioGroup difficultyRG = findViewById(R.id.radioGroup_difficulty);
        difficultyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleDifficultyChange(checkedId);
            }
        });

        // Must run after every view lookup above, because initialization restores switch states
        // and writes question text into those views.
        initActivity();
    }

    //performs 1 time initializations and sets initial values to objects
    private void initActivity() {
        // Loads preferences first, since the first-run flag, sound setting and saved records below
        // depend on mSharedPref and mPrefsEditor.
        loadSharedPreferences();

        //sets first run show "about" menu and sets first run prefs value to false
        mAboutDialogBundle.putString("title", getResources().getString(R.string.app_name) + " 1.1.3");
        mAboutDialogBundle.putString("message", getResources().getString(R.string.about_app));
        mAboutDialogBundle.putString("yes_button", getResources().getString(R.string.ok));
        // An empty no_button label is passed so the about dialog offers only a confirm button.
        mAboutDialogBundle.putString("no_button", "");
        if (mSharedPref.getBoolean(Constants.SHOW_ABOUT_FIRST_RUN_PREF, true)) {
            ConfirmationDialog aboutDialog = new ConfirmationDialog();
            aboutDialog.setArguments(mAboutDialogBundle);
            showDialogFragment(aboutDialog);
            // The flag is written once, so the about dialog shows only on the first launch; later
            // it is reachable from the menu.
            mPrefsEditor.putBoolean(Constants.SHOW_ABOUT_FIRST_RUN_PREF, false);
            mPrefsEditor.apply();
        }

        initToastObjects();
        // The toast layouts must be inflated before generateCustomToast looks up their image
        // views.
        generateCustomToast();

        //Initialize questions parameters for different difficulties
        mQuestionParams[DifficultyLevel.NORMAL.getValue()] = new QuestionParams(DifficultyLevel.NORMAL);
        mQuestionParams[DifficultyLevel.HARD.getValue()] = new QuestionParams(DifficultyLevel.HARD);
        mQuestionParams[DifficultyLevel.INSANE.getValue()] = new QuestionParams(DifficultyLevel.INSANE);
        //Init cheers allowance for each difficulty
        Arrays.fill(mCheerEligible, Boolean.TRUE);
        if ((mStreakCount[mDifficultyLevel.getValue()] == 0) &&
                (mStreakRecord[mDifficultyLevel.getValue()] == 0)) {
            mCheerEligible[mDifficultyLevel.getValue()] = false;
        }
        //Differentiate according to chosen difficulty at app launch
        refreshDifficulty();

    }

    /**
     * Re-syncs the switches, streak display and question text with the level just selected; it
     * does not generate a new question.
     */
    private void refreshDifficulty() {
        restoreOperationsByDifficulty();
        if ((mStreakCount[mDifficultyLevel.getValue()] == 0) &&
                (mStreakRecord[mDifficultyLevel.getValue()] == 0)) {
            mCheerEligible[mDifficultyLevel.getValue()] = false;
        }
        displayStreakCount();
        displayStreakRecord();
        displayQuestionText();
    }

    private void restoreOperationsByDifficulty() {
        //restore operation buttons to state according to current difficulty data
        mButtonArithAdd.setChecked(mQuestionParams[mDifficultyLevel.getValue()].checkOperationSet(MathOperation.ADD));
        mButtonArithSub.setChecked(mQuestionParams[mDifficultyLevel.getValue()].checkOperationSet(MathOperation.SUB));
        mButtonArithMul.setChecked(mQuestionParams[mDifficultyLevel.getValue()].checkOperationSet(MathOperation.MUL));
        mButtonArithDiv.setChecked(mQuestionParams[mDifficultyLevel.getValue()].checkOperationSet(MathOperation.DIV));
    }

    //set music button volume to actual media, not ringtones/alarms/etc
    @Override
    public void onResume() {
        super.onResume();
        // Hardware volume keys then control the media stream that plays the cheer sound.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    //Save records
    @Override
    public void onPause() {
        super.onPause();
        // Records are saved on every pause, so a process kill after the app goes to the background
        // keeps the latest streak records; current streaks are not saved.
        saveStreakRecord();
    }

    //Unregisters this as the OnSharedPreferenceChangeListener
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in loadSharedPreferences, so the preference store stops calling
        // back into a destroyed activity.
        mSharedPref.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        switch (key) {
            case Constants.SOUND_SWITCH_PREF:
                mSoundEnabled = sharedPreferences.getBoolean(key, true);
                break;
            case Constants.CORRECT_ANSWER_LIST_PREF:
            case Constants.CORRECT_ANSWER_PICK_IMAGE_PREF:
            case Constants.WRONG_ANSWER_LIST_PREF:
            case Constants.WRONG_ANSWER_PICK_IMAGE_PREF:
                // Any change to a feedback image setting rebuilds both toast images right away.
                generateCustomToast();
                break;
            default:
                break;
        }
    }


    private void loadSharedPreferences() {
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = mSharedPref.edit();

        mSoundEnabled = mSharedPref.getBoolean(Constants.SOUND_SWITCH_PREF, true);
        for (int i = 0; i < Constants.NUM_OF_LEVELS; i++) {
            // Keys are "streak_record0" to "streak_record2"; saveStreakRecord writes the same
            // keys.
            mStreakRecord[i] = mSharedPref.getInt(Constants.STREAK_RECORD + i, 0);
        }

        mSharedPref.registerOnSharedPreferenceChangeListener(this);
    }


    // Called when user clicks on the difficulty radio buttons
    public void handleDifficultyChange(int i) {
        switch (i) {
            case R.id.radioButton_normal:
                mDifficultyLevel = DifficultyLevel.NORMAL;
                break;
            case R.id.radioButton_hard:
                mDifficultyLevel = DifficultyLevel.HARD;
                break;
            case R.id.radioButton_insane:
                mDifficultyLevel = DifficultyLevel.INSANE;
                break;
            // Any unknown id falls back to NORMAL, so mDifficultyLevel always indexes a valid
            // slot.
            default:
                mDifficultyLevel = DifficultyLevel.NORMAL;
                break;
        }
        //set correct operation by difficulty. new question
        refreshDifficulty();
    }

    @Override
    public void onBackPressed() {
        //Creates confirm exit dialog
        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArgs(getResources().getString(R.string.exit_app_msg),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no));
        dialog.setConfirm(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // Calls the superclass back handling directly; calling onBackPressed here would
                // open the confirmation dialog again.
                MainActivity.super.onBackPressed();
            }
        });
        showDialogFragment(dialog);
    }

    private void initToastObjects() {
        //init toast objects
        mToastCorrect = new Toast(this);
        mToastCorrect.setDuration(Toast.LENGTH_SHORT);
        //place toast higher in the center of screen
        mToastCorrect.setGravity(Gravity.CENTER, 0, Constants.TOAST_MESSAGE_Y_OFFSET);
        mToastWrong = new Toast(this);
        mToastWrong.setDuration(Toast.LENGTH_SHORT);
        //place toast higher in the center of screen
        mToastWrong.setGravity(Gravity.CENTER, 0, Constants.TOAST_MESSAGE_Y_OFFSET);

        LayoutInflater inflater = LayoutInflater.from(this);
        //init layouts for toast
        mLayoutCorrect = inflater.inflate(R.layout.toast_correct,
                findViewById(R.id.toast_correct_container));
        mLayoutWrong = inflater.inflate(R.layout.toast_wrong,
                findViewById(R.id.toast_wrong_container));
    }

    private void generateCustomToast() {
        //get latest settings preference value
        String imageCorrect = mSharedPref.getString(Constants.CORRECT_ANSWER_LIST_PREF,
                getResources().getString(R.string.correct_answer_default));
        String imageWrong = mSharedPref.getString(Constants.WRONG_ANSWER_LIST_PREF,
                getResources().getString(R.string.wrong_answer_default));

        RoundedImageView imgViewCorrect = mLayoutCorrect.findViewById(R.id.imageView_correct);
        //iterate over media choice options
        switch (imageCorrect) {
            case Constants.CORRECT_ANSWER_LIRI_V:
                imgViewCorrect.setImageResource(getResources().
                        getIdentifier(imageCorrect, "drawable", getPackageName()));
                imgViewCorrect.setBorderWidth(2f);
                break;
            case Constants.CORRECT_ANSWER_V:
                imgViewCorrect.setImageResource(getResources().
                        getIdentifier(imageCorrect, "drawable", getPackageName()));
                imgViewCorrect.setBorderWidth(0f);
                break;
            // This preference value is the file name of a user image kept by ImageSaver.
            case Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME:
                ImageSaver imageSaver = new ImageSaver(this);
                Bitmap bitmap = imageSaver.setFileName(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME).load();
                imgViewCorrect.setImageBitmap(bitmap);
                imgViewCorrect.setBorderWidth(2f);
                break;
        }
        mToastCorrect.setView(mLayoutCorrect);

        RoundedImageView imgViewWrong = mLayoutWrong.findViewById(R.id.imageView_wrong);
        //do the same for the wrong answer
        switch (imageWrong) {
            case Constants.WRONG_ANSWER_LIRI_X:
                imgViewWrong.setImageResource(getResources().
                        getIdentifier(imageWrong, "drawable", getPackageName()));
                imgViewWrong.setBorderWidth(2f);
                break;
            case Constants.WRONG_ANSWER_X:
                imgViewWrong.setImageResource(getResources().
                        getIdentifier(imageWrong, "drawable", getPackageName()));
                imgViewWrong.setBorderWidth(0f);
                break;
            case Constants.WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME:
                ImageSaver imageSaver = new ImageSaver(this);
                Bitmap bitmap = imageSaver.setFileName(Constants.WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME).load();
                imgViewWrong.setImageBitmap(bitmap);
                imgViewWrong.setBorderWidth(2f);
                break;
        }
        mToastWrong.setView(mLayoutWrong);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.reset_records:
                resetRecords();
                return true;
            case R.id.about:
                ConfirmationDialog aboutDialog = new ConfirmationDialog();
                aboutDialog.setArguments(mAboutDialogBundle);
                showDialogFragment(aboutDialog);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private int numOperationsSelected() {
        int i = 0;
        if (mButtonArithAdd.isChecked()) {
            i++;
        }
        if (mButtonArithSub.isChecked()) {
            i++;
        }
        if (mButtonArithMul.isChecked()) {
            i++;
        }
        if (mButtonArithDiv.isChecked()) {
            i++;
        }
        return i;
    }


    // Handle click events on selecting/deselecting math operation switch buttons
    public void onOperationSwitchClick(View clickedSwitch) {
        Switch s = (Switch) clickedSwitch;
        MathOperation tmp = MathOperation.ADD;
        // Runs after the click has already toggled the switch; zero checked with this one off
        // means it was the last, so it is turned back on.
        if ((numOperationsSelected() == 0) && (!s.isChecked())) {
            //Make sure that at least one switch is always selected
            s.setChecked(true);
        } else {
            switch (s.getId()) {
                case (R.id.arith_add):
                    tmp = MathOperation.ADD;
                    break;
                case (R.id.arith_sub):
                    tmp = MathOperation.SUB;
                    break;
                case (R.id.arith_mul):
                    tmp = MathOperation.MUL;
                    break;
                case (R.id.arith_div):
                    tmp = MathOperation.DIV;
                    break;
                default:
                    break;
            }
            if (s.isChecked()) {
                //when user switches on an operation, we just add it to the allowed ops list
                mQuestionParams[mDifficultyLevel.getValue()].setMathOperation(tmp);
            } else {
                //rare case where user deselects the op, and it's currently in use, we have to clear it
                //from the list and generate a new question
                mQuestionParams[mDifficultyLevel.getValue()].clearMathOperation(tmp);
                // A question is regenerated only when its own operation was removed; otherwise the
                // shown question stays valid.
                if (mQuestionParams[mDifficultyLevel.getValue()].getCurrentOperation() == tmp) {
                    //re-generate question using other random operation
                    displayQuestionText(generateQuestion());
                }
            }
        }
    }


    private boolean generateQuestion() {
        return mQuestionParams[mDifficultyLevel.getValue()].generateQuestionParams();
    }


    private void displayQuestionText(boolean... displayAnswers) {
        //display question text only if we have valid question
        boolean shouldDisplayAnswers = !(displayAnswers.length >= 1 && !displayAnswers[0]);

        if (!shouldDisplayAnswers) {
            mTextQuestion.setText("");
            mButtonAnswer0.setText("");
            mButtonAnswer1.setText("");
            mButtonAnswer2.setText("");
            mButtonAnswer3.setText("");
        } else {
            mTextQuestion.setText(mQuestionParams[mDifficultyLevel.getValue()].getQuestionText());
            Integer[] answersArray = mQuestionParams[mDifficultyLevel.getValue()].getQuestionAnswers();
            mButtonAnswer0.setText(String.valueOf(answersArray[0]));
            mButtonAnswer1.setText(String.valueOf(answersArray[1]));
            mButtonAnswer2.setText(String.valueOf(answersArray[2]));
            mButtonAnswer3.setText(String.valueOf(answersArray[3]));
        }

    }

    // Handles click event on the answer buttons
    public void checkAnswer(View clickedAnswer) {
        //check entered answer
        String inputText = ((Button) clickedAnswer).getText().toString();
        //non numeric or empty answers count as wrong
        if (TextUtils.isDigitsOnly(inputText) && !TextUtils.isEmpty(inputText)
                && Integer.parseInt(inputText) == mQuestionParams[mDifficultyLevel.getValue()].getResult()) {
            handleCorrectAnswer();
        } else {
            handleWrongAnswer();
        }


    }

    //Shows correct answer visual/auditory effects
    private void handleCorrectAnswer() {
        //this is in case we want to decorate the layout text according to the answer context
        TextView tv = mToastCorrect.getView().findViewById(R.id.textView_correct);
        //prepare a new question in the background
        final boolean questionSetup = generateQuestion();
        mStreakCount[mDifficultyLevel.getValue()]++;
        // Every tenth correct answer, such as 10, 20 or 30, sets the streak banner; a new record
        // below overwrites it.
        if (mStreakCount[mDifficultyLevel.getValue()] % 10 == 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getResources().getString(R.string.ten_streak_toast));
        }
        //if new record is set, flag for cheers
        if (mStreakCount[mDifficultyLevel.getValue()] > mStreakRecord[mDifficultyLevel.getValue()]) {
            mStreakRecord[mDifficultyLevel.getValue()] = mStreakCount[mDifficultyLevel.getValue()];
            if (mCheerEligible[mDifficultyLevel.getValue()]) {
                //decorate toast layout with needed text
                tv.setVisibility(View.VISIBLE);
                tv.setText(getResources().getString(R.string.new_record_toast));
                //set cheer cool down to shut this event for a sec and prevent consecutive cheers
                mCheerEligible[mDifficultyLevel.getValue()] = false;
            }
        }
        try {
            //display toast, and make sure the wrong toast isn't already visible
            if (mToastWrong.getView().isShown()) {
                mToastWrong.cancel();
            }
            //on API 28+ cancel the toast if it is still showing before showing it again
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Cancelling first lets a quick second tap restart the toast instead of being
                // dropped.
                if (mToastCorrect.getView().isShown()) {
                    mToastCorrect.cancel();
                }
            }
            mToastCorrect.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //wait for toast to show before setting the new question/streaks
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                displayStreakCount();
                displayStreakRecord();
                // Must run before displayQuestionText, since it reads and then hides the banner
                // text set above.
                checkForCheersEvents();
                displayQuestionText(questionSetup); //display text only if generate was successful
            }
        }.start();
    }

    //Shows wrong answer visual/auditory effects
    private void handleWrongAnswer() {
        try {
            //display toast, and make sure the correct toast isn't already visible
            if (mToastCorrect.getView().isShown()) {
                mToastCorrect.cancel();
            }
            //on API 28+ cancel the toast if it is still showing before showing it again
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (mToastWrong.getView().isShown()) {
                    mToastWrong.cancel();
                }
            }
            mToastWrong.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The display updates only when a streak was running, so a wrong answer at zero shows no
        // change.
        if (mStreakCount[mDifficultyLevel.getValue()] != 0) {
            //reset streak then show new count after 1 second
            mStreakCount[mDifficultyLevel.getValue()] = Constants.STREAK_RESET;
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    displayStreakCount();
                }
            }.start();
        }
        //allows cheering only if there is a record to beat
        mCheerEligible[mDifficultyLevel.getValue()] = mStreakRecord[mDifficultyLevel.getValue()] != 0;
    }


    private void checkForCheersEvents() {
        //check if toast requires special visual/auditory effects (e.g. record beaten)
        TextView tv = mToastCorrect.getView().findViewById(R.id.textView_correct);
        if (tv.getVisibility() == View.VISIBLE) {
            if (tv.getText().equals(getResources().getString(R.string.new_record_toast))) {
                MediaTools.startAnimation(this, R.drawable.star_pink, mTextStreakRecord);
            } else if (tv.getText().equals(getResources().getString(R.string.ten_streak_toast))) {
                MediaTools.startAnimation(this, R.drawable.star_pink, mTextStreak);
            }
            MediaTools.playAudio(this, R.raw.well_done, mSoundEnabled);
            //re-hide the toast text so when it's re-shown it's invisible by default
            tv.setVisibility(View.INVISIBLE);
        }
    }

    private void saveStreakRecord() {
        //save records for each difficulty
        for (int i = 0; i < Constants.NUM_OF_LEVELS; i++) {
            // Writes all three levels, not just the active one, so resets and records on other
            // levels persist too.
            mPrefsEditor.putInt(Constants.STREAK_RECORD + i, mStreakRecord[i]);
        }
        mPrefsEditor.apply();
    }

    private void displayStreakRecord() {
        //set the new/old record's numeric value to textSwitcher
        mTextStreakRecord.setText(String.valueOf(mStreakRecord[mDifficultyLevel.getValue()]));
    }

    private void displayStreakCount() {
        //set the new/old streak's numeric value to textSwitcher
        String displayedStreak = ((TextView) mTextStreak.getCurrentView()).getText().toString();
        String currentStreak = String.valueOf(mStreakCount[mDifficultyLevel.getValue()]);
        if (!displayedStreak.equals(currentStreak)) {
            mTextStreak.setText(currentStreak);
        }
    }

    //Resets all records
    public void resetRecords() {
        //backup streaks and the current difficulty's cheer to restore later if undone
        final int[] streakRecordBackup = mStreakRecord.clone();
        final int[] streakCountBackup = mStreakCount.clone();
        final boolean cheerEligibleBackup = mCheerEligible[mDifficultyLevel.getValue()];

        for (int i = 0; i < mStreakRecord.length; i++) {
            mStreakRecord[i] = 0;
            mStreakCount[i] = 0;
        }
        //show 0 on screen for current difficulty
        displayStreakRecord();
        displayStreakCount();
        //reset cheer so a new record can be celebrated
        mCheerEligible[mDifficultyLevel.getValue()] = false;

        //User undo's if accidentally pressed the option
        Snackbar.make(findViewById(R.id.main_scroll_view), R.string.records_reset, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo restores every level's numbers but only the current level's cheer
                        // flag.
                        mStreakRecord = streakRecordBackup;
                        mStreakCount = streakCountBackup;
                        mCheerEligible[mDifficultyLevel.getValue()] = cheerEligibleBackup;
                        //show restored records
                        displayStreakRecord();
                        displayStreakCount();
                    }
                }).show();
    }


    public void showDialogFragment(DialogFragment dialog) {
        //show dialog fragment. if a dialog is already showing, cancel it to avoid dialog overlap
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            // Removing the dialog tagged "dialog" keeps only one on screen at a time.
            ft.remove(prev);
        }
        ft.addToBackStack("dialog");
        dialog.show(ft, "dialog");
    }
}
