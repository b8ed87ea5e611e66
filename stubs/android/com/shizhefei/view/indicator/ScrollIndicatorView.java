/*
 * Replacement in stubs/ for the tab indicator library, which no registry here serves: written from
 * the app's calls. A scrolling row of tabs with a bar under the selected one.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final LinearLayout tabs;
    private final Paint barPaint = new Paint();
    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int selected = -1;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    LinearLayout getTabs() {
        return tabs;
    }

    /**
     * Replaces the tabs; a click on one reports its position.
     */
    void setTabViews(View[] views, OnItemSelectListener listener) {
        tabs.removeAllViews();
        selected = -1;
        for (int i = 0; i < views.length; i++) {
            int position = i;
            views[i].setOnClickListener(v -> listener.onItemSelected(position));
            tabs.addView(views[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCurrentItem(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            // Text gets only the selected or the normal colour and size, with no blend between
            // them during a drag as the library's transition gives.
            if (transitionListener != null && tab instanceof TextView) {
                transitionListener.onTransition((TextView) tab, i == position);
            }
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(selected);
        // The bar is always drawn at the bottom under the selected tab and moves only when
        // setCurrentItem runs, never while a page is dragged.
        if (scrollBar != null && tab != null) {
            barPaint.setColor(scrollBar.getColor());
            canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), barPaint);
        }
    }
}
