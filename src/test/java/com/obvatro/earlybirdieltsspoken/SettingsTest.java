/*
 * Robolectric tests that drive the side menu's settings screen, rating link, cache clearing,
 * logout dialog, daily reminder and system alarm-clock row through Device steps against a Backend
 * started and stopped around each test. Each test reaches the menu through toMenu, after setUp has
 * marked the first start as done. Results are read from Robolectric shadows (toasts, scheduled
 * alarms, notifications) and from Device.outside, a list of intents the steps produced.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvatro.earlybirdieltsspoken.receiver.AlarmReceiver;
import com.obvatro.earlybirdieltsspoken.ui.AboutActivity;
import com.obvatro.earlybirdieltsspoken.ui.DeclareActivity;
import com.obvatro.earlybirdieltsspoken.ui.Dialog_text;
import com.obvatro.earlybirdieltsspoken.ui.Dialog_welcome;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.ui.PersonCenterActivity;
import com.obvatro.earlybirdieltsspoken.ui.TixingActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's AlarmManager; the reminder tests read, fire and count its scheduled
	 * alarms.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.start();
		// The flag must be written before any launch so the app skips the intro pages that
		// StartTest walks through when it is unset.
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
	}

	@After
	public void tearDown() {
		// Stopping clears the proxy properties, so the next test's Backend starts from
		// backend-data.json again.
		backend.stop();
	}

	/** Starts the app and opens the side menu. */
	private static Device toMenu() throws Exception {
		Device d = new Device().launch();
		// The welcome dialog is tapped only when it is on top, so the helper works whether or not
		// it shows.
		if (d.top() instanceof Dialog_welcome) d.step("tap 我知道了");
		d.step("tap imv_cebianlan");
		return d;
	}

	@Test
	public void settingsRows() throws Exception {
		// A stored mobile is what makes the settings screen show the logout row;
		// loggedOutWithoutAMarketApp checks the row is GONE without it.
		app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", "13800138000").commit();
		Device d = toMenu();
		d.step("tap tv_setting");
		d.step("tap 给我们评分");
		// The rating intent is the latest entry in outside and must point at this package's market
		// page.
		assertEquals("market://details?id=" + app.getPackageName(), d.outside.get(d.outside.size() - 1).getDataString());

		d.step("tap 关于我们");
		assertEquals(AboutActivity.class, d.top().getClass());
		assertEquals("版本号：1.0", ((TextView) d.find("tv_version")).getText().toString());
		d.step("back");
		d.step("tap 免责声明");
		assertEquals(DeclareActivity.class, d.top().getClass());
		d.step("back");

		// A file is put into the audio cache so that clearing has something to delete; the whole
		// audio directory must be gone afterwards.
		File audio = new File(Contant.getPath(app), "bnys/audio");
		assertTrue(new File(audio, "q111_A.mp3").createNewFile());
		d.step("tap 清除缓存");
		assertFalse(audio.exists());
		assertEquals("清除完毕~", ShadowToast.getTextOfLatestToast());

		d.step("tap 退出登录");
		assertEquals(Dialog_text.class, d.top().getClass());
		d.step("tap 取消");
		assertEquals(PersonCenterActivity.class, d.top().getClass());
		// Cancelling the dialog must leave the stored login untouched.
		assertEquals("13800138000", app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("mobile", ""));
	}

	@Test
	public void loggedOutWithoutAMarketApp() throws Exception {
		// With activity checking on, an intent no activity resolves fails, which makes the app
		// show its no-market toast and record no intent.
		shadowOf(app).checkActivities(true);
		Device d = toMenu();
		d.step("tap tv_setting");
		assertEquals(View.GONE, d.top().findViewById(R.id.item_out_login).getVisibility());
		d.step("tap 给我们评分");
		assertEquals("您尚未安装应用市场类软件", ShadowToast.getTextOfLatestToast());
		assertTrue(d.outside.isEmpty());
	}

	@Test
	public void dailyReminder() throws Exception {
		Device d = toMenu();
		d.step("tap imv_switch");
		assertEquals(TixingActivity.class, d.top().getClass());
		TimePicker picker = (TimePicker) d.find("tp_tixing");
		picker.setHour(7);
		picker.setMinute(30);
		d.step("tap 确定");
		d.step("tap imv_cebianlan");
		ImageView sw = (ImageView) d.find("imv_switch");
		assertEquals(R.drawable.kaiguan_kai, shadowOf(sw.getDrawable()).getCreatedFromResId());

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(MainActivity.DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Calendar at = Calendar.getInstance();
		// Turns the elapsed-realtime trigger into wall-clock time: now plus (triggerAtTime minus
		// elapsedRealtime) gives the moment the alarm rings.
		at.setTimeInMillis(System.currentTimeMillis() + alarm.triggerAtTime - SystemClock.elapsedRealtime());
		// 7:30 is 450 minutes past midnight; one minute of slack covers time passing during the
		// test.
		assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), 1);

		alarms.fireAlarm(alarm);
		// settle lets the broadcast to AlarmReceiver run before notification 1 is read.
		d.settle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("到点了，该看口语啦！", shadowOf(n).getContentTitle());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		d.step("tap imv_switch");
		// Switching off must cancel every scheduled alarm, not only hide the switch.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.kaiguan_guan, shadowOf(sw.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void reminderTurnedBackOnDaysLaterRingsAtItsTime() throws Exception {
		// The stored time lies two hours ahead of now but three days back; with now at 10:00 it is
		// 12:00 three days ago, and the alarm must still ring in about two hours, within a minute.
		long twoHoursOnThreeDaysAgo = System.currentTimeMillis() + 2 * 3600000L - 3 * MainActivity.DAY;
		app.getSharedPreferences("tixing_time", Context.MODE_PRIVATE).edit().putLong("time", twoHoursOnThreeDaysAgo).commit();
		Device d = toMenu();
		d.step("tap imv_switch");

		long in = alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
		assertEquals(2 * 3600000L, in, 60000);
	}

	@Test
	public void alarmRowOpensTheAlarmClock() throws Exception {
		Device d = toMenu();
		// No activity handles ACTION_SET_ALARM yet, so the app toasts and starts nothing.
		d.step("tap 学习提醒");
		assertEquals("未检测到系统内的闹钟功能", ShadowToast.getTextOfLatestToast());
		assertTrue(d.outside.isEmpty());

		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.HandleApiCalls");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		IntentFilter setAlarm = new IntentFilter(AlarmClock.ACTION_SET_ALARM);
		setAlarm.addCategory(Intent.CATEGORY_DEFAULT);
		// The DEFAULT category is needed for the implicit set-alarm intent to resolve to the
		// registered clock activity.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, setAlarm);
		d.step("tap 学习提醒");
		Intent set = d.outside.get(0);
		assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
		assertEquals("该看口语啦！", set.getStringExtra(AlarmClock.EXTRA_MESSAGE));
		Calendar now = Calendar.getInstance();
		int minutes = set.getIntExtra(AlarmClock.EXTRA_HOUR, -1) * 60 + set.getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
		// The -1 defaults make a missing hour or minute extra fail the comparison with the current
		// time.
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), minutes, 1);
	}
}
