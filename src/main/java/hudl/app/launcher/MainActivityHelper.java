/*
 * Builds the launcher's panel UI from the XML configuration. While the configuration loads it
 * shows a loading view. On the first ready event only, it merges the stored panel order with the
 * new panel ids, builds the ordered panel list, fills the flip view and the left drawer, and wires
 * up the analytics and expansion observers. The switcher showing content serves as the "already
 * built" flag, so later ready events are ignored. The shared FirstPanelIndexShownController picks
 * the panel that starts expanded and is updated as panels are expanded.
 */
package hudl.app.launcher;

import android.view.View;
import android.widget.ListView;

import com.novoda.dslv.DragSortListView;

import hudl.app.launcher.adapter.DrawerAdapter;
import hudl.app.launcher.adapter.PanelListAdapter;
import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.observer.TrackDrawerToggledObserver;
import hudl.app.launcher.analytics.observer.TrackPageExpandedObserver;
import hudl.app.launcher.animation.AnimationInteractionDisabler;
import hudl.app.launcher.controller.DSLVController;
import hudl.app.launcher.controller.FirstPanelIndexShownController;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.controller.LauncherController;
import hudl.app.launcher.controller.PanelReorderingController;
import hudl.app.launcher.controller.StartUpAnimationController;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.drawer.HandleAnimator;
import hudl.app.launcher.preference.AppOpeningCounterPreference;
import hudl.app.launcher.preference.PanelReorderingPreference;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.OrderingPolicyFactory;
import hudl.app.launcher.provider.XmlConfiguration;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.DrawerShadowView;
import hudl.app.launcher.widget.LoadingViewSwitcher;
import hudl.app.launcher.widget.PanelView;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

import java.util.List;

public class MainActivityHelper implements XmlConfigurationProvider.OnXmlConfigurationReadyListener {

    private final LoadingViewSwitcher switcher;
    private final GesturesFlipView gesturesFlipView;
    private final View gesturesFlipViewContainer;
    private final PreferencesAdapter preferencesAdapter;
    private final FirstPanelIndexShownController firstPanelIndexShownController;
    /**
     * True only for a fresh activity start; it decides whether loadView plays the start-up
     * animation.
     */
    private final boolean shouldShowStartUpAnimation;
    private final LauncherConfiguration launcherConfiguration;
    private final ListView drawerContent;
    private final DrawerActionBar drawerActionBar;
    private final DrawerShadowView drawerShadowView;
    private final View handle;
    private final View drawerContainer;
    private final LauncherAnalytics launcherAnalytics;

    public MainActivityHelper(
            LoadingViewSwitcher switcher,
            GesturesFlipView gesturesFlipView,
            View gesturesFlipViewContainer,
            PreferencesAdapter preferencesAdapter,
            FirstPanelIndexShownController firstPanelIndexShownController,
            boolean shouldShowStartUpAnimation,
            LauncherConfiguration launcherConfiguration,
            ListView drawerContent,
            DrawerActionBar drawerActionBar,
            DrawerShadowView drawerShadowView,
            View handle, View drawerContainer,
            LauncherAnalytics launcherAnalytics) {

        this.switcher = switcher;
        this.gesturesFlipView = gesturesFlipView;
        this.gesturesFlipViewContainer = gesturesFlipViewContainer;
        this.preferencesAdapter = preferencesAdapter;
        this.firstPanelIndexShownController = firstPanelIndexShownController;
        this.shouldShowStartUpAnimation = shouldShowStartUpAnimation;
        this.launcherConfiguration = launcherConfiguration;
        this.drawerContent = drawerContent;
        this.drawerActionBar = drawerActionBar;
        this.drawerShadowView = drawerShadowView;
        this.handle = handle;
        this.drawerContainer = drawerContainer;
        this.launcherAnalytics = launcherAnalytics;
    }

    @Override
    public void onXmlConfigurationReady(XmlConfiguration xmlConfiguration) {
        loadView(xmlConfiguration);
    }

    @Override
    public void onXmlConfigurationLoading() {
        switcher.showLoading();
    }

    private void loadView(XmlConfiguration xmlConfiguration) {

        // Once the switcher shows content, repeat ready events leave the existing adapters and
        // observers alone, so no observer is added twice.
        if (viewAlreadyInitialised()) {
            return;
        }

        // Ordering comes first because the counter preference and both adapters are built from the
        // reordered list, so their positions follow the saved order.
        ServicePanelList servicePanelList = buildOrderedPanelsList(preferencesAdapter, xmlConfiguration.getServicePanelList());

        AppOpeningCounterPreference appOpeningCounterPreference = AppOpeningCounterPreference.newInstance(preferencesAdapter, servicePanelList);

        // Showing content here also marks the view as initialised for viewAlreadyInitialised.
        switcher.showContent();

        PanelListAdapter panelListAdapter = new PanelListAdapter(xmlConfiguration.getImageCache(), launcherConfiguration, appOpeningCounterPreference, launcherAnalytics);

        panelListAdapter.setElements(servicePanelList.getPanels());

        AnimationInteractionDisabler animatorCallbacks = new AnimationInteractionDisabler(gesturesFlipView);

        // The controller receives the configured first-expanded index before getExpandedPosition
        // is read for setAdapter and for the start-up animation.
        firstPanelIndexShownController.onXmlConfigurationReady(appOpeningCounterPreference.getFirstExpandedIndex());

        gesturesFlipView.setAdapter(panelListAdapter, animatorCallbacks, firstPanelIndexShownController.getExpandedPosition());
        // The controller also observes expansions, so the position it holds follows the user and
        // is what gets saved with the activity state.
        gesturesFlipView.addOnPanelExpandedObserver(firstPanelIndexShownController);
        gesturesFlipView.addOnPanelExpandedObserver(new TrackPageExpandedObserver(servicePanelList,launcherAnalytics));

        setupLeftDrawer(servicePanelList);

        if (shouldShowStartUpAnimation) {
            // Runs after setAdapter and after the position is set, because getExpandedPanel looks
            // up the view at that position.
            new StartUpAnimationController(gesturesFlipView, launcherConfiguration, animatorCallbacks).animate(getExpandedPanel());
        }

        LeanplumHelper.updateABTestVariationAssigned();
    }

