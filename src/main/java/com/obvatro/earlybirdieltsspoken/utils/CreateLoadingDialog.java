/*
 * Builds a title-less dialog in code, with a spinner beside a message.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message.
 */
public class CreateLoadingDialog extends Dialog {

	public CreateLoadingDialog(Context context, String message, AssetManager assets) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; at density 2.0 that is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setPadding(pad, 0, 0, 0);
		tv.setText(message);
		// the app font only when the caller hands over its assets
		if (assets != null) {
			tv.setTypeface(TypefaceUtil.gettype_chinese(context));
		}
		layout.addView(tv);
		setContentView(layout);
	}

	/**
	 * Returns the plain Dialog type, so callers only show and dismiss it.
	 */
	public static Dialog createLoadingDialog(Context context, String message, AssetManager assets) {
		return new CreateLoadingDialog(context, message, assets);
	}
}
