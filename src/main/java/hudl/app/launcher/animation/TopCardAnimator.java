/*
 * Top-card frame step. It pivots at the bottom middle, fades the shadow, skews opposite to the
 * bottom card by the remaining progress, and slides the content down from one content height
 * above. The panel itself stays one full content height up throughout.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;

import hudl.app.launcher.widget.PanelView;

public class TopCardAnimator extends CardAnimator {

    public TopCardAnimator(PanelView panelView, Animator.AnimatorListener animatorCallbacks) {
        super(panelView, animatorCallbacks);
    }

    @Override
    public void updateAnimation(float percentage) {
        setPivot(PivotType.MIDDLE, PivotType.BOTTOM);

        final float remainingPercentage = 1 - percentage;

        setShadow(percentage);
        setSkewTowards(remainingPercentage);
        updateVisibility(percentage);
        translateContentView(percentage);
        translatePanelView(1);
    }
}
