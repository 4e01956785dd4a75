/*
 * A single-button notice dialog. With "flag" 1 it tells the user that recording failed and asks
 * them to check the app's recording permission. Pressing OK returns result code 1 and closes it.
 * init() must run before the typefaces are applied, because it assigns the widget fields those
 * calls use.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.umeng.analytics.MobclickAgent;

public class Dialog_text_onebtn extends Activity implements View.OnClickListener {

	public final static int FLAG = 1;
	/**
	 * The value is taken from the intent's "flag" extra, with -1 when it is missing. Only 1 is
	 * handled: other values keep the layout texts, and OK then does nothing.
	 */
	private int flag = -1;

	/**
	 * 获取传递过来的intent
	 */
	private Intent intent_getintent;

	/**
	 * 调用myApplication
	 */
	private MyApplication myApp;

	private TextView tv_title, tv_content;
	private ImageView imv_line;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_text_onebtn);
		new UmengConfig2(this);
		myApp = MyApplication.getInstance();
		// 添加Activity方法
		myApp.addActivity(this);

		// Binds the widgets and registers this activity as the OK button's click listener.
		init();

		tv_title.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text_onebtn.this));
		tv_content.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text_onebtn.this));
		btn_ok.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text_onebtn.this));

		intent_getintent = getIntent();
		flag = intent_getintent.getIntExtra("flag", -1);

		switch (flag) {
		case FLAG:
			btn_ok.setText("我知道了");
			tv_title.setText("开启录音权限");
			tv_content.setText("检测到录音失败，请在系统内检测笨鸟雅思口语的录音权限是否为开启状态");
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			switch (flag) {
			case FLAG:
				// Result code 1 with an empty intent tells the caller the notice was acknowledged.
				setResult(1, new Intent());
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * 当前被初始化的时候执行这个Method，作用是实例化对象。
	 */
	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		imv_line = (ImageView) findViewById(R.id.imv_line);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng and Baidu calls here mirror those in onPause.
		MobclickAgent.onResume(this);
		// BaiDu
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// BaiDu
		StatService.onPause(this);
	}
}
