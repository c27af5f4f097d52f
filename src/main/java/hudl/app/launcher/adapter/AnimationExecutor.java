/*
 * Animates the expanded panel card and the cards above and below it as the user drags, flings or
 * lets go. onScrollStarted must run first for each gesture: it reads positions from the shared
 * ScrollingStatus and builds fresh animators for the three views. After that, onScrollChanged sets
 * each animator to the scroll percentage. The revert, finished and fling methods call
 * continueAnimating with OPEN or CLOSE so the cards settle. ScrollingStatus holds the direction,
 * percentage and list-end state that decides which animator moves and by how much.
 */
package hudl.app.launcher.adapter;

import android.animation.Animator;

import hudl.app.launcher.animation.AnimationCommand;
import hudl.app.launcher.animation.BottomCardAnimator;
import hudl.app.launcher.animation.CardAnimator;
import hudl.app.launcher.animation.OverScrollerBottomCardAnimator;
import hudl.app.launcher.animation.TopCardAnimator;
import hudl.app.launcher.scroller.OnAnimationEndCallback;
import hudl.app.launcher.scroller.ScrollingStatus;
import hudl.app.launcher.widget.PanelView;

import static hudl.app.launcher.animation.AnimationCommand.CLOSE;
import static hudl.app.launcher.animation.AnimationCommand.OPEN;

public class AnimationExecutor {
    private final ScrollingStatus scrollingStatus;
    private final Animator.AnimatorListener animatorCallbacks;
    /**
     * The animator being driven at the moment, set to one of the three below. The revert, finished
     * and overscroll paths choose it themselves, but the fling-cancel paths reuse whichever one
     * was set last.
     */
    private CardAnimator expandedViewAnimator;
    private CardAnimator expandedViewAnimatorUp;
    private CardAnimator expandedViewAnimatorDown;
    private CardAnimator expandedViewAnimatorDownOverScroll;
    /**
     * Null when the list top (previous) or bottom (next) is reached, so every use of these two
     * checks for null.
     */
    private CardAnimator previousViewAnimator;
    private CardAnimator nextViewAnimator;

    public AnimationExecutor(ScrollingStatus scrollingStatus, Animator.AnimatorListener animatorCallbacks) {
        this.scrollingStatus = scrollingStatus;
        this.animatorCallbacks = animatorCallbacks;
    }

    public void onScrollStarted(PanelView[] animableViews) {
        scrollingStatus.onScrollStarted();
        // All three positions index animableViews, even at the list ends where the matching
        // animator is later left null, so each must be within the array.
        PanelView previousView = animableViews[scrollingStatus.getPreviousPosition()];
        PanelView expandedView = animableViews[scrollingStatus.getExpandedPosition()];
        PanelView nextView = animableViews[scrollingStatus.getNextPosition()];

        updateAnimators(previousView, expandedView, nextView);
    }

    private void updateAnimators(PanelView previousView, PanelView expandedView, PanelView nextView) {
        initExpandedViewAnimators(expandedView);
        initPreviousViewAnimator(previousView);
        initNextViewAnimator(nextView);
    }

    private void initExpandedViewAnimators(PanelView expandedView) {
        // These are rebuilt on every scroll start so they wrap the view that is expanded now, not
        // the one from the last gesture.
        expandedViewAnimatorUp = new TopCardAnimator(expandedView, animatorCallbacks);
        expandedViewAnimatorDown = new BottomCardAnimator(expandedView, animatorCallbacks);
        expandedViewAnimatorDownOverScroll = new OverScrollerBottomCardAnimator(expandedView, animatorCallbacks);
    }

    private void initPreviousViewAnimator(PanelView previousView) {
        if (scrollingStatus.topListReached()) {
            previousViewAnimator = null;
        } else {
            previousViewAnimator = new TopCardAnimator(previousView, animatorCallbacks);
        }
    }

    private void initNextViewAnimator(PanelView nextView) {
        if (scrollingStatus.bottomListReached()) {
            nextViewAnimator = null;
        } else {
            nextViewAnimator = new BottomCardAnimator(nextView, animatorCallbacks);
        }
    }

    public void onScrollChanged(float distanceY) {
        scrollingStatus.onScrollChanged(distanceY);

        // Direction is checked again on every change, so one gesture can switch between the up and
        // down animators several times.
        if (scrollingStatus.isScrollingContentUp()) {
            manageScrollChangedUp();
        } else {
            manageScrollChangedDown();
        }
    }

    private void manageScrollChangedUp() {
        // Scrolling content up past the bottom uses the overscroll animator for the expanded card,
        // and both neighbours are reset to 0.
        if (scrollingStatus.isOverScrollBottom()) {
            manageOverScrollDown(scrollingStatus.getScrollingPercentage());
        } else {
            setScrollingUp();
            manageScrollUp(scrollingStatus.getScrollingPercentage());
        }
    }

    private void manageOverScrollDown(float expandedViewAnimatorPercentage) {
        expandedViewAnimator = expandedViewAnimatorDownOverScroll;
        expandedViewAnimator.updateAnimation(expandedViewAnimatorPercentage);
        closeNotExpandedView(previousViewAnimator);
        closeNotExpandedView(nextViewAnimator);
    }

    private void manageScrollChangedDown() {
        setScrollingDown();
        manageScrollDown(scrollingStatus.getScrollingPercentage());
    }

    private void setScrollingUp() {
        expandedViewAnimator = expandedViewAnimatorUp;
    }

    private void setScrollingDown() {
        expandedViewAnimator = expandedViewAnimatorDown;
    }

