package hudl.app.launcher.widget.switcher;

import android.view.View;

class ViewSwitcherHider extends ViewSwitcherBaseAnimator {

    public ViewSwitcherHider(View view, ViewDisabler buttonsDisabler) {
        super(view, buttonsDisabler);
    }

    public void hideView() {
        /*
        please see this call's JavaDoc to understand why it's here
        this method must be the first call in this method
         */
        setInitialValuesExplicitlyBecauseOfABugThatWillNotExecuteTheAnimationTheFirstTime(1, 1);

        // The view fades and collapses vertically to zero. It becomes GONE only when the animation
        // ends, so it keeps its layout space until then.
        animate(0, 0);
    }

    @Override
    protected void onAnimationEnd() {
        view.setVisibility(View.GONE);
    }
}
