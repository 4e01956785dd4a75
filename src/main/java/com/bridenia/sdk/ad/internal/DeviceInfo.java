/*
 * Static helpers that read device, network, app and location facts from Android system services
 * and return them as JSON objects or strings. Most getters catch failures and return a fallback
 * such as "", "0" or null instead of throwing. getDeviceInfo calls many of these getters in turn
 * to build one object. startedAdKeys is static state shared by appendUdidSuffix and hasUdidSuffix,
 * which track the ids already seen.
 */
package com.bridenia.sdk.ad.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

import com.bridenia.sdk.ad.open.FingerprintStore;
import com.bridenia.sdk.ad.util.SdkLog;

public class DeviceInfo {
	/**
	 * Ids are joined with underscores after a leading "_", so any recorded id is found at an index
	 * above 0, which is why both checks test > 0.
	 */
	public static String startedAdKeys = "_";

	public static JSONObject getDeviceInfo(Context context) 
	{
		DisplayMetrics metrics = new DisplayMetrics();        

		JSONObject ret = new JSONObject();
		// If any lookup or put throws, the rest of the block is skipped, so later fields are
		// missing from the returned object rather than the call failing.
		try {
			ret.put("os", getOsName());
			ret.put("os_version", getOsVersionInfo());
			ret.put("brand", Build.BRAND);
			ret.put("model", Build.MODEL);
			ret.put("network_id", getNetworkId(context));
			ret.put("detected_language", getLanguage());
			ret.put("device_type", getDeviceType(context));
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			// The metrics come from the default display, so width and height follow the current
			// orientation.
			ret.put("screen_width", metrics.widthPixels);
			ret.put("screen_height", metrics.heightPixels);
			// Stores the raw Configuration orientation constant as an integer.
			ret.put("screen_orientation",context.getResources().getConfiguration().orientation);
			ret.put("idfa", getIdfa(context));
			// Each identifier is paired with an _enc field that marks it as sent unencoded.
			ret.put("idfa_enc", "PLAIN");
			ret.put("udid", getUdid());
			ret.put("udid_enc", "PLAIN");
			ret.put("android_id", getAndroidId(context.getContentResolver()));
			ret.put("android_id_enc", "PLAIN");
			ret.put("device_id", getDeviceId(context));
			ret.put("device_id_enc", "PLAIN");
			ret.put("mac", getMacAddress(context));
			ret.put("mac_enc", "PLAIN");
			ret.put("fp", FingerprintStore.loadFingerprintScript(context));
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Maps the subscriber id prefix to a fixed operator code. An id that is unknown, missing or
	 * unreadable gives "0".
	 */
	public static String getOperatorCode(Context context) {
		String s = "0";
		try {
			String imsi = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
							.getSubscriberId();
			if (imsi != null) {
				// Both 46000 and 46002 map to the same code.
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					s = "70120"; // 中国移动
				} else if (imsi.startsWith("46001")) {
					s = "70123"; // 中国联通
				} else if (imsi.startsWith("46003")) {
					s = "70121"; // 中国电信
				}
			}
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Wi-Fi gives "0", and an unknown carrier also gives "0", so "0" alone does not tell the two
	 * apart.
	 */
	public static String getNetworkId(Context context) {
		String s = "0";
		if (isWifiConnected(context))
			s = "0";
		else
			s = getOperatorCode(context);

		return s;
	}

	/**
	 * Scans every network for one typed WIFI that is connected. A missing service or any exception
	 * gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI")
								&& info[i].isConnected()) {
							return true;
						}
					}
				}
			}

		} catch (Exception exception) {

		}
		return false;
	}

	/**
	 * Works through reflection so it runs without Google Play Services on the classpath. It first
	 * checks that isGooglePlayServicesAvailable returns 0. It then calls
	 * AdvertisingIdClient.getAdvertisingIdInfo and reads getId from the nested class whose name
	 * contains Info. Any failure gives "".
	 */
	public static String getIdfa(Context context) {
		Class<?> playServiceUtil = getClassForName("com.google.android.gms.common.GooglePlayServicesUtil");
		// 确保项目中存在Google Play Service这个包
		if (playServiceUtil != null) {
			boolean isGooglePlayServiceEnabled = false;
			try {
				Method method = playServiceUtil.getMethod(
						"isGooglePlayServicesAvailable", Context.class);
				Object result = method.invoke(playServiceUtil, context);
				// The result is parsed from its string form, and 0 means the services are
				// available.
				int value = Integer.valueOf(result.toString()).intValue();
				if (value == 0) {
					isGooglePlayServiceEnabled = true;
				} else {
					isGooglePlayServiceEnabled = false;
				}
			} catch (Exception e) {
				SdkLog.logDebug("when get IDFA has exception!");
			}
			if (isGooglePlayServiceEnabled) {
				Class<?> advertisingClient = null;
				try {
					advertisingClient = Class
							.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
					Method method = advertisingClient.getMethod(
							"getAdvertisingIdInfo", Context.class);
					// getAdvertisingIdInfo is static, so Method.invoke ignores the receiver passed
					// here.
					Object adInfo = method.invoke(playServiceUtil, context);

					Class<?>[] clsArray = advertisingClient.getDeclaredClasses();
					for (Class<?> clsItem : clsArray) {
						if (clsItem.getName().contains("Info")) {
							Method infoMethod = clsItem.getMethod("getId");
							return (String) infoMethod.invoke(adInfo);
						}
					}

				} catch (Exception e) {
					SdkLog.logDebug("when get IDFA has exception!");
				}

			}

		}
		// Reached on every path that yields no id, not only when the class is absent.
		SdkLog.logDebug("no class 'GooglePlayServiceUtil',can't get idfa.");
		return "";
	}

	/**
	 * Returns null instead of throwing when the class cannot be loaded.
	 */
	public static Class<?> getClassForName(String name) {
		Class<?> clz = null;
		try {
			clz = Class.forName(name);
			if (clz != null)
				return clz;
		} catch (ClassNotFoundException e) {
			SdkLog.logDebug("The SDK is lack of Google Play Service!!");
			return null;
		}
		return null;
	}

	/**
	 * Falls back to "1.0" only when the package lookup fails.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (NameNotFoundException e) {
			return "1.0";
		}
	}

	/**
	 * Returns the app's display label, or "" if it cannot be loaded.
	 */
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.loadLabel(pm).toString();
		} catch (NameNotFoundException ex) {
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Holds only the package name under "id".
	 */
	public static JSONObject getAppInfo(Context context) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("id", context.getPackageName());
		}
		catch(JSONException e)
		{}
		catch (Exception e) 
		{
		}

		return ret;
	}

	/**
	 * Returns null when the subscriber id is null, not permitted or matches no prefix; throws if
	 * the phone service is unavailable.
	 */
	public static String getCarrierName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try {
			imsi = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
		}
		String result = null;
		if (imsi != null) {
			if ((imsi.startsWith("46000")) || (imsi.startsWith("46002"))) {
				result = "Mobile";
			} else if (imsi.startsWith("46001")) {
				result = "Unicom";
			} else if (imsi.startsWith("46003")) {
				result = "Telecom";
			}
		}
		return result;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces are listed. Gives
	 * null when there is none or the listing fails.
	 */
	public static String getIpAddress(Context context) {
		String result = null;
		try {
			Enumeration<NetworkInterface> infos = NetworkInterface
					.getNetworkInterfaces();
			while (infos.hasMoreElements()) {
				NetworkInterface niFace = infos.nextElement();
				Enumeration<InetAddress> enumIpAddr = niFace.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress mInetAddress = enumIpAddr.nextElement();
					if (!mInetAddress.isLoopbackAddress()) {
						if (mInetAddress instanceof Inet4Address) {
							result = mInetAddress.getHostAddress();
							return result;

						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("testAndroid1", ex.toString());
		}
		return result;
	}

	/**
	 * Returns null when the device id cannot be read, with any exception caught.
	 */
	public static String getImei(Context context) {
		String imei = null;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}

		return imei;
	}

	/**
	 * Joins language and country, for example en_US. An empty country gives a trailing underscore,
	 * as in en_.
	 */
	public static String getLocaleString() {
		Locale aLocale = Locale.getDefault();
		return aLocale.getLanguage() + "_" + aLocale.getCountry();
	}

	/**
	 * Picks the best enabled provider for a fine, low-power fix and formats its last known
	 * position. If anything fails, such as no provider or no last fix, the exception is caught and
	 * the default string is returned.
	 */
	public static String getLocation(Context context,
			boolean requestUpdates) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String location = "39  ,  116";
		try {
			Criteria c = new Criteria();
			c.setAccuracy(Criteria.ACCURACY_FINE);
			c.setAltitudeRequired(false);
			c.setBearingRequired(false);
			c.setCostAllowed(true);
			c.setPowerRequirement(Criteria.POWER_LOW);
			String provider = locationManager.getBestProvider(c, true);

			Log.i("最好的位置提供者是", provider);

			if (requestUpdates) {
				// Asks for updates every 1000 ms with no minimum distance, through a new
				// LocationUpdateListener on each call.
				locationManager.requestLocationUpdates(provider, 1000, 0,
						new LocationUpdateListener(context));
			}

			Location lastKnown = locationManager
					.getLastKnownLocation(provider);

			Log.i("localLocation", lastKnown + "");
			Double latitude = lastKnown.getLatitude();// 纬度
			Double longitude = lastKnown.getLongitude();// 经度
			// new BigDecimal gives the exact binary expansion, which is then cut to 10 characters.
			// For example 39.91015625 becomes 39.9101562, and with longitude 116.40625 the result
			// is 39.9101562x116.40625.
			BigDecimal laDecimal = new BigDecimal(latitude);
			String laString = laDecimal.toString();

			if (laString.length() >= 10) {
				laString = laString.substring(0, 10);
			}
			BigDecimal loDecimal = new BigDecimal(longitude);
			String loString = loDecimal.toString();
			if (loString.length() >= 10) {
				loString = loString.substring(0, 10);
			}
			location = laString + "x" + loString;

		} catch (Exception e) {

		}
		return location;
	}

	/**
	 * Reports the IP address and the last GPS-provider fix only.
	 */
	public static JSONObject getLocationInfo(Context context) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("ip", getIpAddress(context));
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location lastKnown = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(lastKnown!=null) {
				ret.put("latitude", lastKnown.getLatitude());
				ret.put("longtitude", lastKnown.getLongitude());
			} else {
				// In org.json, put with a null value removes the key, so without a fix both
				// coordinate keys are absent rather than null.
				ret.put("latitude", null);
				ret.put("longtitude", null);
			}
		} 
		catch(JSONException e)
		{}
		catch (Exception e) 
		{}

		return ret;
	}

