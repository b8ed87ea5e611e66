/*
 * Draws a row of day markers from a list of StepBean. The width is split into equal cells, and
 * each cell holds a circle centered in it with the day's text under it. setStepNum copies the
 * given list and requests a redraw, and onDraw reads only that copy. Later changes to the caller's
 * list therefore show only after setStepNum is called again.
 */
package com.mibetia.mathfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.bean.StepBean;
import com.mibetia.mathfun.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in days in a row: a filled circle for a signed day, an outlined one for the others,
 * each with its date below.
 */
public class StepsView extends View {
    /**
     * The view's own copy of the steps; an empty copy makes onDraw draw nothing.
     */
    private final List<StepBean> steps = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStrokeWidth(DensityUtil.dip2px(2));
        textPaint.setColor(ContextCompat.getColor(context, R.color.tv_85));
        textPaint.setTextSize(DensityUtil.dip2px(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStepNum(List<StepBean> stepBeans) {
        steps.clear();
        steps.addAll(stepBeans);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (steps.isEmpty()) {
            return;
        }
        // Equal cells across the full width: 350 px and 7 steps give 50 px cells, with circle
        // centers at 25, 75, 125 and so on.
        float cell = (float) getWidth() / steps.size();
        // The radius is a third of the cell, capped at 10 dp, so narrow cells still leave a gap
        // between circles; with 50 px cells it is at most about 16.7 px.
        float radius = Math.min(cell / 3, DensityUtil.dip2px(10));
        // Moving the center down by the radius plus the stroke width keeps the outlined circles'
        // stroke inside the top edge.
        float cy = radius + circlePaint.getStrokeWidth();
        for (int i = 0; i < steps.size(); i++) {
            StepBean step = steps.get(i);
            float cx = cell * i + cell / 2;
            // Only STEP_COMPLETED counts as signed and gets a filled accent circle; every other
            // state is an outlined gray circle.
            boolean signed = step.getState() == StepBean.STEP_COMPLETED;
            circlePaint.setStyle(signed ? Paint.Style.FILL : Paint.Style.STROKE);
            circlePaint.setColor(ContextCompat.getColor(getContext(), signed ? R.color.colorAccent : R.color.tv_85));
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // The text is centered on the circle and its baseline sits 1.5 text heights below the
            // circle's bottom edge.
            canvas.drawText(step.getDay(), cx, cy + radius + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }
}
