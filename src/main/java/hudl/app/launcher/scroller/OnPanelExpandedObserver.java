package hudl.app.launcher.scroller;

/**
 * An interface used to communicate change of expanded position.
 */
public interface OnPanelExpandedObserver {

    /**
     * Called when the animation starts.
     *
     * @param currentPosition
     *            the current position.
     * @param desiredPosition
     *            the desired position.
     */
    void onPanelWillExpand(int currentPosition, int desiredPosition);

    /**
     * Triggered after the desired position has been reached.
     *
     * @param currentPosition
     *            the current position.
     * @param desiredPosition
     *            the desired position.
     */
    void onPanelExpanded(int currentPosition, int desiredPosition);

    /**
     * Triggered after the initial position has been initialised.
     *
     * @param initialExpandedPosition
     *            the initial expanded position.
     */
    void onPanelExpandedInitialised(int initialExpandedPosition);
}
