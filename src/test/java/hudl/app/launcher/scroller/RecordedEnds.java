/*
 * Each callback appends one fixed label to a public list that is never cleared. last() gives the
 * latest outcome and throws IndexOutOfBoundsException before any call.
 */
package hudl.app.launcher.scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: records which end of a scroll or fling was called for.
 */
public class RecordedEnds implements OnAnimationEndCallback {

    public final List<String> calls = new ArrayList<>();

    public String last() {
        return calls.get(calls.size() - 1);
    }

    @Override
    public void revertAnimationUp() {
        calls.add("revert up");
    }

    @Override
    public void revertAnimationDown() {
        calls.add("revert down");
    }

    @Override
    public void commitAnimationUp() {
        calls.add("commit up");
    }

    @Override
    public void commitAnimationDown() {
        calls.add("commit down");
    }
}
