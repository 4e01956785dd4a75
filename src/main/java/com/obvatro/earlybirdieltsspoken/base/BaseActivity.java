/*
 * Common base for the app's screens. Each screen drops its title bar, registers with the shared
 * MyApplication and reports resume and pause to both analytics SDKs, MobclickAgent and
 * StatService. Subclasses supply the layout, the view lookups and the listeners, and get helpers
 * for toasts and navigation.
 */
package com.obvatro.earlybirdieltsspoken.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Base screen: onCreate binds the page through setView, initView and initEvent, in that order.
 */
public abstract class BaseActivity extends Activity {

	protected MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView in setView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = MyApplication.getInstance();
		app.addActivity(this);
		setView();
		initView();
		initEvent();
	}

	protected abstract void setView();

	protected abstract void initView();

	protected abstract void initEvent();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void openActivity(Intent intent) {
		startActivity(intent);
	}
}
