/*
 * Turns touch sequences on the handle and overlay into drag callbacks for an OnHandleDragListener,
 * using raw screen x so that moving the views does not change the measured distance. A drag starts
 * after enough horizontal movement, or, when the drawer is open, once the finger is within the
 * drawer width from the screen's left edge. The touched view then gets a cancel event. The
 * distance is counted from that point and clamped toward the other state, and on release the
 * listener is told whether the move was long enough to complete. The open flag is only stored
 * here; it changes through setDrawerOpen.
 */
package hudl.app.launcher.drawer;

import android.view.MotionEvent;
import android.view.View;

import hudl.app.launcher.widget.DrawerActionBar;

/**
 * Listens to touches and translates the drawer.
 */
public class HandleDragger implements View.OnTouchListener {

    /**
     * True from the move that starts a drag until the up or cancel that ends it; while true, every
     * event is consumed.
     */
    private boolean isDragging;
    private boolean drawerOpen;
    private final int touchSlop;
    /**
     * Signed horizontal movement since the down event, reset to 0 when a drag starts, and again
     * whenever it points past the current state.
     */
    private int totalDistanceX;
    private int lastEventX;
    private final int viewsTotalTranslationPx;
    private final OnHandleDragListener onHandleDragListener;
    private final int minDragDistancePx;
    private final DrawerActionBar drawerActionBar;

    public HandleDragger(int viewsTotalTranslationPx, int touchSlop, int minDragDistancePx,
                         OnHandleDragListener onHandleDragListener, DrawerActionBar drawerActionBar) {

        this.viewsTotalTranslationPx = viewsTotalTranslationPx;
        this.touchSlop = touchSlop;
        this.minDragDistancePx = minDragDistancePx;
        this.onHandleDragListener = onHandleDragListener;
        this.drawerActionBar = drawerActionBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the action bar is in action mode, touches go only to the view's own handling, so
        // no drag can begin.
        return canDrag() ? handleTouchEvent(view, event) : view.onTouchEvent(event);
    }

    private boolean canDrag() {
        return !drawerActionBar.isActionModeStarted();
    }

    private boolean handleTouchEvent(View view, MotionEvent event) {
        int eventX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEventX = eventX;
                // Each new gesture measures from the down position.
                totalDistanceX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                updateTotalDistance(eventX);

                if (isDragging) {
                    onHandleDragListener.onHandleDragged(getDragDistanceClamped(), getPercentageClamped());

                } else if (shouldStartDrag(eventX)) {
                    isDragging = true;
                    // Resetting here measures the drag from where it started rather than from the
                    // down position, so the slop movement is not counted.
                    totalDistanceX = 0;
                    onHandleDragListener.onHandleDragStarted();
                    // This event is sent to the view as a cancel, so the view drops any press and
                    // gives no click for this gesture.
                    sendCancelEventToView(view, event);
                }
                lastEventX = eventX;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Completion uses the raw, unclamped distance, and the percentage uses the
                    // clamped one.
                    onHandleDragListener.onHandleReleased(shouldCompleteAnimation(), getPercentageClamped());
                    isDragging = false;
                    return true;
                }
                break;

            default:
                break;
        }

        // Events that are not part of a drag still reach the view, which is how a tap on the
        // handle produces a click.
        return isDragging || view.onTouchEvent(event);
    }

    /**
     * Movement past the current state is thrown away rather than clamped, e.g. closed with a total
     * of 5, a move of -8 gives -3, which is reset to 0.
     */
    private void updateTotalDistance(int eventX) {
        int distanceFromLastDrag = (eventX - lastEventX);
        totalDistanceX += distanceFromLastDrag;
        if (isOverscrollingRight() || isOverscrollingLeft()) {
            totalDistanceX = 0;
        }
    }

    private boolean isOverscrollingRight() {
        return isDrawerOpen() && totalDistanceX > 0;
    }

    private boolean isOverscrollingLeft() {
        return isDrawerClosed() && totalDistanceX < 0;
    }

    /**
     * An open drawer starts dragging once raw x is at most the drawer width, with no slop; a
     * closed one needs more than touchSlop, e.g. slop 8 starts at a total of 9.
     */
    private boolean shouldStartDrag(int eventX) {
        if (isDrawerOpen()) {
            return eventX <= viewsTotalTranslationPx;
        } else {
            return Math.abs(totalDistanceX) > touchSlop;
        }
    }

    private void sendCancelEventToView(View view, MotionEvent event) {
        event.setAction(MotionEvent.ACTION_CANCEL);
        view.onTouchEvent(event);
    }

    /**
     * Width 400, open, total -100 gives -0.25, kept within [-1, 0], reported as 0.25; closed,
     * total 500 gives 1.25, capped at 1.
     */
    private float getPercentageClamped() {
        float minimum = isDrawerOpen() ? -1 : 0;
        float maximum = isDrawerOpen() ? 0 : 1;
        return Math.abs(clamp((float) totalDistanceX / viewsTotalTranslationPx, minimum, maximum));
    }

    private float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    private int getDragDistanceClamped() {
        int minimum = isDrawerOpen() ? -viewsTotalTranslationPx : 0;
        int maximum = isDrawerOpen() ? 0 : viewsTotalTranslationPx;
        return clamp(totalDistanceX, minimum, maximum);
    }

    private int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * For example, with a minimum of 100, a release after a 100 px drag completes, and one after
     * 99 px reverts.
     */
    private boolean shouldCompleteAnimation() {
        return Math.abs(totalDistanceX) >= minDragDistancePx;
    }

    boolean isDrawerClosed() {
        return !isDrawerOpen();
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * Called by the animator when its animation ends, so during an animation this still reports
     * the state before it.
     */
    public void setDrawerOpen(boolean drawerOpen) {
        this.drawerOpen = drawerOpen;
    }

    public interface OnHandleDragListener {

        /**
         * Called when the handle drag start event is triggered.
         */
        void onHandleDragStarted();

        /**
         * Called when the handle is dragged
         *
         * @param distance   The clamped distance from the point at which the drag was started
         * @param percentage A value from 0-1 representing how far the drawer has been dragged
         *                   towards its other state
         */
        void onHandleDragged(int distance, float percentage);

        /**
         * Called when the handle is released.
         *
         * @param isComplete   Set to true if the drag animation should be completed (moving the
         *                     drawer fully to its other state), or false otherwise.
         * @param percentage   Represents how far the drawer has been dragged towards its other
         *                     state, as a value between 0 and 1
         */
        void onHandleReleased(boolean isComplete, float percentage);
    }
}
