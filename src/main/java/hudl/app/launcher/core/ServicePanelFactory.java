/*
 * Turns one JSON panel object into a ServicePanel. Title, cards array and id are required, and
 * style, new flag and extras have defaults. A card without a valid button makes the whole panel
 * fail. from is the only public entry and wraps any JSONException in a RuntimeException.
 */
package hudl.app.launcher.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePanelFactory {
    public static final String CARDS = "cards";
    public static final String TITLE = "title";

    private static final String STYLE = "style";
    private static final String ID = "id";
    private static final String IS_NEW = "is_new";

    private static final String EXTRAS = "blinkbox_extra";

    private ServicePanelFactory() {
    }

    /**
     * @throws {@link RuntimeException} if there was any problem with creating the object.
     */
    public static ServicePanel from(JSONObject object) {
        try {
            return fromJson(object);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static ServicePanel fromJson(final JSONObject object) throws JSONException {
        String title = object.getString(TITLE);
        // optString gives "" when the key is missing. getStyle and getExtras turn that, or any
        // unknown name, into a default instead of failing.
        ServicePanel.Style style = getStyle(object.optString(STYLE));
        List<ActionCard> cards = getActionCard(object.getJSONArray(CARDS));
        boolean isNew = object.optBoolean(IS_NEW);
        long id = object.getLong(ID);
        ServicePanel.BlinkBoxExtras extras = getExtras(object.optString(EXTRAS));
        return new ServicePanel(id, title, cards, style, isNew, extras);
    }

    private static ServicePanel.Style getStyle(String styleName) {
        ServicePanel.Style style;

        try {
            // Case-insensitive. A missing or unknown name lands in the catch and becomes TESCO.
            style = ServicePanel.Style.valueOf(styleName.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            style = ServicePanel.Style.TESCO;
        }

        return style;
    }

    private static ServicePanel.BlinkBoxExtras getExtras(String extras) {
        ServicePanel.BlinkBoxExtras parsedExtras;

        try {
            // Same case-insensitive parse as getStyle; a missing or unknown value gives NONE, so
            // hasExtras is false.
            parsedExtras = ServicePanel.BlinkBoxExtras.valueOf(extras.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            parsedExtras = ServicePanel.BlinkBoxExtras.NONE;
        }

        return parsedExtras;
    }

    /**
     * Keeps the cards in JSON order. ActionCardFactory reports a bad card with a RuntimeException
     * rather than a JSONException, so that error passes through from without being wrapped again.
     */
    private static List<ActionCard> getActionCard(JSONArray actions) throws JSONException {
        List<ActionCard> cards = new ArrayList<>();

        for (int i = 0; i < actions.length(); i++) {
            cards.add(ActionCardFactory.from(actions.getJSONObject(i)));
        }
        return cards;
    }
}
