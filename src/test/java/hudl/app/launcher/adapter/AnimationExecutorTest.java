/*
 * Drives an AnimationExecutor over three inflated panels with the middle one expanded. It checks
 * how a scroll offset opens or closes the neighbouring panels' content and tilts the middle
 * content, and whether a fling snaps everything back or commits the move. setUp builds the
 * ScrollingStatus from the same LauncherConfiguration that supplies the content height, so every
 * offset in the tests is a fraction of that height. onScrollStarted has to run before
 * onScrollChanged and onFling, which is why the fling test calls it again before its second drag.
 */
package hudl.app.launcher.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hudl.app.launcher.R;
import hudl.app.launcher.animation.SimpleAnimatorListener;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.scroller.RecordedEnds;
import hudl.app.launcher.scroller.ScrollingStatus;
import hudl.app.launcher.widget.PanelView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimationExecutorTest {

    /**
     * Three panels give the expanded middle one a neighbour on each side: index 0 is the previous
     * panel and index 2 the next.
     */
    private final PanelView[] panels = new PanelView[3];
    /**
     * Collects the end callbacks that flings report; last() gives the most recent label, and calls
     * is expected to stay empty when a fling ends no gesture.
     */
    private final RecordedEnds callback = new RecordedEnds();
    private AnimationExecutor executor;
    private float height;

    @Before
    public void setUp() {
        LauncherConfiguration configuration = new LauncherConfiguration(RuntimeEnvironment.getApplication());
        // Scroll offsets are measured against this height, so height / 2 is a half-way drag.
        height = configuration.getPanelContentViewHeight();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < panels.length; i++) {
            // The parent is passed with attachToRoot false, so layout params are resolved but the
            // panels are never added to it.
            panels[i] = (PanelView) LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_single_tesco, parent, false);
        }
        ScrollingStatus status = new ScrollingStatus(panels.length, configuration);
        // Position 1 is the middle panel, the one whose content gets tilted.
        status.setExpandedPosition(1);
        // A listener that overrides nothing, so the executor's animator events have no effect on
        // the test.
        Animator.AnimatorListener listener = new SimpleAnimatorListener() {
        };
        executor = new AnimationExecutor(status, listener);
        // Hands the panels to the executor; every scroll and fling call in the tests relies on
        // this having happened first.
        executor.onScrollStarted(panels);
    }

    /**
     * Visibility of a panel's content view; in these tests it is either View.VISIBLE or View.GONE.
     */
    private static int content(PanelView panel) {
        return panel.getContentView().getVisibility();
    }

    @Test
    public void scrollingUpOpensTheNextCardAndClosesThePreviousOne() {
        // A positive offset of half the height is a scroll up. The next panel's content shows and
        // moves up by that same half height, within one pixel, and the middle content tilts by +10
        // degrees.
        executor.onScrollChanged(height / 2);
        assertEquals(View.GONE, content(panels[0]));
        assertEquals(View.VISIBLE, content(panels[2]));
        assertEquals(-height / 2, panels[2].getTranslationY(), 1);
        assertEquals(10f, panels[1].getContentView().getRotationX(), 0.01f);
    }

    @Test
    public void scrollingDownOpensThePreviousCardAndClosesTheNextOne() {
        // The mirror case: a negative offset shows the previous content, hides the next one and
        // tilts the middle content by -10 degrees.
        executor.onScrollChanged(-height / 2);
        assertEquals(View.VISIBLE, content(panels[0]));
        assertEquals(View.GONE, content(panels[2]));
        assertEquals(-10f, panels[1].getContentView().getRotationX(), 0.01f);
    }

    @Test
    public void aFlingAgainstTheScrollPutsTheCardsBackWithoutEndingTheGesture() {
        executor.onScrollChanged(height / 2);
        // After an upward drag, a positive velocity goes against the scroll. Once the main looper
        // has run the animation, no end is reported and the middle panel is back upright and
        // visible.
        executor.onFling(3000, callback);
        shadowOf(getMainLooper()).idle();
        assertTrue(callback.calls.isEmpty());
        assertEquals(View.GONE, content(panels[2]));
        assertEquals(View.VISIBLE, content(panels[1]));
        assertEquals(0f, panels[1].getContentView().getRotationX(), 0f);

        // A new drag needs a fresh onScrollStarted. A fling with the scroll then reports commit
        // up, and the test checks it without idling the looper.
        executor.onScrollStarted(panels);
        executor.onScrollChanged(height / 2);
        executor.onFling(-3000, callback);
        assertEquals("commit up", callback.last());
    }
}
