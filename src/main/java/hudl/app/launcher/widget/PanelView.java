/*
 * Stacks a title holder above a PanelContentView and clips the content to a fixed rectangle from
 * LauncherConfiguration, spanning the action card width from the title height to the panel height.
 * The children are found by id in onFinishInflate, which must run before measuring or layout since
 * both use those fields. Clipping happens per child in drawChild, so a content view that is scaled
 * or moved draws only inside that rectangle.
 */
package hudl.app.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import hudl.app.launcher.R;
import hudl.app.launcher.controller.LauncherConfiguration;

public class PanelView extends ViewGroup {

    private final Rect contentViewBounds;

    private PanelContentView contentView;
    private View titleHolder;
    private View newPanelView;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LauncherConfiguration launcherConfiguration = new LauncherConfiguration(context);
        // Computed once from configuration, not from measured sizes, so the clip ignores later
        // changes to the children's sizes.
        contentViewBounds = new Rect(0, launcherConfiguration.getPanelTitleHeight(),
                launcherConfiguration.getActionCardWidth(),
                launcherConfiguration.getPanelViewHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleHolder = findViewById(R.id.panel_title_holder);
        contentView = (PanelContentView) findViewById(R.id.panel_animable_content_holder);
        newPanelView = findViewById(R.id.new_panel_text);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Gone children are skipped, the content view is drawn under the clip, and every other
        // child draws normally.
        return isGone(child) ? false : shouldClipView(child) ? clipContentViewDrawingTop(canvas, child, drawingTime)
                : super.drawChild(canvas, child, drawingTime);
    }

    private boolean isGone(View child) {
        return child.getVisibility() == View.GONE;
    }

    private boolean shouldClipView(View child) {
        // Matches by id, so any child sharing the content view's id is clipped as well.
        return child.getId() == contentView.getId();
    }

    private boolean clipContentViewDrawingTop(Canvas canvas, View child, long drawingTime) {
        // Restoring to the saved count keeps the clip from reaching children drawn afterwards.
        int originalCanvasStateCount = canvas.save();
        canvas.clipRect(contentViewBounds);
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(originalCanvasStateCount);
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both heights come from layout params as exact pixel sizes, while the width spec passes
        // through unchanged.
        titleHolder.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(titleHolder.getLayoutParams().height, MeasureSpec.EXACTLY));
        contentView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(contentView.getLayoutParams().height, MeasureSpec.EXACTLY));
        // A 48-pixel title over 200 pixels of content measures 248 high, at the full width the
        // parent offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                titleHolder.getMeasuredHeight() + contentView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int titleHeight = titleHolder.getMeasuredHeight();
        // Content sits directly below the title, starting at the title's measured height.
        titleHolder.layout(0, 0, titleHolder.getMeasuredWidth(), titleHeight);
        contentView.layout(0, titleHeight, contentView.getMeasuredWidth(),
                titleHeight + contentView.getMeasuredHeight());
    }

    public void hideContentView() {
        contentView.setVisibility(GONE);
    }

    public void showContentView() {
        contentView.setVisibility(VISIBLE);
    }

    public PanelContentView getContentView() {
        return contentView;
    }

    public void showNewPanelText() {
        newPanelView.setVisibility(VISIBLE);
    }

    public void hideNewPanelText() {
        newPanelView.setVisibility(GONE);
    }

}
