/*
 * Bottom-card variant that runs all of the parent's frame steps and then sets the panel
 * translation again.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;

import hudl.app.launcher.widget.PanelView;

public class OverScrollerBottomCardAnimator extends BottomCardAnimator {

    public OverScrollerBottomCardAnimator(PanelView panelView, Animator.AnimatorListener animatorCallbacks) {
        super(panelView, animatorCallbacks);
    }

    public OverScrollerBottomCardAnimator(PanelView panelView, int animationTime, Animator.AnimatorListener animatorCallbacks) {
        super(panelView, animationTime, animatorCallbacks);
    }

    @Override
    public void updateAnimation(float percentage) {
        super.updateAnimation(percentage);
        translatePanelView(-percentage);
        // This call replaces the one above, so the panel ends every frame one full content height
        // up. Only the shadow, skew and visibility still follow the percentage.
        translatePanelView(1);
    }

}
