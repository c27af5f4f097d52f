/*
 * Builds the navigation drawer rows: ListAdapter holds the panels, and each row view gets its text
 * from one panel's title. The panel id is reported as the row id.
 */
package hudl.app.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hudl.app.launcher.R;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.preference.PreferencesAdapter;

/**
 * Drawer rows: one title per panel, in the order given to setElements.
 */
public class DrawerAdapter extends ListAdapter<ServicePanel> {

    private final PreferencesAdapter preferencesAdapter;

    public DrawerAdapter(PreferencesAdapter preferencesAdapter) {
        this.preferencesAdapter = preferencesAdapter;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are panel ids, so a click handler that receives an id learns which panel was
        // picked, whatever its current position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when ListView offers one and inflates otherwise; attachToRoot
        // false leaves adding the view to ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_element, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.drawer_menu_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
