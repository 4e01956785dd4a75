/*
 * Robolectric tests for per-question notes on Part 1 questions and Part 2 cards. setUp launches,
 * logs in through the side menu and dismisses the welcome whenever it shows. Each test then walks
 * a path of list taps to a question and opens its note screen. The checks cover the placeholder
 * and content panels, the notes map the backend keeps under keys of mobile and question id, and
 * the last save request it logged. Other tests cover the offline copy, a reply that is not JSON,
 * and a guest being sent to login.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.ui.Dialog_welcome;
import com.obvatro.earlybirdieltsspoken.ui.EditActivity;
import com.obvatro.earlybirdieltsspoken.ui.EditPart2Activity;
import com.obvatro.earlybirdieltsspoken.ui.FunctionGuidanceActivity;
import com.obvatro.earlybirdieltsspoken.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Tap texts from the main screen down to one question; the last entry is also the list row
	 * where the note badge should appear.
	 */
	private static final String[] PART1 = {"Work and Study", "Work", "1.What do you do?"};
	private static final String[] PART2 = {"Part 2 & 3", "People", "Describe a teacher who influenced you"};

	private Backend backend;
	private Device device;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstStart", Context.MODE_PRIVATE)
				.edit().putBoolean("isstarted", true).commit();
		// The login below runs through the UI in every test, so every test starts logged in with
		// the same mobile.
		device = new Device().launch();
		tapAway(Dialog_welcome.class, "我知道了");
		device.step("tap imv_cebianlan");
		device.step("tap 登录 / 注册");
		device.step("type editText1 13800138000");
		device.step("type editText2 123456");
		device.step("tap btn_login");
		tapAway(Dialog_welcome.class, "我知道了");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Dismisses a screen that only shows on some starts (the daily welcome, a first-visit guide). */
	private void tapAway(Class<?> screen, String button) throws Exception {
		// Taps only when that screen is on top, because the welcome and the guide show on some
		// starts and not others.
		if (screen.isInstance(device.top()))
			device.step("tap " + button);
	}

	/** From the main screen through the lists to the question's content screen and its note button. */
	private void openNote(String[] path) throws Exception {
		for (String s : path)
			device.step("tap " + s);
		// The first visit to a question may show the guide, so it is dismissed here only when
		// present.
		tapAway(FunctionGuidanceActivity.class, "tv_xinshou");
		device.step("tap im_qiehuan");
	}

	private boolean shown(int id) {
		return device.top().findViewById(id).isShown();
	}

	private String note() {
		return ((TextView) device.top().findViewById(R.id.tv_content)).getText().toString();
	}

	/**
	 * Returns the newest backend request containing a=zdycontent, or an empty string if none was
	 * made.
	 */
	private String lastSave() {
		String last = "";
		for (String h : backend.hits)
			last = h.contains("a=zdycontent") ? h : last;
		return last;
	}

	private void save(String text) throws Exception {
		device.step("type edt_content " + text);
		device.step("tap btn_save");
	}

	/** No note shows the placeholder; an added note shows, is on the backend, and the list row gets its badge. */
	private void addNote(String[] path, String key, int badge) throws Exception {
		openNote(path);
		assertTrue(shown(R.id.ll_frist));
		assertFalse(shown(R.id.ll_content));
		device.step("tap but_add");
		save("Speak slowly");
		assertTrue(shown(R.id.ll_content));
		assertEquals("Speak slowly", note());
		// Notes are stored on the backend under the mobile and the question id, joined by a slash.
		assertEquals("Speak slowly", backend.notes.get(key));
		// Adding a note sends biaoshi=1; an edit sends biaoshi=2, as editAndDelete checks.
		assertTrue(lastSave().contains("biaoshi=1"));
		// Two backs lead from the note screen and the question page to the question list.
		device.step("back");
		device.step("back");
		// Climbs from the question's text to the first ancestor that holds the badge view, which
		// is the list row.
		View row = device.find(path[2]);
		while (row.findViewById(badge) == null)
			row = (View) row.getParent();
		assertTrue(row.findViewById(badge).isShown());
	}

	/** Edits a note through the given editor entry, then deletes it: cancel keeps it, confirm removes it. */
	private void editAndDelete(String[] path, String key, String editEntry) throws Exception {
		// A note put on the backend beforehand must be what the note screen loads.
		backend.notes.put(key, "Old note");
		openNote(path);
		assertEquals("Old note", note());
		device.step("tap " + editEntry);
		save("New note");
		assertEquals("New note", note());
		assertEquals("New note", backend.notes.get(key));
		assertTrue(lastSave().contains("biaoshi=2"));
		device.step("tap im_del");
		// Cancel in the confirm dialog keeps the note both on screen and on the backend.
		device.step("tap 取消");
		assertEquals("New note", note());
		assertTrue(backend.notes.containsKey(key));
		device.step("tap im_del");
		device.step("tap 确定");
		assertTrue(shown(R.id.ll_frist));
		assertFalse(shown(R.id.ll_content));
		// After confirming, the screen shows the placeholder again and the backend has no entry
		// for the key.
		assertNull(backend.notes.get(key));
	}

	@Test
	public void addNoteOnPart1Question() throws Exception {
		// Part 1 rows mark a note with a text badge.
		addNote(PART1, "13800138000/q111", R.id.tv_biaoji);
	}

	@Test
	public void editAndDeleteNoteOnPart1Question() throws Exception {
		editAndDelete(PART1, "13800138000/q111", "tv_content");
	}

	@Test
	public void addNoteOnPart2Card() throws Exception {
		// Part 2 rows mark a note with an image badge.
		addNote(PART2, "13800138000/k11", R.id.img_biaoji);
	}

	@Test
	public void editAndDeleteNoteOnPart2Card() throws Exception {
		editAndDelete(PART2, "13800138000/k11", "im_edit");
	}

	@Test
	public void offlineNoteScreenShowsTheSavedCopy() throws Exception {
		openNote(PART2);
		device.step("tap but_add");
		save("Offline copy");
		device.step("back");
		// Turning the network off after the save means the reopened note screen must show a copy
		// kept on the device.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		device.step("tap im_qiehuan");
		assertEquals(EditPart2Activity.class, device.top().getClass());
		assertEquals("Offline copy", note());
		assertTrue(shown(R.id.ll_content));
	}

	/** The note is fetched through a proxy that answers with an error page: the note screen shows no note and stays. */
	private void notJsonReply(String[] path, Class<?> screen) throws Exception {
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", ex -> {
			byte[] b = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			// Status 200 with an HTML body, so the failure is only in the content, which is not
			// JSON.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		page.start();
		for (String s : path)
			device.step("tap " + s);
		tapAway(FunctionGuidanceActivity.class, "tv_xinshou");
		// The proxy port is swapped just for the note request and put back in finally, even when
		// the step fails.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		try {
			device.step("tap im_qiehuan");
		} finally {
			System.setProperty("http.proxyPort", port);
			page.stop(0);
		}
		// The note screen stays open and shows the placeholder instead of a note.
		assertEquals(screen, device.top().getClass());
		assertTrue(shown(R.id.ll_frist));
		assertFalse(shown(R.id.ll_content));
	}

	@Test
	public void aPart1NoteReplyThatIsNotJsonShowsNoNote() throws Exception {
		notJsonReply(PART1, EditActivity.class);
	}

	@Test
	public void aPart2NoteReplyThatIsNotJsonShowsNoNote() throws Exception {
		notJsonReply(PART2, EditPart2Activity.class);
	}

	@Test
	public void guestIsSentToLogin() throws Exception {
		// Walks to the question while still logged in, so the guide check and the login happen in
		// this order.
		for (String s : PART1)
			device.step("tap " + s);
		tapAway(FunctionGuidanceActivity.class, "tv_xinshou");
		// logged out meanwhile, as the side menu's logout does it
		MyApplication.getInstance().setPhonenumber(device.top(), "");
		device.step("tap im_qiehuan");
		// With the mobile cleared, opening notes must lead to the login screen.
		assertEquals(LoginActivity.class, device.top().getClass());
	}
}
