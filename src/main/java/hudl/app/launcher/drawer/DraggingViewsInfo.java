package hudl.app.launcher.drawer;

/**
 * Holds the x translation start positions of the drawer views that need to be
 * dragged together
 */
class DraggingViewsInfo {

    /**
     * Snapshot of where each view sat when a drag or animation began. Every drag position and
     * animation target is one of these origins plus an offset, so a new snapshot is taken each
     * time.
     */
    final int drawerOriginX;
    final int drawerShadowOriginX;
    final int handleOriginX;
    final int flipContainerOriginX;

    /**
     * Sets up the origin positions of each view.
     *
     * @param drawerOriginX        The x position in pixels of the drawer when the drag starts
     * @param drawerShadowOriginX  The x position in pixels of the drawer shadow when the drag starts
     * @param handleX              The x position in pixels of the handle when the drag starts
     * @param flipContainerOriginX The x position in pixels of the gestures flipper when the drag starts
     */
    DraggingViewsInfo(int drawerOriginX, int drawerShadowOriginX, int handleX, int flipContainerOriginX) {
        this.drawerOriginX = drawerOriginX;
        this.drawerShadowOriginX = drawerShadowOriginX;
        this.handleOriginX = handleX;
        this.flipContainerOriginX = flipContainerOriginX;
    }
}
