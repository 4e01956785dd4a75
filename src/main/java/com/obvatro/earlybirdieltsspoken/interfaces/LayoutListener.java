/*
 * Callback that hands an ImageView to the implementer once it is invoked.
 */
package com.obvatro.earlybirdieltsspoken.interfaces;

import android.widget.ImageView;

public interface LayoutListener {
	public abstract void layoutover(ImageView v);
}
