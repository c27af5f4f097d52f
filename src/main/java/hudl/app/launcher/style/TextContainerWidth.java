/*
 * Turns an action card's stored text container width into a screen width. It picks the landscape
 * or portrait value from the configuration's current orientation, then scales it by the
 * configuration's density multiplier.
 */
package hudl.app.launcher.style;

import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.core.ActionCard;

public class TextContainerWidth {

    private final ActionCard.TextContainerWidth containerWidth;
    private final LauncherConfiguration configuration;

    public TextContainerWidth(ActionCard.TextContainerWidth textContainerWidth, LauncherConfiguration configuration) {
        this.containerWidth = textContainerWidth;
        this.configuration = configuration;
    }

    public int getWidth() {
        return configuration.isLandscape() ? landscapeWidth() : portraitWidth();
    }

    private int landscapeWidth() {
        return computeScreenWidth(containerWidth.landscapeWidth);
    }

    private int portraitWidth() {
        return computeScreenWidth(containerWidth.portraitWidth);
    }

    /**
     * The product is truncated toward zero, so 301 px with a multiplier of 1.5 gives 451.5 and
     * returns 451.
     */
    private int computeScreenWidth(int widthPx) {
        return (int) (widthPx * configuration.getTextWidthDensityMultiplier());
    }

}
