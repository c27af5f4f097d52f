/*
 * Switches between a loading child at index 0 and a content child at index 1, calling showNext
 * only when the other child is displayed, so repeated calls leave the display unchanged.
 */
package hudl.app.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

public class LoadingViewSwitcher extends ViewSwitcher {

    public LoadingViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (!isShowingLoading()) {
            showNext();
        }
    }

    public boolean isShowingLoading() {
        return getDisplayedChild() == 0;
    }

    public void showContent() {
        if (!isShowingContent()) {
            showNext();
        }
    }

    public boolean isShowingContent() {
        return getDisplayedChild() == 1;
    }
}
