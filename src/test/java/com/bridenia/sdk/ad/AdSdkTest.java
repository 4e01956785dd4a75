package com.bridenia.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bridenia.sdk.ad.a.AdConversionFactory;
import com.bridenia.sdk.ad.internal.DeviceInfo;
import com.bridenia.sdk.ad.internal.TrackingSender;
import com.bridenia.sdk.ad.open.AdConversion.ConversionType;
import com.bridenia.sdk.ad.util.FileCache;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import adexample.AdExampleActivity;
import standin.AdServer;

import static adexample.AdExample.open;
import static adexample.AdExample.settle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSdkTest {
	private static final String AD = "http://adserver.example";
	private AdServer server;
	private final Context app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Before
	public void setUp() {
		server = AdServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String ids(String unit) {
		return "unit=" + unit + "&bid=" + server.bids.get(0).get("id").getAsString();
	}

	@Test
	public void knownUnitShowsTheHtmlAdAndIsTrackedUnknownUnitGetsNone() throws Exception {
		AdExampleActivity a = open("banner-home", false);
		settle(() -> !a.calls.isEmpty() && server.hits.contains("/imp?" + ids("banner-home")));
		assertEquals(Arrays.asList("onAdReceived"), a.calls);
		assertTrue(server.hits.contains("/imp?" + ids("banner-home")));
		assertTrue(shadowOf((WebView) a.adView.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains(AD + "/img/320x50.png"));

		AdExampleActivity b = open("no-such-unit", false);
		settle(() -> server.bids.size() == 2);
		assertTrue(b.calls.isEmpty());
		assertEquals(0, b.adView.getChildCount());
	}

	@Test
	public void touchLinkAndCloseOfTheHtmlAd() throws Exception {
		AdExampleActivity a = open("banner-home", false);
		settle(() -> a.calls.contains("onAdReceived"));
		WebView web = (WebView) a.adView.getChildAt(0);
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		String click = AD + "/click?" + ids("banner-home");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"" + click + "\""));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, click);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(click, browser.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example");
		assertEquals("market://details?id=com.example", shadowOf(a).getNextStartedActivity().getDataString());

		a.adView.getChildAt(a.adView.getChildCount() - 1).performClick();
		assertEquals(Arrays.asList("onAdReceived", "onAdTouched", "onAdClosed"), a.calls);
		assertEquals(0, a.adView.getChildCount());
	}

	@Test
	public void imageAdIsDownloadedShownAndClickable() throws Exception {
		AdExampleActivity a = open("image-home", false);
		settle(() -> a.calls.contains("onAdReceived"));
		ImageView image = (ImageView) a.adView.getChildAt(0);
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertEquals(AD + "/click?" + ids("image-home"), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void telLinkOfAnImageAdOpensTheDialer() throws Exception {
		server.click = "tel:10086";
		AdExampleActivity a = open("image-home", false);
		settle(() -> a.calls.contains("onAdReceived"));
		a.adView.getChildAt(0).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void httpsLinkOfAnImageAdOpens() throws Exception {
		server.click = "https://adserver.example/click?unit=image-home";
		AdExampleActivity a = open("image-home", false);
		settle(() -> a.calls.contains("onAdReceived"));
		a.adView.getChildAt(0).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.click, browser.getDataString());
	}

	@Test
	public void creativeModeTakesAnHttpsImageFromTheHtmlAd() throws Exception {
		server.creative = "https://adserver.example/img/320x50.png";
		AdExampleActivity a = Robolectric.buildActivity(AdExampleActivity.class, new Intent(app, AdExampleActivity.class).putExtra("unit", "banner-home")).create().get();
		a.adView.creativeEnabled = true; // before the load that create() posts
		settle(() -> a.calls.contains("onAdReceived"));
		assertEquals(server.creative, a.adView.loader.getImageUrl());
	}

	@Test
	public void offlineTrackingIsQueuedAndSentWhenTheNetworkIsBack() throws Exception {
		AdExampleActivity first = open("splash", true);
		settle(() -> first.calls.contains("onAdReceived"));
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		open("splash", true);
		settle(() -> true);
		assertTrue(new File(app.getCacheDir(), "bridenia/trackingQueue").exists());
		String imp = "/imp?" + ids("splash");
		assertFalse(server.hits.contains(imp));

		shadowOf(cm).setActiveNetworkInfo(network);
		for (int i = 0; i < 700 && !server.hits.contains(imp); i++) Thread.sleep(100); // the sender's first run is 60 s on
		assertTrue(server.hits.contains(imp));
	}

	@Test
	public void trackingSenderStaysScheduledAfterSendingTheQueue() throws Exception {
		new FileCache(app).saveRequestQueue("trackingQueue", Arrays.asList(AD + "/imp?queued"));
		Constructor<?> task = Class.forName(TrackingSender.class.getName() + "$SendTask").getDeclaredConstructor(TrackingSender.class);
		task.setAccessible(true);
		TimerTask run = (TimerTask) task.newInstance(new TrackingSender(app));
		new Timer(true).schedule(run, 3600000, 60000);
		run.run();
		assertTrue(server.hits.contains("/imp?queued"));
		assertTrue(run.cancel()); // true only while later runs are still due
	}

	@Test
	public void bootScreenShowsTheCachedAdAsOftenAsItsFrequencyAllows() throws Exception {
		AdExampleActivity first = open("splash", true);
		settle(() -> first.calls.contains("onAdReceived"));
		assertEquals(Arrays.asList("onAdFailed", "onAdReceived"), first.calls);
		assertTrue(new File(app.getCacheDir(), "bridenia/splash_bitmap.png").exists());

		shadowOf(cm).setActiveNetworkInfo(null); // no fresh ad: the cache only
		for (int i = 0; i < 2; i++) {
			AdExampleActivity next = open("splash", true);
			settle(() -> true);
			assertEquals(320, next.adView.loader.getBitmap().getWidth());
		}
		AdExampleActivity spent = open("splash", true);
		settle(() -> true);
		assertNull(spent.adView.loader.getBitmap());
		assertEquals(Arrays.asList("onAdFailed"), spent.calls);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void conversionFromAnXlargeScreenCarriesTheWholeDevice() throws Exception {
		AdConversionFactory.create(app, "app-1", ConversionType.ACTIVATION);
		settle(() -> server.conversions.size() == 1);
		JsonObject device = server.conversions.get(0).getAsJsonObject("device");
		assertEquals("TABLET", device.get("device_type").getAsString());
		assertTrue(device.has("screen_width"));
	}

	@Test
	public void cellularDataCountsAsMobileConnected() {
		assertTrue(DeviceInfo.isMobileConnected(app)); // Robolectric's network: cellular data, no Wi-Fi
	}

	@Test
	public void carrierNameWithoutPhonePermissionIsUnknown() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertNull(DeviceInfo.getCarrierName(app));
	}

	@Test
	public void eachConversionReportReachesTheServerWithItsIds() throws Exception {
		AdConversionFactory.create(app, "app-1", ConversionType.ACTIVATION);
		AdConversionFactory.createWithTag(app, "app-2", ConversionType.ACTIVATION, "cid-2");
		AdConversionFactory.createWithId(app, "cid-3", "unit-3");
		AdConversionFactory.createWithIdAndTag(app, "cid-4", "unit-4", "tag-4");
		AdConversionFactory.createWithExtra(app, "cid-5", "unit-5", "key-5", "tag-5");
		settle(() -> server.conversions.size() == 5);
		Set<String> got = new HashSet<String>();
		for (Object c : server.conversions.toArray()) got.add(((JsonObject) c).get("conversion").toString());
		assertEquals(new HashSet<String>(Arrays.asList(
				"{\"app_id\":\"app-1\",\"type\":\"ACTIVATION\"}",
				"{\"app_id\":\"app-2\",\"type\":\"ACTIVATION\",\"cid\":\"cid-2\"}",
				"{\"cid\":\"cid-3\",\"adunit_id\":\"unit-3\"}",
				"{\"cid\":\"cid-4\",\"adunit_id\":\"unit-4\",\"tracking_key\":\"tag-4\"}",
				"{\"cid\":\"cid-5\",\"adunit_id\":\"unit-5\",\"tracking_key\":\"key-5\",\"tracking_id\":\"tag-5\"}")), got);
	}
}
