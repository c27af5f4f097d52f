/*
 * Turns taps on the edit, confirm and cancel buttons into editing callbacks, entering the
 * inherited action mode when editing starts and leaving it on confirm or cancel. Each transition
 * first calls the superclass mode method and then notifies one OnListEditingListener, which is
 * never null because a no-op listener stands in until a real one is set.
 */
package hudl.app.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hudl.app.launcher.R;
import hudl.app.launcher.widget.switcher.ContextualViewSwitcher;

public class DrawerActionBar extends ContextualViewSwitcher {

    /**
     * Starts as a no-op so that taps made before setOnListEditingListener need no null check.
     */
    private OnListEditingListener listener = dummyOnListEditingListener();

    public DrawerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnListEditingListener dummyOnListEditingListener() {
        return new OnListEditingListener() {
            @Override
            public void onStartEditing() {
            }

            @Override
            public void onConfirmEditing() {
            }

            @Override
            public void onCancelEditing() {
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The buttons are looked up only after inflation, when the children with these ids exist.
        findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditing();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEditing();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditing();
            }
        });
    }

    private void startEditing() {
        startActionMode();
        listener.onStartEditing();
    }

    private void confirmEditing() {
        stopActionMode();
        listener.onConfirmEditing();
    }

    /**
     * Public, unlike the other two transitions, so code outside the bar can end editing exactly as
     * a cancel tap does.
     */
    public void cancelEditing() {
        stopActionMode();
        listener.onCancelEditing();
    }

    public void setOnListEditingListener(OnListEditingListener listener) {
        // Passing null restores a fresh no-op listener instead of storing null.
        if (listener == null) {
            this.listener = dummyOnListEditingListener();
        } else {
            this.listener = listener;
        }
    }

    public interface OnListEditingListener {
        void onStartEditing();

        void onConfirmEditing();

        void onCancelEditing();
    }
}
