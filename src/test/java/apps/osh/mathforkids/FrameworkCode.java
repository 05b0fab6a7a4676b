package apps.osh.mathforkids;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows, named in robolectric.properties, for what Robolectric's own shadows fake or leave out
 * in ways that would make the app's jobs go wrong.
 */
public class FrameworkCode {

    /**
     * Robolectric's ViewAnimator shadow keeps the displayed child apart from the field that
     * ViewSwitcher.getNextView reads, so a TextSwitcher would show only every other text.
     */
    @Implements(ViewAnimator.class)
    public static class ViewAnimatorShadow extends ShadowViewGroup {
    }

    /** Robolectric's getBitmap hands back a made-up bitmap instead of decoding the image. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagesMediaShadow {
    }

    /**
     * Robolectric's system side does nothing on navigateUpTo; here it does what the system does
     * when the parent is below in the task: it finishes the activity, and keeps the intent that it
     * went up to.
     */
    @Implements(Activity.class)
    public static class NavigateUpShadow extends ShadowActivity {
        /**
         * Static, so a test can still read it after the activity has finished. It holds the last
         * intent across activities and tests, and nothing here resets it.
         */
        static Intent sUpIntent;
        @RealObject
        private Activity mActivity;

        /**
         * Returning true tells the caller the up navigation took place.
         */
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            sUpIntent = upIntent;
            // Finishing here is what makes isFinishing() true in the test that goes up.
            mActivity.finish();
            return true;
        }
    }
}
