// Stand-in for the Umeng feedback SDK's push hook (not served): no push; replies arrive when the conversation syncs.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
	private static final FeedbackPush instance = new FeedbackPush();

	public static FeedbackPush getInstance(Context context) {
		return instance;
	}

	public void init(boolean enable) {
	}
}
