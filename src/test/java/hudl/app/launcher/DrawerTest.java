/*
 * Robolectric tests of the navigation drawer that work through real views. Each test starts
 * MainActivity through Launch, settles the animations, and then taps or drags the handle, the
 * shadow and the rows. It then checks positions, row and panel titles, analytics hits and the
 * panel order stored in preferences.
 */
package hudl.app.launcher;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.LoadingViewSwitcher;
import hudl.app.launcher.widget.PanelView;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private ListView drawer;
    private View handle;
    private View drawerContainer;
    private View shadow;
    private DrawerActionBar actionBar;
    /**
     * Read from resources so the position checks follow the dimension: a closed drawer sits at
     * minus this width and an open one at zero.
     */
    private int drawerWidth;

    @Before
    public void setUp() {
        drawerWidth = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.drawer_width);
    }

    @After
    public void tearDown() {
        // All tests share one process, so configuration, analytics and tracker state would
        // otherwise leak into the next test.
        Launch.reset();
    }

    private void launch() {
        activity = Launch.start().get();
        Launch.settle();
        drawer = activity.findViewById(R.id.drawer_content);
        handle = activity.findViewById(R.id.handle);
        drawerContainer = activity.findViewById(R.id.drawer_container);
        shadow = activity.findViewById(R.id.drawer_shadow_overlay);
        actionBar = activity.findViewById(R.id.drawer_action_bar);
    }

    /**
     * Reads titles from the row views ListView has laid out, not from the adapter, so only rows on
     * screen are covered.
     */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            titles.add(((TextView) drawer.getChildAt(i).findViewById(R.id.drawer_menu_title)).getText().toString());
        }
        return titles;
    }

    private List<String> panels() {
        GesturesFlipView flip = activity.findViewById(R.id.flip_scroll_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < flip.getChildCount(); i++) {
            titles.add(((TextView) flip.getChildAt(i).findViewById(R.id.txt_panel_title)).getText().toString());
        }
        return titles;
    }

    private void openDrawer() {
        handle.performClick();
        Launch.settle();
    }

    /**
     * Presses a row on its drag handle and moves it down by the given number of rows.
     */
    private void dragRowByHandle(int position, int rowsDown) {
        View row = drawer.getChildAt(position);
        View dragHandle = row.findViewById(R.id.drawer_menu_drag);
        // Aims at the centre of the drag handle; a row without one is pressed 10 pixels in from
        // its right edge. The press is centred vertically in the row.
        float x = row.getLeft() + (dragHandle == null ? row.getWidth() - 10 : dragHandle.getLeft() + dragHandle.getWidth() / 2f);
        float y = row.getTop() + row.getHeight() / 2f;
        // The move is a whole number of rows: e.g. two rows of 80 pixels gives a 160-pixel drag
        // down over 300 ms.
        Launch.drag(drawer, x, y, 0, rowsDown * row.getHeight(), 300);
        Launch.settle();
    }

    @Test
    public void handleTapsAndDragsOpenAndCloseTheDrawerAndRowsJumpToPanels() {
        launch();
        // Opening must move the handle right by exactly drawerWidth, and closing must bring it
        // back to this recorded position.
        float handleX = handle.getX();
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        // Row 1 is checked at start, which matches the panel shown expanded on a first launch.
        assertTrue(drawer.isItemChecked(1));

        openDrawer();
        assertEquals(0, drawerContainer.getX(), 0);
        assertEquals(handleX + drawerWidth, handle.getX(), 0);
        assertEquals(drawerWidth, activity.findViewById(R.id.gestures_flip_view_container).getX(), 0);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // The hit is also the assertion message, so a failure shows what was actually logged.
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Navigation"));
        assertEquals(Arrays.asList("Groceries", "Movies", "Clothing", "Music", "Books"), rows());

        // Clicking row 3 expands panel 3, checks that row and closes the drawer, which hides the
        // shadow again.
        drawer.performItemClick(drawer.getChildAt(3), 3, drawer.getItemIdAtPosition(3));
        Launch.settle();
        assertEquals(3, activity.firstPanelIndexShownController.getExpandedPosition());
        assertTrue(drawer.isItemChecked(3));
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        assertEquals(View.GONE, shadow.getVisibility());

        // A 60-pixel horizontal drag of the handle is too short, so the drawer springs back
        // closed; the 150-pixel drag below opens it fully.
        Launch.drag(handle, 10, 10, 60, 0, 300);
        Launch.settle();
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        Launch.drag(handle, 10, 10, 150, 0, 300);
        Launch.settle();
        assertEquals(0, drawerContainer.getX(), 0);

        shadow.performClick();
        Launch.settle();
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        assertEquals(handleX, handle.getX(), 0);
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Navigation"));
    }

    @Test
    public void editDragAndConfirmStoreTheOrderAndRebuildThePanels() {
        launch();
        openDrawer();
        // Outside edit mode a drag on the handle must not reorder the rows.
        dragRowByHandle(0, 2);
        assertEquals(Arrays.asList("Groceries", "Movies", "Clothing", "Music", "Books"), rows());

        actionBar.findViewById(R.id.edit).performClick();
        Launch.settle();
        assertTrue(actionBar.isActionModeStarted());
        assertEquals(View.GONE, actionBar.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, ((View) actionBar.findViewById(R.id.confirm).getParent()).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_help).getVisibility());
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Edit Order eVars={22=anonymous, 24=0, 45=Edit Order"));

        // In edit mode the same drag moves Groceries from first to third: Movies, Clothing,
        // Groceries, Music, Books.
        dragRowByHandle(0, 2);
        assertEquals(Arrays.asList("Movies", "Clothing", "Groceries", "Music", "Books"), rows());

        actionBar.findViewById(R.id.confirm).performClick();
        // Confirm shows the loading view at once and logs the new order joined with colons.
        assertTrue(((LoadingViewSwitcher) activity.findViewById(R.id.switcher)).isShowingLoading());
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("72=Movies: Clothing: Groceries: Music: Books"));
        // The panels are rebuilt in the background, so the test waits for the switcher to show
        // content before checking them.
        Launch.waitForPanels(activity);
        Launch.settle();

        assertEquals(Arrays.asList("Movies", "Clothing", "Groceries", "Music", "Books"), panels());
        assertEquals(Arrays.asList("Movies", "Clothing", "Groceries", "Music", "Books"), rows());
        assertEquals(0, activity.firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, ((PanelView) ((GesturesFlipView) activity.findViewById(R.id.flip_scroll_view)).getChildAt(0)).getContentView().getVisibility());
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        // Ids 11 to 15 are the panels in default order, so 12, 13, 11 stands for Movies, Clothing,
        // Groceries.
        assertEquals(Arrays.asList(12L, 13L, 11L, 14L, 15L), PreferencesAdapter.newInstance(activity).getOrderedPanelIds());
    }

    @Test
    public void cancelOrClosingTheDrawerWhileEditingKeepsTheOrder() {
        launch();
        openDrawer();
        actionBar.findViewById(R.id.edit).performClick();
        Launch.settle();
        dragRowByHandle(0, 2);
        // Cancel ends edit mode, puts the rows back in their order from before editing and logs a
        // Cancel Order hit.
        actionBar.findViewById(R.id.cancel).performClick();
        Launch.settle();
        assertFalse(actionBar.isActionModeStarted());
        assertEquals(Arrays.asList("Groceries", "Movies", "Clothing", "Music", "Books"), rows());
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("45=Cancel Order"));

        actionBar.findViewById(R.id.edit).performClick();
        Launch.settle();
        dragRowByHandle(0, 2);
        // Closing the drawer with the handle while editing acts like cancel: edit mode ends and
        // nothing is saved.
        handle.performClick();
        Launch.settle();
        assertFalse(actionBar.isActionModeStarted());
        assertEquals(-drawerWidth, drawerContainer.getX(), 0);
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("45=Cancel Order"));
        // Preferences still hold 11 to 15 and the panels keep their order, which shows that
        // neither path stored the dragged order.
        assertEquals(Arrays.asList(11L, 12L, 13L, 14L, 15L), PreferencesAdapter.newInstance(activity).getOrderedPanelIds());
        assertEquals(Arrays.asList("Groceries", "Movies", "Clothing", "Music", "Books"), panels());
    }

    @Test
    public void storedOrderKeepsItsPanelsAddsNewOnesLastAndGivesWayOnceAfterADownload() {
        PreferencesAdapter preferences = PreferencesAdapter.newInstance(RuntimeEnvironment.getApplication());
        // Id 99 matches no configured panel and is skipped. 12 and 11 come first as Movies and
        // Groceries, and the panels not in the list follow in default order.
        preferences.setPanelsOrderFromIdsList(Arrays.asList(12L, 99L, 11L));
        ActivityController<MainActivity> controller = Launch.start();
        activity = controller.get();
        assertEquals(Arrays.asList("Movies", "Groceries", "Clothing", "Music", "Books"), panels());

        // This flag, which is set after a download, makes the next start drop the stored order
        // once, store ids 11 to 15 and clear the flag.
        preferences.setNecessaryToSetNewOrderOfThePanels(true);
        controller.pause().stop().destroy();
        activity = Launch.start().get();
        assertEquals(Arrays.asList("Groceries", "Movies", "Clothing", "Music", "Books"), panels());
        assertFalse(preferences.isNecessaryToSetNewOrderOfThePanels());
        assertEquals(Arrays.asList(11L, 12L, 13L, 14L, 15L), preferences.getOrderedPanelIds());
    }
}
