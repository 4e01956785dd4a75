// Stand-in for the Umeng feedback SDK's agent (not served): one conversation kept on the device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	// Shared by all agents of one application, so every screen sees the same live reply list.
	private static Context sApp;
	private static Conversation sConversation;
	private static UserInfo sUserInfo;

	public FeedbackAgent(Context context) {
		Context app = context.getApplicationContext();
		if (app != sApp) {
			sApp = app;
			sConversation = new Conversation(app);
			sUserInfo = null;
		}
	}

	public Conversation getDefaultConversation() {
		return sConversation;
	}

	public UserInfo getUserInfo() {
		return sUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		sUserInfo = info;
	}

	// No backend takes the user info; it stays on the device.
	public void updateUserInfo() {
	}
}
