/*
 * Decides, from the stored opening counter and the panel list's settings, whether items show a new
 * marker, which panel index starts expanded and which carousel image is picked. The static factory
 * first hands the list's version to PreferencesAdapter, which may reset the counter to
 * FIRST_APP_OPENING, then reads the counter and picks one of three subclasses. Callers then query
 * isNew, getFirstExpandedIndex and getImageCarouselIndex on the chosen instance.
 */
package hudl.app.launcher.preference;

import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.core.ServicePanelList;

public abstract class AppOpeningCounterPreference {
    /**
     * Counter value read when the factory ran; it stays fixed for this instance.
     */
    private final long progressiveCarouselCounter;
    private final int carouselMaxShown;

    AppOpeningCounterPreference(long progressiveCarouselCounter, int carouselMaxShown) {
        this.progressiveCarouselCounter = progressiveCarouselCounter;
        this.carouselMaxShown = carouselMaxShown;
    }

    public static AppOpeningCounterPreference newInstance(PreferencesAdapter preferencesAdapter, ServicePanelList servicePanelList) {

        // Must run before the counter is read: a changed version resets the counter to
        // FIRST_APP_OPENING, which selects the first-expanded variant below.
        preferencesAdapter.setJsonVersion(servicePanelList.getVersion());
        long appOpeningCounter = preferencesAdapter.getAppOpeningCounter();
        int carouselMaxShow = servicePanelList.getImageCarouselCounter();
        int newIndicatorMaxShow = servicePanelList.getNewIndicatorCounter();
        // Checked in order: counter equal to 1 gives the first-expanded variant, otherwise a
        // counter below the new-indicator limit gives the enabled variant, otherwise the disabled
        // one. With a limit of 3, counters 0 and 2 are enabled, 1 is first-expanded, and 3 and
        // above are disabled.
        return isFirstAppOpeningSinceNewConfiguration(appOpeningCounter) ?
                new NewIndicatorEnabledFirstNewExpanded(appOpeningCounter, carouselMaxShow, servicePanelList.getFirstExpandedIndex()) :
                isNewIndicatorEnabled(appOpeningCounter, newIndicatorMaxShow) ? new NewIndicatorEnabled(appOpeningCounter, carouselMaxShow) :
                        new NewIndicatorDisabled(appOpeningCounter, carouselMaxShow);
    }

    private static boolean isFirstAppOpeningSinceNewConfiguration(long appOpeningCounter) {
        return appOpeningCounter == PreferencesAdapter.FIRST_APP_OPENING;
    }

    private static boolean isNewIndicatorEnabled(long appOpeningCounter, int newIndicatorMaxShown) {
        return appOpeningCounter < newIndicatorMaxShown;
    }

    public abstract boolean isNew(ServicePanel servicePanel);

    public abstract boolean isNew(ActionCard actionCard);

    public abstract int getFirstExpandedIndex();

    public int getImageCarouselIndex(int maxRange) {
        // The counter is cast to int, divided by carouselMaxShown so each image holds for that
        // many counter steps, then wrapped into 0..maxRange-1. Example: counter 7,
        // carouselMaxShown 3, maxRange 2 gives 7 / 3 = 2, then 2 % 2 = 0. A zero carouselMaxShown
        // or maxRange throws ArithmeticException.
        return ((int) progressiveCarouselCounter) / carouselMaxShown % maxRange;
    }

    /**
     * The only variant whose expanded index comes from the panel list; isNew defers to each item's
     * own flag.
     */
    private static class NewIndicatorEnabledFirstNewExpanded extends AppOpeningCounterPreference {
        private final int firstExpandedIndex;

        public NewIndicatorEnabledFirstNewExpanded(long progressiveCarouselCounter, int carouselMaxShow, int firstExpandedIndex) {
            super(progressiveCarouselCounter, carouselMaxShow);
            this.firstExpandedIndex = firstExpandedIndex;
        }

        @Override
        public boolean isNew(ServicePanel servicePanel) {
            return servicePanel.isNew();
        }

        @Override
        public boolean isNew(ActionCard actionCard) {
            return actionCard.isNew();
        }

        @Override
        public int getFirstExpandedIndex() {
            return firstExpandedIndex;
        }
    }


    /**
     * Past the limit: nothing is reported as new and the expanded index is 0.
     */
    static class NewIndicatorDisabled extends AppOpeningCounterPreference {
        NewIndicatorDisabled(long progressiveAppOpeningCounter, int carouselMaxShown) {
            super(progressiveAppOpeningCounter, carouselMaxShown);
        }

        @Override
        public boolean isNew(ServicePanel servicePanel) {
            return false;
        }

        @Override
        public boolean isNew(ActionCard actionCard) {
            return false;
        }

        @Override
        public int getFirstExpandedIndex() {
            return 0;
        }
    }

    /**
     * Below the limit but not on the first opening: items keep their own new flag, while the
     * expanded index is 0.
     */
    static class NewIndicatorEnabled extends AppOpeningCounterPreference {
        NewIndicatorEnabled(long progressiveAppOpeningCounter, int carouselMaxShown) {
            super(progressiveAppOpeningCounter, carouselMaxShown);
        }

        @Override
        public boolean isNew(ServicePanel servicePanel) {
            return servicePanel.isNew();
        }

        @Override
        public boolean isNew(ActionCard actionCard) {
            return actionCard.isNew();
        }

        @Override
        public int getFirstExpandedIndex() {
            return 0;
        }
    }

}
