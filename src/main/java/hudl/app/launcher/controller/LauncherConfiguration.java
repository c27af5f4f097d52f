/*
 * Reads layout dimensions and orientation from resources once, at construction, and exposes them
 * as fixed pixel values for the panel and drawer code. Orientation comes from a boolean resource,
 * so it follows whichever resource qualifier set was loaded. Panel height is derived as card
 * height plus title height, and the number of panels per screen depends on orientation.
 */
package hudl.app.launcher.controller;

import android.content.Context;

import hudl.app.launcher.R;
import hudl.app.launcher.core.Orientation;

public class LauncherConfiguration {
    private static final int PORTRAIT_VISIBLE_PANELS = 5;
    private static final int LANDSCAPE_VISIBLE_PANELS = 3;
    /**
     * Android's hdpi density, used as the baseline for getTextWidthDensityMultiplier.
     */
    private static final float DENSITY_PX_TO_DP_CONVERSION_FACTOR = 1.5F;

    private final Orientation orientation;
    private final int actionCardHeightPx;
    private final int actionCardWidthPx;
    private final int panelTitleHeightPx;
    private final int drawerWidthPx;
    private final int drawerMinDragDistancePx;
    private final int panelViewHeightPx;
    private final float screenDensityMultiplier;

    public LauncherConfiguration(Context context) {
        orientation = context.getResources().getBoolean(R.bool.is_portrait) ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
        actionCardHeightPx = context.getResources().getDimensionPixelSize(R.dimen.action_card_height);
        actionCardWidthPx = context.getResources().getDimensionPixelSize(R.dimen.action_card_width);
        panelTitleHeightPx = context.getResources().getDimensionPixelSize(R.dimen.panel_titlebar_height);
        drawerWidthPx = context.getResources().getDimensionPixelSize(R.dimen.drawer_width);
        drawerMinDragDistancePx = context.getResources().getDimensionPixelSize(R.dimen.drawer_min_drag_distance);
        // Full height of one panel; e.g. a 300 px card with a 60 px title gives 360 px.
        panelViewHeightPx = actionCardHeightPx + panelTitleHeightPx;
        screenDensityMultiplier = context.getResources().getDisplayMetrics().density;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isLandscape() {
        return orientation == Orientation.LANDSCAPE;
    }

    public int getPanelContentViewHeight() {
        return actionCardHeightPx;
    }

    public int getActionCardWidth() {
        return actionCardWidthPx;
    }

    /**
     * Landscape shows 3 panels per screen and portrait shows 5.
     */
    public int getPanelsPerScreen() {
        return isLandscape() ? LANDSCAPE_VISIBLE_PANELS : PORTRAIT_VISIBLE_PANELS;
    }

    public int getPanelTitleHeight() {
        return panelTitleHeightPx;
    }

    public int getDrawerWidth() {
        return drawerWidthPx;
    }

    public int getDrawerMinDragDistance() {
        return drawerMinDragDistancePx;
    }

    public int getPanelViewHeight() {
        return panelViewHeightPx;
    }

    /**
     * Scales text width relative to hdpi; e.g. a density of 1.5 gives 1.0 and a density of 3.0
     * gives 2.0.
     */
    public float getTextWidthDensityMultiplier() {
        return screenDensityMultiplier / DENSITY_PX_TO_DP_CONVERSION_FACTOR;
    }
}
