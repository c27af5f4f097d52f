/*
 * A drag starts only when sorting is enabled and the down press lands inside a row's visible
 * handle view. Release drops the row on the row under the finger, and cancel drops it at no
 * position. There are no drag-start modes or removal, unlike the drag-sort list library.
 */
package com.novoda.dslv;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Small replacement for the drag-sort controller: a press on a row's drag-handle view starts a
 * drag, and releasing drops the row on the row under the finger. Rows without a handle view cannot
 * be dragged, and other touches go on to the list.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView listView;
    private int dragHandleId;
    private int backgroundColor;
    private boolean sortEnabled;
    private Drawable savedBackground;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int position = listView.pointToPosition(x, y);
                if (sortEnabled && position != AdapterView.INVALID_POSITION && isOnDragHandle(position, x, y)) {
                    listView.startDrag(position);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return listView.isDragging();
            case MotionEvent.ACTION_UP:
                if (listView.isDragging()) {
                    listView.stopDrag(listView.pointToPosition(x, y));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(AdapterView.INVALID_POSITION);
                    return true;
                }
                return false;
            default:
                return listView.isDragging();
        }
    }

    private boolean isOnDragHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        listView.offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains(x, y);
    }

    /**
     * Returns the row view itself, only recoloured, where the library's float-view manager draws a
     * bitmap copy of the row into a separate view.
     */
    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        savedBackground = row.getBackground();
        row.setBackgroundColor(backgroundColor);
        return row;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        floatView.setBackground(savedBackground);
    }
}
