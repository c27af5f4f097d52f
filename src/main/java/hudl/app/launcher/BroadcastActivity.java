/*
 * Base activity that, only while resumed, listens for a close action, sends dock open and close
 * broadcasts, and subscribes the subclass's listener to the shared XML configuration provider.
 * Each registration in onResume is undone in onPause, so every resume and pause pair registers and
 * unregisters exactly once. Instance state is saved and restored through Bundles alongside the
 * Android lifecycle calls.
 */
package hudl.app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.github.frankiesardo.icepick.bundle.Bundles;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.TButtonPressedTag;
import hudl.app.launcher.provider.XmlConfigurationProvider;

public abstract class BroadcastActivity extends ViewServerActivity {

    private static final String ACTION_CLOSE_APP = "tesco.close.DOCK";
    private static final String STATUS_BAR_ACTION_OPEN_DOCK = "action.open.dock";
    private static final String STATUS_BAR_ACTION_CLOSE_DOCK = "action.close.dock";

    /**
     * On the close action, this records a button-press analytics event and then finishes the
     * activity. It is only registered between onResume and onPause, so it never fires while the
     * activity is paused.
     */
    private final BroadcastReceiver closeLauncherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LauncherAnalytics.get(context).track(new TButtonPressedTag());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundles.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(closeLauncherReceiver, new IntentFilter(ACTION_CLOSE_APP));
        sendBroadcast(new Intent(STATUS_BAR_ACTION_OPEN_DOCK));
        // getXmlReadyListener is called again in onPause, so subclasses should return the same
        // object each time; otherwise onPause unregisters a different listener from the one
        // registered here.
        XmlConfigurationProvider.get().register(getXmlReadyListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(closeLauncherReceiver);
        sendBroadcast(new Intent(STATUS_BAR_ACTION_CLOSE_DOCK));
        XmlConfigurationProvider.get().unregister(getXmlReadyListener());
    }

    /**
     * Subclasses supply the listener, which is fetched on every resume and every pause.
     */
    protected abstract XmlConfigurationProvider.OnXmlConfigurationReadyListener getXmlReadyListener();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundles.saveInstanceState(this, outState);
    }
}
