package hudl.app.launcher.scroller;

import hudl.app.launcher.controller.LauncherConfiguration;

/**
 * A scrolling status manager.
 */
public class ScrollingStatus {

    /**
     * Flings slower than this in absolute value fall back to the drag-distance rule in
     * shouldRevertScrollAnimation(); faster flings always commit unless over-scrolling.
     */
    private static final float MINIMUM_FLING_VELOCITY = 1000;

    private final int panelContentViewHeight;
    private final int panelCount;
    private int expandedPosition;
    private float totalDistanceY;

    /**
     * Constructs a ScrollingStatus based on the present positions and other configuration parameters that are retrieved
     * from the {@link LauncherConfiguration}.
     *
     * @param panelCount
     *            the count of panels in content.
     * @param launcherConfiguration
     *            a launcher configuration.
     */
    public ScrollingStatus(final int panelCount, final LauncherConfiguration launcherConfiguration) {
        this.panelCount = panelCount;
        panelContentViewHeight = launcherConfiguration.getPanelContentViewHeight();
    }

    /**
     * Begins scroll and expects callbacks of onScrollChanged() to add to the total distance. Total distance is reset to
     * 0.
     */
    public void onScrollStarted() {
        // Must run before each gesture, or the previous gesture's distance would carry into the
        // direction, clamp and revert decisions.
        totalDistanceY = 0.0f;
    }

    /**
     * Changes current distance based on previous distance. Sets the panel content view height if total distance is
     * larger than height.
     *
     * @param distanceY
     *            the vertical distance that has been changed on the scroll of the content-scroller.
     */
    public void onScrollChanged(final float distanceY) {
        // The over-scroll check reads the sign accumulated so far, before this delta is added.
        if (isOverScrolling()) {
            // Past the first or last panel the drag is damped to a quarter and never clamped, so
            // the distance can exceed the content height and the percentage can drop below 0.
            totalDistanceY += distanceY * 0.25f;
        } else {
            totalDistanceY += distanceY;
            // Clamping keeps the magnitude at most the content height, so getScrollingPercentage()
            // stays within 0..1.
            if (shouldClampDistance()) {
                clampDistance();
            }
        }
    }

    /**
     * @return {@code true} if the scroller has over-scrolled past the top or the bottom of the content.
     */
    public boolean isOverScrolling() {
        return isOverScrollTop() || isOverScrollBottom();
    }

    private boolean isOverScrollTop() {
        return isScrollingContentDown() && topListReached();
    }

    /**
     * @return {@code true} if the scroller has over-scrolled past the bottom of the content.
     */
    public boolean isOverScrollBottom() {
        return isScrollingContentUp() && bottomListReached();
    }

    private boolean shouldClampDistance() {
        return Math.abs(totalDistanceY) > panelContentViewHeight;
    }

    private void clampDistance() {
        // Reached only when the magnitude exceeds the height, so the sign is never zero here. With
        // height 400, 450 becomes 400 and -450 becomes -400.
        totalDistanceY = isScrollingContentUp() ? panelContentViewHeight : -panelContentViewHeight;
    }

    /**
     * @return {@code true} if top list has been reached. Which means the current expanded position equals {@code 0}.
     */
    public boolean topListReached() {
        return expandedPosition == 0;
    }

    /**
     * @return {@code true} if bottom list has been reached. Which means the current expanded position equals to
     *         {@code panelCount - 1}.
     */
    public boolean bottomListReached() {
        // With a single panel, both this and topListReached() are true.
        return expandedPosition == (panelCount - 1);
    }

    /**
     * Scrolling percentage for one single scroll event. Value {@code 1.0f} indicates non-scrolling and {@code 0.0f}
     * indicates that a full scroll has been performed.
     *
     * @return the scrolling percentage.
     */
    public float getScrollingPercentage() {
        // With height 400 and distance -100 this gives (400 - 100) / 400 = 0.75.
        return (panelContentViewHeight - Math.abs(totalDistanceY)) / panelContentViewHeight;
    }

    /**
     * Scrolling up is defined by positive {@code totalDistanceY}.
     *
     * @return {@code true} if user is scrolling content view up.
     */
    public boolean isScrollingContentUp() {
        // A zero distance counts as neither up nor down.
        return totalDistanceY > 0.0f;
    }

    /**
     * Scrolling down is defined by negative {@code totalDistanceY}.
     *
     * @return {@code true} if user is scrolling content view down.
     */
    private boolean isScrollingContentDown() {
        return totalDistanceY < 0.0f;
    }

