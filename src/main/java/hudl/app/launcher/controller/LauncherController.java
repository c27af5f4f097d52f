/*
 * Keeps the side drawer list and the panel flip view in step and ties in the drawer chrome.
 * Clicking a drawer row expands the matching panel, closes the drawer after its default delay and
 * tracks a named event. As an OnPanelExpandedObserver it works the other way, checking and
 * scrolling to the row of whichever panel is expanded. initViews installs the listeners. Drawer
 * rows and panel indices differ by the list's header count, which the two sync methods subtract or
 * add.
 */
package hudl.app.launcher.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.drawer.DrawerObserver;
import hudl.app.launcher.drawer.HandleAnimator;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.DrawerShadowView;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

public class LauncherController implements OnPanelExpandedObserver {
    private final ListView drawer;
    private final GesturesFlipView gesturesFlipView;
    private final DrawerShadowView overlay;
    private final HandleAnimator handleAnimator;
    private final DrawerActionBar drawerActionBar;

    public LauncherController(ListView drawerContent, GesturesFlipView gesturesFlipView, DrawerShadowView overlay, HandleAnimator handleAnimator, DrawerActionBar actionBar) {
        this.drawer = drawerContent;
        this.gesturesFlipView = gesturesFlipView;
        this.overlay = overlay;
        this.handleAnimator = handleAnimator;
        this.drawerActionBar = actionBar;
    }

    public void initViews() {
        setupHandleAnimator();
        setupOverlay();
        setupDrawer();
    }

    private void setupHandleAnimator() {
        handleAnimator.setup();
        // Closing the drawer also cancels any running edit action mode, so editing cannot go on
        // after the drawer is gone.
        handleAnimator.addDrawerObserver(new DrawerObserver() {

            @Override
            public void onDrawerOpen() {
            }

            @Override
            public void onDrawerClosed() {
                if (drawerActionBar.isActionModeStarted()) {
                    drawerActionBar.cancelEditing();
                }
            }
        });
    }

    private void setupOverlay() {
        // A tap on the shadow closes the drawer at once, except while action mode is running, so
        // an edit in progress is not cut short by a stray tap.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerActionBar.isActionModeStarted()) {
                    handleAnimator.closeDrawerImmediately();
                }
            }
        });
    }

    private void setupDrawer() {
        // Single choice mode lets setItemChecked in syncDrawer keep exactly one row marked as the
        // current panel.
        drawer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                syncGesturesFlipView(position);
                handleAnimator.closeDrawerWithDefaultDelay();
                // ListView.getAdapter returns the header-wrapping adapter when headers exist, so
                // the raw click position is used here without adjustment.
                LeanplumHelper.get().track("Click side menu " + ((ServicePanel) drawer.getAdapter().getItem(position)).getTitle());
            }
        });
    }

    /**
     * Subtracts the headers; e.g. with one header, clicking list position 3 expands panel 2.
     */
    private void syncGesturesFlipView(int newExpandedPosition) {
        gesturesFlipView.setExpandedPosition(newExpandedPosition - drawer.getHeaderViewsCount());
    }

    /**
     * Reverse of syncGesturesFlipView: with one header, panel 2 checks row 3, and setSelection
     * also scrolls that row into view.
     */
    private void syncDrawer(int newExpandedPosition) {
        int position = newExpandedPosition + drawer.getHeaderViewsCount();
        drawer.setItemChecked(position, true);
        drawer.setSelection(position);
    }

    @Override
    public void onPanelExpandedInitialised(int currentPosition) {
        syncDrawer(currentPosition);
    }

    @Override
    public void onPanelWillExpand(int currentPosition, int newPosition) {

    }

    @Override
    public void onPanelExpanded(int oldPosition, int currentPosition) {
        syncDrawer(currentPosition);
    }
}
