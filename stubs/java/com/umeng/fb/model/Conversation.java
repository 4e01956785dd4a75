// Stand-in for the Umeng feedback SDK's conversation (not served): kept in SharedPreferences, synced with the app's own server.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Conversation {
	// Posted {"device":..,"replies":[{content,created_at}]}; answers {"result":"0","replies":[{content,created_at}]} (developer replies, times in ms).
	public static String SYNC_URL = "http://www.feedback-server.example/api.php/common/feedback";

	private final Context context;
	private final SharedPreferences prefs;
	private final List<Reply> replyList = new ArrayList<Reply>();
	private final List<Reply> inFlight = new ArrayList<Reply>();

	public Conversation(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject o = saved.getJSONObject(i);
				replyList.add(new Reply(o.getString("type"), o.getString("status"), o.getString("content"), o.getLong("created_at")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void addUserReply(String content) {
		replyList.add(new Reply("user_reply", "sending", content, System.currentTimeMillis()));
		save();
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sending = new ArrayList<Reply>();
		final JSONObject request = new JSONObject();
		try {
			JSONArray replies = new JSONArray();
			for (Reply r : replyList) {
				// Replies another sync is still posting are left to it.
				if ("user_reply".equals(r.type) && !"sent".equals(r.status) && !inFlight.contains(r)) {
					r.status = "sending";
					replies.put(new JSONObject().put("content", r.content).put("created_at", r.created_at));
					sending.add(r);
				}
			}
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			request.put("device", device == null ? "" : device).put("replies", replies);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		inFlight.addAll(sending);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray answer = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(SYNC_URL).openConnection();
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(request.toString().getBytes("UTF-8"));
					out.close();
					Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
					JSONObject result = new JSONObject(in.hasNext() ? in.next() : "");
					in.close();
					if ("0".equals(result.optString("result"))) {
						answer = result.has("replies") ? result.getJSONArray("replies") : new JSONArray();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONArray devReplies = answer;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						inFlight.removeAll(sending);
						for (Reply r : sending) {
							r.status = devReplies == null ? "not_sent" : "sent";
						}
						// New developer replies go to the end; ones already held (same time and text) are skipped.
						List<Reply> received = new ArrayList<Reply>();
						for (int i = 0; devReplies != null && i < devReplies.length(); i++) {
							Reply r = new Reply("dev_reply", "sent", devReplies.optJSONObject(i).optString("content"), devReplies.optJSONObject(i).optLong("created_at"));
							boolean held = false;
							for (Reply old : replyList) {
								held |= old.created_at == r.created_at && old.content.equals(r.content);
							}
							if (!held) {
								received.add(r);
							}
						}
						replyList.addAll(received);
						save();
						listener.onSendUserReply(sending);
						listener.onReceiveDevReply(received);
					}
				});
			}
		}).start();
	}

	private void save() {
		JSONArray saved = new JSONArray();
		try {
			for (Reply r : replyList) {
				saved.put(new JSONObject().put("type", r.type).put("status", r.status).put("content", r.content).put("created_at", r.created_at));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		prefs.edit().putString("replies", saved.toString()).apply();
	}
}
