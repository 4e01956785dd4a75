/*
 * Robolectric tests for the message centre and for push handling. The tests open the message list
 * from the side menu, as a logged-in user (a mobile saved in the isLogin preferences) or as a
 * guest. They then check the red dots, the read and unread colours, the share button, and
 * swipe-to-delete against both the list and the backend. Pushes are given straight to
 * MyPushIntentService, and the push SDK's broadcast goes through the application, with the main
 * looper run until idle after each.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.service.MyPushIntentService;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.ui.MainTabPart1;
import com.obvatro.earlybirdieltsspoken.ui.MainTabPart2;
import com.obvatro.earlybirdieltsspoken.ui.MessageCenterActivity;
import com.obvatro.earlybirdieltsspoken.ui.MessageCenterInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private Backend backend;
	private Device device;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts (logged in with a mobile, else as a guest) and opens the message list from the side menu. */
	private void openMessages(String mobile) throws Exception {
		// A null mobile writes nothing, so the launch is a guest one.
		if (mobile != null)
			app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", mobile).commit();
		device = new Device().launch();
		steps("tap 我知道了", "tap imv_cebianlan", "tap 我的消息");
	}

	private void steps(String... lines) throws Exception {
		for (String l : lines)
			device.step(l);
	}

	/**
	 * True only when the menu dot and the static dot views of both main tabs all have the given
	 * visibility; these static views are filled in by a launched main screen.
	 */
	private boolean redDots(int visibility) {
		return MainActivity.menu.findViewById(R.id.imv_redpoint_cebianlan).getVisibility() == visibility
				&& MainTabPart1.imv_redpoint_main1.getVisibility() == visibility && MainTabPart2.imv_redpoint_main1.getVisibility() == visibility;
	}

	/**
	 * find throws IllegalArgumentException when the text is absent, which is turned into false
	 * here.
	 */
	private boolean shown(String text) {
		try {
			return device.find(text) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * The title's parent is the row, and the content line in that row shows whether the message
	 * was read.
	 */
	private int contentColor(String title) {
		View row = (View) device.find(title).getParent();
		return ((TextView) row.findViewById(R.id.tv_content)).getCurrentTextColor();
	}

	@Test
	public void redDotsShowWhileMessagesAreUnreadAndGoOnceRead() throws Exception {
		device = new Device().launch();
		device.step("tap 我知道了");
		// With both messages unread, every dot is visible after launch.
		assertTrue(redDots(View.VISIBLE));

		// Both messages are opened and closed, then the device backs out to the main screen.
		steps("tap imv_cebianlan", "tap 我的消息", "tap 欢迎使用", "back", "tap 本月口语新题", "back", "back");
		assertEquals(MainActivity.class, device.top().getClass());
		assertTrue(redDots(View.GONE));
		// a fresh start asks the backend, which saw both pages read
		steps("start " + MainActivity.class.getName(), "tap 我知道了");
		assertTrue(redDots(View.GONE));
	}

	@Test
	public void messagesAreListedUnreadMarkedAndOpenWithShare() throws Exception {
		openMessages("13800138000");
		// The logged-in list holds three messages; the guest list holds two.
		assertEquals(3, ((ListView) device.top().findViewById(R.id.listView)).getCount());
		device.step("tap 本月口语新题");
		assertEquals(MessageCenterInfoActivity.class, device.top().getClass());
		// The message page's title view reads the same for every message opened from the list.
		assertEquals("消息", ((TextView) device.find("html5_title")).getText().toString());
		device.step("tap 分享");
		Intent send = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text starts with the message's own text, followed by its link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("一起来练习本月的口语新题吧！ http://"));

		steps("tap 返回", "back", "tap 我的消息");
		// A read message turns grey (#aaaaaa), while an unread one keeps the dark #242424.
		assertEquals(Color.parseColor("#aaaaaa"), contentColor("本月口语新题"));
		assertEquals(Color.parseColor("#242424"), contentColor("欢迎使用"));
		device.step("tap 欢迎使用");
		// This message has no share button.
		assertEquals(View.GONE, device.top().findViewById(R.id.html5_share).getVisibility());
	}

	@Test
	public void swipedMessageIsDeletedFromListAndBackend() throws Exception {
		openMessages("13800138000");
		// The delete button only appears once the row has been swiped left.
		steps("swipe 欢迎使用 left", "tap ic_delete");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((ListView) device.top().findViewById(R.id.listView)).getCount());
		assertFalse(shown("欢迎使用"));

		// Reopening the list loads it again, so the row must also be gone from the backend.
		steps("back", "tap 我的消息");
		assertEquals(MessageCenterActivity.class, device.top().getClass());
		assertEquals(2, ((ListView) device.top().findViewById(R.id.listView)).getCount());
		assertFalse(shown("欢迎使用"));
	}

	@Test
	public void guestCannotDelete() throws Exception {
		openMessages(null);
		steps("swipe 欢迎使用 left", "tap ic_delete");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A guest's delete is refused with a toast, and the count stays at two.
		assertEquals(2, ((ListView) device.top().findViewById(R.id.listView)).getCount());
	}

	private void push(String body) {
		// handleIntent runs the service's work synchronously with the body extra, and idling the
		// main looper then runs anything the service posted, such as a toast.
		Robolectric.buildIntentService(MyPushIntentService.class, new Intent().putExtra("body", body)).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessagesNotifyOrToast() throws Exception {
		// A notification push with builder_id 1 must use the custom notification layout; applying
		// its RemoteViews gives real views whose title and text can be read.
		push("{\"display_type\":\"notification\",\"body\":{\"builder_id\":1,\"title\":\"新题上线\",\"text\":\"快来练习\"}}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		View shown = n.contentView.apply(app, null);
		assertEquals("新题上线", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("快来练习", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());

		push("{\"display_type\":\"custom\",\"body\":{\"custom\":\"今晚八点直播\"}}");
		assertEquals("今晚八点直播", ShadowToast.getTextOfLatestToast());
		// A custom push shows a toast only, so the count of notifications stays at the one from
		// the first push.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// setPackage keeps the broadcast inside the app, and idling delivers it; the receiver logs
		// the payload decoded from its bytes.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.GETUI_APPID").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "hello".getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Got Payload:hello", ShadowLog.getLogsForTag("GetuiSdkDemo").get(0).msg);
	}
}
