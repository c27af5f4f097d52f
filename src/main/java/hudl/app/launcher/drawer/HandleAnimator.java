/*
 * Moves the drawer container, its shadow overlay, the handle and the gestures flipper as one unit,
 * driven by a HandleDragger that it creates and registers as the touch listener on the handle and
 * the overlay. When a drag starts, the current x of all four views is saved in a
 * DraggingViewsInfo. Each drag step offsets the views from those saved positions, and each release
 * animates them either one full drawer width further or back to where they started. The
 * open/closed flag lives in the HandleDragger, and this class sets it only when the shadow-opacity
 * animation ends; that is also when the views are enabled again and the observers are told.
 */
package hudl.app.launcher.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import hudl.app.launcher.animation.SimpleAnimatorListener;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.DrawerShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the drawer, its shadow, the handle and the gestures flipper together
 * while the handle is dragged, and animates them open or closed.
 */
public class HandleAnimator implements HandleDragger.OnHandleDragListener {

    /**
     * Full travel time for one drawer width; partial moves get a share of it in proportion to the
     * distance left, and it doubles as the delay used when closing over the help overlay.
     */
    private static final long DRAWER_ANIMATION_DURATION_MS = 300;

    private final View drawer;
    private final View drawerContainer;
    private final View handle;
    private final DrawerShadowView overlay;
    private final HandleDragger handleDragger;
    private final int drawerWidth;
    private final View gesturesFlipViewContainer;
    /**
     * Start positions that every drag step and animation offsets from; they are refreshed before
     * each drag or programmatic open/close, so the offsets always apply to where the views
     * actually are.
     */
    private DraggingViewsInfo draggedViewInfo;

