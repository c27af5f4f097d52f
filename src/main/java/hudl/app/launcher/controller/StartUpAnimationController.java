/*
 * Plays the opening animation for a panel card and the animatable view. The card is first forced
 * to its closed state and the view is pushed down by an offset. After the same 200 ms delay, the
 * view slides back up over 600 ms while the card animates open. The interaction disabler is handed
 * to both animations.
 */
package hudl.app.launcher.controller;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import hudl.app.launcher.animation.AnimationCommand;
import hudl.app.launcher.animation.AnimationInteractionDisabler;
import hudl.app.launcher.animation.BottomCardAnimator;
import hudl.app.launcher.widget.PanelView;

public class StartUpAnimationController {
    public static final int START_DELAY = 200;
    private static final int ANIMATION_TIME = 600;
    private final View animatableView;
    private final LauncherConfiguration configuration;
    private final AnimationInteractionDisabler interactionDisabler;

    public StartUpAnimationController(View animatableView, LauncherConfiguration configuration,
                                      AnimationInteractionDisabler interactionDisabler) {

        this.animatableView = animatableView;
        this.configuration = configuration;
        this.interactionDisabler = interactionDisabler;
    }

    public void animate(PanelView initialView) {
        BottomCardAnimator bottomCardAnimator = new BottomCardAnimator(initialView, ANIMATION_TIME, interactionDisabler);
        closePanel(bottomCardAnimator);

        // The offset is one full panel height plus one title strip per panel on screen. For
        // example, 4 panels per screen, a title height of 60 and a panel height of 500 give 500 +
        // 240 = 740.
        int verticalOffset = getVerticalOffset();
        // Adds the offset to the current translation; translationYBy(-offset) then brings the view
        // back to where it started.
        animatableView.setTranslationY((int) animatableView.getTranslationY() + verticalOffset);
        animatableView.animate().translationYBy(-verticalOffset)
                .setDuration(ANIMATION_TIME)
                .setListener(interactionDisabler)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(START_DELAY).start();

        bottomCardAnimator.startAnimatingWithDelay(AnimationCommand.OPEN, START_DELAY);
    }

    private void closePanel(BottomCardAnimator bottomCardAnimator) {
        // Progress 0 puts the card in its closed state before the delayed open begins.
        bottomCardAnimator.updateAnimation(0.0f);
    }

    private int getVerticalOffset() {
        int collapsedCardsHeight = configuration.getPanelsPerScreen() * configuration.getPanelTitleHeight();
        return configuration.getPanelViewHeight() + collapsedCardsHeight;
    }
}
