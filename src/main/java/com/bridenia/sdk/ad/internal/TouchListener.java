/*
 * Highlights a view's background with PRESSED_MATRIX when the finger goes down and restores
 * NORMAL_MATRIX when it comes up.
 */
package com.bridenia.sdk.ad.internal;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listens for touch events to highlight the view while it is pressed.
 */
class TouchListener implements View.OnTouchListener {
        @SuppressLint("NewApi")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(AdLoader.PRESSED_MATRIX));
                        break;
                case MotionEvent.ACTION_UP:
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(AdLoader.NORMAL_MATRIX));
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own click handling,
                // such as CloseClickListener, still runs.
                return false;
        }
}
