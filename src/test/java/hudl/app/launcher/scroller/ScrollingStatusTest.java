/*
 * Feeds ScrollingStatus scroll distances or a fling and reads which of the four end callbacks it
 * picks. It uses the real panel content height from LauncherConfiguration, so every threshold
 * scales with it. Three panels with the middle one expanded leave room to move both ways; the
 * over-scroll test moves to either end.
 */
package hudl.app.launcher.scroller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hudl.app.launcher.controller.LauncherConfiguration;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScrollingStatusTest {

    private ScrollingStatus status;
    private float height;
    private final RecordedEnds callback = new RecordedEnds();

    @Before
    public void setUp() {
        LauncherConfiguration configuration = new LauncherConfiguration(RuntimeEnvironment.getApplication());
        height = configuration.getPanelContentViewHeight();
        status = new ScrollingStatus(3, configuration);
        status.setExpandedPosition(1);
    }

    private String scroll(float... distances) {
        status.onScrollStarted();
        for (float distance : distances) {
            status.onScrollChanged(distance);
        }
        status.invokeEndOfScrollCallback(callback);
        return callback.last();
    }

    private String fling(float distance, float velocity) {
        status.onScrollStarted();
        status.onScrollChanged(distance);
        status.invokeEndOfFlingCallback(velocity, callback);
        return callback.last();
    }

    @Test
    public void aQuarterOfTheCardCommitsAndLessReverts() {
        // Positive distances end up and negative ones down. Exactly a quarter of the height
        // commits, and one pixel less reverts. The 0.875 after -height/8 fits 1 minus the moved
        // fraction.
        assertEquals("commit up", scroll(height / 4));
        assertEquals("revert up", scroll(height / 4 - 1));
        assertEquals("commit down", scroll(-height / 4));
        assertEquals("revert down", scroll(-height / 8));
        assertEquals(0.875f, status.getScrollingPercentage(), 0.01f);
    }

    @Test
    public void distanceIsClampedToTheCardHeight() {
        status.onScrollStarted();
        // Twice the height, or three times it the other way, clamps to one full card, so the
        // percentage stops at 0.
        status.onScrollChanged(height * 2);
        assertEquals(0f, status.getScrollingPercentage(), 0f);
        status.onScrollChanged(-height * 3);
        assertEquals(0f, status.getScrollingPercentage(), 0f);
    }

    @Test
    public void overScrollingPastEitherEndIsDampedAndAlwaysReverts() {
        status.setExpandedPosition(0);
        // With the first panel expanded, the downward scroll is damped and reverts: it reads 0.25
        // after a full -height instead of 0.
        assertEquals("revert down", scroll(-height / 2, -height));
        assertEquals(0.25f, status.getScrollingPercentage(), 0.01f);
        // With the last panel expanded, upward scrolls revert, and so does a fast -5000 fling.
        status.setExpandedPosition(2);
        assertEquals("revert up", scroll(height / 2, height));
        assertEquals("revert up", fling(height / 2, -5000));
    }

    @Test
    public void fastFlingsCommitWhateverTheDistanceAndSlowOnesFollowIt() {
        // Negative velocity flings up and positive down. -1200 commits after only 10 pixels where
        // -800 reverts. Below that speed the distance decides, so -height/2 at 800 commits.
        assertEquals("commit up", fling(10, -1200));
        assertEquals("revert up", fling(10, -800));
        assertEquals("commit down", fling(-height / 2, 800));
        assertEquals("commit down", fling(-10, 1200));
    }
}
