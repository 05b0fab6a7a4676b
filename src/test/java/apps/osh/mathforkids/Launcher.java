package apps.osh.mathforkids;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host: opens the app from its launcher intent as
 * a person would, prints the question and the four answers that the main screen shows, and saves
 * the screen to target/main-screen.png. Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The package manager's launch intent starts the activity that the manifest marks as the
        // launcher, not a class picked by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("apps.osh.mathforkids");
        // setup() runs create, start, post-create, resume and visible, so the views already hold
        // the first question.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        System.out.println("Question: " + text(activity, R.id.textView_question));
        System.out.println("Answers:  " + text(activity, R.id.button_answer0) + "  " + text(activity, R.id.button_answer1)
                + "  " + text(activity, R.id.button_answer2) + "  " + text(activity, R.id.button_answer3));

        // The decor view is the whole window: action bar plus content.
        View screen = activity.getWindow().getDecorView();
        // Measured and laid out at a fixed 480x800 before drawing. The bitmap has the same size,
        // so nothing is cropped or left blank.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory. With Maven that is the project
        // folder.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    /**
     * The cast holds for the question TextView and for the answer Buttons, which are TextViews.
     */
    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
