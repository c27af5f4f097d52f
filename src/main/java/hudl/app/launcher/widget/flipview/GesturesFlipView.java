/*
 * Turns raw touch events into scroll and fling notifications for a GesturesController, and runs
 * only while the base layout allows user interaction. The intercept path and the direct touch path
 * share one set of state: the gesture origin, the last position, a VelocityTracker and the
 * scrolling flag. A move that leaves the touch slop around the origin starts a scroll; later moves
 * report the change since the last position, and on up or cancel the measured velocity picks
 * between a fling and a plain finish. setAdapter must run first, because every notification is
 * dropped while the controller is null.
 */
package hudl.app.launcher.widget.flipview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import hudl.app.launcher.adapter.PanelListAdapter;
import hudl.app.launcher.controller.GesturesController;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;
import hudl.app.launcher.widget.PanelView;

public class GesturesFlipView extends ViewPortFlipView {

    /**
     * Set once the slop is exceeded and cleared on up or cancel; while set, interception returns
     * true, so the rest of the gesture comes to onTouchEventReceived instead of the children.
     */
    private boolean isScrolling;

    private VelocityTracker velocityTracker;
    /**
     * The last position feeds the per-move deltas, and the origin set on down feeds the slop test.
     */
    private int eventLastPositionX;
    private int eventLastPositionY;
    private int touchEventOriginX;
    private int touchEventOriginY;

    private GesturesController gesturesController;
    protected final int touchSlop;
    protected final int minimumVelocity;
    protected final int maximumVelocity;
    /**
     * Passing 1000 to computeCurrentVelocity gives pixels per second, the same unit as the
     * ViewConfiguration fling limits.
     */
    public static final int VELOCITY_UNITS_PX_PER_SECOND = 1000;

    public GesturesFlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturesFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEventIntercepted(MotionEvent ev) {
        final int eventX = (int) ev.getX();
        final int eventY = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing on down keeps velocity from an earlier gesture out of this one.
                initOrResetVelocityTracker();
                velocityTracker.addMovement(ev);
                touchEventOriginX = eventX;
                touchEventOriginY = eventY;
                break;
            // Reaching here means the gesture ended before a scroll began and the children handled
            // it, so only the tracker and flag are reset.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                setWaiting();
                break;
            case MotionEvent.ACTION_MOVE:
                initVelocityTrackerIfNotExists();
                velocityTracker.addMovement(ev);
                // scrollIfNeeded must run before the last position is updated, since it measures
                // against the previous move.
                scrollIfNeeded(eventX, eventY);
                eventLastPositionX = eventX;
                eventLastPositionY = eventY;
                return isScrolling();
        }