    private boolean viewAlreadyInitialised() {
        return switcher.isShowingContent();
    }

    /**
     * Keeps the original list's version and counters but swaps in the panels ordered by
     * PanelReorderingPreference, and passes the fifth argument as false.
     */
    private ServicePanelList buildOrderedPanelsList(PreferencesAdapter preferencesAdapter, ServicePanelList servicePanelList) {
        updateOrderPreference(preferencesAdapter, servicePanelList);
        List<ServicePanel> orderedPanels = new PanelReorderingPreference(preferencesAdapter, servicePanelList.getPanels()).getOrderedPanels();
        return new ServicePanelList(orderedPanels, servicePanelList.getVersion(), servicePanelList.getImageCarouselCounter(), servicePanelList.getNewIndicatorCounter(), false, servicePanelList.getFirstPanelShown());
    }

    /**
     * Keeps the stored order in step with the configuration. Normally the stored ids and the new
     * ids are merged by the default ordering policy and saved. When the one-shot flag is set, the
     * new configuration's order replaces the stored one outright and the flag is cleared. Example:
     * with stored ids [3, 1] and new ids [1, 2, 3], the flag case saves exactly [1, 2, 3], while
     * the normal case saves whatever mergeAndOrder returns.
     */
    private void updateOrderPreference(PreferencesAdapter preferencesAdapter, ServicePanelList servicePanelList) {
        List<Long> orderedOldPanelsIds = preferencesAdapter.getOrderedPanelIds();
        List<Long> orderedNewPanelsIds = servicePanelList.getPanelsIds();
        // The merge is computed even on the flag path, where its result is discarded.
        List<Long> orderedMergedPanelsIds = new OrderingPolicyFactory().getDefaultPolicy().mergeAndOrder(orderedOldPanelsIds, orderedNewPanelsIds);
        if (preferencesAdapter.isNecessaryToSetNewOrderOfThePanels()) {
            preferencesAdapter.setPanelsOrderFromIdsList(orderedNewPanelsIds);
            preferencesAdapter.setNecessaryToSetNewOrderOfThePanels(false);
        } else {
            preferencesAdapter.setPanelsOrderFromIdsList(orderedMergedPanelsIds);
        }
    }

    /**
     * The drawer lists the same ordered panels as the flip view. The reordering controller and the
     * launcher controller share one HandleAnimator.
     */
    private void setupLeftDrawer(ServicePanelList services) {
        DrawerAdapter drawerAdapter = new DrawerAdapter(preferencesAdapter);
        drawerAdapter.setElements(services.getPanels());
        drawerContent.setAdapter(drawerAdapter);

        HandleAnimator handleAnimator = new HandleAnimator(
                handle,
                drawerContainer,
                drawerContent,
                gesturesFlipViewContainer,
                drawerShadowView,
                drawerActionBar,
                launcherConfiguration);

        handleAnimator.addDrawerObserver(new TrackDrawerToggledObserver(launcherAnalytics));

        PanelReorderingController panelReorderingController = new PanelReorderingController(
                drawerAdapter,
                drawerContent,
                drawerShadowView,
                preferencesAdapter,
                handleAnimator, firstPanelIndexShownController, launcherAnalytics);

        // drawerContent must actually be a DragSortListView, or this cast throws
        // ClassCastException. Drag results are delivered to the reordering controller.
        new DSLVController((DragSortListView) drawerContent).build(panelReorderingController);

        // The same controller handles edit mode from the action bar, so editing and dragging
        // update one shared state.
        drawerActionBar.setOnListEditingListener(panelReorderingController);

        LauncherController launcherController = new LauncherController(drawerContent, gesturesFlipView, drawerShadowView, handleAnimator, drawerActionBar);
        launcherController.initViews();
        // Added as a third expansion observer on the flip view, after the two registered in
        // loadView.
        gesturesFlipView.addOnPanelExpandedObserver(launcherController);
    }

    /**
     * Returns the view at the controller's current expanded position, which is the start-up
     * animation's target.
     */
    private PanelView getExpandedPanel() {
        int position = firstPanelIndexShownController.getExpandedPosition();
        return gesturesFlipView.getAnimableViewAt(position);
    }
}
