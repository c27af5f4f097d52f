package hudl.app.launcher.drawer;

/**
 * The callbacks that can be hooked into to help observe the drawer opening and
 * closing behaviour.
 */
public interface DrawerObserver {

    /**
     * Called when the drawer has opened.
     */
    void onDrawerOpen();

    /**
     * Called when the drawer has closed.
     */
    void onDrawerClosed();
}