        return false;
    }

    @Override
    public boolean onTouchEventReceived(MotionEvent event) {
        final int eventX = (int) event.getX();
        final int eventY = (int) event.getY();
        // Created lazily because the interception path may have recycled the tracker, or may never
        // have seen this gesture.
        initVelocityTrackerIfNotExists();
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEventOriginX = eventX;
                touchEventOriginY = eventY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                eventLastPositionX = eventX;
                eventLastPositionY = eventY;
                // Velocity is read before the tracker is recycled; a gesture that never passed the
                // slop sends no finish or fling.
                if (isScrolling()) {
                    flingOrFinishScroll();
                    recycleVelocityTracker();
                }
                setWaiting();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollIfNeeded(eventX, eventY);
                eventLastPositionX = eventX;
                eventLastPositionY = eventY;
                break;
        }
        // Returning true keeps the following events of the gesture coming to this view.
        return true;
    }

    /**
     * Deltas are negated before being reported: a finger moving from y=300 to y=280 reports +20.
     */
    private void scrollIfNeeded(final int eventX, final int eventY) {
        if (isScrolling()) {
            final int distanceFromLastX = eventX - eventLastPositionX;
            final int distanceFromLastY = eventY - eventLastPositionY;
            notifyScrollChanged(-distanceFromLastX, -distanceFromLastY);
        } else {
            final int distanceFromTouchOriginX = eventX - touchEventOriginX;
            final int distanceFromTouchOriginY = eventY - touchEventOriginY;
            // With a slop of 8 and an origin at y=100, a move to 109 starts the scroll and reports
            // -9, which covers the whole distance from the origin; a next move to 112 then reports
            // -3.
            if (canScroll(distanceFromTouchOriginX, distanceFromTouchOriginY)) {
                notifyScrollStarted(eventX, eventY);
                setScrolling();
                notifyScrollChanged(-distanceFromTouchOriginX, -distanceFromTouchOriginY);
            }
        }
    }

    /**
     * Either axis can start a scroll, even though only the vertical distance is passed on.
     */
    private boolean canScroll(int distanceFromOriginX, int distanceFromOriginY) {
        return Math.abs(distanceFromOriginX) > touchSlop ||
                Math.abs(distanceFromOriginY) > touchSlop;
    }

    private void flingOrFinishScroll() {
        // Velocities are capped at maximumVelocity; with a minimum of 50, a y velocity of -400
        // flings, and if both axes are at most 50 the scroll just finishes.
        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS_PX_PER_SECOND, maximumVelocity);
        int velocityX = (int) velocityTracker.getXVelocity();
        int velocityY = (int) velocityTracker.getYVelocity();
        if (canFling(velocityX, velocityY)) {
            notifyFling(velocityX, velocityY);
        } else {
            notifyScrollFinished();
        }
    }

    private boolean canFling(int velocityX, int velocityY) {
        return Math.abs(velocityX) > minimumVelocity || Math.abs(velocityY) > minimumVelocity;
    }

    private void setScrolling() {
        this.isScrolling = true;
    }

    private boolean isScrolling() {
        return isScrolling;
    }

    private void setWaiting() {
        this.isScrolling = false;
    }

    public void setAdapter(PanelListAdapter panelListAdapter, Animator.AnimatorListener animatorListener,
            int expandedPosition) {
        // Each call builds a new controller, which inflates the panel views into this layout and
        // sets the starting expanded position.
        gesturesController = new GesturesController(panelListAdapter, launcherConfiguration, animatorListener);
        gesturesController.inflateViewsAndSetInitialExpandedPosition(this, expandedPosition);
    }

    private void notifyScrollStarted(float positionX, float positionY) {
        if (gesturesController != null) {
            gesturesController.onScrollStarted();
        }
    }

    /**
     * Only the vertical distance reaches the controller.
     */
    private void notifyScrollChanged(float distanceX, float distanceY) {
        if (gesturesController != null) {
            gesturesController.onScrollChanged(distanceY);
        }
    }

    private void notifyScrollFinished() {
        if (gesturesController != null) {
            gesturesController.onScrollFinished();
        }
    }

    private void notifyFling(float velocityX, float velocityY) {
        if (gesturesController != null) {
            gesturesController.onFling(velocityY);
        }
    }

    public void setExpandedPosition(int expandedPosition) {
        if (gesturesController != null) {
            gesturesController.setExpandedPosition(expandedPosition);
        }
    }

    /**
     * A registered observer is told the current expanded position at once; before setAdapter it is
     * neither registered nor notified.
     */
    public void addOnPanelExpandedObserver(OnPanelExpandedObserver onPanelExpandedObserver) {
        if (gesturesController != null) {
            gesturesController.addOnPanelExpandedObserver(onPanelExpandedObserver);
            onPanelExpandedObserver.onPanelExpandedInitialised(gesturesController.getExpandedPosition());
        }
    }

    /**
     * Takes a tracker from the platform pool, or empties the one already held.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Setting the field to null after recycling lets the later lazy checks obtain a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Needs setAdapter to have created the controller.
     */
    public PanelView getAnimableViewAt(int position) {
        return gesturesController.getAnimableViewAt(position);
    }

}
