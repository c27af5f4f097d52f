/*
 * Builds the stack of panel views from the adapter and turns scroll, fling and title-click
 * gestures into panel expansions. ScrollingStatus holds the expanded position and scroll progress,
 * AnimationExecutor animates the panels during a gesture, and ViewPortScroller moves the visible
 * region and notifies registered OnPanelExpandedObserver instances.
 * inflateViewsAndSetInitialExpandedPosition must run before anything that uses viewPortScroller,
 * because that field is created there. Gesture outcomes come back through the
 * OnAnimationEndCallback methods, which commit or revert the move.
 */
package hudl.app.launcher.controller;

import android.animation.Animator;
import android.view.View;

import hudl.app.launcher.R;
import hudl.app.launcher.adapter.AnimationExecutor;
import hudl.app.launcher.adapter.PanelListAdapter;
import hudl.app.launcher.scroller.OnAnimationEndCallback;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;
import hudl.app.launcher.scroller.ScrollingStatus;
import hudl.app.launcher.scroller.ViewPortScroller;
import hudl.app.launcher.widget.PanelView;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

public class GesturesController implements OnAnimationEndCallback {
    private final PanelListAdapter adapter;
    private final Animator.AnimatorListener animatorCallbacks;
    private final LauncherConfiguration configuration;
    /**
     * Sized to the adapter count at construction and filled by initPanels; index i in both arrays
     * refers to the same panel.
     */
    private final PanelView[] animableViews;
    private final View[] panelTitles;
    private final ScrollingStatus scrollingStatus;
    private final AnimationExecutor animationExecutor;
    private GesturesFlipView panelViewContainer;
    private ViewPortScroller viewPortScroller;

    public GesturesController(PanelListAdapter adapter, LauncherConfiguration configuration, Animator.AnimatorListener animatorListener) {
        this.adapter = adapter;
        this.animatorCallbacks = animatorListener;
        this.configuration = configuration;
        animableViews = new PanelView[adapter.getCount()];
        panelTitles = new View[adapter.getCount()];
        scrollingStatus = new ScrollingStatus(adapter.getCount(), configuration);
        animationExecutor = new AnimationExecutor(scrollingStatus, animatorListener);
    }

    public void addOnPanelExpandedObserver(OnPanelExpandedObserver listener) {
        viewPortScroller.registerOnExpandedPositionChangedObserver(listener);
    }

    public int getExpandedPosition() {
        return scrollingStatus.getExpandedPosition();
    }

    public void setExpandedPosition(int position) {
        expandPosition(position);
    }

    /**
     * The scroller is given the old position before scrollingStatus is updated; swapping these
     * lines would pass the new position as both ends of the move.
     */
    private void expandPosition(int position) {
        viewPortScroller.moveToPosition(scrollingStatus.getExpandedPosition(), position);
        scrollingStatus.setExpandedPosition(position);
    }

    public PanelView getAnimableViewAt(int position) {
        return animableViews[position];
    }

    public void inflateViewsAndSetInitialExpandedPosition(GesturesFlipView gesturesFlipView, int initialExpandedPosition) {
        panelViewContainer = gesturesFlipView;
        // Highlighter and HiResImageSwitcher hold the same arrays by reference, so they work on
        // the views initPanels stores.
        viewPortScroller = new ViewPortScroller(gesturesFlipView, animableViews, animatorCallbacks, configuration);
        initPanels(initialExpandedPosition);
        addOnPanelExpandedObserver(new Highlighter(panelTitles));
        addOnPanelExpandedObserver(new HiResImageSwitcher(animableViews, adapter));
        setInitialScroll(initialExpandedPosition);
    }

    /**
     * Status is set before the scroller positions itself on the same index.
     */
    private void setInitialScroll(int initialExpandedPosition) {
        scrollingStatus.setExpandedPosition(initialExpandedPosition);
        viewPortScroller.setInitialPosition(initialExpandedPosition);
    }

    /**
     * Existing children are cleared first so that re-inflating does not duplicate panels. Every
     * panel other than the initial one starts with its content hidden; e.g. with 4 panels and an
     * initial position of 2, panels 0, 1 and 3 start collapsed.
     */
    private void initPanels(int initialExpandedPosition) {
        panelViewContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter create a fresh view for each position.
            PanelView panelView = adapter.getView(i, null, panelViewContainer);
            View titleHolderView = panelView.findViewById(R.id.panel_title_holder);
            panelTitles[i] = titleHolderView;
            animableViews[i] = panelView;
            if (differentFromInitialExpandedPosition(initialExpandedPosition, i)) {
                animableViews[i].hideContentView();
            }
            titleHolderView.setOnClickListener(new AnimationOnClickListener(i));
            panelViewContainer.addView(panelView);
        }
    }

    private boolean differentFromInitialExpandedPosition(int initialExpandedPosition, int currentPosition) {
        return currentPosition != initialExpandedPosition;
    }

    /**
     * A gesture runs in this order: onScrollStarted hands the panel views to the executor,
     * onScrollChanged feeds it distances, and then onScrollFinished or onFling settles the
     * outcome, which calls back into the commit or revert methods below.
     */
    public void onScrollStarted() {
        animationExecutor.onScrollStarted(animableViews);
    }

    public void onScrollChanged(float distanceY) {
        animationExecutor.onScrollChanged(distanceY);
    }

    public void onScrollFinished() {
        animationExecutor.onScrollFinished(this);
    }

    public void onFling(float velocityY) {
        animationExecutor.onFling(velocityY, this);
    }

    @Override
    public void revertAnimationUp() {
        animationExecutor.manageRevertScrollingUp();
    }

    @Override
    public void revertAnimationDown() {
        animationExecutor.manageRevertScrollingDown();
    }

    /**
     * The scroller reads the current expanded position, the scroll percentage and the next
     * position before moveExpandedPositionToNext changes them; updating status first would hand it
     * the wrong origin.
     */
    @Override
    public void commitAnimationUp() {
        animationExecutor.manageFinishedScrollingUp();
        viewPortScroller.moveViewPortDelayedUpTo(scrollingStatus.getExpandedPosition(), scrollingStatus.getScrollingPercentage(), scrollingStatus.getNextPosition());
        scrollingStatus.moveExpandedPositionToNext();
    }

    /**
     * Mirror of commitAnimationUp toward the previous position, with the same read-before-update
     * order.
     */
    @Override
    public void commitAnimationDown() {
        animationExecutor.manageFinishedScrollingDown();
        viewPortScroller.moveViewPortDelayedDownTo(scrollingStatus.getExpandedPosition(), scrollingStatus.getScrollingPercentage(), scrollingStatus.getPreviousPosition());
        scrollingStatus.moveExpandedPositionToPrevious();
    }

    /**
     * Each title holder's listener is bound to its own panel index, so a click expands that panel
     * directly without any gesture.
     */
    private class AnimationOnClickListener implements View.OnClickListener {
        private final int position;

        private AnimationOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            expandPosition(position);
        }
    }
}
