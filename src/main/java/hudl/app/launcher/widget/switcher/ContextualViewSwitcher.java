/*
 * Switches between exactly two children, index 0 for normal mode and index 1 for action mode, by
 * animating the current child out and the next one in. The edit, cancel and confirm buttons are
 * disabled while each animation runs.
 */
package hudl.app.launcher.widget.switcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import hudl.app.launcher.R;

public class ContextualViewSwitcher extends FrameLayout {

    /**
     * Children are looked up by State ordinal, so the child order in the layout must match the
     * order of the enum constants.
     */
    private static final int REQUIRED_CHILD_VIEW_COUNT = 2;
    private State currentState = State.NORMAL_MODE;

    private ViewDisabler buttonsDisabler;

    public ContextualViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Checked in onFinishInflate because the inflated children only exist from that point.
        if (invalidNumberOfChildViews()) {
            throw new IllegalStateException(
                    "ContextualViewSwitcher can\'t hold more than " + REQUIRED_CHILD_VIEW_COUNT +
                    " views!");
        }

        setInitialStateForChildView();
        buttonsDisabler = new ViewDisabler(
                findViewById(R.id.edit),
                findViewById(R.id.cancel),
                findViewById(R.id.confirm)
        );
    }

    private boolean invalidNumberOfChildViews() {
        return getChildCount() != REQUIRED_CHILD_VIEW_COUNT;
    }

    private void setInitialStateForChildView() {
        getChildAt(State.NORMAL_MODE.ordinal()).setVisibility(VISIBLE);
        getChildAt(State.ACTION_MODE.ordinal()).setVisibility(GONE);
    }

    /**
     * The guard makes a repeated call a no-op, so the visible child is not animated again.
     */
    public void startActionMode() {
        if (!isActionModeStarted()) {
            activateMode(State.ACTION_MODE);
        }
    }

    public void stopActionMode() {
        if (isActionModeStarted()) {
            activateMode(State.NORMAL_MODE);
        }
    }

    public boolean isActionModeStarted() {
        return currentState == State.ACTION_MODE;
    }

    private void activateMode(State nextState) {
        final View currentView = getChildAt(currentState.ordinal());
        new ViewSwitcherHider(currentView, buttonsDisabler).hideView();

        final View nextView = getChildAt(nextState.ordinal());
        new ViewSwitcherShower(nextView, buttonsDisabler).showView();

        // The state changes at once rather than when the animation ends, so isActionModeStarted
        // already reports the target mode during the transition.
        currentState = nextState;
    }

    private static enum State {
        NORMAL_MODE,
        ACTION_MODE
    }

}
