/*
 * Shows a title-less splash and, after a one-second delay on the main thread, picks the next
 * screen from a boolean in private preferences. It then finishes, so Back does not return to the
 * splash.
 */
package com.obvatro.earlybirdieltsspoken;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.obvatro.earlybirdieltsspoken.ui.FeatureActivity;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;

/**
 * 启动页：第一次启动进入介绍页，之后直接进入主页
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it sits first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("isFirstStart", MODE_PRIVATE);
				if (sp.getBoolean("isstarted", false)) {
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				} else {
					// commit writes synchronously before FeatureActivity starts, so any later
					// launch finds the flag set and goes to MainActivity.
					sp.edit().putBoolean("isstarted", true).commit();
					startActivity(new Intent(WelcomeActivity.this, FeatureActivity.class));
				}
				finish();
			}
		}, 1000);
	}
}
