/*
 * Feeds HandleDragger synthetic touch events on a bare view and records each listener callback as
 * a string, so each test compares the whole callback sequence of one gesture. 600 matches the
 * width the percentages divide by (150 gives 0.25). The action bar comes from the inflated main
 * layout so that its action mode can block dragging.
 */
package hudl.app.launcher.drawer;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hudl.app.launcher.R;
import hudl.app.launcher.widget.DrawerActionBar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HandleDraggerTest {

    private final List<String> calls = new ArrayList<>();
    private final View handle = new View(RuntimeEnvironment.getApplication());
    private DrawerActionBar actionBar;
    private HandleDragger dragger;

    @Before
    public void setUp() {
        actionBar = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main, null).findViewById(R.id.drawer_action_bar);
        dragger = new HandleDragger(600, 10, 100, new HandleDragger.OnHandleDragListener() {
            @Override
            public void onHandleDragStarted() {
                calls.add("started");
            }

            @Override
            public void onHandleDragged(int distance, float percentage) {
                calls.add(distance + " " + percentage);
            }

            @Override
            public void onHandleReleased(boolean isComplete, float percentage) {
                calls.add((isComplete ? "complete " : "revert ") + percentage);
            }
        }, actionBar);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        dragger.onTouch(handle, MotionEvent.obtain(now, now, action, x, 0, 0));
    }

    /**
     * Sends a down at the first x, a move for each later x, and an up at the last. The shared list
     * is cleared first and returned itself, so it must be checked before the next drag.
     */
    private List<String> drag(float... xs) {
        calls.clear();
        touch(MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            touch(MotionEvent.ACTION_MOVE, xs[i]);
        }
        touch(MotionEvent.ACTION_UP, xs[xs.length - 1]);
        return calls;
    }

    @Test
    public void aClosedDrawerDragStartsPastTheSlopAndCompletesPastTheMinimumDistance() {
        // Distances count from the move that started the drag, not from the down. In the first
        // drag, 20 starts it and 170 reports 170 - 20 = 150, and 150 / 600 = 0.25, which
        // completes. In the second, 70 - 20 = 50 reverts. In the third, no move gets past 8, so
        // nothing is called, not even on release.
        assertEquals(List.of("started", "150 0.25", "complete 0.25"), drag(0, 8, 20, 170));
        assertEquals(List.of("started", "50 0.083333336", "revert 0.083333336"), drag(0, 20, 70));
        assertEquals(List.of(), drag(0, 8, 0));
    }

    @Test
    public void distancesAreClampedToTheDrawerWidthAndItsRestingSide() {
        // The drag starts at 130. The move to 80 is 50 back toward the resting side and reports 0.
        // The move to 900 is 770 away but reports the full 600.
        assertEquals(List.of("started", "0 0.0", "600 1.0", "complete 1.0"), drag(100, 130, 80, 900));
    }

    @Test
    public void anOpenDrawerDragsAtOnceFromInsideItsWidthOnly() {
        dragger.setDrawerOpen(true);
        // With the drawer open, a down at 700 (past the 600 width) never starts a drag. A down at
        // 500 starts on the first move even though 498 is only 2 away, and 348 - 498 = -150 still
        // gives 0.25 and completes.
        assertEquals(List.of(), drag(700, 650, 620));
        assertEquals(List.of("started", "-150 0.25", "complete 0.25"), drag(500, 498, 348));
    }

    @Test
    public void nothingDragsWhileTheListIsBeingEdited() {
        // Starting the action bar's action mode is enough to make the dragger ignore a gesture
        // that would otherwise start and complete.
        actionBar.startActionMode();
        assertEquals(List.of(), drag(0, 20, 170));
    }
}
