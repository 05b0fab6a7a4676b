package apps.osh.mathforkids;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the displayed child apart from the field that
 * ViewSwitcher.getNextView reads, so a TextSwitcher would show only every other text it is given.
 * This shadow, named in robolectric.properties, lets the framework's ViewAnimator code run.
 */
@Implements(ViewAnimator.class)
public class FrameworkViewAnimator extends ShadowViewGroup {
}
