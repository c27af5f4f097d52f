package hudl.app.launcher.scroller;

import android.animation.Animator;
import android.view.View;

import hudl.app.launcher.animation.AnimationCommand;
import hudl.app.launcher.animation.AnimationListenerComposite;
import hudl.app.launcher.animation.BottomCardAnimator;
import hudl.app.launcher.animation.SimpleAnimatorListener;
import hudl.app.launcher.animation.TopCardAnimator;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.widget.PanelView;

import java.util.LinkedList;
import java.util.List;

/**
 * A scroller that scrolls entire content up in order to show the top PanelView that is present along with a number of
 * following ones based on the {@link LauncherConfiguration#getPanelsPerScreen()} configuration. <br>
 * Additionally it keeps records of how many panels can be scrolled according to the {@link LauncherConfiguration} and
 * the positioning that the user might have selected. Also it animates accordingly the selected top panel and the panel
 * that will be moved to the bottom.
 */
public class ViewPortScroller {

    /**
     * Even a move of zero panels runs a short animation, so the listener still fires and observers
     * are still notified.
     */
    private static final int ANIMATION_TIME_WITHOUT_SCROLL_MS = 100;
    private static final int SCROLLER_ANIMATION_DURATION_MS = 300;
    private static final int SCROLL_ANIMATION_DELAY_MS = 250;

    private final LauncherConfiguration launcherConfiguration;
    private final View scrollableContainer;
    private final PanelView[] animableViews;
    private final Animator.AnimatorListener animatorCallbacks;

    /**
     * Observers are notified in registration order; one registered twice is notified twice.
     */
    private final List<OnPanelExpandedObserver> observers = new LinkedList<OnPanelExpandedObserver>();

    /**
     * Constructs a Viewport scroller.
     *
     * @param scrollableContainer
     *            a scrolling container.
     * @param animableViews
     *            the panels to animate.
     * @param animatorCallbacks
     *            the animating callbacks for the animation triggered on each panel.
     * @param launcherConfiguration
     *            a launcher configuration.
     */
    public ViewPortScroller(
            final View scrollableContainer,
            final PanelView[] animableViews,
            final Animator.AnimatorListener animatorCallbacks,
            final LauncherConfiguration launcherConfiguration) {
        this.scrollableContainer = scrollableContainer;
        this.animableViews = animableViews;
        this.animatorCallbacks = animatorCallbacks;
        this.launcherConfiguration = launcherConfiguration;
    }

    /**
     * Sets initial position to scroll and animate up to the desired position.
     *
     * @param initialExpandedPosition
     *            the position to scroll up until.
     */
    public void setInitialPosition(final int initialExpandedPosition) {
        // Counts only the steps that actually shift the container. With 6 panels and 3 per screen,
        // an initial position of 5 counts steps from 1, 2 and 3. The step from 0 and the step from
        // 4 are skipped, giving 3.
        int panelsToScroll = 0;
        for (int i = 0; i < initialExpandedPosition; i++) {
            if (canMoveViewPortUp(i, i + 1)) {
                panelsToScroll++;
            }
        }
        scrollToInitialPosition(panelsToScroll);
        // Observers receive the initial position before the cards are translated.
        notifyExpandedPositionInitialised(initialExpandedPosition);
        translateCardsToExpandedPosition(initialExpandedPosition);
    }

    private void scrollToInitialPosition(final int panelsToScroll) {
        // setY is absolute, so calling this again replaces the offset instead of adding to it.
        scrollableContainer.setY(-(launcherConfiguration.getPanelTitleHeight() * panelsToScroll));
    }

    private void notifyExpandedPositionInitialised(final int currentPosition) {
        for (final OnPanelExpandedObserver listener : observers) {
            listener.onPanelExpandedInitialised(currentPosition);
        }
    }

    private void notifyExpandedPositionHasChanged(final int oldPosition, final int currentPosition) {
        for (final OnPanelExpandedObserver listener : observers) {
            listener.onPanelExpanded(oldPosition, currentPosition);
        }
    }

    private void notifyExpandedPositionWillChange(final int currentPosition, final int desiredPosition) {
        for (final OnPanelExpandedObserver listener : observers) {
            listener.onPanelWillExpand(currentPosition, desiredPosition);
        }
    }

    private void translateCardsToExpandedPosition(final int initialExpandedPosition) {
        // Every card from 0 up to and including the initial position is shifted up by the content
        // height. The position must be below animableViews.length.
        for (int i = 0; i <= initialExpandedPosition; i++) {
            animableViews[i].setTranslationY(-launcherConfiguration.getPanelContentViewHeight());
        }
    }

