/*
 * Builds a horizontal bar in code on the primary color. A title takes all spare width, and a fixed
 * help label sits at the right end. The title only changes through setTitle, and the help label
 * reacts only after setOnToolbarClickListener has been called.
 */
package com.mibetia.mathfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.utils.DensityUtil;

/**
 * The main screen's bar: the title, and a help button that calls the listener.
 */
public class CustomToolbar extends LinearLayout {

    /**
     * Callback for the help label, the only clickable part of the bar.
     */
    public interface OnToolbarClickListener {
        void onHelpClick();
    }

    private final TextView tvTitle;
    private final TextView tvHelp;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(16);
        // The sides get the full padding and the top and bottom get half of it, so a side value of
        // 32 px gives 16 px above and below.
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A width of 0 with weight 1 hands the title all leftover width, which pushes the help
        // label, added next at its natural size, to the right edge.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvHelp = new TextView(context);
        tvHelp.setText("帮助");
        tvHelp.setTextColor(ContextCompat.getColor(context, R.color.white));
        addView(tvHelp);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        // Each call replaces the label's click listener, so only the last listener passed is
        // notified.
        tvHelp.setOnClickListener(v -> listener.onHelpClick());
    }
}
