/*
 * Shared constants: the streak record key and step values, number ranges for generating questions
 * and answer choices per difficulty, preference keys, request codes and file names for custom
 * answer images, and image size and quality limits.
 */
package apps.osh.mathforkids;

public abstract class Constants {
    public static final String STREAK_RECORD = "streak_record";
    public static final int STREAK_INC = 1;
    public static final int STREAK_RESET = 0;


    // For generating the random answers:
    public static final int MAX_NUM_SUM_NORMAL = 50;
    /**
     * Upper bounds per level for addition; only the insane level also has a lower bound, giving a
     * range of 100 to 1500.
     */
    public static final int MAX_NUM_SUM_HARD = 150;
    public static final int MAX_NUM_SUM_INSANE = 1500;
    public static final int MIN_NUM_SUM_INSANE = 100;

    public static final int MIN_NUM_MODIFY_UNITS = 100;

    /**
     * Multiplication follows the same scheme: upper bounds of 10 and 15 for normal and hard, and
     * 10 to 50 for insane.
     */
    public static final int MAX_NUM_MUL_NORMAL = 10;
    public static final int MAX_NUM_MUL_HARD = 15;
    public static final int MAX_NUM_MUL_INSANE = 50;
    public static final int MIN_NUM_MUL_INSANE = 10;

    public static final int NUM_OF_ANSWERS = 4;

    /**
     * Matches the three values of DifficultyLevel, NORMAL to INSANE.
     */
    public static final int NUM_OF_LEVELS = 3;

    // Preference keys:
    public static final String CORRECT_ANSWER_LIST_PREF = "correct_answer_list";
    public static final String WRONG_ANSWER_LIST_PREF = "wrong_answer_list";
    public static final String CORRECT_ANSWER_PICK_IMAGE_PREF = "correct_answer_pick_image";
    public static final String WRONG_ANSWER_PICK_IMAGE_PREF = "wrong_answer_pick_image";
    public static final String CORRECT_ANSWER_V = "correct_answer_v";
    public static final String CORRECT_ANSWER_LIRI_V = "correct_answer_liri_v";
    public static final String WRONG_ANSWER_X = "wrong_answer_x";
    public static final String WRONG_ANSWER_LIRI_X = "wrong_answer_liri_x";

    public static final String SOUND_SWITCH_PREF = "sound_switch";
    public static final String SHOW_ABOUT_FIRST_RUN_PREF = "show_about_first_run";

    public static final int ANIMATION_LENGTH = 3500;

    public static final String CAMERA_IMAGE_PATH_NAME = "cameraPicture.jpg";

    // Pick image request ids:
    public static final int PICK_CORRECT_ANSWER_IMAGE_REQUEST = 5;
    public static final int PICK_WRONG_ANSWER_IMAGE_REQUEST = 6;
    // Custom images:
    public static final String CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME = "correct_answer_custom_image.jpg";
    public static final String CORRECT_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME = "correct_answer_custom_image_thumbnail.jpg";
    public static final String WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME = "wrong_answer_custom_image.jpg";
    public static final String WRONG_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME = "wrong_answer_custom_image_thumbnail.jpg";

    /**
     * Default subdirectory and, below, default file name used by ImageSaver.
     */
    public static final String IMAGES_DIR_NAME = "images";

    /**
     * JPEG quality on the 0 to 100 scale, used by ImageSaver.save.
     */
    public static final int CUSTOM_IMAGE_QUALITY = 90;
    /**
     * Width and height limits: one pair for a thumbnail, one for the full custom image.
     */
    public static final int THUMBNAIL_MAX_WIDTH = 300;
    public static final int THUMBNAIL_MAX_HEIGHT = 150;
    public static final int CUSTOM_IMAGE_MAX_WIDTH = 700;
    public static final int CUSTOM_IMAGE_MAX_HEIGHT = 700;

    // For Toasts:
    public static final int TOAST_MESSAGE_Y_OFFSET = -300;
}
