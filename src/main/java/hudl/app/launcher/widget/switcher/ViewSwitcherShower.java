package hudl.app.launcher.widget.switcher;

import android.view.View;

class ViewSwitcherShower extends ViewSwitcherBaseAnimator {

    public ViewSwitcherShower(View view, ViewDisabler buttonsDisabler) {
        super(view, buttonsDisabler);
    }

    public void showView() {
        /*
        please see this call's JavaDoc to understand why it's here
        this method must be the first call in this method
         */
        setInitialValuesExplicitlyBecauseOfABugThatWillNotExecuteTheAnimationTheFirstTime(0, 0);

        animate(1, 1);
    }

    @Override
    protected void onAnimationStart() {
        // Made visible when the animation starts, from alpha 0 and scale 0 set in showView(), so
        // the grow-in can be seen.
        view.setVisibility(View.VISIBLE);
    }
}