	/**
	 * Returns null if the Wi-Fi info has no address, and "" if the lookup throws.
	 */
	public static String getMacAddress(Context context) {
		String s = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			s = wifiInfo.getMacAddress();
		}
		catch (Exception e) {
		}
		return s;
	}

	/**
	 * Comma-joins the build fields in a fixed order.
	 */
	public static String getBuildInfo() {
		return Build.DEVICE + "," + Build.ID + "," + Build.DISPLAY + ","
				+ Build.PRODUCT + "," + Build.BOARD + "," + Build.BRAND + ","
				+ Build.MODEL;
	}

	public static String getOsName() {
		return "Android";
	}

	/**
	 * Splits RELEASE on dots, so "4.4.2" gives major 4, minor 4 and micro 2. A release with no
	 * dot, such as "5", throws at the minor index and leaves only major_version set.
	 */
	public static JSONObject getOsVersionInfo() 
	{
		JSONObject ret = new JSONObject();
		String system_version = Build.VERSION.RELEASE;
		try
		{


			ret.put("major_version", system_version.split("\\.")[0]);
			ret.put("minor_version", system_version.split("\\.")[1]);
			if(system_version.split("\\.").length > 2)
			{
				ret.put("micro_version", system_version.split("\\.")[2]);
			}
		}
		catch(JSONException e)
		{}
		catch (Exception e) 
		{
		}

		return ret;
	}

	public static String getPackageName(Context context) 
	{
		return context.getPackageName();
	}

	/**
	 * Formats height first, for example 1920x1080 on a portrait screen 1080 pixels wide.
	 */
	public static String getScreenResolution(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.heightPixels + "x"
				+ metrics.widthPixels;
	}

	/**
	 * Gives "" until OpenUDID_manager is initialized.
	 */
	public static String getUdid() {
		return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID()
				: "";
	}

	/**
	 * Returns true if any network reports CONNECTED. Only a null context or an exception reaches
	 * the debug log. The early false returns skip it.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity == null) {
					return false;
				}
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
					return false;
				}
				return false;
			} catch (Exception exception) {

			}
		}
		SdkLog.logDebug("Network connection is broken!");
		return false;
	}

	public static boolean isMobileConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reports the TYPE_MOBILE state; a null network info throws and gives false.
			State state = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (state == State.CONNECTED)
				return true;

		} catch (Exception exception) {

		}
		return false;
	}

	/**
	 * Does nothing when the listener is null.
	 */
	public static void removeLocationListener(Context context,
			LocationListener locationListener) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Records dspId once and resyncs OpenUDID on first sight. For example, "_" with "a1" becomes
	 * "__a1", where "a1" is found at index 2. A match anywhere in the string counts, so an id
	 * contained in an earlier one is treated as already recorded.
	 */
	public static void appendUdidSuffix(Context context, String dspId) {
		if (startedAdKeys.indexOf(dspId) <= 0) {
			startedAdKeys += "_" + dspId;
			OpenUDID_manager.sync(context);
		}
	}

	/**
	 * Uses the same substring test as appendUdidSuffix.
	 */
	public static boolean hasUdidSuffix(String dspId) {
		if (startedAdKeys.indexOf(dspId) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Gives "" only when the call throws. The telephony service itself may still return null.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * Gives "" only when the lookup throws.
	 */
	public static String getAndroidId(ContentResolver cr) {
		String res = "";
		try {
			res = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) {
		}
		return res;
	}

	/**
	 * Gives "" only when the call throws. The telephony service may still return null.
	 */
	public static String getSimSerialNumber(Context context) {
		String simSerialNumber = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			simSerialNumber = tm.getSimSerialNumber();
		}
		catch (Exception e) {
		}
		return simSerialNumber;
	}

	@TargetApi(9)
	public static String getDeviceType(Context context) {
		// All layouts smaller than xlarge report "PHONE".
		boolean xlarge =
				((context.getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		if (!xlarge) {
			return "PHONE";
		}
		else {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(dm);
			int densityDpi = dm.densityDpi;

			// An xlarge screen counts as TABLET only at medium, high, xhigh or TV density, where
			// DEFAULT equals medium. Any other density, such as xxhigh, reports PHONE.
			if (densityDpi == DisplayMetrics.DENSITY_HIGH
					|| densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| densityDpi == DisplayMetrics.DENSITY_TV
					|| densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return "TABLET";
			}
			else {
				return "PHONE";
			}
		}
	}

	/**
	 * Lists user-installed packages, leaving out system apps and updated system apps. The names
	 * are comma-joined and the trailing comma is trimmed. Gives "" when none are found.
	 */
	public static String getInstalledPackageNames(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		StringBuilder sb = new StringBuilder();
		for (PackageInfo packageInfo : packages) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				sb.append(packageInfo.applicationInfo.packageName + ",");
			}
		}
		if (sb.length() > 0)
		{
			return sb.substring(0, sb.length() - 1);
		}
		else
		{
			return "";
		}
	}
}
