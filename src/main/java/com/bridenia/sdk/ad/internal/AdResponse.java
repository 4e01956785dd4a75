package com.bridenia.sdk.ad.internal;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's reply to a bid request; kept in the boot-screen cache, so serializable.
 */
public class AdResponse implements Serializable {
	/**
	 * Fixed so that replies already in the boot-screen cache still deserialize after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** null when the reply has no image: the image is then taken from the snippet. */
	public String imageUrl;
	public String clickUrl;
	public String html_snippet;
	public String width;
	public String height;
	public ArrayList<String> tracking_urls = new ArrayList<String>();

	public AdResponse(JSONObject json) throws JSONException {
		// isNull is true for a missing key and for JSON null alike, so both leave null rather than
		// the text "null".
		imageUrl = json.isNull("image_url") ? null : json.getString("image_url");
		clickUrl = json.isNull("click_url") ? null : json.getString("click_url");
		// optString gives "" for a missing key, so these three fields are never null.
		html_snippet = json.optString("html_snippet");
		width = json.optString("width");
		height = json.optString("height");
		JSONArray urls = json.optJSONArray("tracking_urls");
		// A missing tracking_urls array leaves the list empty.
		for (int i = 0; urls != null && i < urls.length(); i++) {
			tracking_urls.add(urls.getString(i));
		}
	}
}
