/*
 * Registers an account with a phone number, an SMS code and a password. The code button checks the
 * number and asks the server to send an SMS. After any non-empty reply, a Timer ticks once a
 * second and posts FLAG messages to a Handler that relabels the button. The OK button checks the
 * form and posts the register request; on ecode "0" it opens LoginActivity with the phone and
 * password and finishes. The number the code was sent to is kept on the app object, and onDestroy
 * stops the timer and clears the app's flags and activity reference.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PhoneNumberUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册：手机号 + 短信验证码 + 密码，注册成功后自动登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The what value of countdown messages; the handler ignores every other value.
	 */
	public static final int FLAG = 100;
	public static Timer timer = null;
	public static TimerTask task = null;
	public static Handler handler;
	private EditText edt_phone, edt_yanzhengma, edt_pwd;
	private Button btn_code, btn_ok;
	private Dialog dialog;
	/**
	 * Seconds left on the countdown. Each successful send resets it to 60, and each timer tick
	 * decrements it.
	 */
	int jishi = 60;// 倒计时60秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.setRegisterActivity(this);
		// Created in onCreate, so it runs on the main thread; msg.obj is the remaining-second
		// count posted by the timer task.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != FLAG) {
					return;
				}
				// The task posts jishi before decrementing it, so the values run 60, 59 … 0. That
				// is 61 ticks, and the tick that posts 0 restores the button and cancels the
				// timer.
				if ((Integer) msg.obj <= 0) {
					btn_code.setEnabled(true);
					btn_code.setText("获取验证码");
					app.setYanzhenging(false);
					if (timer != null) {
						timer.cancel();
					}
				} else {
					btn_code.setText(msg.obj + "秒后重新获取");
				}
			}
		};
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initView() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = edt_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_code:
			// isMobileNum already requires exactly 11 digits starting 13-19, so the length test
			// only rejects early.
			if (phone.length() != 11 || !PhoneNumberUtil.isMobileNum(phone)) {
				showToast("手机号码格式不正确");
			} else if (!NetCheckUtil.isNetworkConnected(this)) {
				showToast("网络不给力哦~");
			} else {
				snsMethod(phone);
			}
			break;
		case R.id.btn_ok:
			String pwd = edt_pwd.getText().toString();
			String code = edt_yanzhengma.getText().toString().trim();
			// Registration needs the number that a code was requested for. Changing the field
			// after requesting a code forces a new request.
			if (!phone.equals(app.getPhonenumber_register())) {
				showToast("请先获取验证码");
			} else if (code.isEmpty()) { // 验证码由服务器在注册时校验
				showToast("验证码填写有误");
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				showToast("密码长度不符，请重新输入");
			} else if (!NetCheckUtil.isNetworkConnected(this)) {
				showToast("网络不给力哦~");
			} else {
				register(phone, pwd);
			}
			break;
		}
	}

	/**
	 * 发送短信验证码，然后开始60秒倒计时
	 */
	private void snsMethod(final String phone) {
		// Stored before the request is made, so it records the last number submitted here,
		// whatever the server replies.
		app.setPhonenumber_register(phone);
		final String url = "http://api.host.example/api.php?appid=1&m=api&c=Phonemessage&a=sendSMS&rpwd=0&devtype=android"
				+ "&mobile=" + phone;
		// Stays disabled so repeated taps cannot send again. It is re-enabled on an empty reply or
		// when the countdown reaches 0.
		btn_code.setEnabled(false);
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				clearDialog();
				// A null or empty body from PostUtils is treated as a timeout.
				if (StringUtils.isEmpty(result)) {
					btn_code.setEnabled(true);
					showToast("连接超时");
					return;
				}
				String emessage = "";
				try {
					// If the body does not parse, emessage stays empty and the success toast is
					// shown.
					emessage = new JSONObject(result).optString("emessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showToast(StringUtils.isEmpty(emessage) ? "发送成功" : emessage);
				// The countdown starts after any non-empty reply, including one whose emessage
				// reports a problem.
				jishi = 60;
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = FLAG;
						message.obj = jishi--;
						handler.sendMessage(message);
					}
				};
				// The first tick fires at once and then one fires every 1000 ms on the Timer's
				// thread, which is why updates go through the Handler.
				timer.schedule(task, 0, 1000);
				app.setYanzhenging(true);
			}
		}.execute();
	}

	/**
	 * 注册，成功后像找回密码一样带着手机号和密码进入登录页自动登录
	 */
	private void register(final String phone, final String pwd) {
		// Password, device type and code are URI-encoded; the phone has already passed the
		// digit-only check.
		final String url = "http://api.host.example/api.php?appid=1&m=api&c=user&a=register&mobile=" + phone
				+ "&password=" + Uri.encode(pwd) + "&device=" + Uri.encode(MyApplication.getDevtype())
				+ "&code=" + Uri.encode(edt_yanzhengma.getText().toString().trim());
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					showToast("连接超时");
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					String emessage = jb.optString("emessage");
					// Only ecode "0" counts as success; otherwise the server's emessage or a
					// generic failure text is shown.
					if (jb.optString("ecode").equals("0")) {
						showToast(StringUtils.isEmpty(emessage) ? "注册成功~" : emessage);
						Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
						i.putExtra("phonenumber", phone);
						i.putExtra("edt_pwd", pwd);
						openActivity(i);
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else {
						showToast(StringUtils.isEmpty(emessage) ? "注册失败，请稍后重试" : emessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Dismisses and forgets the dialog only while it is showing, so a second call does nothing.
	 */
	final void clearDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearDialog();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops tick messages still queued so the handler does not update btn_code after destroy.
		handler.removeMessages(FLAG);
		app.setYanzhenging(false);
		app.setRegisterActivity(null);
	}
}
