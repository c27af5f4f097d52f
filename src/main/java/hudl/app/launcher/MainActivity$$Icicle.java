/*
 * Saves and restores MainActivity's FirstPanelIndexShownController in a Bundle under a key built
 * from BASE_KEY. This lets the expanded-panel position survive when the activity is recreated.
 */
package hudl.app.launcher;

import android.os.Bundle;

import hudl.app.launcher.controller.FirstPanelIndexShownController;

public final class MainActivity$$Icicle {

    private MainActivity$$Icicle() {
        // No instances.
    }

    private static final String BASE_KEY = "hudl.app.launcher.MainActivity$$Icicle.";

    public static void saveInstanceState(MainActivity target, Bundle outState) {
        outState.putSerializable(BASE_KEY + "firstPanelIndexShownController", target.firstPanelIndexShownController);
    }

    public static void restoreInstanceState(MainActivity target, Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the field then keeps the instance it was
        // initialised with.
        if (savedInstanceState == null) {
            return;
        }
        target.firstPanelIndexShownController = (FirstPanelIndexShownController) savedInstanceState.getSerializable(BASE_KEY + "firstPanelIndexShownController");
    }

}
