/*
 * Pins the JSON rules of ActionCardFactory, ServicePanelFactory and ServicesFactory: which fields
 * get defaults, which unknown values fall back, and which missing fields make the whole card,
 * panel or list fail with a runtime exception. The last test writes the bundled
 * assets/launcher.json into a zip and expects ZipProvisioner to give the same panel ids, titles,
 * cards and first expanded index as XmlConfigurationUpdater's bundled list.
 */
package hudl.app.launcher.core;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import hudl.app.launcher.core.io.ZipProvisioner;
import hudl.app.launcher.provider.XmlConfigurationUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {

    /**
     * The smallest button a card accepts. Its intent carries both an action and a URI, and leaving
     * out the URI makes the card fail.
     */
    private static final String BUTTON = "\"button\": {\"text\": \"Go\", \"intent\": {\"action\": \"a\", \"URI\": \"u\"}}";

    /**
     * Passes only if the runnable throws a RuntimeException. fail() throws an AssertionError,
     * which is an Error and not caught here, so a parse that succeeds fails the test.
     */
    private static void assertFails(Runnable parse) {
        try {
            parse.run();
            fail();
        } catch (RuntimeException expected) {
            // the whole card, panel or list is refused
        }
    }

    @Test
    public void cardDefaultsAndItsRequiredButton() throws Exception {
        // A card with only a button defaults to LARGE, empty text, no icon, no images and a text
        // width of 439 for both values.
        ActionCard card = ActionCardFactory.from(new JSONObject("{" + BUTTON + "}"));
        assertEquals(ActionCard.Size.LARGE, card.getSize());
        assertEquals("", card.getText());
        assertEquals(ActionCard.TextContainerWidth.from(439, 439), card.getTextContainerWidth());
        assertFalse(card.hasIcon());
        assertTrue(card.getImages().isEmpty());
        assertEquals(new Button("Go", new Intent("a", "u")), card.getButton());

        // text_container_port changes only the second width: from(439, 200) instead of from(439,
        // 439). An image with src x resolves for portrait at low quality to images/lo/x_port.jpg.
        ActionCard small = ActionCardFactory.from(new JSONObject("{\"type\": \"small\", \"text_container_port\": 200, \"icon\": \"i.jpg\", \"images\": [{\"src\": \"x\"}], " + BUTTON + "}"));
        assertEquals(ActionCard.Size.SMALL, small.getSize());
        assertEquals(ActionCard.TextContainerWidth.from(439, 200), small.getTextContainerWidth());
        assertTrue(small.hasIcon());
        assertEquals("images/lo/x_port.jpg", small.getImages().get(0).getPath(Orientation.PORTRAIT, Quality.LOW));
        // An unknown type falls back to LARGE instead of failing.
        assertEquals(ActionCard.Size.LARGE, ActionCardFactory.from(new JSONObject("{\"type\": \"huge\", " + BUTTON + "}")).getSize());

        assertFails(() -> ActionCardFactory.from(new JSONObject()));
        // The intent has an action but no URI, so the whole card is refused.
        assertFails(() -> ActionCardFactory.from(parse("{\"button\": {\"text\": \"Go\", \"intent\": {\"action\": \"a\"}}}")));
    }

    /**
     * Wraps JSONObject's checked exception in an AssertionError so it can be called inside the
     * lambdas given to assertFails. That Error is not caught there, so bad test JSON fails the
     * test instead of counting as an expected refusal.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void panelDefaultsAndRequiredFields() {
        // Without style, blinkbox_extra or a new flag, a panel defaults to the default style with
        // no extras and is not marked new.
        ServicePanel panel = ServicePanelFactory.from(parse("{\"id\": 5, \"title\": \"T\", \"cards\": [{" + BUTTON + "}]}"));
        assertEquals(ServicePanel.Style.TESCO, panel.getStyle());
        assertFalse(panel.hasExtras());
        assertFalse(panel.isNew());
        ServicePanel styled = ServicePanelFactory.from(parse("{\"id\": 5, \"title\": \"T\", \"style\": \"ff\", \"blinkbox_extra\": \"music\", \"cards\": []}"));
        assertEquals(ServicePanel.Style.FF, styled.getStyle());
        assertEquals(ServicePanel.BlinkBoxExtras.MUSIC, styled.getExtras());
        // An unknown blinkbox_extra value maps to NONE instead of failing.
        assertEquals(ServicePanel.BlinkBoxExtras.NONE, ServicePanelFactory.from(parse("{\"id\": 5, \"title\": \"T\", \"blinkbox_extra\": \"games\", \"cards\": []}")).getExtras());

        // A missing id is refused, and so is a panel whose only card lacks a button.
        assertFails(() -> ServicePanelFactory.from(parse("{\"title\": \"T\", \"cards\": []}")));
        assertFails(() -> ServicePanelFactory.from(parse("{\"id\": 5, \"title\": \"T\", \"cards\": [{}]}")));
    }

    @Test
    public void listDefaultsAndRequiredCounters() {
        // show_notification defaults to true and the first panel shown to 0.
        ServicePanelList list = ServicesFactory.from(parse("{\"version\": 2, \"image_rotation_counter\": 1, \"new_indicator_counter\": 3, \"services\": []}"));
        assertTrue(list.shouldShowNotification());
        assertEquals(0, list.getFirstPanelShown());
        assertFalse(ServicesFactory.from(parse("{\"version\": 2, \"image_rotation_counter\": 1, \"new_indicator_counter\": 3, \"show_notification\": false, \"services\": []}")).shouldShowNotification());
        // Without a version the whole list is refused, even though the counters are present.
        assertFails(() -> ServicesFactory.from(parse("{\"image_rotation_counter\": 1, \"new_indicator_counter\": 3, \"services\": []}")));
    }

    @Test
    public void zipProvisionerReadsThePanelsFromTheZipsLauncherJson() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "launcher.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("launcher.json"));
            // The asset path is relative to the working directory the tests run in.
            zip.write(Files.readAllBytes(Paths.get("assets/launcher.json")));
        }
        ServicePanelList fromZip = new ZipProvisioner(new ZipFile(file)).get();
        ServicePanelList bundled = XmlConfigurationUpdater.newInstance(RuntimeEnvironment.getApplication()).getTempServicePanelList();

        // Ids are compared in order first, so the per-index title and card checks compare the same
        // panels.
        assertEquals(bundled.getPanelsIds(), fromZip.getPanelsIds());
        for (int i = 0; i < bundled.size(); i++) {
            assertEquals(bundled.get(i).getTitle(), fromZip.get(i).getTitle());
            assertEquals(bundled.get(i).getCards(), fromZip.get(i).getCards());
        }
        assertEquals(bundled.getFirstExpandedIndex(), fromZip.getFirstExpandedIndex());
    }
}
