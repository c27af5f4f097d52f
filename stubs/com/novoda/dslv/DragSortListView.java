package com.novoda.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Small replacement for the drag-sort list: a ListView whose rows can be moved by a controller
 * (see DragSortController). A finished move is reported to the DropListener.
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private View floatView;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    void startDrag(int position) {
        dragFrom = position;
        if (floatViewManager != null) {
            // Unlike the drag-sort library, which draws the floating row and moves it with the
            // touch, this stub only creates the float view here and destroys it in stopDrag.
            floatView = floatViewManager.onCreateFloatView(position);
        }
    }

    /**
     * Drops the dragged row on the given position; an invalid one keeps the row where it was.
     */
    void stopDrag(int position) {
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        floatView = null;
        if (position != INVALID_POSITION && position != from && dropListener != null) {
            dropListener.drop(from - getHeaderViewsCount(), position - getHeaderViewsCount());
        }
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }
}
