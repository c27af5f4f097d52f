/*
 * Marks a panel's title as focused as soon as its expansion begins, not once it ends. The target
 * title gets the on-focus background and is disabled, while the title being left gets the
 * out-of-focus background and is enabled again.
 */
package hudl.app.launcher.controller;

import android.view.View;

import hudl.app.launcher.R;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;

public class Highlighter implements OnPanelExpandedObserver {

    private final View[] panelTitles;

    public Highlighter(View[] panelTitles) {
        this.panelTitles = panelTitles;
    }

    @Override
    public void onPanelExpandedInitialised(int currentPosition) {
        setOnFocus(currentPosition);
    }

    @Override
    public void onPanelWillExpand(int currentPosition, int newPosition) {
        setOnFocus(newPosition);
        setOutOfFocus(currentPosition);
    }

    @Override
    public void onPanelExpanded(int oldExpandedPosition, int newExpandedPosition) {

    }


    /**
     * A disabled view does not fire its click listener, so the focused title cannot re-trigger
     * expansion of the panel that is already expanding or expanded.
     */
    private void setOnFocus(int position) {
        setBackgroundAndKeepPadding(panelTitles[position], R.drawable.bg_divider_header_on_focus);
        panelTitles[position].setEnabled(false);
    }

    private void setOutOfFocus(int position) {
        setBackgroundAndKeepPadding(panelTitles[position], R.drawable.bg_divider_header_out_of_focus);
        panelTitles[position].setEnabled(true);
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's own, so all four
     * values are saved first and put back afterwards.
     */
    public void setBackgroundAndKeepPadding(View view, int resourceId) {
        int top = view.getPaddingTop();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        view.setBackgroundResource(resourceId);
        view.setPadding(left, top, right, bottom);
    }


}
