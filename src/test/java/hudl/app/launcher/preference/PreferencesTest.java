/*
 * Checks the launcher's stored preferences under Robolectric: the app-opening counter and what it
 * drives (the first expanded panel, new markers, the image carousel), the stored panel order, and
 * how an old and a new order merge. Three panels with ids 1, 2 and 3 share one card built as new.
 * The counter tests raise the stored counter by hand and rebuild the preference at each count.
 */
package hudl.app.launcher.preference;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.provider.OrderingPolicyFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final PreferencesAdapter preferences = PreferencesAdapter.newInstance(RuntimeEnvironment.getApplication());
    private final ActionCard newCard = new ActionCard.Builder().setNew(true).build();
    /**
     * a and c get true as their last argument and b gets false; the first test expects a to count
     * as new and b not.
     */
    private final ServicePanel a = new ServicePanel(1, "A", Collections.singletonList(newCard), ServicePanel.Style.TESCO, true);
    private final ServicePanel b = new ServicePanel(2, "B", Collections.singletonList(newCard), ServicePanel.Style.FF, false);
    private final ServicePanel c = new ServicePanel(3, "C", Collections.singletonList(newCard), ServicePanel.Style.BLINKBOX, true);
    private final ServicePanelList list = new ServicePanelList(Arrays.asList(a, b, c), 7, 2, 3, true, 3);

    /**
     * Raises the stored counter to the given count, never lowering it, then builds the preference
     * at that count. Callers build it once beforehand, the step the first test shows restarting
     * the counter at 1.
     */
    private AppOpeningCounterPreference openings(long counter) {
        while (preferences.getAppOpeningCounter() < counter) {
            preferences.increaseAppOpeningCounter();
        }
        return AppOpeningCounterPreference.newInstance(preferences, list);
    }

    @Test
    public void aNewVersionRestartsTheCounterAndExpandsTheFirstPanelShown() {
        preferences.increaseAppOpeningCounter();
        preferences.increaseAppOpeningCounter();
        // Built for a list not seen before, it restarts the counter from 2 to 1. On that first
        // opening the expanded panel is index 2, not 0.
        AppOpeningCounterPreference first = AppOpeningCounterPreference.newInstance(preferences, list);
        assertEquals(1, preferences.getAppOpeningCounter());
        assertEquals(2, first.getFirstExpandedIndex());
        assertTrue(first.isNew(a));
        assertTrue(first.isNew(newCard));
        assertFalse(first.isNew(b));
    }

    @Test
    public void newMarkersShowBelowTheIndicatorCounterOnly() {
        AppOpeningCounterPreference.newInstance(preferences, list);
        // Markers still show at the second opening and are gone by the third. The expanded panel
        // falls back to index 0 after the first opening.
        AppOpeningCounterPreference second = openings(2);
        assertEquals(0, second.getFirstExpandedIndex());
        assertTrue(second.isNew(a));
        assertTrue(second.isNew(newCard));
        AppOpeningCounterPreference third = openings(3);
        assertEquals(0, third.getFirstExpandedIndex());
        assertFalse(third.isNew(a));
        assertFalse(third.isNew(newCard));
    }

    @Test
    public void carouselIndexMovesEveryImageRotationCounterOpenings() {
        AppOpeningCounterPreference.newInstance(preferences, list);
        // The expected indexes step every two openings and wrap at the image count: 1 gives 0, 2
        // and 3 give 1, and 6 gives 0. With a single image, 7 gives 0.
        assertEquals(0, openings(1).getImageCarouselIndex(3));
        assertEquals(1, openings(2).getImageCarouselIndex(3));
        assertEquals(1, openings(3).getImageCarouselIndex(3));
        assertEquals(0, openings(6).getImageCarouselIndex(3));
        assertEquals(0, openings(7).getImageCarouselIndex(1));
    }

    @Test
    public void panelOrderIsStoredAsACommaSeparatedIdString() {
        preferences.setPanelsOrderFromIdsList(Arrays.asList(3L, 1L, 2L));
        // Stored under orderedPanelsId in the default shared preferences, with the ids joined by a
        // comma and a space.
        assertEquals("3, 1, 2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("orderedPanelsId", null));
        assertEquals(Arrays.asList(3L, 1L, 2L), preferences.getOrderedPanelIds());
        preferences.setPanelsOrderFromServicesList(Arrays.asList(b, a));
        assertEquals(Arrays.asList(2L, 1L), preferences.getOrderedPanelIds());
        // After clearing, the read gives an empty list, not null.
        preferences.clearOrderedPanelsId();
        assertTrue(preferences.getOrderedPanelIds().isEmpty());
    }

    @Test
    public void storedOrderPicksPanelsByIdAndAnEmptyOneKeepsTheGivenOrder() {
        List<ServicePanel> panels = Arrays.asList(a, b, c);
        assertEquals(panels, new PanelReorderingPreference(preferences, panels).getOrderedPanels());
        preferences.setPanelsOrderFromIdsList(Arrays.asList(3L, 9L, 1L));
        // The stored order picks panels by id. The unknown id 9 leaves null in its place, and b,
        // absent from the order, is dropped.
        assertEquals(Arrays.asList(c, null, a), new PanelReorderingPreference(preferences, panels).getOrderedPanels());
    }

    @Test
    public void mergeKeepsTheOldOrderDropsRemovedIdsAndAppendsNewOnes() {
        OrderingPolicyFactory.OrderingPolicy policy = new OrderingPolicyFactory().getDefaultPolicy();
        // Ids still present keep their old order (B before C), A is dropped and the new D is
        // appended. With no old order, the new list comes back as given.
        assertEquals(Arrays.asList("B", "C", "D"), policy.mergeAndOrder(Arrays.asList("A", "B", "C"), Arrays.asList("C", "D", "B")));
        assertEquals(Arrays.asList("C", "D"), policy.mergeAndOrder(Collections.<String>emptyList(), Arrays.asList("C", "D")));
    }
}
