/*
 * Records which panel index should be expanded first. An index from configuration is taken only if
 * nothing has been recorded yet, and each expansion reported through the observer callbacks
 * overwrites it.
 */
package hudl.app.launcher.controller;

import hudl.app.launcher.scroller.OnPanelExpandedObserver;

import java.io.Serializable;

public class FirstPanelIndexShownController implements Serializable, OnPanelExpandedObserver {
    /**
     * Sentinel for "no index recorded"; Integer.MIN_VALUE can never be a list position.
     */
    private static final int NOT_SET = Integer.MIN_VALUE;
    private int expandedPosition = NOT_SET;

    /**
     * Only applies while unset; e.g. if onPanelExpanded already stored 3, a later configuration
     * index of 1 is ignored.
     */
    public void onXmlConfigurationReady(int newCardIndex) {
        if (expandedPosition == NOT_SET) {
            expandedPosition = newCardIndex;
        }
    }

    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    /**
     * Falls back to position 0 while nothing has been recorded.
     */
    public int getExpandedPosition() {
        return expandedPosition == NOT_SET ? 0 : expandedPosition;
    }

    @Override
    public void onPanelExpandedInitialised(int currentPosition) {
    }

    @Override
    public void onPanelWillExpand(int currentPosition, int newPosition) {

    }

    @Override
    public void onPanelExpanded(int oldPosition, int currentPosition) {
        expandedPosition = currentPosition;
    }

}
