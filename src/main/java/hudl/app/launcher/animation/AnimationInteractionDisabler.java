/*
 * Animator listener that blocks user interaction on one element while an animation runs, disabling
 * it at start and enabling it again at end.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;

public class AnimationInteractionDisabler implements Animator.AnimatorListener {

    private final UserInteractionElement userInteractionElement;

    public AnimationInteractionDisabler(UserInteractionElement userInteractionElement) {
        this.userInteractionElement = userInteractionElement;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        userInteractionElement.disableUserInteraction();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        userInteractionElement.enableUserInteraction();
    }

    /**
     * Nothing is needed on cancel, because an Android animator that is cancelled still calls
     * onAnimationEnd, which enables interaction again.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public interface UserInteractionElement {

        void disableUserInteraction();

        void enableUserInteraction();
    }
}
