/*
 * Main launcher screen. On creation it starts Leanplum and inflates the layout. It runs
 * first-launch work only when there is no saved state, tracks the launch intent, optionally shows
 * a first-time card, and hands the views, preferences and analytics to a MainActivityHelper. That
 * helper is also the listener that BroadcastActivity registers with the XML configuration
 * provider, so content loads once the configuration is ready. Leanplum's activity helper receives
 * the pause, resume and stop events. A new intent finishes this instance and starts that intent as
 * a fresh activity.
 */
package hudl.app.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;

import hudl.app.launcher.analytics.AnalyticsIntentDiscombobulator;
import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.controller.FirstPanelIndexShownController;
import hudl.app.launcher.controller.FirstTimeCardController;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.controller.NotificationUtils;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.DrawerShadowView;
import hudl.app.launcher.widget.LoadingViewSwitcher;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

public class MainActivity extends BroadcastActivity {

    MainActivityHelper helper;
    private LeanplumActivityHelper leanplumHelper;
    /**
     * Created with the activity, then replaced by the saved copy when state is restored. It is
     * shared with the helper to track which panel is expanded.
     */
    FirstPanelIndexShownController firstPanelIndexShownController = new FirstPanelIndexShownController();

    /**
     * Created lazily, the first time a lifecycle callback needs it.
     */
    private LeanplumActivityHelper getLeanplumHelper() {
        if (leanplumHelper == null)
            leanplumHelper = new LeanplumActivityHelper(this);
        return leanplumHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass restores saved state here, so firstPanelIndexShownController is already
        // the restored instance by the time it is passed to the helper below.
        super.onCreate(savedInstanceState);

        Leanplum.start(this);

        setContentView(R.layout.activity_main);
        boolean shouldShowStartUpAnimation = false;
        PreferencesAdapter preferencesAdapter = PreferencesAdapter.newInstance(this);
        LauncherAnalytics launcherAnalytics = LauncherAnalytics.get(this);
        // Only a fresh start (no saved state) plays the start-up animation, cancels the
        // notification and counts an app opening. Recreation from saved state skips all three.
        if (savedInstanceState == null) {
            shouldShowStartUpAnimation = true;
            cancelNotification();
            preferencesAdapter.increaseAppOpeningCounter();
        }

        new AnalyticsIntentDiscombobulator(launcherAnalytics, getIntent(), savedInstanceState).track();

        FirstTimeCardController firstTimeCardController = new FirstTimeCardController(getPreferences(MODE_PRIVATE), launcherAnalytics);
        if (firstTimeCardController.isFirstTime()) {
            firstTimeCardController.init(this, findViewById(R.id.switcher));
        }

        helper = new MainActivityHelper(
                (LoadingViewSwitcher) findViewById(R.id.switcher),
                (GesturesFlipView) findViewById(R.id.flip_scroll_view),
                findViewById(R.id.gestures_flip_view_container),
                preferencesAdapter,
                firstPanelIndexShownController,
                shouldShowStartUpAnimation, new LauncherConfiguration(this),
                (ListView) findViewById(R.id.drawer_content),
                (DrawerActionBar) findViewById(R.id.drawer_action_bar),
                (DrawerShadowView) findViewById(R.id.drawer_shadow_overlay),
                findViewById(R.id.handle),
                findViewById(R.id.drawer_container), launcherAnalytics);
    }

    @Override
    protected XmlConfigurationProvider.OnXmlConfigurationReadyListener getXmlReadyListener() {
        // BroadcastActivity calls this in onResume and onPause, both of which come after onCreate
        // has set helper.
        return helper;
    }

    private void cancelNotification() {
        new NotificationUtils(this).cancelNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationClickRecreateActivityFromScratch(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getLeanplumHelper().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLeanplumHelper().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getLeanplumHelper().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the helper, which holds this activity's views.
        helper = null;
    }

    /**
     * Finishing and then starting the same intent replaces this instance with a new one instead of
     * reusing it. The new instance's onCreate therefore runs with no saved state.
     */
    private void notificationClickRecreateActivityFromScratch(Intent intent) {
        finish();
        startActivity(intent);
    }
}
