/*
 * Draws a darkening layer for the drawer: a gradient drop shadow along the left edge plus a black
 * overlay across the whole view, both scaled by a shadow opacity set from outside.
 * setShadowOpacity sets their resting alpha, while showHelp and hideHelp animate the overlay
 * between its default and help maxima and fade the edit_help child in or out with the same
 * animation fraction. One ObjectAnimator at a time drives the overlay paint's alpha; its update
 * listener sets the help child's alpha and redraws, and its lifecycle listener toggles the child's
 * visibility and the view's click sounds.
 */
package hudl.app.launcher.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import hudl.app.launcher.R;

public class DrawerShadowView extends FrameLayout {

    private static final int TRANSPARENT = 0;
    private static final int OPAQUE = 255;
    public static final long ANIMATION_DELAY_MS = 50;
    public static final long ANIMATION_DURATION_MS = 250;
    /**
     * Time from calling showHelp or hideHelp until the overlay fade finishes, 50 + 250 = 300 ms.
     */
    public static final long ANIMATION_TOTAL_DURATION_MS = ANIMATION_DELAY_MS + ANIMATION_DURATION_MS;

    private final Drawable dropShadow;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Reads showingHelp, which showHelp and hideHelp assign only after animateOverlay returns; the
     * help child is made visible at the start of a fade in and hidden only once a fade out has
     * ended.
     */
    private final Animator.AnimatorListener helpFadeListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (isShowingHelp()) {
                helpLayout.setVisibility(View.VISIBLE);
                setSoundEffectsEnabled(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isShowingHelp()) {
                helpLayout.setVisibility(View.GONE);
                setSoundEffectsEnabled(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The help child's opacity follows the animated fraction directly, not the overlay
            // paint's alpha.
            helpLayout.setAlpha(getOverlayAlphaValueFrom(animator));
            invalidate();
        }
    };
    private float shadowOpacity;
    private final int maxDefaultAlphaValue;
    private final int maxHelpAlphaValue;
    private boolean showingHelp;
    private View helpLayout;
    private ObjectAnimator overlayAnimator;

    /**
     * Gives the fraction unchanged while help is showing and reversed while hiding, so a fade out
     * at fraction 0.3 yields 0.7.
     */
    private float getOverlayAlphaValueFrom(ValueAnimator animator) {
        float alpha = animator.getAnimatedFraction();
        if (!isShowingHelp()) {
            alpha = 1 - alpha;
        }
        return alpha;
    }

    public DrawerShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FrameLayout skips onDraw by default; without this the shadow and overlay would never be
        // painted.
        setWillNotDraw(false);

        dropShadow = this.getResources().getDrawable(R.drawable.bg_sidebar_gradient);
        // Both layers start transparent, so nothing is drawn until setShadowOpacity gives a
        // positive value.
        dropShadow.setAlpha(TRANSPARENT);

        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAlpha(TRANSPARENT);

        maxDefaultAlphaValue = getResources().getInteger(R.integer.drawer_shadow_default_max_alpha);
        maxHelpAlphaValue = getResources().getInteger(R.integer.drawer_shadow_help_max_alpha);
    }

    public DrawerShadowView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helpLayout = findViewById(R.id.edit_help);
        // Hidden until the first fade in makes it visible at animation start.
        helpLayout.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int shadeLeftX = 0;
        int shadeRightX = getResources().getDimensionPixelSize(R.dimen.drawer_drop_shadow_width);

        // The drop shadow covers a fixed-width strip at the left edge over the full view height,
        // recomputed on each layout.
        dropShadow.setBounds(shadeLeftX, 0, shadeRightX, getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The overlay alpha alone decides whether anything is drawn, so the drop shadow is skipped
        // too whenever the overlay is fully transparent.
        if (isShadowVisible()) {
            dropShadow.draw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
    }

    private boolean isShadowVisible() {
        return overlayPaint.getAlpha() > TRANSPARENT;
    }

    /**
     * Sets the resting alphas without animation; a later showHelp or hideHelp starts from values
     * scaled by this same opacity.
     */
    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
        int dropShadowAlphaValue = getAlphaValue(OPAQUE);
        dropShadow.setAlpha(dropShadowAlphaValue);
        int overlayAlphaValue = getAlphaValue(maxDefaultAlphaValue);
        overlayPaint.setAlpha(overlayAlphaValue);
        invalidate();
    }

    public void showHelp() {
        int overlayActualAlphaValue = getAlphaValue(maxDefaultAlphaValue);
        int overlayHelpScreenAlphaValue = getAlphaValue(maxHelpAlphaValue);
        animateOverlay(overlayActualAlphaValue, overlayHelpScreenAlphaValue);
        showingHelp = true;
    }

    public void hideHelp() {
        int overlayActualAlphaValue = getAlphaValue(maxHelpAlphaValue);
        int overlayDefaultAlphaValue = getAlphaValue(maxDefaultAlphaValue);
        animateOverlay(overlayActualAlphaValue, overlayDefaultAlphaValue);
        showingHelp = false;
    }

    /**
     * Animates the paint's alpha property, after cancelling a fade that is still running. The
     * update listener redraws on every frame.
     */
    private void animateOverlay(int overlayActualAlphaValue, int overlayNextAlphaValue) {
        // Cancelling stops the old fade from writing the paint alpha after the new one starts.
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(overlayPaint, "alpha",
                overlayActualAlphaValue, overlayNextAlphaValue).setDuration(ANIMATION_DURATION_MS);
        animator.setStartDelay(ANIMATION_DELAY_MS);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(updateListener);
        animator.addListener(helpFadeListener);
        overlayAnimator = animator;
        animator.start();
    }

    private int getAlphaValue(int maxValue) {
        // Truncates toward zero: with opacity 0.5, OPAQUE gives (int) (255 * 0.5) = 127.
        return (int) (maxValue * shadowOpacity);
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public boolean isShowingHelp() {
        return showingHelp;
    }

}
