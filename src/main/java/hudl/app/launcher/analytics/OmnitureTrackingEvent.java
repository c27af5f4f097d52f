/*
 * Collects the variables, properties and events of one analytics hit through chained setters, then
 * sends it through the Adobe measurement library. The setters only fill three collections and the
 * page name; nothing reaches the library until track. Track asks the account manager for a session
 * id and records signed-in or anonymous from it. It then clears the measurement object, applies
 * the fixed server settings, copies every collected value across and sends.
 */
package hudl.app.launcher.analytics;

import android.text.TextUtils;

import com.adobe.adms.measurement.ADMS_Measurement;

import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.util.LauncherAccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class OmnitureTrackingEvent {
    /**
     * One formatter is shared by every event. Its pattern gives year, month and day digits, a
     * dash, then 24-hour time.
     */
    private static final SimpleDateFormat UK_DATE_FORMATTER = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.UK);

    /**
     * Keyed by variable, so setting the same one twice keeps only the last value. Hash iteration
     * order decides the order in which values are handed to the library.
     */
    private final Map<OmnitureEvar, String> evars = new HashMap<>();
    private final Map<OmnitureProp, String> props = new HashMap<>();
    /**
     * A set, so an event passed more than once is reported once.
     */
    private final Set<OmnitureEvent> events = new HashSet<>();

    private final ADMS_Measurement measurement;
    private final LauncherAccountManager launcherAccountManager;
    /**
     * Connection settings, fixed in the constructor and applied on every send.
     */
    private final boolean httpsEnabled;
    private final String trackingServer;
    private final String trackingId;
    private final boolean offlineTracking;
    /**
     * Sent as the app state; it stays null if pageName is never called.
     */
    private String pageName;

    public OmnitureTrackingEvent(ADMS_Measurement measurement, LauncherAccountManager launcherAccountManager) {
        this.measurement = measurement;
        this.launcherAccountManager = launcherAccountManager;

        httpsEnabled = true;
        trackingServer = "metrics.analytics.example";
        trackingId = "<REPORT_SUITE_IDS>";
        offlineTracking = false;
    }

    public OmnitureTrackingEvent pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public OmnitureTrackingEvent previousPageName(String previousPageName) {
        evars.put(OmnitureEvar.PREVIOUS_PAGE_NAME, previousPageName);
        return this;
    }

    /**
     * Called by the private track with the session type.
     */
    public OmnitureTrackingEvent loginStatus(SessionType sessionType) {
        evars.put(OmnitureEvar.SESSION_TYPE, sessionType.value);
        return this;
    }

    public OmnitureTrackingEvent customerId(String customerId) {
        evars.put(OmnitureEvar.CUSTOMER_ID, customerId);
        return this;
    }

    public OmnitureTrackingEvent eventName(String eventName) {
        evars.put(OmnitureEvar.EVENT_NAME, eventName);
        return this;
    }

    public OmnitureTrackingEvent buildModel(String buildModel) {
        evars.put(OmnitureEvar.BUILD_MODEL, buildModel);
        return this;
    }

    public OmnitureTrackingEvent pageType(String pageType) {
        props.put(OmnitureProp.PAGE_TYPE, pageType);
        return this;
    }

    public OmnitureTrackingEvent deviceName(String deviceName) {
        props.put(OmnitureProp.DEVICE_NAME, deviceName);
        return this;
    }

    public OmnitureTrackingEvent hourOfDay(Calendar timestamp) {
        // HOUR_OF_DAY has no display name, so the numeric hour is used
        String hour = String.valueOf(timestamp.get(Calendar.HOUR_OF_DAY));
        props.put(OmnitureProp.HOUR, hour);
        return this;
    }

    public OmnitureTrackingEvent dayOfWeek(Calendar timestamp) {
        // Gives the full English day name, for example Monday.
        String day = timestamp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
        props.put(OmnitureProp.DAY, day);
        return this;
    }

    /**
     * Calendar numbers days from Sunday 1 to Saturday 7. Anything outside Monday 2 to Friday 6 is
     * weekend, so Sunday 1 and Saturday 7 give Weekend.
     */
    public OmnitureTrackingEvent dayType(Calendar timestamp) {
        int dayOfWeek = timestamp.get(Calendar.DAY_OF_WEEK);
        boolean isWeekday = true;
        if (dayOfWeek < Calendar.MONDAY || dayOfWeek > Calendar.FRIDAY) {
            isWeekday = false;
        }

        props.put(OmnitureProp.DAY_TYPE, isWeekday ? "Weekday" : "Weekend");
        return this;
    }
    public OmnitureTrackingEvent timestamp(Calendar timestamp) {
        // Formats the instant in the formatter's own time zone, the default one, not the
        // Calendar's.
        String timestampFormat = UK_DATE_FORMATTER.format(timestamp.getTime());
        props.put(OmnitureProp.TIMESTAMP, timestampFormat);
        return this;
    }

    public OmnitureTrackingEvent gotIt() {
        props.put(OmnitureProp.GOT_IT, "Got it");
        return this;
    }

    /**
     * Adds to events set earlier, so repeated calls accumulate; an empty call adds nothing.
     */
    public OmnitureTrackingEvent events(OmnitureEvent... events) {
        this.events.addAll(Arrays.asList(events));
        return this;
    }

    /**
     * Joins panel titles with a colon and space and no trailing separator: titles A, B and C give
     * "A: B: C". An empty list stores an empty string.
     */
    public OmnitureTrackingEvent panelsOrder(List<ServicePanel> panelList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < panelList.size(); i++) {
            stringBuilder.append(panelList.get(i).getTitle());
            if (i != panelList.size() - 1) {
                stringBuilder.append(": ");
            }
        }

        evars.put(OmnitureEvar.PANELS_ORDER, stringBuilder.toString());
        return this;
    }

    /**
     * Protected, so a subclass can override how the event list is joined.
     */
    protected String join(CharSequence delimiter, Iterable<?> elements) {
        return TextUtils.join(delimiter, elements);
    }

    /**
     * Sends nothing itself. The hit goes out only when the account manager calls back with a
     * session id.
     */
    public void track() {
        launcherAccountManager.getCallbackWithSessionId(new LauncherAccountManager.SessionIdCallback() {
            @Override
            public void onSessionIdReady(String sessionId) {
                track(sessionId);
            }
        });
    }

    private void track(String sessionId) {

        // An empty session id counts as anonymous and any other as signed in. A null id would
        // throw here.
        loginStatus(sessionId.isEmpty() ? SessionType.ANONYMOUS : SessionType.SIGNED_IN);

        // Clears values left by a previous hit before this hit's values are set.
        measurement.clearVars();

        measurement.setSSL(httpsEnabled);
        measurement.setTrackingServer(trackingServer);
        measurement.setReportSuiteIDs(trackingId);
        measurement.setOfflineTrackingEnabled(offlineTracking);
        measurement.setAppState(pageName);

        // Copies each variable under its number; for example, CUSTOMER_ID goes to eVar 24.
        for (OmnitureEvar evar : evars.keySet()) {
            measurement.setEvar(evar.num, evars.get(evar));
        }

        for (OmnitureProp prop : props.keySet()) {
            measurement.setProp(prop.num, props.get(prop));
        }

        // Report the Omniture event identifiers, not the enum constant names
        List<String> eventNames = new ArrayList<>();
        for (OmnitureEvent event : events) {
            eventNames.add(event.name);
        }
        // Event ids become one string such as "event10, event45", in set iteration order.
        measurement.setEvents(join(", ", eventNames));

        measurement.setDebugLogging(false);

        measurement.track();
    }

    /**
     * Values reported in the session-type eVar.
     */
    public enum SessionType {
        ANONYMOUS("anonymous"),
        SIGNED_IN("logged in");

        public final String value;

        SessionType(String value) {
            this.value = value;
        }
    }
}
