/*
 * Bottom-card frame step. It pivots at the top middle, fades the shadow as progress rises, and
 * skews the content by the remaining progress. It also moves the whole panel up by content height
 * times progress and shows or hides the content at zero.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;

import hudl.app.launcher.widget.PanelView;

public class BottomCardAnimator extends CardAnimator {

    public BottomCardAnimator(PanelView panelView, Animator.AnimatorListener animatorCallbacks) {
        super(panelView, animatorCallbacks);
    }

    public BottomCardAnimator(PanelView panelView, int animationTime, Animator.AnimatorListener animatorCallbacks) {
        super(panelView, animationTime, animatorCallbacks);
    }

    @Override
    public void updateAnimation(float percentage) {
        setPivot(PivotType.MIDDLE, PivotType.TOP);

        final float remainingPercentage = 1 - percentage;

        setShadow(percentage);
        setSkewAway(remainingPercentage);
        translatePanelView(percentage);
        updateVisibility(percentage);
        // Passing 1 makes the content offset zero, so only the panel itself moves.
        translateContentView(1);
    }
}
