/*
 * Both buttons close the screen. Cancel leaves the default RESULT_CANCELED, so callers act only on
 * result code 3.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.view.View;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;

/**
 * 删除标记确认框：确定返回 resultCode 3
 */
public class Dialog_del extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setView() {
		setContentView(R.layout.dialog_del);
	}

	/**
	 * No views need to be kept, because initEvent looks up the two buttons itself.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			setResult(3);
		}
		finish();
	}
}
