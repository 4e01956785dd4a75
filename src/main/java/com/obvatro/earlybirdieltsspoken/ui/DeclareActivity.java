/*
 * Shows a detail page whose heading comes from the launching Intent's "titleflag" extra, and
 * closes with a slide transition when the back icon is tapped.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;

/***
 * 服务承诺 详情
 * 
 */
public class DeclareActivity extends BaseActivity
{
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.declare_layout);
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// No default title is supplied, so the heading shows exactly what the caller passed.
		String title = getIntent().getStringExtra("titleflag");

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);

	}

	@Override
	protected void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				finish();
				// Called right after finish, so the closing slide animation replaces the default
				// exit transition.
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		});
	}
}
