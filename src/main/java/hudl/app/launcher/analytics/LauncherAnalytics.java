/*
 * Turns each kind of launcher analytics tag into an Omniture tracking event sent through the Adobe
 * measurement library. One shared instance is created lazily by get from a context. Each track
 * overload starts from newEvent, which fills the fields common to every hit, then adds the tag's
 * page name, an optional event name and event ids before calling track. Sending is left to
 * OmnitureTrackingEvent, which waits for the account manager to hand back a session id.
 */
package hudl.app.launcher.analytics;

import android.content.Context;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;

import hudl.app.launcher.analytics.tag.ActionButtonPressedTag;
import hudl.app.launcher.analytics.tag.DismissHelpTag;
import hudl.app.launcher.analytics.tag.NavigationDrawerToggledTag;
import hudl.app.launcher.analytics.tag.NotificationPressedTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderCancelTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderSubmitTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderTag;
import hudl.app.launcher.analytics.tag.PanelViewTag;
import hudl.app.launcher.analytics.tag.TButtonPressedTag;
import hudl.app.launcher.util.LauncherAccountManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LauncherAnalytics {

    private static LauncherAnalytics INSTANCE;
    /**
     * Every event reports this customer id, because newEvent sets it and no track overload
     * replaces it.
     */
    private static final String UNKNOWN_CUSTOMER_ID = "0";
    private static final String DEFAULT_PAGE_TYPE = "Launcher";
    private static final String DEVICE_NAME = "Hudl - Launcher";

    private final ADMS_Measurement measurement;
    private final LauncherAccountManager launcherAccountManager;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static LauncherAnalytics get(Context context) {
        if (INSTANCE == null) {
            synchronized (LauncherAnalytics.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LauncherAnalytics(ADMS_Measurement.sharedInstance(context), LauncherAccountManager.newInstance(context));
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Package-private, so a measurement object and account manager can be passed in directly
     * instead of through get.
     */
    LauncherAnalytics(ADMS_Measurement measurement, LauncherAccountManager launcherAccountManager) {
        this.measurement = measurement;
        this.launcherAccountManager = launcherAccountManager;
    }

    /**
     * Builds a fresh event on every call, since OmnitureTrackingEvent accumulates values. One
     * Calendar instant feeds the hour, day name, day type and timestamp, so they agree: a Saturday
     * at 14:05 gives hour 14, day Saturday and type Weekend.
     */
    private OmnitureTrackingEvent newEvent() {
        // Reads the current moment in the default time zone, with UK locale calendar rules.
        Calendar time = GregorianCalendar.getInstance(Locale.UK);

        return new OmnitureTrackingEvent(measurement, launcherAccountManager)
                .customerId(UNKNOWN_CUSTOMER_ID)
                .buildModel(Build.MODEL)
                .pageType(DEFAULT_PAGE_TYPE)
                .deviceName(DEVICE_NAME)
                .hourOfDay(time)
                .dayOfWeek(time)
                .dayType(time)
                .timestamp(time);
    }

    /**
     * Only dismissing help sets the Got it prop.
     */
    public void track(DismissHelpTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .gotIt()
                .events(OmnitureEvent.EVENT_10)
                .track();
    }

    /**
     * Panel views record the previous page name but no event name.
     */
    public void track(PanelViewTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .previousPageName(tag.getPreviousPageName())
                .events(OmnitureEvent.EVENT_10)
                .track();
    }

    /**
     * T button presses report event45 alone, without event10.
     */
    public void track(TButtonPressedTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName("T Button")
                .events(OmnitureEvent.EVENT_45)
                .track();
    }

    public void track(NavigationDrawerToggledTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .events(OmnitureEvent.EVENT_10)
                .track();
    }

    public void track(PanelEditOrderTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName("Edit Order")
                .events(OmnitureEvent.EVENT_10, OmnitureEvent.EVENT_45)
                .track();
    }

    /**
     * Also records the submitted panel titles in their new order.
     */
    public void track(PanelEditOrderSubmitTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName("Edit Order Submit")
                .events(OmnitureEvent.EVENT_10, OmnitureEvent.EVENT_45)
                .panelsOrder(tag.getOrderedList())
                .track();
    }

    public void track(PanelEditOrderCancelTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName("Cancel Order")
                .events(OmnitureEvent.EVENT_10, OmnitureEvent.EVENT_45)
                .track();
    }

    public void track(NotificationPressedTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName("Notification")
                .events(OmnitureEvent.EVENT_10)
                .track();
    }

    /**
     * The event name comes from the tag rather than a fixed string.
     */
    public void track(ActionButtonPressedTag tag) {
        newEvent()
                .pageName(tag.getPageName())
                .eventName(tag.getEventName())
                .events(OmnitureEvent.EVENT_10, OmnitureEvent.EVENT_45)
                .track();
    }

    /**
     * Sends a fixed sample hit. Its pageType call replaces the default Launcher value, because a
     * later put overwrites the map entry.
     */
    public void testTrack() {
        newEvent()
                .pageName("Testing Page")
                .previousPageName("Nothing")
                .eventName("Test")
                .pageType("Type")
                .events(OmnitureEvent.EVENT_10)
                .track();
    }
}
