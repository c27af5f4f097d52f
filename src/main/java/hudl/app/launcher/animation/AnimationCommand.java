/*
 * Animation direction as a value range: OPEN runs 0 to 1, CLOSE runs 1 to 0.
 */
package hudl.app.launcher.animation;

public enum AnimationCommand {
    OPEN(0f, 1f),
    CLOSE(1f, 0f);

    public final float start;
    public final float end;

    AnimationCommand(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
