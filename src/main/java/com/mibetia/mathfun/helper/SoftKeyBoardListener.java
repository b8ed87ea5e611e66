/*
 * Watches the activity's decor view for layout changes and compares the window's visible height
 * against the last height it recorded. A drop of more than the threshold is reported as the
 * keyboard opening, and a rise of more than the threshold as it closing.
 */
package com.mibetia.mathfun.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the changes of the window's visible height.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Threshold in pixels; height changes of this size or smaller count as neither keyboard event.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * Zero means no baseline yet. It moves only when an event fires, so small shifts are measured
     * against the same baseline.
     */
    private int visibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // Each call makes a new instance, so each registration keeps its own baseline.
        new SoftKeyBoardListener().listen(activity, listener);
    }

    private void listen(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            if (visibleHeight == 0) {
                visibleHeight = height;
            } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(visibleHeight - height);
                visibleHeight = height;
            } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - visibleHeight);
                visibleHeight = height;
            }
        });
    }
}
