package hudl.app.launcher.widget.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hudl.app.launcher.controller.LauncherConfiguration;

/**
 * This {@link android.view.ViewGroup} is in charge of measuring & laying out the panel views.
 */
public class ViewPortFlipView extends ControlledUserInteractionLayout {

    protected final LauncherConfiguration launcherConfiguration;

    public ViewPortFlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPortFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcherConfiguration = new LauncherConfiguration(context);
    }

    /**
     * In charge of putting the views firstly within the viewport and then below each other with the
     * expanded content hidden to give the illusion of a stacked-card . Each div in the diagram below
     * represents a view:
     * ---------------------
     * |     viewport      |
     * |- - - - - - - - - -|
     * | --------------    |
     * || action view ||   |
     * | --------------    |
     * | --------------    |
     * || action view ||   |
     * | --------------    |
     * | --------------    |
     * || action view ||   |
     * | --------------    |
     *
     * @param changed
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children overlap: each starts one title height below the previous one but is a full
        // panel tall. With content 300, title 50 and panel 350, child 0 spans 300..650 and child 1
        // spans 350..700.
        int count = getChildCount();
        int top = getInitialOffset();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, getBottom(top));

            top += offsetTitleBarHeight();
        }
    }

    private int getBottom(int top) {
        return top + launcherConfiguration.getPanelViewHeight();
    }

    private int getInitialOffset() {
        return launcherConfiguration.getPanelContentViewHeight();
    }

    private int offsetTitleBarHeight() {
        return launcherConfiguration.getPanelTitleHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child gets the same exact width and full panel height, whatever the parent's specs
        // say.
        int widthMeasure = MeasureSpec.makeMeasureSpec(launcherConfiguration.getActionCardWidth(),
                MeasureSpec.EXACTLY
        );
        int heightMeasure = MeasureSpec.makeMeasureSpec(launcherConfiguration.getPanelViewHeight(),
                MeasureSpec.EXACTLY
        );
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasure, heightMeasure);
        }
        // The incoming measure specs are ignored; size comes only from the configuration.
        setMeasuredDimension(launcherConfiguration.getActionCardWidth(), getTotalHeight());
    }

    /**
     * We want the full height of an expanded card (which includes the hidden 'more details' layout)
     * + the height of a title bar for the rest of the cards.
     */
    private int getTotalHeight() {
        // Assumes at least one child. With panel 350, title 50 and 4 children the result is 350 +
        // 150 = 500.
        int expandedPanelHeight = launcherConfiguration.getPanelViewHeight();
        int remainingCollapsedTitlebars = launcherConfiguration.getPanelTitleHeight() *
                (getChildCount() - 1);
        return expandedPanelHeight + remainingCollapsedTitlebars;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Lets alpha be applied to each child directly, without an offscreen buffer.
        return false;
    }
}
