/*
 * Robolectric tests of the side-menu services: grabbing a daily slot, the four forms that follow,
 * uploads, the reports list and the welcome dialog's count. setUp only writes the isstarted flag.
 * start() also stores a mobile as logged in, launches, dismisses the welcome and opens the side
 * menu, while the guest test logs in through LoginActivity instead. Each submission the Backend
 * records is read back through lastForm, the most recent entry in its forms list. Failure paths
 * point http.proxyPort at a closed port or use a refused upload, and check the toast shown.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.ui.BaogaoInfoActivity;
import com.obvatro.earlybirdieltsspoken.ui.CBLKaotiyuceActivity;
import com.obvatro.earlybirdieltsspoken.ui.CBLKouyumokaoActivity;
import com.obvatro.earlybirdieltsspoken.ui.CBLQianggouActivity;
import com.obvatro.earlybirdieltsspoken.ui.CBLYuyinjiuzhengActivity;
import com.obvatro.earlybirdieltsspoken.ui.CBLZhuanrenguihuaActivity;
import com.obvatro.earlybirdieltsspoken.ui.Dialog_welcome;
import com.obvatro.earlybirdieltsspoken.ui.LoginActivity;
import com.obvatro.earlybirdieltsspoken.utils.ArrayData;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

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
public class ServicesTest {

	private Backend backend;
	private Device device;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		prefs("isFirstStart").edit().putBoolean("isstarted", true).commit();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Starts logged in, closes the welcome dialog and opens the side menu. */
	private void start() throws Exception {
		prefs("isLogin").edit().putString("mobile", "13800138000").commit();
		device = new Device().launch();
		steps("tap 我知道了", "tap imv_cebianlan");
	}

	private void steps(String... lines) throws Exception {
		for (String l : lines)
			device.step(l);
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/**
	 * The most recent form the backend recorded; it throws if none has been recorded yet.
	 */
	private Map<String, String> lastForm() {
		return backend.forms.get(backend.forms.size() - 1);
	}

	@Test
	public void guestLogsInThenGrabsEachServiceAndASecondGrabGoesStraightToTheForm() throws Exception {
		device = new Device().launch();
		// Without a stored mobile, a service opens LoginActivity.
		steps("tap 我知道了", "tap imv_cebianlan", "tap 专人规划");
		assertEquals(LoginActivity.class, device.top().getClass());
		steps("type editText1 13800138000", "type editText2 123456", "tap btn_login", "tap 我知道了", "tap imv_cebianlan");

		String[] names = {"考题预测", "口语模考", "专人规划", "语音纠正"};
		Class<?>[] forms = {CBLKaotiyuceActivity.class, CBLKouyumokaoActivity.class, CBLZhuanrenguihuaActivity.class, CBLYuyinjiuzhengActivity.class};
		for (int i = 0; i < 4; i++) {
			steps("tap " + names[i]);
			// The fourth service shows 20 slots, the other three 10.
			String quota = i == 3 ? "20" : "10";
			assertEquals(quota, text(R.id.tv_topservice_number));
			steps("tap img_anim");
			assertEquals(forms[i], device.top().getClass());
			assertEquals(quota, text(R.id.tv_topservice_number));
			// Only the first three services are checked for the first-place toast.
			if (i < 3)
				assertEquals("恭喜你，我们每天只有" + quota + "个名额，你是第1位!", ShadowToast.getTextOfLatestToast());
			steps("back");
		}
		steps("tap 口语模考");
		// One slot of the mock test is taken today, so the count drops from 10 to 9, and a second
		// grab goes straight to the form with another toast.
		assertEquals("9", text(R.id.tv_topservice_number));
		steps("tap img_anim");
		assertEquals(CBLKouyumokaoActivity.class, device.top().getClass());
		assertEquals("9", text(R.id.tv_topservice_number));
		assertEquals("你今天已经抢到名额了，请填写信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mockTestFormNeedsADateKeepsItsDraftWhenSendingFailsAndSubmits() throws Exception {
		start();
		steps("tap 口语模考", "tap img_anim", "tap btn_ok");
		// Submitting without a date is refused with a toast.
		assertEquals("请把日期填写完整", ShadowToast.getTextOfLatestToast());
		steps("tap btn_day", "tap 15", "tap 现场模考", "tap 周末");
		String day = text(R.id.btn_day);
		// The picked day ends the button's date text, e.g. a date ending in -15.
		assertTrue(day.endsWith("-15"));

		String port = System.getProperty("http.proxyPort");
		// Port 0 asks for a free port; closing the socket leaves nothing listening, so the submit
		// fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		steps("tap btn_ok");
		// Restored right after the failing step, before the remaining steps need the backend.
		System.setProperty("http.proxyPort", port);
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());

		steps("back", "tap 口语模考", "tap img_anim");
		// The reopened form must show the kept draft: the same date and both radio choices.
		assertEquals(day, text(R.id.btn_day));
		assertTrue(((RadioButton) device.top().findViewById(R.id.btn_school)).isChecked());
		assertTrue(((RadioButton) device.top().findViewById(R.id.top_service_time_time2)).isChecked());
		steps("tap btn_ok");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("kymk", lastForm().get("en_name"));
		assertEquals(day, lastForm().get("mkdate"));
		// The backend must receive 1 for both the chosen mock type and the chosen service time.
		assertEquals("1", lastForm().get("mktype"));
		assertEquals("1", lastForm().get("servicetime"));
	}

	@Test
	public void examForecastAndStudyPlanFormsSubmitWithTheirPickers() throws Exception {
		start();
		// Picks day 16, enters an address and submits; the date and address must reach the
		// backend.
		steps("tap 考题预测", "tap img_anim", "tap btn_day", "tap 16", "type edt_content 首都师范大学", "tap btn_ok");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastForm().get("ycdate").endsWith("-16"));
		assertEquals("首都师范大学", lastForm().get("ycaddress"));

		// Picks a date, two scores and a note; each must arrive under its own field.
		steps("tap 专人规划", "tap img_anim", "tap btn_day", "tap 17", "tap btn_oldscore", "tap 5.5", "tap btn_willscore", "tap 7",
				"type edt_content 想提高流利度", "tap btn_ok");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("zrgh", lastForm().get("en_name"));
		assertTrue(lastForm().get("ghdate").endsWith("-17"));
		assertEquals("5.5", lastForm().get("oldscore"));
		assertEquals("7", lastForm().get("willscore"));
		assertEquals("想提高流利度", lastForm().get("ghcontent"));
	}

	@Test
	public void pronunciationCheckRecordsReplaysDeletesRedoesAndUploads() throws Exception {
		start();
		// The record button's text changes to the stop label while recording.
		steps("tap 语音纠正", "tap img_anim", "tap btn_record");
		assertEquals("停止录音", text(R.id.btn_record));
		steps("tap btn_record");
		Button play = (Button) device.top().findViewById(R.id.btn_play);
		play.performClick();
		assertEquals("停止", play.getText().toString());
		// Deleting asks for confirmation first; submitting after that is refused until a new take
		// exists.
		steps("tap btn_del");
		assertEquals("删除录音", text(R.id.tv_title));
		steps("tap 确定", "tap btn_ok");
		assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());

		steps("tap btn_record", "tap btn_record", "tap btn_ok");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("yyjz", lastForm().get("en_name"));
		// The form's userfile value names an upload the backend stored, which must not be empty.
		assertTrue(backend.uploads.get(lastForm().get("userfile")).length > 0);
	}

	@Test
	public void anUploadTheBackendRefusesShowsItsMessageIntact() throws Exception {
		start();
		// Opens the form directly, without grabbing a slot, so the backend refuses; its message
		// must appear unchanged in the toast.
		steps("start com.obvatro.earlybirdieltsspoken.ui.CBLYuyinjiuzhengActivity", "tap btn_record", "tap btn_record", "tap btn_ok");
		assertEquals("请先抢到今天的名额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFileUploadThatFailsLeavesTheFileItsName() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "answer.mp3");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// Posting to a closed port must throw IOException and leave the file in place under its
		// name.
		assertThrows(IOException.class, () -> PostUtils.allpost_onepic("http://127.0.0.1:" + port + "/api.php", new HashMap<String, String>(), file));
		assertTrue(file.isFile());
	}

	@Test
	public void reportsListOnlyThisUsersSubmissionsWithTheTeachersRemarks() throws Exception {
		// One submission is seeded for each of two mobiles, both dated today.
		for (String mobile : new String[] {"13800138000", "13900000000"}) {
			Map<String, String> f = new HashMap<String, String>();
			f.put("en_name", "yyjz");
			f.put("mobile", mobile);
			f.put("date", LocalDate.now().toString());
			backend.forms.add(f);
		}
		start();
		steps("tap 报告与资料");
		assertEquals(BaogaoInfoActivity.class, device.top().getClass());
		ListView lv = (ListView) device.top().findViewById(R.id.lv_baogao);
		// Only the logged-in mobile's submission is listed.
		assertEquals(1, lv.getCount());
		String row = (String) lv.getItemAtPosition(0);
		assertTrue(row.startsWith("语音纠正"));
		// The row text must include the ArrayData entries at indices 3 and 1.
		assertTrue(row.contains(ArrayData.error_fayin_chinese[3]));
		assertTrue(row.contains(ArrayData.error_info_chinese[1]));
	}

	@Test
	public void welcomeDialogShowsTodaysSlotCountNotTheStoredOne() throws Exception {
		// The stored count 7 must be ignored; the dialog shows the backend's count instead.
		prefs("number_qianggou").edit().putString("number", "7").commit();
		device = new Device().launch();
		assertEquals(Dialog_welcome.class, device.top().getClass());
		assertEquals("50名", text(R.id.tv_number2));
	}

	@Test
	public void soldOutServiceShowsTheCodesMessageAndStays() throws Exception {
		// Ten grabs with different mobiles, ending 0 to 9, use up the mock test's ten slots before
		// the test user starts.
		for (int i = 0; i < 10; i++)
			new URL("http://api.example/api.php?appid=1&m=api&c=activity&a=index&en_name=kymk&mobile=1390000000" + i).openStream().close();
		start();
		steps("tap 口语模考");
		assertEquals("0", text(R.id.tv_topservice_number));
		steps("tap img_anim");
		assertEquals("很遗憾！你来晚了一步，10个名额已经被抢光了，明天早点来吧~", ShadowToast.getTextOfLatestToast());
		// A sold-out grab shows the toast and stays on the grab page rather than opening the form.
		assertEquals(CBLQianggouActivity.class, device.top().getClass());
	}
}
