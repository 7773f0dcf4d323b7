/*
 * Linear layout that reports each decrease in its height to one registered listener, which the
 * search screen treats as the soft keyboard appearing.
 */
package com.norvania.dianjinbibei.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvania.dianjinbibei.cache.Logger;

public class ResizeLinearLayout extends LinearLayout {

    private KeyboardPopupListener	keyboardListener;

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.error("ResizeLinearLayout", "h=" + h + "----oldh=" + oldh);
        // a shrinking height means the soft keyboard has popped up
        if (h < oldh) {
            // Example: the first layout gives oldh 0 and h 1200, so there is no call. The keyboard
            // then shrinks h to 700, which fires the listener. Growth never does.
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown();
            }
        }

    }
    public void setOnKeyboardPopupListener(KeyboardPopupListener l) {
        keyboardListener = l;
    }
}
