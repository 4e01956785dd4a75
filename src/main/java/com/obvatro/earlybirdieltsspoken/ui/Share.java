/*
 * Collects share fields through setters and, in openShare, builds a plain-text ACTION_SEND intent
 * shown through a chooser. The custom flag set at construction decides whether the caller's title
 * and content or the topic card title fills the subject and text.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class Share {

	private Activity activity;
	// true: the caller gives title and content; false: the topic card title is both
	private boolean custom;
	/**
	 * Fields default to "" so an unset value adds an empty string rather than "null" to the text.
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareImageUrl = "";
	private String topicCardTitle = "";

	public Share(Activity activity) {
		this(activity, false);
	}

	public Share(Activity activity, boolean custom) {
		this.activity = activity;
		this.custom = custom;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public void setTopicCardTitle(String topicCardTitle) {
		this.topicCardTitle = topicCardTitle;
	}

	public void openShare() {
		String title = custom ? shareTitle : topicCardTitle;
		String content = custom ? shareContent : topicCardTitle;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + shareUrl);
		// The chooser heading reuses the same title as the subject.
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
