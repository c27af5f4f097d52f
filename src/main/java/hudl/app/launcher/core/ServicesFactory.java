package hudl.app.launcher.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesFactory {

    /**
     * JSON keys read from the top level of the tree.
     */
    static final String SERVICES = "services";
    static final String VERSION = "version";
    static final String IMAGE_CAROUSEL_COUNTER = "image_rotation_counter";
    static final String NEW_INDICATOR_COUNTER = "new_indicator_counter";
    static final String SHOW_NOTIFICATION = "show_notification";
    static final String FIRST_PANEL_SHOWN = "first_panel_shown";

    private ServicesFactory() {

    }

    /**
     * Any JSONException, such as a missing required key or a value of the wrong type, is rethrown
     * unchecked, so callers get no partial list.
     */
    public static ServicePanelList from(JSONObject jsonTree) {
        try {
            return getServices(jsonTree.getJSONArray(SERVICES),
                    jsonTree.getInt(VERSION),
                    jsonTree.getInt(IMAGE_CAROUSEL_COUNTER),
                    jsonTree.getInt(NEW_INDICATOR_COUNTER),
                    shouldShowNotification(jsonTree),
                    jsonTree.optLong(FIRST_PANEL_SHOWN));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean shouldShowNotification(JSONObject jsonTree) throws JSONException {
        // A missing key means show, so older files without this field still notify.
        return jsonTree.has(SHOW_NOTIFICATION) ? jsonTree.getBoolean(SHOW_NOTIFICATION) : true;
    }

    private static ServicePanelList getServices(JSONArray json, int version,
                                                int imageCarouselCounter, int newIndicatorCounter,
                                                boolean showNotification,
                                                long firstPanelShown)
            throws JSONException {
        List<ServicePanel> servicePanelList = new ArrayList<>();
        // Panels are appended in array order, so the list keeps the order of the JSON array.
        for (int i = 0; i < json.length(); ++i) {
            servicePanelList.add(ServicePanelFactory.from(json.getJSONObject(i)));
        }

        return new ServicePanelList(servicePanelList, version, imageCarouselCounter, newIndicatorCounter, showNotification, firstPanelShown);
    }
}
