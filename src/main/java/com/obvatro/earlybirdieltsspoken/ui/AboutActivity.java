/*
 * Shows the version text from Contant and a back button that closes the screen.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.view.View;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void setView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_version)).setText("版本号：" + Contant.getAppVersion(this));
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// This slide-back animation must follow finish() so that it replaces the default
				// exit transition.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
}
