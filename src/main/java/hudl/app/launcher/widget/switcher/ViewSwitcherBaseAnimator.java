package hudl.app.launcher.widget.switcher;

import android.animation.Animator;
import android.view.View;

import hudl.app.launcher.animation.SimpleAnimatorListener;

abstract class ViewSwitcherBaseAnimator {

    /**
     * In milliseconds.
     */
    private static final long ANIMATION_DURATION = 150;

    protected final View view;

    private final ViewDisabler buttonsDisabler;

    /**
     * Hider and shower share one disabler and run together. Buttons are enabled again when the
     * first of the two animations ends.
     */
    private final SimpleAnimatorListener animationListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            buttonsDisabler.disableAll();
            ViewSwitcherBaseAnimator.this.onAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            buttonsDisabler.enableAll();
            ViewSwitcherBaseAnimator.this.onAnimationEnd();
        }
    };

    protected ViewSwitcherBaseAnimator(View view, ViewDisabler buttonsDisabler) {
        this.view = view;
        this.buttonsDisabler = buttonsDisabler;
    }

    /**
     * This method sets the initial values for the properties that are going to be animated.
     * This is needed because of a quirk in how the Animation Framework works that causes it not
     * to change the state of the View on the very first time, which can leave it in a wrong UI
     * state.
     */
    protected void setInitialValuesExplicitlyBecauseOfABugThatWillNotExecuteTheAnimationTheFirstTime(
            float initialAlphaValue, float initialScaleValue) {
        view.setAlpha(initialAlphaValue);
        view.setScaleY(initialScaleValue);
    }

    protected void animate(float alphaValue, float scaleValue) {
        // Only alpha and vertical scale are animated. withLayer() renders through a hardware layer
        // for the duration.
        view.animate()
                .alpha(alphaValue)
                .scaleY(scaleValue)
                .setDuration(ANIMATION_DURATION)
                .setListener(animationListener)
                .withLayer()
                .start();
    }

    protected void onAnimationEnd() {
        /* this method can be optionally overriden by child classes */
    }

    protected void onAnimationStart() {
        /* this method can be optionally overriden by child classes */
    }
}
