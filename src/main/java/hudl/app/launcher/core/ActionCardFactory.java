/*
 * Turns one JSON card object into an ActionCard. Most fields are optional and fall back to
 * defaults: empty text or title, a LARGE size, default widths, an icon with an empty path, false,
 * or an empty image list. Only the button is required, with its text and an intent holding an
 * action and URI. If the button is missing or incomplete, from throws a RuntimeException.
 */
package hudl.app.launcher.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCardFactory {

    /**
     * Key lookups are case-sensitive, so the intent's URI key must be upper case in the JSON.
     */
    static final String URI = "URI";
    static final String BUTTON = "button";
    static final String TEXT = "text";
    static final String ICON = "icon";
    static final String STYLE = "style";
    static final String TITLE = "title";
    static final String ACTION = "action";
    static final String INTENT = "intent";
    static final String TYPE = "type";
    static final String SRC = "src";
    static final String IMAGES = "images";
    static final String CONTAINER_WIDTH_LAND = "text_container_land";
    static final String CONTAINER_WIDTH_PORT = "text_container_port";
    static final String IS_NEW = "is_new";

    private ActionCardFactory() {
    }

    public static ActionCard from(JSONObject object) {
        ActionCard.Builder builder = new ActionCard.Builder();

        builder.setText(object.optString(TEXT));
        builder.setSize(getSize(object.optString(TYPE)));
        builder.setTextContainerWidth(getTextContainerWidth(object.optInt(CONTAINER_WIDTH_LAND), object.optInt(CONTAINER_WIDTH_PORT)));
        builder.setIcon(asIcon(object.optString(ICON)));
        builder.setTitle(object.optString(TITLE));
        builder.setNew(object.optBoolean(IS_NEW));
        builder.setImages(getImages(object));
        // Ends up here if the button, its text, its intent, or the intent's action or URI is
        // missing.
        try {
            builder.setButton(asButton(object));
        } catch (JSONException e) {
            throw new RuntimeException("Should have a button!");
        }

        return builder.build();
    }

    private static Button asButton(JSONObject object) throws JSONException {
        JSONObject button = object.getJSONObject(BUTTON);
        String text = button.getString(TEXT);
        Intent intent = asIntent(button.getJSONObject(INTENT));

        return new Button(text, intent);
    }

    private static Intent asIntent(JSONObject intent) throws JSONException {
        String action = intent.getString(ACTION);
        String uri = intent.getString(URI);
        return new Intent(action, uri);
    }

    private static List<Image> getImages(JSONObject object) {
        List<Image> images = new ArrayList<>();

        // A missing images key or a bad entry is printed and otherwise ignored. Entries parsed
        // before the failure are kept, so if the third entry lacks src the list holds the first
        // two.
        try {
            JSONArray array = object.getJSONArray(IMAGES);
            for (int i = 0; i < array.length(); i++) {
                JSONObject image = array.getJSONObject(i);
                images.add(new Image(image.getString(SRC)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    private static Icon asIcon(String icon) {
        return new Icon(icon);
    }

    private static ActionCard.Size getSize(String type) {
        ActionCard.Size size;

        try {
            // Case-insensitive, so "small" becomes SMALL. An empty or unknown name makes valueOf
            // throw, and the catch turns that into LARGE. Locale.ENGLISH keeps the upper-casing
            // the same whatever the device locale is.
            size = ActionCard.Size.valueOf(type.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            size = ActionCard.Size.LARGE;
        }

        return size;
    }

    private static ActionCard.TextContainerWidth getTextContainerWidth(int landscapeWidth, int portraitWidth) {
        return ActionCard.TextContainerWidth.from(landscapeWidth, portraitWidth);
    }
}
