/*
 * Holds a fixed group of views and turns their enabled flag on or off together, here to lock
 * buttons while a switch animation runs.
 */
package hudl.app.launcher.widget.switcher;

import android.view.View;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ViewDisabler {

    private final List<View> views;

    public ViewDisabler(View... views) {
        if (views == null) {
            throw new IllegalArgumentException("The list of views to disable can\'t be null!");
        }
        // The array is copied into a new list, so later changes to the caller's array do not
        // affect the group.
        this.views = new LinkedList<View>(Arrays.asList(views));
    }

    public void enableAll() {
        for (View view : views) {
            view.setEnabled(true);
        }
    }

    public void disableAll() {
        for (View view : views) {
            view.setEnabled(false);
        }
    }
}
