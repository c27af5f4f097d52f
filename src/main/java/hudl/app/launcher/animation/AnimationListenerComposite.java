/*
 * Passes each animator callback on to a fixed list of listeners, in the order they were given to
 * the constructor. This lets a single listener slot on an animator drive several listeners.
 */
package hudl.app.launcher.animation;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class AnimationListenerComposite implements Animator.AnimatorListener {

    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

    /**
     * The varargs array is copied into the list, so later changes to the array do not affect
     * dispatch. A null element throws once a callback reaches it.
     */
    public AnimationListenerComposite(Animator.AnimatorListener... animatorListeners) {
        for (Animator.AnimatorListener listener : animatorListeners) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationStart(animation);
        }
    }

    /**
     * This is the only callback not marked final, so a subclass can override end handling while
     * start, cancel and repeat still pass straight through.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationRepeat(animation);
        }
    }
}
