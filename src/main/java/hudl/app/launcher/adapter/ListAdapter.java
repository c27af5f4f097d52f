/*
 * Generic base for the list adapters: this class stores the elements and answers count and item
 * lookups, and subclasses supply getView and ids.
 */
package hudl.app.launcher.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of elements. setElements keeps a copy, so later changes to the caller's
 * list do not show through.
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    private List<T> elements = new ArrayList<>();

    public void setElements(List<T> elements) {
        this.elements = new ArrayList<>(elements);
        // Notifying after the swap makes attached lists read getCount and getItem again from the
        // new copy.
        notifyDataSetChanged();
    }

    public List<T> getElements() {
        return elements;
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public T getItem(int position) {
        return elements.get(position);
    }
}
