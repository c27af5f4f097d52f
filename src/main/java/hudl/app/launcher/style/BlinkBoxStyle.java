/*
 * Maps the panel's extras category to a text colour: three categories get fixed hex colours,
 * parsed on each call, and any other category falls back to white.
 */
package hudl.app.launcher.style;

import android.graphics.Color;

import hudl.app.launcher.core.ServicePanel;

public class BlinkBoxStyle {

    private final ServicePanel.BlinkBoxExtras extras;

    public BlinkBoxStyle(ServicePanel.BlinkBoxExtras extras) {
        this.extras = extras;
    }

    public int getTextColor() {
        switch (extras) {
            case MOVIES:
                return Color.parseColor("#009acc");
            case MUSIC:
                return Color.parseColor("#ed3691");
            case BOOKS:
                return Color.parseColor("#319445");
            // Reached by any enum constant not listed above.
            default:
                return Color.WHITE;
        }
    }

}
