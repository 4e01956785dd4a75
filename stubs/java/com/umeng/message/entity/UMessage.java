// Stand-in for the Umeng push SDK's message entity (not served): the fields the app reads, taken from the message JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	// "notification" or "custom" (a message only for the app, no notification)
	public String display_type;
	public String custom;
	public String title;
	public String text;
	public int builder_id;
	public String url;
	public String activity;

	private final JSONObject json;

	public UMessage(JSONObject json) {
		this.json = json;
		display_type = json.optString("display_type");
		// The fields are read from the nested "body" object when the message has one, otherwise from the top level.
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = json;
		}
		custom = body.optString("custom");
		title = body.optString("title");
		text = body.optString("text");
		builder_id = body.optInt("builder_id");
		url = body.optString("url");
		activity = body.optString("activity");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