    /**
     * Registers an observer to receive the animation events and animates the panels accordingly.
     *
     * @param listener
     *            the observer that is interested to know about the position the panel will scroll to.
     */
    public void registerOnExpandedPositionChangedObserver(final OnPanelExpandedObserver listener) {
        observers.add(listener);
    }

    /**
     * Animates and positions the {@link PanelView} to the desired position.
     *
     * @param currentExpandedPosition
     *            the current expanded position.
     * @param desiredExpandedPosition
     *            the new expanded position.
     */
    public void moveToPosition(final int currentExpandedPosition, final int desiredExpandedPosition) {

        // An equal position starts no animation and notifies no observer.
        if (desiredExpandedPosition != currentExpandedPosition) {
            if (currentExpandedPosition < desiredExpandedPosition) {
                showPanelBelow(currentExpandedPosition, desiredExpandedPosition);
            } else {
                showPanelAbove(currentExpandedPosition, desiredExpandedPosition);
            }
            translatePanelTitlebarsTo(currentExpandedPosition, desiredExpandedPosition);
        }
    }

    private void showPanelAbove(final int currentPosition, final int desiredExpandedPosition) {
        // Moving to an earlier panel opens the desired card from the top and closes the current
        // one to the bottom. Cards in between are moved by translatePanelTitlebarsTo().
        new TopCardAnimator(animableViews[desiredExpandedPosition], animatorCallbacks)
                .startAnimating(AnimationCommand.OPEN);
        new BottomCardAnimator(animableViews[currentPosition], animatorCallbacks)
                .startAnimating(AnimationCommand.CLOSE);

        moveViewPortDownTo(currentPosition, desiredExpandedPosition);
    }

    private void showPanelBelow(final int currentPosition, final int desiredExpandedPosition) {
        new TopCardAnimator(animableViews[currentPosition], animatorCallbacks)
                .startAnimating(AnimationCommand.CLOSE);
        new BottomCardAnimator(animableViews[desiredExpandedPosition], animatorCallbacks)
                .startAnimating(AnimationCommand.OPEN);

        moveViewPortUpTo(currentPosition, desiredExpandedPosition);
    }

    /**
     * Moves the viewport down until the Y offset of the panel at desiredExpandedPosition is 0.
     *
     * @param currentPosition
     *            the current expanded position.
     * @param desiredPosition
     *            the desired expanded position.
     */
    public void moveViewPortDownTo(final int currentPosition, final int desiredPosition) {
        moveViewPortDelayedDownTo(currentPosition, 1f, desiredPosition);
    }

    /**
     * Moves the viewport down until the Y offset of the panel at desiredExpandedPosition is 0.
     *
     * @param currentPosition
     *            the current expanded position.
     * @param delayProgress
     *            the progress that this animation should be delayed by before moving
     * @param desiredPosition
     *            the desired expanded position.
     */
    public void moveViewPortDelayedDownTo(final int currentPosition, final float delayProgress,
                                          final int desiredPosition) {
        if (currentPosition != desiredPosition) {
            int panelsToScroll = 0;
            // Mirrors the upward count so that moving down returns the container to where moving
            // up left it. With 6 panels and 3 per screen, going from 5 to 0 counts the steps
            // landing on 3, 2 and 1, giving 3.
            for (int i = currentPosition; i > desiredPosition; i--) {
                if (canMoveViewPortDown(i, i - 1)) {
                    panelsToScroll++;
                }
            }
            // Runs even when no panel is counted, with distance 0, so observers are still notified
            // through the listener.
            moveViewPortWithDelayPercentageDownBy(
                    delayProgress,
                    panelsToScroll,
                    getAnimatorListener(currentPosition, desiredPosition));

        }
    }

    /**
     * Moves the viewport up until the Y offset of the panel at desiredExpandedPosition is 0.
     *
     * @param currentPosition
     *            the current expanded position.
     * @param desiredPosition
     *            the desired expanded position.
     */
    public void moveViewPortUpTo(final int currentPosition, final int desiredPosition) {
        moveViewPortDelayedUpTo(currentPosition, 1f, desiredPosition);
    }

    /**
     * Moves the viewport up until the Y offset of the panel at desiredExpandedPosition is 0.
     *
     * @param currentPosition
     *            the current expanded position.
     * @param delayProgress
     *            the progress that this animation should be delayed by before moving
     * @param desiredPosition
     *            the desired expanded position.
     */
    public void moveViewPortDelayedUpTo(final int currentPosition, final float delayProgress,
                                        final int desiredPosition) {
        if (currentPosition != desiredPosition) {
            int panelsToScroll = 0;
            for (int i = currentPosition; i < desiredPosition; i++) {
                if (canMoveViewPortUp(i, i + 1)) {
                    panelsToScroll++;
                }
            }
            moveViewPortWithDelayPercentageUpBy(
                    delayProgress,
                    panelsToScroll,
                    getAnimatorListener(currentPosition, desiredPosition));
        }
    }

