/*
 * Robolectric tests for the help and outreach features: the feedback conversation and form, the
 * update dialog, the question-bank notice, the course and recommended-app pages, sharing, and the
 * intro video. Before each test, setUp starts a Backend and sets isstarted in the isFirstStart
 * preferences; tearDown stops that Backend. Each test drives a Device through text steps such as
 * tap, type, pull, swipe, scroll, back and start. It then checks the top activity, the feedback
 * the backend recorded, the intents kept in device.outside, or the URL last loaded into the
 * screen's WebView.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.ui.Dialog_update;
import com.obvatro.earlybirdieltsspoken.ui.IdeaCustomActivity;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.ui.MessageCenterInfoActivity;
import com.umeng.fb.model.Reply;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * Read once per test instance; JUnit makes a new instance for each test, so every test sees
	 * the application Robolectric set up for it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Backend backend;
	/**
	 * Assigned by start() or openConversation(), so helpers that use it must run after one of
	 * those.
	 */
	private Device device;

	@Before
	public void setUp() {
		// A new Backend for every test, paired with stop() in tearDown.
		backend = Backend.start();
		// commit() writes synchronously, so the flag is stored before any activity is launched.
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts past the daily welcome. */
	private Activity start() throws Exception {
		// Launches first, then dismisses the welcome with its button text; the activity returned
		// is whatever is on top after that tap.
		device = new Device().launch();
		device.step("tap 我知道了");
		return device.top();
	}

	/**
	 * Finds the first WebView under the activity's decor view and asks its shadow for the last URL
	 * passed to it, so a page must already have been loaded.
	 */
	private static String url(Activity a) {
		return shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/**
	 * Depth-first search that returns the first WebView found among the children, in child order,
	 * before testing the view itself; a WebView with no WebView inside it returns itself, and a
	 * tree without one gives null.
	 */
	private static WebView web(View v) {
		// The loop condition stops at once for a plain View, which then falls through to the
		// instanceof check below.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return v instanceof WebView ? (WebView) v : null;
	}

	/** The side menu's SOS entry, the feedback conversation. */
	private ListView openConversation() throws Exception {
		start();
		device.step("tap imv_cebianlan");
		device.step("tap tv_sos");
		// Fails here if the menu entry opened another screen, so later casts to the reply list are
		// not reached.
		assertEquals(IdeaCustomActivity.class, device.top().getClass());
		return (ListView) device.top().findViewById(R.id.fb_reply_list);
	}

	/**
	 * Items come straight from the list's adapter, so the index follows the adapter's order, not
	 * what is scrolled into view.
	 */
	private static Reply reply(ListView list, int i) {
		return (Reply) list.getItemAtPosition(i);
	}

	@Test
	public void sosOpensTheConversationWhereRepliesAreSentAndPullSyncs() throws Exception {
		ListView list = openConversation();
		device.step("tap fb_send_btn");
		// Content made of spaces only, sent just as the empty field before it, must not add a row
		// either.
		device.step("type fb_send_content   ");
		device.step("tap fb_send_btn");
		// One assertion covers both refusals: an empty field and a blank one.
		assertEquals(0, list.getCount());

		device.step("type fb_send_content 录音按钮在哪里？");
		device.step("tap fb_send_btn");
		assertEquals("录音按钮在哪里？", reply(list, 0).content);
		assertEquals("sent", reply(list, 0).status);
		// After one sent reply the list holds it at 0 and a dev_reply at 1, so a new dev reply
		// will land at index 2.
		assertEquals("dev_reply", reply(list, 1).type);

		// The device value of the newest feedback record is what the backend uses to address the
		// developer's answer.
		String phone = backend.feedback.get(backend.feedback.size() - 1).get("device").getAsString();
		backend.devReply(phone, "在每道题的答案下方。");
		// Pulling the list syncs it; the count goes from 2 to 3 and the spinner must be off again
		// when the step returns.
		device.step("pull fb_reply_list");
		assertEquals(3, list.getCount());
		assertEquals("在每道题的答案下方。", reply(list, 2).content);
		assertFalse(((SwipeRefreshLayout) device.top().findViewById(R.id.fb_reply_refresh)).isRefreshing());
	}

	@Test
	public void aRowHandedOnToAnotherReplyDropsTheDateItShowed() throws Exception {
		// Rows are one hour old: the second is 200000 ms (200 s) after the first and the third
		// only 10 s after the second.
		long t = System.currentTimeMillis() - 3600000;
		String row = "{\"type\":\"user_reply\",\"status\":\"sent\",\"content\":\"%s\",\"created_at\":%d}";
		app.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE).edit().putString("replies",
				"[" + String.format(row, "你好", t) + "," + String.format(row, "在吗", t + 200000) + "," + String.format(row, "谢谢", t + 210000) + "]").commit();
		ListView list = openConversation();
		// A null convertView makes the adapter build a fresh row for position 0, which shows its
		// date.
		View view = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, view.findViewById(R.id.fb_reply_date).getVisibility());
		// the list hands a row that scrolled away on to another reply
		view = list.getAdapter().getView(1, view, list);
		assertEquals("在吗", ((TextView) view.findViewById(R.id.fb_reply_content)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.fb_reply_date).getVisibility());
	}

	@Test
	public void aReplyTheBackendCannotTakeStaysUnsentAndTheSpinnerStops() throws Exception {
		ListView list = openConversation();
		// The port is read before stop(), because the proxy below is aimed at it once it is
		// closed.
		int port = backend.getPort();
		backend.stop();
		// The default java.net proxy selector reads these properties, so plain HTTP requests go to
		// a closed port and fail with a connection error.
		System.setProperty("http.proxyHost", "127.0.0.1"); // nothing answers there now
		System.setProperty("http.proxyPort", String.valueOf(port));
		device.step("type fb_send_content 你好");
		device.step("tap fb_send_btn");
		assertEquals("not_sent", reply(list, 0).status);
		device.step("pull fb_reply_list");
		// The pull adds nothing, and the unsent reply is kept in the list rather than dropped.
		assertEquals(1, list.getCount());
		assertFalse(((SwipeRefreshLayout) device.top().findViewById(R.id.fb_reply_refresh)).isRefreshing());
	}

	@Test
	public void feedbackFormRefusesEmptyTextAndSendsTheRest() throws Exception {
		start();
		device.step("start com.obvatro.earlybirdieltsspoken.ui.IdeaActivity");
		device.step("tap 提交");
		// An empty submit only shows the toast; the backend's feedback list stays empty.
		assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.feedback.size());

		device.step("type editText1 希望增加更多题目");
		device.step("type editText2 13800138000");
		device.step("tap 提交");
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// A successful submit closes the form and returns to the main screen.
		assertEquals(MainActivity.class, device.top().getClass());
		// The backend records the content URL-encoded as UTF-8, so the expected value is encoded
		// the same way.
		assertEquals(URLEncoder.encode("希望增加更多题目", "UTF-8"), backend.feedback.get(0).get("content").getAsString());
		assertEquals("13800138000", backend.feedback.get(0).get("contact").getAsString());
	}

	@Test
	public void newerVersionShowsTheUpdateWhoseButtonOpensTheDownloadPage() throws Exception {
		// The installed version shows as 1.0 in the dialog, so 1.1 counts as newer and the dialog
		// opens on launch.
		backend.setLatestVersion("1.1");
		start();
		assertEquals(Dialog_update.class, device.top().getClass());
		String text = ((TextView) device.top().findViewById(R.id.tv_content)).getText().toString();
		assertTrue(text, text.contains("当前版本为：1.0") && text.contains("新版本为：1.1") && text.contains("修复了一些问题"));

		device.step("tap 前往");
		assertEquals(MessageCenterInfoActivity.class, device.top().getClass());
		// The new version number is carried into the download page's query string.
		assertTrue(url(device.top()).endsWith("/update.php?v=1.1"));
	}

	@Test
	public void updateCancelCloses() throws Exception {
		backend.setLatestVersion("2.0");
		start();
		device.step("tap 取消");
		assertEquals(MainActivity.class, device.top().getClass());
		// Cancel leaves only the main screen on the device's stack, with nothing opened behind the
		// dialog.
		assertEquals(1, device.stack.size());
	}

	private static TextView[] noticeLines(Activity main) {
		// Reads the notice line from the fragments of both tabs, so both must already have built
		// their views when this is called.
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter();
		return new TextView[] {(TextView) tabs.getItem(0).getView().findViewById(R.id.tv_tikuupdate),
				(TextView) tabs.getItem(1).getView().findViewById(R.id.tv_tikuupdate)};
	}

	@Test
	public void questionBankNoticeShowsUnderBothTitlesAndOpensItsPage() throws Exception {
		backend.setNotice("1.0", "题库已更新");
		for (TextView line : noticeLines(start())) {
			assertEquals(View.VISIBLE, line.getVisibility());
			assertEquals("题库已更新", line.getText().toString());
		}
		device.step("tap tv_tikuupdate");
		assertEquals(MessageCenterInfoActivity.class, device.top().getClass());
		assertTrue(url(device.top()).contains("/notice.php"));
	}

	@Test
	public void noNoticeHidesTheLineShownBefore() throws Exception {
		// A cached notice from an earlier start is present; since the backend has no notice this
		// time, both lines must be hidden.
		app.getSharedPreferences("cache_tikuupdate", Context.MODE_PRIVATE).edit().putString("message", "题库已更新").commit();
		for (TextView line : noticeLines(start()))
			assertEquals(View.GONE, line.getVisibility());
	}

	@Test
	public void ieltsCourseOpensTheShopFromTheMenuAndDirectly() throws Exception {
		start();
		device.step("tap imv_cebianlan");
		device.step("tap tv_ielts_course");
		assertEquals(MessageCenterInfoActivity.class, device.top().getClass());
		// The flag extra tells the shared page screen which page it shows; the course entry must
		// pass 4.
		assertEquals(4, device.top().getIntent().getIntExtra("flag", -1));
		// find serves as a check that the title is on screen; its result is not used.
		device.find("雅思课程");
		assertTrue(url(device.top()).endsWith(".example/mobile/"));
		device.step("back");
		// The course screen started directly must load the same page as the menu entry.
		device.step("start com.obvatro.earlybirdieltsspoken.ui.IELTSCourseActivity");
		assertTrue(url(device.top()).endsWith(".example/mobile/"));
	}

	@Test
	public void recommendedAppNotInstalledOpensItsPage() throws Exception {
		start();
		device.step("tap imv_cebianlan");
		device.step("scroll gv_jingpintuijian");
		// The grid must list two recommended apps once scrolled into view.
		assertEquals(2, ((GridView) device.top().findViewById(R.id.gv_jingpintuijian)).getCount());
		device.step("tap 单词练习");
		assertEquals(MessageCenterInfoActivity.class, device.top().getClass());
		assertEquals(3, device.top().getIntent().getIntExtra("flag", -1));
		device.find("单词练习");
		assertTrue(url(device.top()).endsWith("/app.php?id=1"));
	}

	@Test
	public void recommendedAppInstalledStartsThatApp() throws Exception {
		// Registering an activity with a MAIN and LAUNCHER filter makes the package manager report
		// the listening app as installed, so tapping it should start that app instead of opening
		// its page.
		ComponentName listening = new ComponentName("com.example.listening", "com.example.listening.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(listening);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(listening, launcher);
		start();
		device.step("tap imv_cebianlan");
		device.step("scroll gv_jingpintuijian");
		device.step("tap 听力练习");
		assertEquals(MainActivity.class, device.top().getClass());
		// The main screen stays on top, and the intent that left the device targets the registered
		// component.
		assertEquals(listening, device.outside.get(device.outside.size() - 1).getComponent());
	}

	/**
	 * Taps share on the current screen and returns the text inside the chooser's wrapped intent,
	 * which must be the last intent to leave the device.
	 */
	private String shared() throws Exception {
		device.step("tap iv_share");
		Intent chooser = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharePart1QuestionAndPart2CardOpensTheShareSheet() throws Exception {
		// A stored mobile marks the user as logged in before launch.
		app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", "13800138000").commit();
		start();
		device.step("tap Work and Study");
		device.step("tap Work");
		device.step("tap 1.What do you do?");
		device.step("tap tv_xinshou");
		// The shared text is the title and a space, then a link; Part 1 uses the topic name and
		// Part 2 the card title, and the two links use different hosts.
		assertEquals("Work http://app.spoken-app.example/share.php?c=Index&a=index&p=part1&id=q111", shared());
		// Three backs lead from the question page through both lists to the main screen.
		device.step("back");
		device.step("back");
		device.step("back");
		device.step("tap Part 2 & 3");
		device.step("tap People");
		device.step("tap Describe a teacher who influenced you");
		device.step("tap tv_xinshou");
		assertEquals("Describe a teacher who influenced you http://app.spoken-service.example/share.php?c=Index&a=index&p=part2&id=k11", shared());
	}

	@Test
	public void introVideoFromTheMenuHasNoStartButton() throws Exception {
		start();
		device.step("tap imv_cebianlan");
		device.step("tap tv_introduce");
		assertEquals(WelcomeVidioActivity.class, device.top().getClass());
		// Opened from the menu, the video screen hides its start button, and back returns to the
		// main screen.
		assertEquals(View.GONE, device.top().findViewById(R.id.btn_start).getVisibility());
		device.step("back");
		assertEquals(MainActivity.class, device.top().getClass());
	}
}