    private void manageScrollUp(float expandedViewAnimatorPercentage) {
        expandedViewAnimator.updateAnimation(expandedViewAnimatorPercentage);

        if (nextViewAnimator != null) {
            // The incoming card gets the complement of the expanded card's progress. At 0.3, the
            // expanded animator is set to 0.3 and the next one to 0.7.
            nextViewAnimator.updateAnimation(inverse(expandedViewAnimatorPercentage));
        }

        // The card on the other side is reset to 0 at every step, so a change of direction
        // mid-gesture leaves no half-moved card behind.
        closeNotExpandedView(previousViewAnimator);
    }

    private void manageScrollDown(float expandedViewAnimatorPercentage) {
        expandedViewAnimator.updateAnimation(expandedViewAnimatorPercentage);

        if (previousViewAnimator != null) {
            previousViewAnimator.updateAnimation(inverse(expandedViewAnimatorPercentage));
        }

        closeNotExpandedView(nextViewAnimator);
    }

    public void manageRevertScrollingUp() {
        if (scrollingStatus.isOverScrollBottom()) {
            manageRevertOverScrollDown();
        } else {
            setScrollingUp();
            float animatorPercentage = scrollingStatus.getScrollingPercentage();
            // Revert sends the expanded card back to OPEN from the current percentage and closes
            // the card that was coming in.
            expandedViewAnimator.continueAnimating(animatorPercentage, OPEN);
            completeAnimationSafely(nextViewAnimator, animatorPercentage, CLOSE);
            closeNotExpandedView(previousViewAnimator);
        }
    }

    private void manageRevertOverScrollDown() {
        float animatorPercentage = scrollingStatus.getScrollingPercentage();
        expandedViewAnimator = expandedViewAnimatorDownOverScroll;
        expandedViewAnimator.continueAnimating(animatorPercentage, OPEN);
        closeNotExpandedView(previousViewAnimator);
        closeNotExpandedView(nextViewAnimator);
    }

    public void manageRevertScrollingDown() {
        setScrollingDown();
        float animatorPercentage = scrollingStatus.getScrollingPercentage();
        expandedViewAnimator.continueAnimating(animatorPercentage, OPEN);
        completeAnimationSafely(previousViewAnimator, animatorPercentage, CLOSE);
        closeNotExpandedView(nextViewAnimator);
    }

    public void manageFinishedScrollingUp() {
        setScrollingUp();
        // Finishing hands over from the complement. At a percentage of 0.8, the expanded card
        // closes and the next card opens, both continuing from 0.2.
        float inverseScrollUp = inverse(scrollingStatus.getScrollingPercentage());
        expandedViewAnimator.continueAnimating(inverseScrollUp, CLOSE);

        if (nextViewAnimator != null) {
            nextViewAnimator.continueAnimating(inverseScrollUp, OPEN);
        }

        closeNotExpandedView(previousViewAnimator);
    }

    public void manageFinishedScrollingDown() {
        setScrollingDown();
        float inverseScrollDown = inverse(scrollingStatus.getScrollingPercentage());
        expandedViewAnimator.continueAnimating(inverseScrollDown, CLOSE);

        if (previousViewAnimator != null) {
            previousViewAnimator.continueAnimating(inverseScrollDown, OPEN);
        }

        closeNotExpandedView(nextViewAnimator);
    }

    private void completeAnimationSafely(CardAnimator viewAnimator, float animatorPercentage, AnimationCommand command) {
        if (viewAnimator != null) {
            viewAnimator.continueAnimating(animatorPercentage, command);
        }
    }

    /**
     * Setting progress 0 puts a neighbour back where it rests when it is not part of the current
     * move.
     */
    private void closeNotExpandedView(CardAnimator notExpandedAnimator) {
        if (notExpandedAnimator != null) {
            notExpandedAnimator.updateAnimation(0);
        }
    }

    private float inverse(float animatorPercentage) {
        return 1 - animatorPercentage;
    }

    public void onFling(float velocityY, OnAnimationEndCallback callback) {
        // A fling against the current scroll direction is dropped: the expanded card reopens and
        // the incoming neighbour closes. Otherwise ScrollingStatus decides when to call the
        // callback.
        if (scrollingStatus.isScrollingInOneDirectionAndFlingingInAnother(velocityY)) {
            ignoreFlingAndContinueAnimation(velocityY);
        } else {
            scrollingStatus.invokeEndOfFlingCallback(velocityY, callback);
        }
    }

    private void ignoreFlingAndContinueAnimation(float velocityY) {
        if (scrollingStatus.isFlingingContentUp(velocityY)) {
            manageCancelFlingUp(scrollingStatus.getScrollingPercentage());
        } else {
            manageCancelFlingDown(scrollingStatus.getScrollingPercentage());
        }
    }

    /**
     * When flinging content up during a downward scroll, the previous card was the one moving in,
     * so it is the one that closes here. The down case closes the next card in the same way.
     */
    private void manageCancelFlingUp(float animatorPercentage) {
        expandedViewAnimator.continueAnimating(animatorPercentage, OPEN);
        completeAnimationSafely(previousViewAnimator, animatorPercentage, CLOSE);
    }

    private void manageCancelFlingDown(float animatorPercentage) {
        expandedViewAnimator.continueAnimating(animatorPercentage, OPEN);
        completeAnimationSafely(nextViewAnimator, animatorPercentage, CLOSE);
    }


    public void onScrollFinished(OnAnimationEndCallback callback) {
        scrollingStatus.invokeEndOfScrollCallback(callback);
    }
}