    /**
     * Listens on the shadow-opacity animator, so the drawer is marked open, observers are told and
     * the views are enabled only once the fade finishes.
     */
    private final Animator.AnimatorListener animatorOpenListener = new SimpleAnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            overlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            handleDragger.setDrawerOpen(true);
            notifyOnDrawerOpen();
            enableViews();
        }
    };

    /**
     * Hides the overlay only after the fade-out ends, so the shadow is visible for the whole close
     * animation.
     */
    private final Animator.AnimatorListener animatorCloseListener = new SimpleAnimatorListener() {

        @Override
        public void onAnimationEnd(Animator animation) {
            handleDragger.setDrawerOpen(false);
            overlay.setVisibility(View.GONE);
            notifyOnDrawerClosed();
            enableViews();
        }
    };

    /**
     * Observers in the order they were added; an observer added twice is told twice.
     */
    private final List<DrawerObserver> drawerObserverList = new ArrayList<>();

    public HandleAnimator(View handle, View drawerContainer, View drawer, View gesturesFlipViewContainer,
                          DrawerShadowView overlay, DrawerActionBar drawerActionBar,
                          LauncherConfiguration configuration) {

        this.handle = handle;
        this.drawerContainer = drawerContainer;
        this.drawer = drawer;
        this.gesturesFlipViewContainer = gesturesFlipViewContainer;
        this.overlay = overlay;
        this.drawerWidth = configuration.getDrawerWidth();
        this.handleDragger = new HandleDragger(drawerWidth, ViewConfiguration.get(handle.getContext()).getScaledTouchSlop(),
                configuration.getDrawerMinDragDistance(), this, drawerActionBar);
        setupHandle();
    }

    /**
     * The handle and the overlay share one dragger, so a drag can start from either of them, while
     * a tap on the handle that never becomes a drag falls through to the click listener.
     */
    private void setupHandle() {
        handle.setOnTouchListener(handleDragger);
        overlay.setOnTouchListener(handleDragger);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
    }

    /**
     * A tap opens the drawer with a full animation, and closes it without delay unless help is
     * showing.
     */
    private void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawerImmediately();
        } else {
            openDrawer();
        }
    }

    private void openDrawer() {
        if (!isDrawerOpen()) {
            updateDraggedViewsInfo();
            completeDragAnimation(0);
        }
    }

    public void closeDrawerWithDefaultDelay() {
        closeDrawerWithDelay(DRAWER_ANIMATION_DURATION_MS);
    }

    /**
     * When help is showing, it is hidden first and the close waits one full animation duration.
     */
    public void closeDrawerImmediately() {
        if (overlay.isShowingHelp()) {
            overlay.hideHelp();
            closeDrawerWithDelay(DRAWER_ANIMATION_DURATION_MS);
        } else {
            closeDrawerWithDelay(0);
        }
    }

    /**
     * Passing percentage 0 makes the close run the full 300 ms after the delay; nothing happens if
     * the drawer is already closed.
     */
    public void closeDrawerWithDelay(long animationDelayMs) {
        if (!isDrawerClosed()) {
            updateDraggedViewsInfo();
            completeDragAnimationDelayed(0, animationDelayMs);
        }
    }

    @Override
    public void onHandleDragStarted() {
        overlay.setVisibility(View.VISIBLE);
        updateDraggedViewsInfo();
    }

    private void updateDraggedViewsInfo() {
        draggedViewInfo = new DraggingViewsInfo((int) drawerContainer.getX(), (int) overlay.getX(),
                (int) handle.getX(), (int) gesturesFlipViewContainer.getX());
    }

    /**
     * Every view moves by the same clamped distance from its saved start, e.g. handle start 0 with
     * distance 120 puts the handle at x 120.
     */
    @Override
    public void onHandleDragged(int distance, float percentage) {
        overlay.setX(draggedViewInfo.drawerShadowOriginX + distance);
        handle.setX(draggedViewInfo.handleOriginX + distance);
        drawerContainer.setX(draggedViewInfo.drawerOriginX + distance);
        gesturesFlipViewContainer.setX(draggedViewInfo.flipContainerOriginX + distance);

        // Opacity tracks the progress toward the other state: opening at 0.3 gives 0.3, and
        // closing at 0.3 gives 0.7.
        float shadowOpacity = isDrawerOpen() ? 1 - percentage : percentage;
        overlay.setShadowOpacity(shadowOpacity);
    }

    @Override
    public void onHandleReleased(boolean shouldCompleteAnimation, float percentage) {
        if (shouldCompleteAnimation) {
            completeDragAnimation(percentage);
        } else {
            revertDragAnimation(percentage);
        }
    }

    private void completeDragAnimation(float percentage) {
        completeDragAnimationDelayed(percentage, 0);
    }

    /**
     * Direction and listener come from the state before the move: a closed drawer moves right by
     * drawerWidth and fades in, an open one moves left and fades out.
     */
    private void completeDragAnimationDelayed(float percentage, long delayMs) {

        Animator.AnimatorListener animatorListener = isDrawerOpen() ? animatorCloseListener : animatorOpenListener;
        // Only the remaining share of the travel is animated, e.g. a release at percentage 0.4
        // gives (1 - 0.4) * 300 = 180 ms.
        long animationDuration = (long) ((1 - percentage) * DRAWER_ANIMATION_DURATION_MS);
        float offset = isDrawerOpen() ? -drawerWidth : drawerWidth;
        float alpha = isDrawerOpen() ? 0 : 1;
        animateViewsWithValues(animatorListener, delayMs, animationDuration, offset, alpha);
    }

    /**
     * Returns the views to their saved start positions using the listener for the current state,
     * so the drawer stays in its state, e.g. a release at 0.4 takes 300 * 0.4 = 120 ms.
     */
    private void revertDragAnimation(float percentage) {
        Animator.AnimatorListener animatorListener = isDrawerOpen() ? animatorOpenListener : animatorCloseListener;
        long animationDuration = (long) (DRAWER_ANIMATION_DURATION_MS * percentage);
        animateViewsWithValues(animatorListener, 0, animationDuration, 0 , isDrawerOpen() ? 1 : 0);
    }

    /**
     * The views stay disabled until the listener on the alpha animator enables them again; the x
     * animations have no listener of their own.
     */
    private void animateViewsWithValues(Animator.AnimatorListener animatorListener, long delayMs,
                                        long animationDuration, float offset, float alpha) {
        disableViewsForAnimation();
        animateShadowAlpha(animatorListener, delayMs, animationDuration, alpha);
        animateX(overlay, delayMs, animationDuration, draggedViewInfo.drawerShadowOriginX + offset);
        animateXWithLayer(handle, delayMs, animationDuration, draggedViewInfo.handleOriginX + offset);
        animateXWithLayer(drawerContainer, delayMs, animationDuration, draggedViewInfo.drawerOriginX + offset);
        animateX(gesturesFlipViewContainer, delayMs, animationDuration, draggedViewInfo.flipContainerOriginX + offset);
    }

    private void animateShadowAlpha(Animator.AnimatorListener animatorListener, long delayMs,
                                    long animationDuration, float alpha) {
        // ObjectAnimator finds the overlay's shadowOpacity getter and setter by this property name
        // and starts from the overlay's current opacity.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(overlay, "shadowOpacity", overlay.getShadowOpacity(), alpha);
        alphaAnimator.setDuration(animationDuration);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setStartDelay(delayMs);
        alphaAnimator.addListener(animatorListener);
        alphaAnimator.start();
    }

    private void animateX(View view, long delayMs, long animationDuration, float offset) {
        view.animate()
                .x(offset)
                .setStartDelay(delayMs)
                .setDuration(animationDuration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Same as animateX, but the view is drawn into a hardware layer for the length of the
     * animation.
     */
    private void animateXWithLayer(View view, long delayMs, long animationDuration, float offset) {
        view.animate()
                .x(offset)
                .setStartDelay(delayMs)
                .setDuration(animationDuration)
                .setInterpolator(new DecelerateInterpolator())
                .withLayer()
                .start();
    }

    private void disableViewsForAnimation() {
        drawer.setEnabled(false);
        handle.setEnabled(false);
        overlay.setEnabled(false);
    }

    private void enableViews() {
        drawer.setEnabled(true);
        overlay.setEnabled(true);
        handle.setEnabled(true);
    }

    private boolean isDrawerOpen() {
        return handleDragger.isDrawerOpen();
    }

    private boolean isDrawerClosed() {
        return handleDragger.isDrawerClosed();
    }

    /**
     * Sets the closed start state: the container sits at -drawerWidth, so an open adds drawerWidth
     * and brings it to x 0, and the shadow starts fully clear.
     */
    public void setup() {
        drawerContainer.setX(-drawerWidth);
        drawer.setEnabled(false);
        overlay.setEnabled(false);
        overlay.setShadowOpacity(0);
    }

    /**
     * A null observer is ignored.
     */
    public void addDrawerObserver(DrawerObserver drawerObserver) {
        if (drawerObserver != null) {
            drawerObserverList.add(drawerObserver);
        }
    }

    private void notifyOnDrawerOpen() {
        for (DrawerObserver drawerObserver : drawerObserverList) {
            drawerObserver.onDrawerOpen();
        }
    }

    private void notifyOnDrawerClosed() {
        for (DrawerObserver drawerObserver : drawerObserverList) {
            drawerObserver.onDrawerClosed();
        }
    }
}
