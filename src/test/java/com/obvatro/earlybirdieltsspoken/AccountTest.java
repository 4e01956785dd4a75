package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.ui.Dialog_text;
import com.obvatro.earlybirdieltsspoken.ui.Dialog_welcome;
import com.obvatro.earlybirdieltsspoken.ui.FindPwd1Activity;
import com.obvatro.earlybirdieltsspoken.ui.FindPwd2Activity;
import com.obvatro.earlybirdieltsspoken.ui.FindPwd3Activity;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.ui.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.start();
		prefs("isFirstStart").edit().putBoolean("isstarted", true).commit();
	}

	@After
	public void tearDown() {
		backend.stop();
		if (FindPwd1Activity.timer != null) FindPwd1Activity.timer.cancel();
		if (RegisterActivity.timer != null) RegisterActivity.timer.cancel();
		if (FindPwd2Activity.timer != null) FindPwd2Activity.timer.cancel();
	}

	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String loggedIn() {
		return prefs("isLogin").getString("mobile", "");
	}

	private static void closeWelcome(Device d) throws Exception {
		if (d.top() instanceof Dialog_welcome) d.step("tap 我知道了");
	}

	/** Starts the app and opens the login screen from the side menu's name entry. */
	private static Device toLogin() throws Exception {
		Device d = new Device().launch();
		closeWelcome(d);
		d.step("tap imv_cebianlan");
		d.step("tap 登录 / 注册");
		return d;
	}

	/** Whether a request the app sent carries the code (as a number of its own). */
	private boolean sent(String code) {
		synchronized (backend.hits) {
			for (String hit : backend.hits)
				if (hit.matches(".*\\D" + code + "(\\D.*)?")) return true;
		}
		return false;
	}

	/** The older code screen (FindPwd2Activity), opened for a number from the forgot-password screen. */
	private Device toOldCodeScreen() throws Exception {
		Device d = toLogin();
		d.step("tap 忘记密码");
		d.top().startActivity(new Intent(d.top(), FindPwd2Activity.class).putExtra("phonenumber", "13800138000"));
		d.settle();
		return d;
	}

	/** Forgot password: code sent from FindPwd1Activity, new password set in FindPwd3Activity. */
	private Device resetPassword() throws Exception {
		Device d = toLogin();
		d.step("tap 忘记密码");
		d.step("type edt_phone 13800138000");
		d.step("tap btn_ok");
		assertEquals(FindPwd3Activity.class, d.top().getClass());
		d.step("type edt_yanzhengma " + backend.lastCode.get("13800138000"));
		d.step("type edt_pwd2 new456");
		d.step("tap btn_ok");
		closeWelcome(d);
		return d;
	}

	@Test
	public void logInFromTheSideMenu() throws Exception {
		Device d = toLogin();
		d.step("type editText1 13800138000");
		d.step("type editText2 654321");
		d.step("tap btn_login");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", loggedIn());

		d.step("type editText2 123456");
		d.step("tap btn_login");
		closeWelcome(d);
		assertEquals(MainActivity.class, d.top().getClass());
		d.step("tap imv_cebianlan");
		assertEquals("13800138000", ((TextView) d.find("tv_tel")).getText().toString());
	}

	@Test
	public void registerWithTheTextedCodeAndLogIn() throws Exception {
		Device d = toLogin();
		d.step("tap 注册新账号");
		d.step("type edt_phone 1390013900");
		d.step("tap btn_code");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		d.step("type edt_phone 13900139000");
		d.step("tap btn_code");
		assertFalse(sent(backend.lastCode.get("13900139000")));
		TextView code = (TextView) d.find("btn_code");
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString(), code.getText().toString().matches("\\d+秒后重新获取"));
		d.step("type edt_yanzhengma " + backend.lastCode.get("13900139000"));
		d.step("type edt_pwd abc123");
		d.step("tap btn_ok");
		closeWelcome(d);

		assertEquals(MainActivity.class, d.top().getClass());
		assertEquals("abc123", backend.users.get("13900139000"));
		assertEquals("13900139000", loggedIn());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Device d = toLogin();
		d.step("tap 注册新账号");
		d.step("type edt_phone 13900139000");
		d.step("tap btn_code");
		d.step("type edt_yanzhengma " + (Integer.parseInt(backend.lastCode.get("13900139000")) + 1));
		d.step("type edt_pwd abc123");
		d.step("tap btn_ok");

		assertEquals("验证码填写有误", ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterActivity.class, d.top().getClass());
		assertFalse(backend.users.containsKey("13900139000"));
	}

	@Test
	public void forgottenPasswordIsResetAndUsed() throws Exception {
		Device d = resetPassword();
		assertEquals(MainActivity.class, d.top().getClass());
		assertEquals("13800138000", loggedIn());
		assertEquals("new456", backend.users.get("13800138000"));
	}

	@Test
	public void theResetCodeIsMadeAndCheckedByTheBackend() throws Exception {
		Device d = toLogin();
		d.step("tap 忘记密码");
		d.step("type edt_phone 13800138000");
		d.step("tap btn_ok");
		assertFalse(sent(backend.lastCode.get("13800138000")));
		d.step("type edt_yanzhengma " + (Integer.parseInt(backend.lastCode.get("13800138000")) + 1));
		d.step("type edt_pwd2 new456");
		d.step("tap btn_ok");

		assertEquals("验证码填写有误", ShadowToast.getTextOfLatestToast());
		assertEquals(FindPwd3Activity.class, d.top().getClass());
		assertEquals("123456", backend.users.get("13800138000"));
	}

	@Test
	public void theOldCodeScreenSendsNoCodeOfItsOwn() throws Exception {
		Device d = toOldCodeScreen();
		d.step("tap btn_yanzhengma");
		assertFalse(sent(backend.lastCode.get("13800138000")));
		d.step("type edt_yanzhengma " + backend.lastCode.get("13800138000"));
		d.step("tap btn_ok");
		assertEquals(FindPwd3Activity.class, d.top().getClass());
	}

	@Test
	public void theOldCodeScreenCanSendAgainWhenOpenedAgain() throws Exception {
		Device d = toOldCodeScreen();
		d.step("tap btn_yanzhengma");
		assertFalse(d.find("btn_yanzhengma").isEnabled());
		d.step("back");
		d.top().startActivity(new Intent(d.top(), FindPwd2Activity.class).putExtra("phonenumber", "13800138000"));
		d.settle();
		assertTrue(d.find("btn_yanzhengma").isEnabled());
	}

	@Test
	public void aFailedCodeRequestOnTheOldCodeScreenClosesTheWaitingDialog() throws Exception {
		Device d = toOldCodeScreen();
		System.setProperty("http.proxyPort", "1"); // the network is gone
		d.step("tap btn_yanzhengma");

		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedConnectionOnResetClosesTheWaitingDialog() throws Exception {
		Device d = toLogin();
		d.step("tap 忘记密码");
		d.step("type edt_phone 13800138000");
		d.step("tap btn_ok");
		d.step("type edt_yanzhengma " + backend.lastCode.get("13800138000"));
		d.step("type edt_pwd2 new456");
		System.setProperty("http.proxyPort", "1"); // the network is gone
		d.step("tap btn_ok");

		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resetCountdownRunsOneSecondASecond() throws Exception {
		Device d = toLogin();
		d.step("tap 忘记密码");
		d.step("type edt_phone 13800138000");
		d.step("tap btn_ok");
		TextView button = (TextView) d.stack.get(d.stack.size() - 2).get().findViewById(R.id.btn_ok);
		int before = Integer.parseInt(button.getText().toString().replace("秒后重新获取", ""));
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		int after = Integer.parseInt(button.getText().toString().replace("秒后重新获取", ""));
		assertTrue(before + " -> " + after, before - after >= 2 && before - after <= 4);
	}

	@Test
	public void logOutFromSettingsShowsTheLoginEntryAgain() throws Exception {
		prefs("isLogin").edit().putString("mobile", "13800138000").commit();
		Device d = new Device().launch();
		closeWelcome(d);
		d.step("tap imv_cebianlan");
		d.step("tap tv_setting");
		d.step("tap 退出登录");
		assertEquals(Dialog_text.class, d.top().getClass());
		d.step("tap 退出");

		assertEquals(MainActivity.class, d.top().getClass());
		assertEquals("", loggedIn());
		assertTrue(MainActivity.menu.isMenuShowing());
		assertTrue(d.find("tv_name").isShown());
	}

	@Test
	public void leavingTheAppStopsARunningCountdown() throws Exception {
		Device d = resetPassword();
		assertNotNull(FindPwd1Activity.timer);
		assertTrue(MyApplication.getInstance().isYanzhenging_pwd2());
		d.step("back");
		d.step("back");

		assertTrue(d.stack.isEmpty());
		assertNull(FindPwd1Activity.timer);
		assertFalse(MyApplication.getInstance().isYanzhenging_pwd2());
	}
}
