/*
 * Tints a view's background with AdLoader.PRESSED_MATRIX while it has focus, and restores the
 * identity NORMAL_MATRIX when focus leaves. One shared instance serves the close button and any
 * view given highlighting.
 */
package com.bridenia.sdk.ad.internal;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
        @SuppressLint("NewApi")
		@Override
        public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(AdLoader.PRESSED_MATRIX));
                } else {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(AdLoader.NORMAL_MATRIX));
                }
        }
}
