/*
 * Robolectric tests that drive the Part 2 & 3 screens through Device, which launches the app and
 * runs text steps such as taps, swipes and back, against a Backend started before each test and
 * stopped after it. setUp writes an isstarted flag and a mobile number into shared preferences
 * before any screen is built, so both are in place when Device launches. start and openCard chain
 * the usual steps to the second tab and to a cue card's page. openCard also makes every media
 * source report a one-minute length and collects each created player into players, which playing()
 * scans for the one started. The tests cover list badges, the tab marker, the tips page shown
 * once, audio download and naming, and what stays cached after failed or unreadable responses.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvatro.earlybirdieltsspoken.ui.FunctionGuidanceActivity;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.ui.Part2ContentActivity;
import com.obvatro.earlybirdieltsspoken.ui.Part2QuestionListActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class Part2Test {

	/**
	 * A card title used both as a tap target and to find its list row.
	 */
	private static final String TEACHER = "Describe a teacher who influenced you";
	/**
	 * The text of the card's first Part 2 answer, tapped to toggle its translation.
	 */
	private static final String TEACHER_ANSWER = "I'd like to talk about Mr Li, my maths teacher in middle school. He was patient and always explained a problem in several different ways until everyone understood.";

	/**
	 * Built per test instance, so every test gets the Robolectric application of its own run.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Captured at construction so a test can clear the active network and later put this same info
	 * back.
	 */
	private final NetworkInfo wifi = net.getActiveNetworkInfo();
	/**
	 * Filled in creation order by the listener openCard installs, so it stays empty in tests that
	 * never open a card.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.start();
		// Written before Device launches the app, so the launch reads these values rather than
		// defaults.
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
		app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", "13800138000").commit();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts online, past the daily welcome, on the second tab. */
	private Device start() throws Exception {
		// Dismisses the welcome dialog, then switches to the Part 2 & 3 tab.
		Device device = new Device().launch();
		device.step("tap 我知道了");
		device.step("tap Part 2 & 3");
		return device;
	}

	/** From the second tab to a cue card's page, past the tips shown the first time. */
	private Device openCard(String category, String card) throws Exception {
		Device device = start();
		// The tips page is passed with tv_xinshou, so only the first card opened in a test shows
		// it; later cards open directly.
		device.step("tap " + category);
		device.step("tap " + card);
		device.step("tap tv_xinshou");
		// every file plays for a minute, so what plays is still playing after a step
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Installed after the page opens, so only players created from here on are tracked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return device;
	}

	/** The list row holding the text. */
	private static View row(Device device, String text) {
		// Climbs from the view showing the text to the ancestor whose parent is the ListView; the
		// text must sit in a list row, since the loop has no other stop.
		View v = device.find(text);
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	/** The file the player now playing plays, checked to be in the app's audio folder. */
	private String playing() {
		// Returns the first player in the STARTED state; paused or stopped players are skipped,
		// and null means nothing plays.
		for (ShadowMediaPlayer p : players)
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				// The data source keeps its path in a private field named dataSource, read here by
				// reflection.
				File f = new File((String) ReflectionHelpers.getField(p.getDataSource(), "dataSource"));
				assertTrue(f.isFile());
				// The file must be a real file directly in the bnys/audio folder under
				// Contant.getPath, so downloads landing elsewhere fail here.
				assertEquals(new File(Contant.getPath(app) + "/bnys/audio"), f.getParentFile());
				return f.getName();
			}
		return null;
	}

	/**
	 * Counts the backend's recorded requests that contain part, used to check how often a file was
	 * fetched.
	 */
	private int hits(String part) {
		int n = 0;
		// Iterates a copy, so entries the backend adds meanwhile do not disturb the loop.
		for (String h : new ArrayList<String>(backend.hits))
			n += h.contains(part) ? 1 : 0;
		return n;
	}

	/** Where the tab marker's animation leaves it. */
	private static float marker(Device device) {
		// Restarts the marker's animation at time 0 and evaluates it at its full duration, which
		// yields the transform it ends on.
		Animation a = device.top().findViewById(R.id.iv_bottom_line).getAnimation();
		Transformation t = new Transformation();
		a.setStartTime(0);
		a.getTransformation(a.getDuration(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// Only the X translation is returned: 0 on the first tab, and half the screen width on the
		// second, e.g. 240 on a 480-pixel screen.
		return m[Matrix.MTRANS_X];
	}

	@Test
	public void secondTabListsTheCategoriesWithTheirBadges() throws Exception {
		// A note is stored under this mobile and key k21 before launch; the assertions expect
		// Places, not People, to show both tv_new and tv_biaoji.
		backend.notes.put("13800138000/k21", "my park answer");
		Device device = start();

		assertTrue(row(device, "Places").findViewById(R.id.tv_new).isShown());
		assertTrue(row(device, "Places").findViewById(R.id.tv_biaoji).isShown());
		assertFalse(row(device, "People").findViewById(R.id.tv_new).isShown());
		assertFalse(row(device, "People").findViewById(R.id.tv_biaoji).isShown());
	}

	@Test
	public void switchingTabsMovesTheMarkerAndRecoloursTheTitles() throws Exception {
		// Launched directly rather than through start, so the pager begins on the first tab.
		Device device = new Device().launch();
		device.step("tap 我知道了");
		ViewPager pager = (ViewPager) device.top().findViewById(R.id.id_viewpager);
		TextView tab1 = (TextView) device.find("tv_maintab1"), tab2 = (TextView) device.find("tv_maintab2");
		int on = app.getResources().getColor(R.color.main_tabbar_checked), off = app.getResources().getColor(R.color.main_tabbar_unchecked);
		// The marker's expected offset for the second tab.
		int half = app.getResources().getDisplayMetrics().widthPixels / 2;

		// After the swipe, item 1 must be current, its title coloured as checked and the marker
		// moved by half a screen.
		device.step("swipe Part 1 left");
		assertEquals(1, pager.getCurrentItem());
		assertEquals(on, tab2.getCurrentTextColor());
		assertEquals(off, tab1.getCurrentTextColor());
		assertEquals(half, marker(device), 0.5f);
		// Tapping the first tab's area must undo all three: item 0, colours swapped back and the
		// marker at 0.
		device.step("tap id_tab_bottom_part1");
		assertEquals(0, pager.getCurrentItem());
		assertEquals(on, tab1.getCurrentTextColor());
		assertEquals(off, tab2.getCurrentTextColor());
		assertEquals(0, marker(device), 0.5f);
	}

	@Test
	public void categoryOpensItsCueCardsWithTheTipsOnce() throws Exception {
		Device device = start();
		device.step("tap People");
		assertEquals(Part2QuestionListActivity.class, device.top().getClass());
		// Only the friend card carries the new badge; the teacher card must not.
		assertTrue(row(device, "Describe a friend you have known for a long time").findViewById(R.id.img_new).isShown());
		assertFalse(row(device, TEACHER).findViewById(R.id.img_new).isShown());

		device.step("tap " + TEACHER);
		assertEquals(FunctionGuidanceActivity.class, device.top().getClass());
		// After the tips page the card's content opens; back and a second card must then skip the
		// tips.
		device.step("tap tv_xinshou");
		assertEquals(Part2ContentActivity.class, device.top().getClass());
		device.step("back");
		device.step("tap Describe a friend you have known for a long time");
		assertEquals(Part2ContentActivity.class, device.top().getClass());
	}

	@Test
	public void cueCardShowsTheCardAndItsAnswersWithChineseToggled() throws Exception {
		Device device = openCard("People", TEACHER);
		assertTrue(((TextView) device.find("tv_question")).getText().toString().contains("You should say:\nwho this teacher was\n"));
		ListView list = (ListView) device.top().findViewById(R.id.list_part2_third);
		// The adapter reports one more than the rows counted, so one is subtracted before the
		// comparison.
		assertEquals(6, list.getAdapter().getCount() - 1); // two headings, two Part 2 and two Part 3 answers
		// Position 5 is the last row, a Part 3 answer, which has no audio controls.
		View part3 = list.getAdapter().getView(5, null, list);
		assertTrue(((TextView) part3.findViewById(R.id.tv_answer)).getText().toString().startsWith("What makes a good teacher?"));
		assertEquals(View.GONE, part3.findViewById(R.id.ll_audio_layout).getVisibility());
		list.setSelection(2); // scrolled to the first Part 2 answer
		// Lets the list lay out the rows at the new position before they are looked up by text.
		device.settle();

		// Each tap on the answer flips tv_translate between hidden and shown.
		assertFalse(row(device, TEACHER_ANSWER).findViewById(R.id.tv_translate).isShown());
		device.step("tap " + TEACHER_ANSWER);
		assertTrue(row(device, TEACHER_ANSWER).findViewById(R.id.tv_translate).isShown());
		device.step("tap " + TEACHER_ANSWER);
		assertFalse(row(device, TEACHER_ANSWER).findViewById(R.id.tv_translate).isShown());
	}

	@Test
	public void cardAndAnswerAudioAreDownloadedOnceAndPlayed() throws Exception {
		Device device = openCard("People", TEACHER);
		// The card's audio, then the first answer's; a second tap on the answer stops it and
		// playing() returns null.
		device.step("tap img_play_q");
		assertEquals("p2_k11_Q.mp3", playing());
		device.step("tap img_play_qq");
		assertEquals("p2_k11_1.mp3", playing());
		device.step("tap img_play_qq"); // stops
		assertNull(playing());
		device.step("tap img_play_qq");
		assertEquals("p2_k11_1.mp3", playing());
		// Three plays of the answer but one fetch, so the second play uses the saved file.
		assertEquals(1, hits("/mp3/p2_k11_1.mp3"));
	}

	@Test
	public void audioOfACardWithoutUrlsIsAskedForByItsQuestion() throws Exception {
		Device device = openCard("Places", "Describe a city you would like to visit");
		device.step("tap img_play_q");
		// Without URLs the file name comes from the question with its spaces removed, plus -2-Q
		// for the card and -2-1 for its first answer.
		assertEquals("Describeacityyouwouldliketovisit-2-Q.mp3", playing());
		device.step("tap img_play_qq");
		assertEquals("Describeacityyouwouldliketovisit-2-1.mp3", playing());
	}

	@Test
	public void categoryTheServerNoLongerHasShowsItsMessageAndThePanel() throws Exception {
		// The cache key is the category-list URL plus this mobile and the device id; the stored
		// value lists a category with evalue d9.
		String cached = Contant.getUrl(app, 4) + "&mobile=13800138000&uuid=" + MyApplication.DEVICE_ID;
		app.getSharedPreferences("benniao", Context.MODE_PRIVATE).edit()
				.putString(cached, "{\"ecode\":\"0\",\"edata\":[{\"evalue\":\"d9\",\"ename\":\"Animals\",\"zdyflg\":\"0\",\"newflg\":\"0\"}]}").commit();
		// With no network at launch, the second tab is built from that cached list.
		shadowOf(net).setActiveNetworkInfo(null);
		Device device = new Device().launch();
		device.step("swipe Part 1 left");
		// Restored before the tap, so opening Animals reaches the backend, whose answer gives the
		// toast and the ll_nonet panel.
		shadowOf(net).setActiveNetworkInfo(wifi);

		device.step("tap Animals");
		assertEquals("没有找到这个分类", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top().findViewById(R.id.ll_nonet).isShown());
	}

	@Test
	public void cardTheServerSendsWithoutItsContentIsNotKeptAndOpensAgain() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, JsonObject> cards = (Map<String, JsonObject>) ReflectionHelpers.getField(backend, "p2Cards");
		// k11 is the teacher card, as its audio names show.
		cards.get("k11").remove("part2List"); // the server answers success with no data for it
		Device device = start();
		device.step("tap People");
		device.step("tap " + TEACHER);
		device.step("tap tv_xinshou");
		// The failed page shows this toast; after back, a second tap must open the content page,
		// so the failed reply was not kept.
		assertEquals("解析失败,请稍后重试~", ShadowToast.getTextOfLatestToast());
		device.step("back");
		device.step("tap " + TEACHER);
		assertEquals(Part2ContentActivity.class, device.top().getClass());
	}

	@Test
	public void cardListTheServerSendsUnreadableIsNotKeptAndOpensAgain() throws Exception {
		// Only the category with evalue d1 is emptied.
		for (JsonElement c : ((JsonObject) ReflectionHelpers.getField(backend, "data")).getAsJsonArray("part2"))
			if (c.getAsJsonObject().get("evalue").getAsString().equals("d1"))
				c.getAsJsonObject().add("cards", new JsonArray()); // an emptied category, answered as an empty string
		Device device = start();
		device.step("tap People");
		// After back, a second tap on People must open the list, so the unreadable reply was not
		// kept.
		assertEquals("解析失败，请稍后重试~", ShadowToast.getTextOfLatestToast());
		device.step("back");
		device.step("tap People");
		assertEquals(Part2QuestionListActivity.class, device.top().getClass());
	}

	@Test
	public void cardListResumedOrClosedWhileLoadingTakesItsLoadingDialog() throws Exception {
		// Blocks AsyncTask's serial executor until released, so requests the list queues stay
		// pending and its loading dialog stays up.
		final CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the list's requests wait behind this
			try { held.await(); } catch (InterruptedException e) { }
		});
		try {
			ActivityController<Part2QuestionListActivity> screen = Robolectric.buildActivity(Part2QuestionListActivity.class,
					new Intent(app, Part2QuestionListActivity.class).putExtra("evalue", "d1").putExtra("name", "People")).setup();
			Dialog first = ShadowDialog.getLatestDialog();
			// Pausing and resuming must dismiss the first dialog; a fresh one is shown.
			screen.pause().resume();
			Dialog second = ShadowDialog.getLatestDialog();
			assertFalse(first.isShowing());
			// Tearing the screen down must dismiss the second dialog as well.
			screen.pause().stop().destroy();
			assertFalse(second.isShowing());
		} finally {
			// Released in finally, so the executor is freed even when an assertion fails and later
			// tests are not blocked.
			held.countDown();
		}
		new Device().settle(); // the held requests end within this test
	}

	@Test
	public void secondTabLeftBeforeItsListTimesOutDoesNotCrash() throws Exception {
		// Same hold as above, so the tabs' requests are still queued when MainActivity is
		// destroyed.
		final CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the tabs' requests wait behind this
			try { held.await(); } catch (InterruptedException e) { }
		});
		try {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle(); // the pager lays out its tabs
			// The requests finish only after the activity is gone; the test passes if settling
			// afterwards throws nothing.
			main.pause().stop().destroy();
			System.setProperty("http.proxyPort", "1"); // no server: the requests end empty
		} finally {
			held.countDown();
		}
		new Device().settle();
	}
}
