/*
 * Typed getters and setters over the app's default SharedPreferences, one string key each, with a
 * fallback default when a key is missing. Every setter opens its own editor and commits
 * synchronously. Some writes are coupled: a changed JSON version resets the opening counter in the
 * same commit, and the panel order is kept as one comma-space separated string that
 * getOrderedPanelIds parses back.
 */
package hudl.app.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hudl.app.launcher.LauncherApplication;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.models.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferencesAdapter {
    static final String AB_TEST_VARIATION_ASSIGNED = "abTestVariationAssigned";
    static final String APP_OPENING_COUNTER = "appOpeningCounter";
    static final String JSON_VERSION = "jsonVersion";
    static final String ETAG_KEY = "etag";
    static final String CURRENT_VERSION = "currentVersion";
    static final String NEW_CONTENT_AVAILABLE = "newContentAvailable";
    static final String AB_TEST_URL_CONFIG = "abTestUrlConfig";
    static final String NECESSARY_TO_SET_NEW_ORDER_PANELS = "NecessaryToSetNewOrderOfThePanels";
    static final String LAST_URI_STRING_USED = "LastUriStringUsed";
    static final String ORDERED_PANELS_ID = "orderedPanelsId";
    static final String EMPTY = "";
    /**
     * Counter value written whenever the JSON version changes; AppOpeningCounterPreference treats
     * exactly this value as the first opening under a new configuration.
     */
    public static final int FIRST_APP_OPENING = 1;
    private final SharedPreferences preferences;

    public static PreferencesAdapter newInstance(Context applicationContext) {
        return new PreferencesAdapter(PreferenceManager.getDefaultSharedPreferences(applicationContext));
    }

    PreferencesAdapter(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public long getAppOpeningCounter() {
        // Defaults to 0 when never written, which differs from FIRST_APP_OPENING.
        return preferences.getLong(APP_OPENING_COUNTER, 0L);
    }

    public void increaseAppOpeningCounter() {
        setAppOpeningCounter(getAppOpeningCounter() + 1);
    }

    public void clearAppOpeningCounters() {
        setAppOpeningCounter(0);
    }

    private void setAppOpeningCounter(long newCounter) {
        preferences.edit().putLong(APP_OPENING_COUNTER, newCounter).commit();
    }

    private long getJsonVersion() {
        return preferences.getLong(JSON_VERSION, 0);
    }

    public void setJsonVersion(long newJsonVersion) {
        // Only a different version triggers the write, and both keys go in one commit so the reset
        // and the new version land together. Example: stored 0 (default), incoming 5 sets the
        // counter to 1 and the version to 5; incoming 5 again changes nothing, so later increments
        // are kept.
        if (newJsonVersion != getJsonVersion()) {
            preferences.edit()
                    .putLong(APP_OPENING_COUNTER, FIRST_APP_OPENING)
                    .putLong(JSON_VERSION, newJsonVersion)
                    .commit();
        }
    }

    public String getEtag() {
        return preferences.getString(ETAG_KEY, EMPTY);
    }

    public void requestToDownloadContentAgain() {
        // Stores the same empty string that getEtag returns when no ETag was ever saved.
        setEtag(EMPTY);
    }

    public void setEtag(String etag) {
        preferences.edit().putString(ETAG_KEY, etag).commit();
    }

    public TimestampVersion getCurrentVersion() {
        // A missing or non-numeric stored string yields TimestampVersion's Long.MIN_VALUE fallback
        // rather than null.
        return TimestampVersion.newInstance(preferences.getString(CURRENT_VERSION, EMPTY));
    }

    public void setCurrentVersion(Version newVersion) {
        // Stores the version's path-segment text; for TimestampVersion that is the decimal
        // timestamp, which getCurrentVersion parses back.
        preferences.edit().putString(CURRENT_VERSION, newVersion.toPathSegment()).commit();
    }

    public boolean isNewContentAvailable() {
        return preferences.getBoolean(NEW_CONTENT_AVAILABLE, false);
    }

    public void setNewContentAvailable(boolean newValue) {
        preferences.edit().putBoolean(NEW_CONTENT_AVAILABLE, newValue).commit();
    }

    public boolean isABTestVariationAssignedAndShowed() {
        return preferences.getBoolean(AB_TEST_VARIATION_ASSIGNED, false);
    }

    public void setABTestVariationAssignedAndShowed(boolean newValue) {
        preferences.edit().putBoolean(AB_TEST_VARIATION_ASSIGNED, newValue).commit();
    }

    public boolean isNecessaryToSetNewOrderOfThePanels() {
        return preferences.getBoolean(NECESSARY_TO_SET_NEW_ORDER_PANELS, false);
    }

    public void setNecessaryToSetNewOrderOfThePanels(boolean newValue) {
        preferences.edit().putBoolean(NECESSARY_TO_SET_NEW_ORDER_PANELS, newValue).commit();
    }

    public String getABTestUrlConfig() {
        // Both URL getters fall back to LauncherApplication.DEFAULT_LINK_DOWNLOAD until a value is
        // set.
        return preferences.getString(AB_TEST_URL_CONFIG, LauncherApplication.DEFAULT_LINK_DOWNLOAD);
    }

    public void setABTestUrlConfig(String newValue) {
        preferences.edit().putString(AB_TEST_URL_CONFIG, newValue).commit();
    }

    public String getLastUriStringUsed() {
        return preferences.getString(LAST_URI_STRING_USED, LauncherApplication.DEFAULT_LINK_DOWNLOAD);
    }

    public void setLastUriStringUsed(String newValue) {
        preferences.edit().putString(LAST_URI_STRING_USED, newValue).commit();
    }

    public void setPanelsOrderFromServicesList(List<ServicePanel> panels) {
        StringBuilder sb = new StringBuilder();
        for (ServicePanel servicePanel : panels) {
            sb.append(servicePanel.getId())
                    .append(", ");
        }
        String stringIds = sb.toString();
        // Stored as "1, 2, 3".
        preferences.edit().putString(ORDERED_PANELS_ID, removeTrailingDelimiterIfNecessary(stringIds)).commit();
    }

    public void setPanelsOrderFromIdsList(List<Long> panelsOrder) {
        StringBuilder sb = new StringBuilder();
        for (Long id : panelsOrder) {
            sb.append(id)
                    .append(", ");
        }
        String stringIds = sb.toString();
        preferences.edit().putString(ORDERED_PANELS_ID, removeTrailingDelimiterIfNecessary(stringIds)).commit();
    }

    /**
     * Used both to join ids and as the split pattern in getOrderedPanelIds; it has no regex
     * metacharacters, so split matches it literally.
     */
    private static final String DELIMITER = ", ";

    private String removeTrailingDelimiterIfNecessary(String stringIds) {
        // Every non-empty input ends with exactly one DELIMITER, so cutting its length off is
        // enough: "4, 7, " becomes "4, 7", and an empty list stays "".
        return stringIds.length() != 0 ? stringIds.substring(0, stringIds.length() - DELIMITER.length()) : stringIds;
    }

    public List<Long> getOrderedPanelIds() {
        String panelsOrder = preferences.getString(ORDERED_PANELS_ID, EMPTY);
        // The empty string covers both a never-written key and a cleared order, and yields an
        // immutable empty list.
        if (panelsOrder.equals(EMPTY)) {
            return Collections.emptyList();
        }
        String[] ids = panelsOrder.split(DELIMITER);
        List<Long> orderedPanelsId = new ArrayList<>();
        for (String id : ids) {
            // A piece that is not a valid long makes Long.valueOf throw NumberFormatException.
            orderedPanelsId.add(Long.valueOf(id));
        }
        return orderedPanelsId;
    }

    public void clearOrderedPanelsId() {
        // Writes "" through the normal path, which getOrderedPanelIds reads back as an empty list.
        setPanelsOrderFromIdsList(Collections.<Long>emptyList());
    }

}
