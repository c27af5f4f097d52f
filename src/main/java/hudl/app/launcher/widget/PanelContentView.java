/*
 * Draws two decorations on top of its children: a one-pixel separator along the bottom and a black
 * shadow rectangle whose alpha is set from outside, both sized from LauncherConfiguration values
 * rather than from the view's own bounds. It also reads pivot values as fractions of its measured
 * size.
 */
package hudl.app.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import hudl.app.launcher.R;
import hudl.app.launcher.controller.LauncherConfiguration;

public class PanelContentView extends RelativeLayout {

    private final LauncherConfiguration launcherConfiguration;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cardLineSeparatorPaint = new Paint();
    private final int maxAlphaValue;

    public PanelContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcherConfiguration = new LauncherConfiguration(context);
        cardLineSeparatorPaint.setColor(getResources().getColor(R.color.card_line_separator));
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(0);
        maxAlphaValue = getResources().getInteger(R.integer.panel_content_view_max_alpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the line and shadow cover them.
        super.dispatchDraw(canvas);
        drawBottomLine(canvas);
        drawShadow(canvas);
    }

    private void drawBottomLine(Canvas canvas) {
        // Drawn at height - 1 so the line stays inside the panel's last pixel row.
        canvas.drawLine(0, launcherConfiguration.getPanelContentViewHeight() - 1,
                launcherConfiguration.getActionCardWidth(),
                launcherConfiguration.getPanelContentViewHeight() - 1, cardLineSeparatorPaint);
    }

    private void drawShadow(Canvas canvas) {
        if (isShadowVisible()) {
            canvas.drawRect(0, 0, launcherConfiguration.getActionCardWidth(),
                    launcherConfiguration.getPanelContentViewHeight(), shadowPaint);
        }
    }

    private boolean isShadowVisible() {
        return shadowPaint.getAlpha() > 0;
    }

    /**
     * The shadow alpha is maxAlphaValue scaled by the argument and truncated; with a maximum of
     * 200 and 0.25 this is 50, and any product below 1 hides the shadow.
     */
    public void setShadowOpacity(float alpha) {
        shadowPaint.setAlpha(getAlphaValue(alpha));
        invalidate();
    }

    private int getAlphaValue(float alpha) {
        return (int) (maxAlphaValue * alpha);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the framework that fading this view need not render it to an offscreen layer
        // first.
        return false;
    }

    /**
     * The pivot is given as a fraction of the measured size.
     */
    @Override
    public void setPivotX(float pivotX) {
        // A pivotX of 0.5 with a measured width of 300 sets the pivot at 150; before the first
        // measure the measured width is 0, so the pivot is 0.
        super.setPivotX(getMeasuredWidth() * pivotX);
    }

    @Override
    public void setPivotY(float pivotY) {
        super.setPivotY(getMeasuredHeight() * pivotY);
    }

}
