package com.bridenia.sdk.ad.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridenia.sdk.ad.a.HttpClientFactory;
import com.bridenia.sdk.ad.internal.DeviceInfo;
import com.bridenia.sdk.ad.util.SdkLog;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * An activation (conversion) report for this device, sent to the ad server once created: either for an
 * app id and a type, or for a media id and an ad unit with an optional tracking key and id.
 */
public class AdConversion {

	public enum ConversionType {
		ACTIVATION
	}

	private final Context context;
	private final JSONObject conversion = new JSONObject();

	/**
	 * A null type or id is stored through put with null, which with org.json leaves the key out.
	 */
	public AdConversion(Context context, String appId, ConversionType type, String cid) {
		this(context);
		put("app_id", appId);
		put("type", type == null ? null : type.name());
		put("cid", cid);
	}

	public AdConversion(Context context, String cid, String adunitId, String trackingKey) {
		this(context);
		put("cid", cid);
		put("adunit_id", adunitId);
		put("tracking_key", trackingKey);
	}

	private AdConversion(Context context) {
		// The application context, so a pending report does not hold on to an activity.
		this.context = context.getApplicationContext();
		// sent after the caller's setters, on the next turn of the main loop
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Network I/O must not run on the main thread, so the send gets its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						send();
					}
				}).start();
			}
		});
	}

	/**
	 * Included only if called before the posted send runs, that is, in the same main-thread turn
	 * as the constructor.
	 */
	public void setTrackingId(String tag) {
		put("tracking_id", tag);
	}

	/**
	 * Exceptions from put are dropped, so a bad key or value is simply missing from the report.
	 */
	private void put(String key, String value) {
		try {
			conversion.put(key, value);
		} catch (Exception e) {
		}
	}

	private void send() {
		HttpClient client = HttpClientFactory.createClient(600000);
		try {
			JSONObject report = new JSONObject();
			report.put("conversion", conversion);
			report.put("device", DeviceInfo.getDeviceInfo(context));
			report.put("app", DeviceInfo.getAppInfo(context));
			HttpPost post = new HttpPost("http://adserver.example/conversion");
			post.setEntity(new StringEntity(report.toString(), "UTF-8"));
			int status = client.execute(post).getStatusLine().getStatusCode();
			// The status is only logged. There is no retry for any status or exception.
			SdkLog.logDebug("conversion report: " + status);
		} catch (Exception e) {
			SdkLog.logError("conversion report failed: " + e);
		} finally {
			// In finally, so the client's connections close after success and failure alike.
			client.getConnectionManager().shutdown();
		}
	}
}
