package hudl.app.launcher.widget.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import hudl.app.launcher.animation.AnimationInteractionDisabler;

/**
 * Blocks every touch path while any animation runs. Subclasses override the onTouchEvent* hooks,
 * because the Android entry points are final here.
 */
public class ControlledUserInteractionLayout extends LinearLayout
        implements AnimationInteractionDisabler.UserInteractionElement {

    /**
     * Nesting count of running animations. Overlapping animations keep input blocked until the
     * last one calls enableUserInteraction().
     */
    private int runningAnimations = 0;

    public ControlledUserInteractionLayout(Context context) {
        super(context);
    }

    public ControlledUserInteractionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlledUserInteractionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return isUserInteractionEnabled() ? onTouchEventReceived(event) : false;
    }

    /**
     * {@link GesturesFlipView} won't receive pointer events until any animation already
     * in progress has finished. This guarantees that an animation is never running when it gets
     * the Move
     * {@link MotionEvent}; if not, the {@link GesturesFlipView} would be able to start scrolling
     * the views even if an animation is running.
     *
     * @param event the {@link MotionEvent}
     */
    public boolean onTouchEventReceived(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return isUserInteractionEnabled() ? onTouchEventIntercepted(ev) : false;
    }

    public boolean onTouchEventIntercepted(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here keeps children from seeing the event as well, not only this view.
        return isUserInteractionEnabled() ? super.dispatchTouchEvent(ev) : false;
    }

    private boolean isUserInteractionEnabled() {
        return runningAnimations == 0;
    }

    @Override
    public void enableUserInteraction() {
        // Each enable must match an earlier disable. An unmatched call throws, and by then the
        // count has already been decremented.
        runningAnimations--;
        if (inconsistentState()) {
            throw new IllegalStateException(
                    "Developer Error! runningAnimations is " + runningAnimations +
                    ". That means that the number of calls to enableUserInteraction() don't match " +
                    "the number of calls to disableUserInteraction()"
            );
        }
    }

    private boolean inconsistentState() {
        return runningAnimations < 0;
    }

    @Override
    public void disableUserInteraction() {
        runningAnimations++;
    }
}
