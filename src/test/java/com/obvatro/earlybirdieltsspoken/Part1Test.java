/*
 * Robolectric tests for the Part 1 flow: the list of categories on the first tab, then topics,
 * questions, and the question pages in a ViewFlipper. setUp marks the app as started and logged in
 * before each launch. The tests also check download and playback of the model answer, the
 * no-network panel and the cached list, and how loading behaves when a screen closes. Network
 * state is toggled through the ConnectivityManager shadow, and wifi holds the initial active
 * network so it can be restored. Requests are counted from backend.hits.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvatro.earlybirdieltsspoken.ui.FunctionGuidanceActivity;
import com.obvatro.earlybirdieltsspoken.ui.Part1ContentActivity;
import com.obvatro.earlybirdieltsspoken.ui.Part1MquestListActivity;
import com.obvatro.earlybirdieltsspoken.ui.Part1QuestionListActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class Part1Test {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Captured when the instance is built, before any test sets the network to null, so it can be
	 * restored later.
	 */
	private final NetworkInfo wifi = net.getActiveNetworkInfo();
	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.start();
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
		app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", "13800138000").commit();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts online, past the daily welcome. */
	private Device start() throws Exception {
		Device device = new Device().launch();
		device.step("tap 我知道了");
		return device;
	}

	/** From the main screen to the first question's page, past the tips shown the first time. */
	private Device openFirstQuestion() throws Exception {
		Device device = start();
		device.step("tap Work and Study");
		device.step("tap Work");
		device.step("tap 1.What do you do?");
		// The guide shows the first time a question opens; tapping it leads on to the question
		// page.
		device.step("tap tv_xinshou");
		return device;
	}

	/** The list row holding the text. */
	private static View row(Device device, String text) {
		View v = device.find(text);
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	private static View page(Device device) {
		return ((ViewFlipper) device.top().findViewById(R.id.ViewFlipper1)).getCurrentView();
	}

	/**
	 * Counts logged requests containing part, over a copy of the list so the loop does not read
	 * the backend's list while it may be changing.
	 */
	private int hits(String part) {
		int n = 0;
		for (String h : new ArrayList<String>(backend.hits))
			n += h.contains(part) ? 1 : 0;
		return n;
	}

	@Test
	public void firstTabListsTheCategoriesWithTheirBadges() throws Exception {
		// A note on q212 should give its category the note badge.
		backend.notes.put("13800138000/q212", "my hometown answer");
		Device device = start();

		// The adapter's count includes one entry beyond the three categories, hence the minus one.
		assertEquals(3, ((ListView) device.top().findViewById(R.id.listview3)).getAdapter().getCount() - 1);
		assertTrue(row(device, "Hobbies").findViewById(R.id.tv_new).isShown());
		assertFalse(row(device, "Work and Study").findViewById(R.id.tv_new).isShown());
		assertTrue(row(device, "Home and Hometown").findViewById(R.id.tv_biaoji).isShown());
		assertFalse(row(device, "Hobbies").findViewById(R.id.tv_biaoji).isShown());
	}

	@Test
	public void categoryOpensItsTopicsAndTopicItsQuestionsWithTheTipsOnce() throws Exception {
		Device device = start();
		device.step("tap Work and Study");
		assertEquals(Part1QuestionListActivity.class, device.top().getClass());
		assertTrue(row(device, "Study").findViewById(R.id.tv_new).isShown());
		// find checks that the topic list also shows the Chinese name.
		device.find("学习");

		device.step("tap Work");
		assertEquals(Part1MquestListActivity.class, device.top().getClass());
		assertEquals("难度 2", ((TextView) row(device, "3.What would you like to change about your job?").findViewById(R.id.tv_degree)).getText());
		device.step("tap 2.Do you like your job?");
		assertEquals(FunctionGuidanceActivity.class, device.top().getClass());
		device.step("tap tv_xinshou");
		assertEquals(Part1ContentActivity.class, device.top().getClass());
		// After the guide was dismissed once, another question opens straight onto its page.
		device.step("back");
		device.step("tap 1.What do you do?");
		assertEquals(Part1ContentActivity.class, device.top().getClass());
	}

	@Test
	public void questionPagesPageThroughTheTopicWithAnswerAndChinese() throws Exception {
		Device device = openFirstQuestion();
		assertEquals("What do you do?", ((TextView) device.find("tv_title")).getText());

		// Swiping the page left moves to the next question in the topic.
		device.step("swipe 1.What do you do? left");
		assertEquals("Do you like your job?", ((TextView) device.find("tv_title")).getText());
		// The answer and Chinese panels stay hidden until their buttons are tapped.
		assertFalse(page(device).findViewById(R.id.ll_answer).isShown());
		device.step("tap Answer");
		assertTrue(((TextView) page(device).findViewById(R.id.tv_answer)).getText().toString().startsWith("Yes, mostly."));
		assertFalse(page(device).findViewById(R.id.ll_chinese).isShown());
		device.step("tap 中文翻译");
		device.find("你喜欢你的工作吗？");
	}

	@Test
	public void modelAnswerIsDownloadedOnceIntoTheAudioFolderAndPlayed() throws Exception {
		Device device = openFirstQuestion();
		// Where the answer for q111 is expected: under the app path, in bnys/audio.
		String path = Contant.getPath(app) + "/bnys/audio/p1_q111_A.mp3";
		// The shadow player can only prepare a source with registered info; here the source is
		// 60000 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every player created, in order, so each tap's player can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		device.step("tap Answer");

		device.step("tap img_play_a");
		assertTrue(new File(path).isFile());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
		// The second tap stops the player and releases it, and the third tap must create a new
		// player.
		device.step("tap img_play_a"); // stops
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		device.step("tap img_play_a");
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// Exactly one download request: the second play uses the file already saved.
		assertEquals(1, hits("/mp3/p1_q111_A.mp3"));
	}

	@Test
	public void withoutNetworkThePanelOrTheCachedListShowsAndRetryLoads() throws Exception {
		shadowOf(net).setActiveNetworkInfo(null);
		Device device = new Device().launch();
		ListView list = (ListView) device.top().findViewById(R.id.listview3);
		assertTrue(((View) list.getParent()).findViewById(R.id.ll_nonet).isShown());
		// Launching offline shows the no-network panel and a toast.
		assertEquals("亲您没打开网络哦！", ShadowToast.getTextOfLatestToast());

		shadowOf(net).setActiveNetworkInfo(wifi);
		// With the network back, the retry button loads the list into view.
		device.step("tap img_view");
		assertTrue(list.isShown());
		device.find("Home and Hometown");

		shadowOf(net).setActiveNetworkInfo(null);
		// The request count is taken before the offline launch; an unchanged count shows the list
		// came from the stored copy.
		int asked = hits("a=part1list");
		device = new Device().launch(); // the next start offline shows the copy kept from the last one
		device.find("Home and Hometown");
		assertEquals(asked, hits("a=part1list"));
	}

	@Test
	public void questionPagesAreTheTopicsQuestionsOnceWhateverTheResumes() throws Exception {
		Device device = openFirstQuestion(); // the list kept the reply; the page read it, asked again, and again after the tips
		// However many times the page loads its data, it must hold the topic's three questions
		// once each.
		assertEquals(3, ((ViewFlipper) device.top().findViewById(R.id.ViewFlipper1)).getChildCount());
	}

	@Test
	public void answerStillDownloadingWhenThePageIsSwipedNeitherPlaysNorStaysOff() throws Exception {
		Device device = openFirstQuestion();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		device.step("tap Answer");
		// The button is taken from the first page before the swipe replaces the current page.
		View play = page(device).findViewById(R.id.img_play_a);
		// A direct click, not a step, so the download is still pending when the swipe happens.
		play.performClick(); // the download ends after the swipe
		device.step("swipe 1.What do you do? left");
		// After the swipe the button must be enabled again and no player created for the old page.
		assertTrue(play.isEnabled());
		assertTrue(players.isEmpty());
	}

	@Test
	public void topicScreenClosedWhileItsListLoadsTakesItsLoadingDialog() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		// The serial executor runs one task at a time, so the screen's request cannot run until
		// the latch is released.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the list's request waits behind this
			try { held.await(); } catch (InterruptedException e) { }
		});
		try {
			ActivityController<Part1MquestListActivity> screen = Robolectric.buildActivity(Part1MquestListActivity.class,
					new Intent(app, Part1MquestListActivity.class).putExtra("id", "t11").putExtra("english", "Work")).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Closing the screen while its request is still blocked must dismiss the loading
			// dialog.
			screen.pause().stop().destroy();
			assertFalse(loading.isShowing());
		} finally {
			// Released in finally, so the executor is freed even when an assertion fails.
			held.countDown();
		}
		new Device().settle(); // the held requests end within this test
	}
}
