/*
 * Runs a ValueAnimator from an AnimationCommand's start value to its end value and passes each
 * animated value to the subclass's updateAnimation. That method applies pivot, shadow, skew,
 * translation and visibility through the protected helpers. Every animator built here shares the
 * supplied listener and duration. The start methods replace the linear interpolator with an
 * accelerate-decelerate one, while continueAnimating keeps it linear. Translations are multiples
 * of the panel content height read from LauncherConfiguration.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.widget.PanelView;

/**
 * Contract for "top card" and "bottom card" animators.
 */
public abstract class CardAnimator {

    /**
     * Default duration, used by the constructor that takes no time.
     */
    private static final int ANIMATION_DURATION_MILLIS = 350;
    /**
     * Rotation at full skew. With percentage 1, setSkewAway tilts to -20 degrees and
     * setSkewTowards to +20.
     */
    private static final int MAX_ROTATION_DEGREES = -20;

    private final PanelView panelView;
    private final long animationTime;
    private final Animator.AnimatorListener animatorCallbacks;
    private final LauncherConfiguration launcherConfiguration;

    public CardAnimator(PanelView panelView, Animator.AnimatorListener animatorCallbacks) {
        this(panelView, ANIMATION_DURATION_MILLIS, animatorCallbacks);
    }

    public CardAnimator(PanelView panelView, int animationTime, Animator.AnimatorListener animatorCallbacks) {
        this.panelView = panelView;
        this.animationTime = animationTime;
        this.animatorCallbacks = animatorCallbacks;
        // Built from the panel view's context, so it is created once for each animator instance.
        this.launcherConfiguration = new LauncherConfiguration(panelView.getContext());
    }

    /**
     * Starts the animation.
     */
    public void startAnimating(AnimationCommand command) {
        ValueAnimator animator = getAnimateCommand(command);
        animator.setInterpolator(fancyInterpolator());
        animator.start();
    }

    public void startAnimatingWithDelay(AnimationCommand command, long delayMs) {
        ValueAnimator animator = getAnimateCommand(command);
        animator.setInterpolator(fancyInterpolator());
        animator.setStartDelay(delayMs);
        animator.start();
    }

    private final static LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private AccelerateDecelerateInterpolator fancyInterpolator() {
        return ACCELERATE_DECELERATE_INTERPOLATOR;
    }

    private final static AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public void continueAnimating(float startingPercentage, AnimationCommand command) {
        ValueAnimator animator = getAnimateCommand(command);
        animator.start();
        // Seeking after start resumes part-way with a linear curve. For example, duration 350 and
        // startingPercentage 0.4 jump to 140 ms, so OPEN continues from value 0.4 and CLOSE from
        // 0.6.
        animator.setCurrentPlayTime((long) (animator.getDuration() * startingPercentage));
    }

    private ValueAnimator getAnimateCommand(AnimationCommand command) {
        // The animated value is passed on as the percentage, so CLOSE gives updateAnimation values
        // falling from 1 to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(command.start, command.end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percentage = (float) valueAnimator.getAnimatedValue();
                updateAnimation(percentage);
            }
        });

        // Every animator this instance creates gets the same listener object.
        animator.addListener(animatorCallbacks);
        animator.setDuration(animationTime);
        animator.setInterpolator(boringInterpolator());

        return animator;
    }

    private LinearInterpolator boringInterpolator() {
        return LINEAR_INTERPOLATOR;
    }

    /**
     * Called on every frame with the animated value, which is normally in the 0 to 1 range.
     */
    public abstract void updateAnimation(float percentage);

    protected void setPivot(PivotType typeX, PivotType typeY) {
        panelView.getContentView().setPivotX(typeX.getValue());
        panelView.getContentView().setPivotY(typeY.getValue());
    }

    protected void setShadow(float percentage) {
        // Opacity is the inverse of progress: 1 at percentage 0 and 0 at percentage 1.
        panelView.getContentView().setShadowOpacity(1 - percentage);
    }

    protected void setSkewAway(float percentage) {
        setSkew(percentage);
    }

    protected void setSkewTowards(float percentage) {
        // Negating the value reverses the tilt: percentage 0.5 gives +10 degrees instead of -10.
        setSkew(-1 * percentage);
    }

    private void setSkew(float percentage) {
        panelView.getContentView().setRotationX(MAX_ROTATION_DEGREES * percentage);
    }

    protected void translatePanelView(float percentage) {
        // Moves the whole panel up by content height times percentage. For example, height 300 and
        // percentage 0.5 give -150, and negative percentages move the panel down.
        panelView.setTranslationY(-launcherConfiguration.getPanelContentViewHeight() * percentage);
    }

    protected void translateContentView(float percentage) {
        // The offset shrinks as percentage rises. At 0 the content is shifted up a full content
        // height, and at 1 it sits at zero.
        panelView.getContentView().setTranslationY(-launcherConfiguration.getPanelContentViewHeight() * (1 - percentage));
    }

    protected void updateVisibility(float percentage) {
        // This is an exact float comparison: content hides only at exactly 0, such as the first
        // OPEN frame or the last CLOSE frame, and any other value shows it.
        if (percentage == 0) {
            panelView.hideContentView();
        } else {
            panelView.showContentView();
        }
    }

    /**
     * Fractions of the view, used for both axes, so TOP and BOTTOM can also serve as the x pivot.
     */
    protected enum PivotType {
        TOP(0), BOTTOM(1), MIDDLE(.5f);

        private final float proportionedPosition;

        PivotType(float proportionedPosition) {
            this.proportionedPosition = proportionedPosition;
        }

        public float getValue() {
            return proportionedPosition;
        }
    }
}
