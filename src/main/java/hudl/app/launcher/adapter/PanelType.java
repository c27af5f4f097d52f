/*
 * Maps a panel's card count to its shape, one layout per style indexed by Style ordinal, and the
 * card slot ids in order. from throws AssertionError for any count other than 1, 2 or 3, including
 * an empty panel.
 */
package hudl.app.launcher.adapter;

import hudl.app.launcher.R;
import hudl.app.launcher.core.ServicePanel;

public enum PanelType {
    SINGLE(new int[]{R.layout.panel_single_tesco, R.layout.panel_single_ff, R.layout.panel_single_blinkbox}, R.id.action_card_1),
    DUO(new int[]{R.layout.panel_duo_tesco, R.layout.panel_duo_ff, R.layout.panel_duo_blinkbox}, R.id.action_card_1, R.id.action_card_2),
    TRIO(new int[]{R.layout.panel_trio_tesco, R.layout.panel_trio_ff, R.layout.panel_trio_blinkbox}, R.id.action_card_1, R.id.action_card_2, R.id.action_card_3);

    private int[] panelLayoutIds;
    private int[] actionCardIds;

    PanelType(int[] layoutIds, int... actionCardIds) {
        panelLayoutIds = layoutIds;
        this.actionCardIds = actionCardIds;
    }

    public static PanelType from(ServicePanel panel) {
        switch (panel.getCards().size()) {
            case 1:
                return SINGLE;
            case 2:
                return DUO;
            case 3:
                return TRIO;
            default:
                throw new AssertionError();
        }
    }

    public int getStyledPanelLayoutId(ServicePanel.Style style) {
        // Each type lists three layouts, so the style ordinal must be 0 to 2.
        return panelLayoutIds[style.ordinal()];
    }

    public int getActionCardId(int position) {
        // Slot ids follow card order, so position must be less than the card count this type was
        // chosen for.
        return actionCardIds[position];
    }
}
