/*
 * The helpers drive Robolectric's main looper by hand. start sets up MainActivity and then polls
 * until the switcher shows content. idleAWhile alternates short real sleeps with looper time so
 * background threads can post results. The hit and event readers take their data from ShadowLog.
 */
package hudl.app.launcher;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.leanplum.Leanplum;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.widget.LoadingViewSwitcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity the way the host does, waits for the app's background work,
 * reads the analytics hits, sends touches, and resets the process-wide state between tests (one
 * process hosts every test, where the app would get a process of its own).
 */
public final class Launch {

    private Launch() {
    }

    public static ActivityController<MainActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity is already
        // resumed before the wait begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitForPanels(controller.get());
        return controller;
    }

    public static void waitForPanels(MainActivity activity) {
        LoadingViewSwitcher switcher = activity.findViewById(R.id.switcher);
        // Up to 400 rounds. With millis 0 each round sleeps 10 ms of real time and runs only
        // main-looper tasks already due, so the wait gives up after about four seconds.
        for (int i = 0; i < 400 && !switcher.isShowingContent(); i++) {
            idleAWhile(0);
        }
        if (!switcher.isShowingContent()) {
            throw new AssertionError("the panels never showed");
        }
    }

    /**
     * Lets the main looper run for the given time, giving background threads real time to post.
     */
    public static void idleAWhile(long millis) {
        long step = 50;
        // Example: 2000 ms gives 40 steps, each a 10 ms real sleep followed by 50 ms of looper
        // time. 0 gives one step that advances no time but still runs due tasks.
        long steps = Math.max(1, millis / step);
        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis == 0 ? 0 : step));
        }
    }

    /**
     * Runs the animations and the image loads to their end.
     */
    public static void settle() {
        idleAWhile(2000);
    }

    public static List<String> hits() {
        List<String> hits = new ArrayList<>();
        // Hits are read back from log lines under that tag in logging order, so the last one is
        // the newest.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADMS")) {
            hits.add(item.msg);
        }
        return hits;
    }

    public static String lastHit() {
        List<String> hits = hits();
        // Returning an empty string lets tests pass lastHit as an assertion message even when
        // nothing was logged.
        return hits.isEmpty() ? "" : hits.get(hits.size() - 1);
    }

    public static List<String> leanplumEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Leanplum.TAG)) {
            // Only INFO lines count as events; other Leanplum log output is skipped.
            if (item.type == Log.INFO) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /**
     * A vertical drag on the view, from y to y + dy, over the given time.
     */
    public static void drag(View view, float x, float y, float dy, long millis) {
        drag(view, x, y, 0, dy, millis);
    }

    public static void drag(View view, float x, float y, float dx, float dy, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Ten evenly spaced moves, e.g. dx 60 over 300 ms gives moves at 6, 12 and so on up to
            // 60 pixels, 30 ms apart. All event times are counted from down.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / steps, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * A server on this machine that answers every request with the ETag given at that moment, or
     * with none when it gives null.
     */
    public static HttpServer etagServer(Supplier<String> etag) throws IOException {
        // Port 0 lets the system pick a free port, and url reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (etag.get() != null) {
                exchange.getResponseHeaders().add("ETag", etag.get());
            }
            // A length of -1 means the response has no body, so only the status and headers are
            // sent.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Forgets what this process kept from an earlier test.
     */
    public static void reset() {
        // Empties the configuration singleton and the set of listeners that would otherwise
        // outlive the test that registered them.
        XmlConfigurationProvider.get().clear();
        ReflectionHelpers.<Set<?>>getField(XmlConfigurationProvider.get(), "listeners").clear();
        ReflectionHelpers.setStaticField(LauncherAnalytics.class, "INSTANCE", null);
        // Zeroing the tracker's count stops activities left resumed by an earlier test from
        // keeping it at FOREGROUND.
        ReflectionHelpers.setField(LauncherApplication.STATUS_TRACKER, "resumedActivities", 0);
        ReflectionHelpers.<List<?>>getStaticField(Leanplum.class, "HANDLERS").clear();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }
}
