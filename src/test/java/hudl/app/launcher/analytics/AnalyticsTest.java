/*
 * Checks the launcher's analytics. Each tag passed to LauncherAnalytics becomes one recorded hit,
 * and the tests match its page name, eVars, props and events as strings; OmnitureTrackingEvent
 * builders set single props directly. Launch supplies the recorded hits, a local HTTP server that
 * answers with a chosen ETag, and the app start. tearDown resets Launch and puts LeanplumHelper's
 * URL back to "default" so one test's state never reaches the next. The last two tests cover the
 * A/B-test gate: tracking is expected only when the stored URL is not the default and the server's
 * ETag equals the stored one.
 */
package hudl.app.launcher.analytics;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;

import hudl.app.launcher.Launch;
import hudl.app.launcher.analytics.tag.DismissHelpTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderSubmitTag;
import hudl.app.launcher.analytics.tag.PanelViewTag;
import hudl.app.launcher.analytics.tag.TButtonPressedTag;
import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.util.LauncherAccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the same application the code under test uses, so values written here are the
     * ones it reads.
     */
    private final PreferencesAdapter preferences = PreferencesAdapter.newInstance(app);

    @After
    public void tearDown() {
        // A static field, so a URL set in one test would otherwise persist into the following
        // tests.
        LeanplumHelper.ABTestingConfigFileURL = "default";
        Launch.reset();
    }

    private static ServicePanel panel(long id, String title) {
        return new ServicePanel(id, title, Collections.<ActionCard>emptyList(), ServicePanel.Style.TESCO, false);
    }

    /**
     * Adds an account to the shadow AccountManager and stores the token under the auth token type
     * the app reads; the session test passes an empty token.
     */
    private void signIn(String token) {
        Account account = new Account("shopper", "com.tesco");
        org.robolectric.Shadows.shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "mapi:https://mobile.tesco.com/groceryapi", token);
    }

    private OmnitureTrackingEvent event() {
        // A bare event with only a page name, so each test adds just the props it checks.
        return new OmnitureTrackingEvent(ADMS_Measurement.sharedInstance(app), LauncherAccountManager.newInstance(app)).pageName("Page");
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new GregorianCalendar(Locale.UK);
        // clear() zeroes every field first, so no milliseconds or other leftovers from the current
        // time leak into the result. The fixed time 07:05:09 shows up as 30=7 from hourOfDay and
        // as the -07:05:09 suffix of the timestamp.
        calendar.clear();
        calendar.set(year, month, dayOfMonth, 7, 5, 9);
        return calendar;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds. It returns quietly on
        // timeout, so the asserts that follow report the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void eachTagGoesOutAsOneHitWithItsVariablesAndTheLoginStatus() {
        LauncherAnalytics analytics = LauncherAnalytics.get(app);

        analytics.track(new PanelViewTag("Movies", "Groceries"));
        assertEquals(1, Launch.hits().size());
        String hit = Launch.lastHit();
        // A hit reads pageName, then eVars as a map, then props, then events. 22=anonymous because
        // nobody has signed in yet, and 56 carries the device model.
        assertTrue(hit, hit.contains("pageName=Launcher: Movies eVars={15=Launcher: Groceries, 22=anonymous, 24=0, 56=" + Build.MODEL + "}"));
        // Props that depend on the clock are matched by pattern: 30 an hour, 31 a weekday name, 32
        // Weekday or Weekend, and 36 an eight-digit date, a dash and a time.
        assertTrue(hit, hit.matches(".* props=\\{4=Launcher, 10=Hudl - Launcher, 30=\\d+, 31=[A-Z][a-z]+day, 32=Week(day|end), 36=\\d{8}-\\d\\d:\\d\\d:\\d\\d} events=event10"));

        analytics.track(new TButtonPressedTag());
        hit = Launch.lastHit();
        assertEquals(2, Launch.hits().size());
        assertTrue(hit, hit.contains("pageName=Launcher: Home eVars={22=anonymous, 24=0, 45=T Button, 56="));
        assertTrue(hit, hit.endsWith("events=event45"));

        // Once an account with a token exists, the status in 22 becomes logged in. The test idles
        // before reading the hit.
        signIn("token42");
        analytics.track(new DismissHelpTag());
        Launch.idleAWhile(100);
        hit = Launch.lastHit();
        assertTrue(hit, hit.contains("pageName=Launcher: Help eVars={22=logged in, 24=0"));
        assertTrue(hit, hit.contains("19=Got it"));

        analytics.track(new PanelEditOrderSubmitTag(Arrays.asList(panel(2, "B"), panel(1, "A"))));
        Launch.idleAWhile(100);
        hit = Launch.lastHit();
        // The panel order joins titles with ": " in list order, so panels B then A give 72=B: A.
        assertTrue(hit, hit.contains("45=Edit Order Submit") && hit.contains("72=B: A"));
        // The tag carries two events and either order is accepted.
        assertTrue(hit, hit.contains("events=event10, event45") || hit.contains("events=event45, event10"));
        // 19 belonged to the previous help tag; its absence shows that variables do not carry over
        // between hits.
        assertFalse(hit, hit.contains("19=Got it"));
        assertEquals(4, Launch.hits().size());
    }

    @Test
    public void dayTypeTimestampAndPanelsOrderProps() {
        // Each builder sets only the prop it names from the calendar it is given. The first day is
        // expected to read as Weekend, and hourOfDay gives 7 from the fixed time.
        event().dayType(day(2026, Calendar.DECEMBER, 19)).hourOfDay(day(2026, Calendar.DECEMBER, 19)).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("30=7, 32=Weekend"));
        event().dayType(day(2026, Calendar.DECEMBER, 20)).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("32=Weekend"));
        event().dayType(day(2026, Calendar.DECEMBER, 21)).dayOfWeek(day(2026, Calendar.DECEMBER, 21)).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("31=Monday, 32=Weekday"));
        // The timestamp is an eight-digit date, a dash, then the fixed 07:05:09.
        event().dayType(day(2026, Calendar.DECEMBER, 18)).timestamp(day(2026, Calendar.DECEMBER, 18)).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("32=Weekday, 36=20261218-07:05:09"));

        // An empty panel list leaves 72 with an empty value, followed by either the closing brace
        // or a comma, so both are accepted.
        event().panelsOrder(Collections.<ServicePanel>emptyList()).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("72=}") || Launch.lastHit().contains("72=,"));
        event().panelsOrder(Collections.singletonList(panel(1, "A"))).track();
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("72=A}"));
    }

    @Test
    public void loginStatusComesFromTheSessionId() {
        // An empty token counts as no session, so the status stays anonymous even though an
        // account exists.
        signIn("");
        event().track();
        Launch.idleAWhile(100);
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("22=anonymous"));
    }

    @Test
    public void leanplumUrlIsStoredAndTrackingTurnsOnWhenItsETagMatches() throws Exception {
        HttpServer server = Launch.etagServer(() -> "\"ab1\"");
        try {
            String url = Launch.url(server, "/variation.zip");
            LeanplumHelper.ABTestingConfigFileURL = url;
            // The stored ETag equals the one the server answers with, which is what lets the gate
            // open.
            preferences.setEtag("\"ab1\"");

            // Starting the app runs the check. waitFor polls the flag because the test does not
            // expect it to be set at once.
            Launch.start();
            waitFor(preferences::isABTestVariationAssignedAndShowed);

            assertEquals(url, preferences.getABTestUrlConfig());
            assertTrue(preferences.isABTestVariationAssignedAndShowed());
            assertTrue(Launch.leanplumEvents().contains("track User starts seeing variation data"));
            LeanplumHelper.get().track("Drawer opened");
            assertTrue(Launch.leanplumEvents().contains("track Drawer opened"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void trackingStaysOffWithTheDefaultUrlOrAChangedETag() throws Exception {
        HttpServer server = Launch.etagServer(() -> "\"ab2\"");
        try {
            // The stored ETag differs from the server's, so the gate must stay closed.
            preferences.setEtag("\"ab1\"");
            Launch.start();
            // With the default URL nothing is fetched. The fixed sleep gives any stray work time
            // to run before the test checks that the stored URL stayed default.
            Thread.sleep(300);
            assertEquals("default", preferences.getABTestUrlConfig());

            // Pointing at the server and rerunning the check still leaves the gate closed, because
            // the ETags differ.
            preferences.setABTestUrlConfig(Launch.url(server, "/variation.zip"));
            LeanplumHelper.updateABTestVariationAssigned();
            Thread.sleep(500);

            assertFalse(preferences.isABTestVariationAssignedAndShowed());
            LeanplumHelper.get().track("Drawer opened");
            // The event list is the failure message, so a stray event shows up in the report.
            assertTrue(Launch.leanplumEvents().toString(), Launch.leanplumEvents().isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
