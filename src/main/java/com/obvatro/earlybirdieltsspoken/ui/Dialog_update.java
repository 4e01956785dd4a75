/*
 * An app-update prompt that builds its message from the intent extras "content", "newversion" and
 * "button_txt", plus the installed version from Contant.getAppVersion. On creation it also makes
 * sure the download directory exists. The second button opens MessageCenterInfoActivity with the
 * "apk_url" extra and FLAG_APPUPDATE when that URL is non-empty, and the first button just closes
 * the prompt. Back presses and unhandled touches are swallowed, so only the two buttons dismiss
 * it.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 弹出对话框
 */
public class Dialog_update extends Activity implements View.OnClickListener {

	private Button btn_cancel, btn_ok;
	private TextView tv_content;

	/**
	 * 获取传递过来的intent
	 */
	private Intent intent;

	/**
	 * 调用myApplication
	 */
	private MyApplication myApp;

	private String s = "";

	private String content = "", button_txt = "", newversion = "";
	private String apk_url = "";
	private String apk_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		myApp = MyApplication.getInstance();
		// 添加Activity方法
		myApp.addActivity(this);

		init();

		intent = getIntent();
		content = intent.getStringExtra("content");
		button_txt = intent.getStringExtra("button_txt");
		newversion = intent.getStringExtra("newversion");
		apk_url = intent.getStringExtra("apk_url");

		// Plain concatenation: newversion "2.1" gives "Xuezha2.1.apk", and a missing extra gives
		// "Xuezhanull.apk".
		apk_name = "Xuezha" + newversion + ".apk";

		tv_content.setText("发现新版本：" + "\n" + "当前版本为：" + Contant.getAppVersion(this) + "\n"
				+ "新版本为：" + newversion + "\n" + "更新内容：" + "\n" + content);
		// The label falls back to the default text when "button_txt" is missing or empty.
		if (button_txt != null && !button_txt.equals("")) {
			btn_ok.setText(button_txt);
		} else {
			btn_ok.setText("前往");
		}

		File f = new File(Contant.mulu_download);
		// mkdir creates only the last directory of the path, not any missing parents.
		if (!f.exists()) {
			// 创建目录
			f.mkdir();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			finish();
			break;
		case R.id.btn2:
			if (StringUtils.isNotEmpty(apk_url)) {
				Intent intent_updateSuccess = new Intent(Dialog_update.this,
						MessageCenterInfoActivity.class);
				intent_updateSuccess.putExtra("url", apk_url);
				intent_updateSuccess.putExtra("flag", MessageCenterInfoActivity.FLAG_APPUPDATE);
				startActivity(intent_updateSuccess);
			}

			// Runs even when no URL is set, so this button always closes the prompt.
			finish();
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_cancel = (Button) findViewById(R.id.btn1);
		btn_ok = (Button) findViewById(R.id.btn2);

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true skips Activity's default handling, which can finish a dialog-styled
		// activity on a touch outside it.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without reaching super, so it never closes the prompt. Every
		// other key is handled normally.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
