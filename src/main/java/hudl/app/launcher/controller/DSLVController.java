/*
 * Wires drag-to-reorder into a DragSortListView, with one DragSortController serving as both the
 * touch listener and the float-view manager, and hands drop events to the caller's listener.
 */
package hudl.app.launcher.controller;

import android.graphics.Color;

import com.novoda.dslv.DragSortController;
import com.novoda.dslv.DragSortListView;

import hudl.app.launcher.R;

public class DSLVController {
    private final DragSortListView listView;

    public DSLVController(DragSortListView listView) {
        this.listView = listView;
    }

    /**
     * Call once the list exists; a drag can start only from the row child with the drag-handle id,
     * and the floating copy is drawn on white.
     */
    public void build(DragSortListView.DropListener dropListener) {
        DragSortController dragController = new DragSortController(listView);
        dragController.setDragHandleId(R.id.drawer_menu_drag);
        dragController.setBackgroundColor(Color.WHITE);
        dragController.setSortEnabled(true);

        listView.setDropListener(dropListener);
        listView.setOnTouchListener(dragController);
        listView.setFloatViewManager(dragController);
    }
}