    /**
     * @param velocityY
     *            the vertical velocity of the fling occurred.
     * @return {@code true} if fling action is opposite to the scroll direction.
     */
    public boolean isScrollingInOneDirectionAndFlingingInAnother(final float velocityY) {
        // && binds tighter than ||, so this is (up and fling down) or (down and fling up).
        return isScrollingContentUp() && isFlingingContentDown(velocityY) || isScrollingContentDown()
                && isFlingingContentUp(velocityY);
    }

    /**
     * @param velocityY
     *            the vertical velocity of the fling occurred.
     * @return {@code true} if fling action is upwards.
     */
    public boolean isFlingingContentUp(final float velocityY) {
        // A negative velocity moves content up. Float.compare treats -0.0f as below 0.0f, so it
        // counts as up.
        return Float.compare(velocityY, 0.0f) < 0;
    }

    /**
     * @param velocityY
     *            the vertical velocity of the fling occurred.
     * @return {@code true} if fling action is downwards.
     */
    public boolean isFlingingContentDown(final float velocityY) {
        return Float.compare(velocityY, 0.0f) > 0;
    }

    /**
     * @return the current expanded position.
     */
    public int getExpandedPosition() {
        return expandedPosition;
    }

    /**
     * Sets the expanded position of scrolling status to the previous position, moved upwards.
     */
    public void moveExpandedPositionToPrevious() {
        setExpandedPosition(getPreviousPosition());
    }

    /**
     * Sets the expanded position of scrolling status to the next position, moved downwards.
     */
    public void moveExpandedPositionToNext() {
        setExpandedPosition(getNextPosition());
    }

    /**
     * Sets the expanded position of the scrolling manager to a value.
     *
     * @param position
     *            the position to set scrolling status to.
     */
    public void setExpandedPosition(final int position) {
        expandedPosition = position;
    }

    /**
     * Calculates the previous list position that is reachable from the current expanded position.
     *
     * @return the previous list position.
     */
    public int getPreviousPosition() {
        // At position 0 this returns 0, so moving to previous leaves the position unchanged.
        return Math.max(expandedPosition - 1, 0);
    }

    /**
     * Calculates the next list position that is reachable from the current expanded position.
     *
     * @return the next list position.
     */
    public int getNextPosition() {
        // At the last panel this returns panelCount - 1 unchanged.
        return Math.min(expandedPosition + 1, panelCount - 1);
    }

    /**
     * Invokes the scrolling animation ended callbacks when the user has finished scrolling.
     *
     * @param callbacks
     *            the callbacks to notify.
     */
    public void invokeEndOfScrollCallback(final OnAnimationEndCallback callbacks) {
        // Reverts when under a quarter of the height was dragged. With height 400, a distance of
        // 90 gives 0.775 and reverts; 100 gives exactly 0.75 and commits. A zero distance takes
        // the down branches.
        if (shouldRevertScrollAnimation() || isOverScrolling()) {
            // revert animation
            if (isScrollingContentUp()) {
                callbacks.revertAnimationUp();
            } else {
                callbacks.revertAnimationDown();
            }
        } else {
            // commit animation
            if (isScrollingContentUp()) {
                callbacks.commitAnimationUp();
            } else {
                callbacks.commitAnimationDown();
            }
        }
    }

    private boolean shouldRevertScrollAnimation() {
        return Float.compare(getScrollingPercentage(), 0.75f) > 0;
    }

    /**
     * Invokes the scrolling animation ended callbacks when the user has finished flinging.
     *
     * @param velocityY
     *            the vertical component of fling velocity.
     * @param callbacks
     *            the callbacks to notify.
     */
    public void invokeEndOfFlingCallback(final float velocityY, final OnAnimationEndCallback callbacks) {
        // Direction here comes from the velocity sign, not the dragged distance; a zero velocity
        // takes the down branches.
        if (shouldRevertFlingAnimation(velocityY) || isOverScrolling()) {
            // revert animation
            if (isFlingingContentUp(velocityY)) {
                callbacks.revertAnimationUp();
            } else {
                callbacks.revertAnimationDown();
            }
        } else {
            // commit animation
            if (isFlingingContentUp(velocityY)) {
                callbacks.commitAnimationUp();
            } else {
                callbacks.commitAnimationDown();
            }
        }
    }

    private boolean shouldRevertFlingAnimation(final float velocityY) {
        // With velocity -800, a drag of 40 of 400 (0.9) reverts up; at -1200 the same drag commits
        // up.
        return Float.compare(Math.abs(velocityY), MINIMUM_FLING_VELOCITY) < 0 && shouldRevertScrollAnimation();
    }
}
