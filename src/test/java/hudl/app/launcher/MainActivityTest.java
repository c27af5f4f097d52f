/*
 * Robolectric tests of the main screen. Each test starts MainActivity through Launch, settles when
 * timing matters, and inspects the flip view's panels and their cards, images, analytics hits,
 * started intents and stored preferences. The static helpers find panels by position and cards by
 * view id. The colour checks compare decoded pixels with a small tolerance per channel.
 */
package hudl.app.launcher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hudl.app.launcher.adapter.PanelListAdapter;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfigurationUpdater;
import hudl.app.launcher.widget.PanelView;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @After
    public void tearDown() {
        Launch.reset();
    }

    private static PanelView panel(MainActivity activity, int position) {
        // Panels are the direct children of the flip view, so position is the panel's index in
        // display order.
        return (PanelView) ((GesturesFlipView) activity.findViewById(R.id.flip_scroll_view)).getChildAt(position);
    }

    private static View card(MainActivity activity, int position, int cardId) {
        return panel(activity, position).findViewById(cardId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View title(MainActivity activity, int position) {
        return panel(activity, position).findViewById(R.id.panel_title_holder);
    }

    private static Bitmap image(View card) {
        // Assumes the content image holds a BitmapDrawable; a drawable of any other type fails the
        // cast.
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_content)).getDrawable()).getBitmap();
    }

    /**
     * The card shows the image of that colour (JPEG moves each channel by a few steps).
     */
    private static void assertImageColour(int expected, View card) {
        assertColour(expected, image(card));
    }

    private static void assertColour(int expected, Drawable drawable) {
        assertColour(expected, ((BitmapDrawable) drawable).getBitmap());
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Only the top-left pixel is sampled. Alpha is never compared, because only shifts 0, 8
        // and 16 (blue, green, red) are checked.
        int actual = bitmap.getPixel(0, 0);
        for (int shift = 0; shift <= 16; shift += 8) {
            // Example: when 0x2E7D32 is expected, an actual red byte of 0x31 differs by 3 and
            // passes, while 0x36 differs by 8 and fails.
            int difference = ((actual >> shift) & 0xFF) - ((expected >> shift) & 0xFF);
            assertTrue(String.format("%06x is not %06x", actual & 0xFFFFFF, expected), Math.abs(difference) <= 6);
        }
    }

    @Test
    public void startShowsTheBundledPanelsWithFirstPanelShownExpanded() {
        MainActivity activity = Launch.start().get();
        GesturesFlipView flip = activity.findViewById(R.id.flip_scroll_view);

        // Five bundled panels fill the flip view, each as wide as the flip view itself.
        assertEquals(5, flip.getChildCount());
        assertEquals(flip.getWidth(), panel(activity, 0).getWidth());
        String[] titles = {"Groceries", "Movies", "Clothing", "Music", "Books"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(panel(activity, i), R.id.txt_panel_title));
            // On a first launch only panel 1 shows its content; every other panel's content is
            // gone.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, panel(activity, i).getContentView().getVisibility());
        }
        View films = card(activity, 1, R.id.action_card_1);
        assertEquals("New releases every week", text(films, R.id.txt_caption));
        assertEquals(439, ((TextView) films.findViewById(R.id.txt_caption)).getMaxWidth());
        assertNotNull(((ImageView) films.findViewById(R.id.img_brand)).getDrawable());
        Button watch = films.findViewById(R.id.btn_open_link);
        assertEquals("Watch", watch.getText().toString());
        assertEquals(0xFF009ACC, watch.getCurrentTextColor());
        assertEquals("TV box sets", text(card(activity, 1, R.id.action_card_2), R.id.txt_caption));
        // New markers: panel 1 shows the new-panel text, and in panel 0 only the second card
        // carries the new badge.
        assertEquals(View.VISIBLE, panel(activity, 1).findViewById(R.id.new_panel_text).getVisibility());
        assertEquals(View.GONE, panel(activity, 0).findViewById(R.id.new_panel_text).getVisibility());
        assertEquals(View.VISIBLE, card(activity, 0, R.id.action_card_2).findViewById(R.id.new_card_badge).getVisibility());
        assertEquals(View.GONE, card(activity, 0, R.id.action_card_1).findViewById(R.id.new_card_badge).getVisibility());
        assertImageColour(0x2E7D32, card(activity, 0, R.id.action_card_1));
        // The first hit after a start is the Home page view.
        assertTrue(Launch.hits().get(0).contains("pageName=Launcher: Home"));
        // An adapter built with null arguments is enough to compare the view types of panels 2 and
        // 3, which must differ.
        PanelListAdapter adapter = new PanelListAdapter(null, null, null, null);
        adapter.setElements(XmlConfigurationUpdater.newInstance(activity).getTempServicePanelList().getPanels());
        assertNotEquals("one card each, ff and blinkbox", adapter.getItemViewType(2), adapter.getItemViewType(3));
    }

    @Test
    public void tappingATitleExpandsThatPanelWithHighResolutionImages() {
        MainActivity activity = Launch.start().get();
        Launch.settle();

        // Tapping a collapsed panel's title expands that panel and collapses the one that was
        // open.
        title(activity, 0).performClick();
        Launch.settle();

        assertEquals(0, activity.firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, panel(activity, 0).getContentView().getVisibility());
        assertEquals(View.GONE, panel(activity, 1).getContentView().getVisibility());
        // The expanded title takes the highlight colour and is disabled, while collapsed titles
        // stay grey and enabled.
        assertColour(0xFFC107, title(activity, 0).getBackground());
        assertFalse(title(activity, 0).isEnabled());
        assertColour(0xE0E0E0, title(activity, 1).getBackground());
        assertTrue(title(activity, 1).isEnabled());
        // Cards in the expanded panel load the 320-pixel-wide image, while cards in collapsed
        // panels keep the 64-pixel one.
        assertEquals(320, image(card(activity, 0, R.id.action_card_1)).getWidth());
        assertEquals(64, image(card(activity, 1, R.id.action_card_2)).getWidth());
        assertTrue(((ListView) activity.findViewById(R.id.drawer_content)).isItemChecked(0));
        // The hit names Groceries as the page and carries the earlier Movies page in eVar 15.
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Groceries eVars={15=Launcher: Movies"));
    }

    @Test
    public void dragsAndFlingsMoveToTheNextOrPreviousPanelOrSpringBack() {
        MainActivity activity = Launch.start().get();
        Launch.settle();
        GesturesFlipView flip = activity.findViewById(R.id.flip_scroll_view);

        // Dragging up 200 pixels over one second moves from panel 1 to panel 2; the 40-pixel drag
        // below is too short and springs back.
        Launch.drag(flip, 20, 600, -200, 1000);
        Launch.settle();
        assertEquals(2, activity.firstPanelIndexShownController.getExpandedPosition());

        Launch.drag(flip, 20, 600, -40, 1000);
        Launch.settle();
        assertEquals(2, activity.firstPanelIndexShownController.getExpandedPosition());

        // A 60-pixel downward move in only 30 ms counts as a fling and returns to panel 1,
        // although the distance alone is short.
        Launch.drag(flip, 20, 600, 60, 30);
        Launch.settle();
        assertEquals(1, activity.firstPanelIndexShownController.getExpandedPosition());

        // From the last panel a further upward drag cannot advance: panel 4 stays expanded and
        // visible, with no rotation.
        title(activity, 4).performClick();
        Launch.settle();
        Launch.drag(flip, 20, 600, -200, 1000);
        Launch.settle();
        assertEquals(4, activity.firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, panel(activity, 4).getContentView().getVisibility());
        assertEquals(0, panel(activity, 4).getContentView().getRotationX(), 0);
    }

    @Test
    public void cardButtonsStartTheirConfiguredIntents() {
        MainActivity activity = Launch.start().get();
        // Set first, so the clicks below run with the A/B variation already marked as assigned and
        // shown.
        PreferencesAdapter.newInstance(activity).setABTestVariationAssignedAndShowed(true);

        card(activity, 0, R.id.action_card_1).findViewById(R.id.btn_open_link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/groceries", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Groceries eVars={22=anonymous, 24=0, 45=Shop Groceries"));

        View clubcard = card(activity, 0, R.id.action_card_2).findViewById(R.id.btn_open_link);
        clubcard.performClick();
        // While the app is not installed the card opens its store listing; once a launcher
        // activity for that package is registered, the same button starts the app.
        assertEquals("market://details?id=com.example.clubcard", shadowOf(activity).getNextStartedActivity().getDataString());
        List<String> events = Launch.leanplumEvents();
        // Each click also records a Leanplum tracking event that names the panel.
        assertEquals("track Click panel Groceries (2)", events.get(events.size() - 1));
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = "com.example.clubcard";
        installed.activityInfo.name = "com.example.clubcard.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.clubcard"), installed);
        clubcard.performClick();
        assertEquals("com.example.clubcard", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        View account = card(activity, 0, R.id.action_card_3).findViewById(R.id.btn_open_link);
        account.performClick();
        // With no account the session parameter is empty; once an account and an auth token exist,
        // the token is appended to the URL.
        assertEquals("http://www.example.com/account?session=", shadowOf(activity).getNextStartedActivity().getDataString());
        Account tesco = new Account("shopper", "com.tesco");
        shadowOf(AccountManager.get(activity)).addAccount(tesco);
        AccountManager.get(activity).setAuthToken(tesco, "mapi:https://mobile.tesco.com/groceryapi", "token42");
        account.performClick();
        // A short idle lets the token lookup finish before the started intent is read.
        Launch.idleAWhile(100);
        assertEquals("http://www.example.com/account?session=token42", shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities makes startActivity fail for intents that no activity resolves, and the
        // app answers that with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        card(activity, 0, R.id.action_card_1).findViewById(R.id.btn_open_link).performClick();
        assertEquals("No action found for this button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstTimeCardShowsOnTheFirstLaunchOnlyAndGotItSlidesItAway() {
        ActivityController<MainActivity> controller = Launch.start();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View switcher = activity.findViewById(R.id.switcher);
        // A first launch has three children in the content frame: child 1 is the overlay and child
        // 2 is the first-time card.
        assertEquals(3, content.getChildCount());
        View overlay = content.getChildAt(1);
        View card = content.getChildAt(2);
        assertTrue(card.getMeasuredHeight() > 0);
        // The switcher starts pushed down by exactly the card's measured height.
        assertEquals(card.getMeasuredHeight(), switcher.getY(), 0);

        activity.findViewById(R.id.first_time_got_it_button).performClick();
        Launch.settle();
        // Got it slides the switcher back to zero and moves the card up by its own height, off the
        // top.
        assertEquals(0, switcher.getY(), 0);
        assertEquals(-card.getMeasuredHeight(), card.getY(), 0);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Help") && Launch.lastHit().contains("19=Got it"));

        controller.pause().stop().destroy();
        ViewGroup next = Launch.start().get().findViewById(android.R.id.content);
        // The next launch adds neither the overlay nor the card, because the card shows on the
        // first launch only.
        assertEquals(1, next.getChildCount());
    }

    @Test
    public void startUpAnimationRunsOnAFreshLaunchOnly() {
        // Frames run only as the clock moves, so the slide can be seen before it ends.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Launch.start();
        View flip = controller.get().findViewById(R.id.flip_scroll_view);
        assertTrue(flip.getTranslationY() > 0);
        Launch.settle();
        assertEquals(0, flip.getTranslationY(), 0);

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // Recreating from a saved bundle is a restore, not a fresh launch, so the panels appear
        // without the slide.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Launch.waitForPanels(recreated);
        assertEquals(0, recreated.findViewById(R.id.flip_scroll_view).getTranslationY(), 0);
    }

    @Test
    public void rotationRecreatesWithTheExpandedPanelInsideTheWindowWithoutCountingAnOpening() {
        ActivityController<MainActivity> controller = Launch.start();
        Launch.settle();
        title(controller.get(), 4).performClick();
        Launch.settle();
        // The opening counter and the hit count are recorded before rotation, so the test can show
        // the recreated activity adds neither.
        long openings = PreferencesAdapter.newInstance(controller.get()).getAppOpeningCounter();
        int hitsBefore = Launch.hits().size();

        // Switching the qualifiers to portrait before recreate makes the new activity load
        // portrait resources.
        RuntimeEnvironment.setQualifiers("+port");
        controller.recreate();
        MainActivity activity = controller.get();
        Launch.waitForPanels(activity);
        Launch.settle();

        assertTrue(activity.getResources().getBoolean(R.bool.is_portrait));
        assertEquals(4, activity.firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, panel(activity, 4).getContentView().getVisibility());
        assertEquals(View.GONE, panel(activity, 1).getContentView().getVisibility());
        View lastButton = card(activity, 4, R.id.action_card_2).findViewById(R.id.btn_open_link);
        int[] at = new int[2];
        lastButton.getLocationInWindow(at);
        int windowWidth = activity.getWindow().getDecorView().getWidth();
        // The right edge of the last card's button must stay within the window width in portrait.
        assertTrue(at[0] + lastButton.getWidth() + " > " + windowWidth, at[0] + lastButton.getWidth() <= windowWidth);
        assertEquals(openings, PreferencesAdapter.newInstance(activity).getAppOpeningCounter());
        // Only hits logged after the rotation are checked, and none of them may be a Home page
        // view.
        for (String hit : Launch.hits().subList(hitsBefore, Launch.hits().size())) {
            assertFalse(hit, hit.contains("Launcher: Home"));
        }
    }

    @Test
    public void newMarkersShowForTheFirstOpeningsAndTheCardImageRotates() {
        ActivityController<MainActivity> first = Launch.start();
        Launch.settle();
        // First launch: panel 1 is expanded, its new text shows and the card image has the first
        // colour.
        assertEquals(1, first.get().firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, panel(first.get(), 1).findViewById(R.id.new_panel_text).getVisibility());
        assertImageColour(0xF49D55, card(first.get(), 1, R.id.action_card_1));
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Launch.start();
        // The second launch expands panel 0 instead and still shows the new markers, while the
        // card image moves to a second colour.
        assertEquals(0, second.get().firstPanelIndexShownController.getExpandedPosition());
        assertEquals(View.VISIBLE, panel(second.get(), 1).findViewById(R.id.new_panel_text).getVisibility());
        assertEquals(View.VISIBLE, card(second.get(), 0, R.id.action_card_2).findViewById(R.id.new_card_badge).getVisibility());
        assertImageColour(0xC62828, card(second.get(), 1, R.id.action_card_1));
        second.pause().stop().destroy();

        MainActivity third = Launch.start().get();
        // By the third launch both new markers are gone and the image has moved on to a third
        // colour.
        assertEquals(View.GONE, panel(third, 1).findViewById(R.id.new_panel_text).getVisibility());
        assertEquals(View.GONE, card(third, 0, R.id.action_card_2).findViewById(R.id.new_card_badge).getVisibility());
        assertImageColour(0xEF6C00, card(third, 1, R.id.action_card_1));
    }
}
