package hudl.app.launcher.scroller;

/**
 * Interface used to communicate that an animation has ended to an observer. <br>
 * An observer can choose to revert the scroll to reach committed position of the content view if the desired positon of
 * the content view is unreachable. For example when user keeps pushing the bottom panel past the end of the container.
 */
public interface OnAnimationEndCallback {

    /**
     * Reverts the animation back upwards.
     */
    void revertAnimationUp();

    /**
     * Reverts the animation back downwards.
     */
    void revertAnimationDown();

    /**
     * Commits the animation upwards.
     */
    void commitAnimationUp();

    /**
     * Commits the animation downwards.
     */
    void commitAnimationDown();

}