    private Animator.AnimatorListener getAnimatorListener(final int currentPosition,
                                                          final int desiredPosition) {
        // Wraps both listeners so the caller's callbacks still receive the container animation
        // events alongside the observer notifications.
        return new AnimationListenerComposite(
                animatorCallbacks,
                new OnScrollAnimationFinishedListener(currentPosition, desiredPosition));
    }

    private boolean canMoveViewPortDown(final int currentPosition, final int desiredPosition) {
        return (!(isOneOfTheLastCardsOnBottom(desiredPosition) && currentPosition > desiredPosition))
                && !(currentPosition > desiredPosition && isFirst(desiredPosition));
    }

    private boolean canMoveViewPortUp(final int currentPosition, final int desiredPosition) {
        return !(isFirst(currentPosition) && desiredPosition > currentPosition)
                && !(isOneOfTheLastCardsOnBottom(currentPosition) && desiredPosition > currentPosition);
    }

    private boolean isFirst(final int desiredPosition) {
        return desiredPosition == 0;
    }

    private boolean isOneOfTheLastCardsOnBottom(final int desiredPosition) {
        // With 6 panels and 3 per screen, positions 4 and 5 count as the last cards.
        return desiredPosition > (animableViews.length - launcherConfiguration.getPanelsPerScreen());
    }

    private void moveViewPortWithDelayPercentageDownBy(final float animatorStartDelayPercentage,
                                                       final int panelsToScroll,
                                                       final Animator.AnimatorListener listener) {
        moveViewPortDelayedBy(
                animatorStartDelayPercentage, panelsToScroll, listener);
    }

    private void moveViewPortWithDelayPercentageUpBy(final float animatorStartDelayPercentage,
                                                     final int panelsToScroll,
                                                     final Animator.AnimatorListener listener) {
        // Moving up is a negative Y change.
        moveViewPortDelayedBy(
                animatorStartDelayPercentage, -panelsToScroll, listener);
    }

    private void moveViewPortDelayedBy(final float animatorStartDelayPercentage,
                                      final int panelsToScroll,
                                      final Animator.AnimatorListener listener) {
        // Zero panels gives 100 ms, any other count 300 ms, whatever the distance.
        final int animationDurationMs = getAnimationDuration(panelsToScroll);
        // yBy is relative to the container's current Y, not an absolute target.
        scrollableContainer
                .animate()
                .yBy(launcherConfiguration.getPanelTitleHeight() * panelsToScroll)
                .setStartDelay((long)(SCROLL_ANIMATION_DELAY_MS * animatorStartDelayPercentage))
                .setListener(listener)
                .setDuration(animationDurationMs)
                .start();
    }

    private int getAnimationDuration(final int panelsToScroll) {
        return panelsToScroll == 0 ? ANIMATION_TIME_WITHOUT_SCROLL_MS : SCROLLER_ANIMATION_DURATION_MS;
    }

    private void translatePanelTitlebarsTo(final int currentExpandedPosition, final int desiredExpandedPosition) {
        final int positionDifference = Math.abs(desiredExpandedPosition - currentExpandedPosition);
        // Only cards strictly between the two positions move; the endpoints are handled by the
        // card animators. Going from 1 to 4 moves cards 2 and 3 up by the content height. A
        // difference of 1 moves none.
        if (positionDifference > 1) {
            final int panelsToScroll = desiredExpandedPosition - currentExpandedPosition;

            if (panelsToScroll > 0) {
                for (int i = currentExpandedPosition + 1; i < desiredExpandedPosition; i++) {
                    animableViews[i].animate().yBy(-launcherConfiguration.getPanelContentViewHeight()).start();
                }
            } else {
                for (int i = currentExpandedPosition - 1; i > desiredExpandedPosition; i--) {
                    animableViews[i].animate().yBy(launcherConfiguration.getPanelContentViewHeight()).start();
                }
            }
        }
    }

    private final class OnScrollAnimationFinishedListener extends SimpleAnimatorListener {
        private final int currentPosition;
        private final int desiredPosition;

        public OnScrollAnimationFinishedListener(final int currentPosition, final int desiredPosition) {
            this.currentPosition = currentPosition;
            this.desiredPosition = desiredPosition;

        }

        @Override
        public void onAnimationStart(final Animator animation) {
            // Observers are told when the container animation starts, which is after its start
            // delay, not when moveToPosition() is called.
            notifyExpandedPositionWillChange(currentPosition, desiredPosition);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            notifyExpandedPositionHasChanged(currentPosition, desiredPosition);
        }
    }
}
