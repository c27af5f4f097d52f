/*
 * Sizes itself to the parent's width and to its first child's declared layout height, then gives
 * that child exactly that size minus padding and places it at the padding origin.
 */
package hudl.app.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that measures and lays out only its first child, using the child's layout height.
 */
public class GesturesContainerLayout extends FrameLayout {

    public GesturesContainerLayout(Context context) {
        this(context, null);
    }

    public GesturesContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturesContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width, and height when there is no child, come from the suggested minimum resolved
        // against the parent's spec.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (hasChild()) {
            View view = getChild();
            // The child's layout height is used as a pixel count and replaces the resolved height,
            // so the container's own measured height equals it.
            height = view.getLayoutParams().height;
            measureChild(width, height, view);
        }
        setMeasuredDimension(width, height);
    }

    private boolean hasChild() {
        return getChildCount() > 0;
    }

    private View getChild() {
        return getChildAt(0);
    }

    private void measureChild(int width, int height, View view) {
        // With width 400, padding 10 left and 10 right, and layout height 120 with no vertical
        // padding, the child is measured at exactly 380 by 120.
        int widthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hasChild()) {
            // Children are positioned in this view's own coordinates, so the origin is 0,0 rather
            // than the left and top passed in; children after the first are not laid out.
            layoutChild(0, 0);
        }
    }

    private void layoutChild(int left, int top) {
        int childLeft = left + getPaddingLeft();
        int childTop = top + getPaddingTop();
        View child = getChild();
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                childTop + child.getMeasuredHeight());
    }

}
