/*
 * A welcome dialog built on BaseActivity. It records through app.setWelcomeDialogshow(true) that
 * it has been shown and puts the stored rank into tv_number2 with a "名" suffix. It then fades in
 * the title, content, OK button and bottom bar with one shared animation. OK only closes it. The
 * widgets are bound in initView and used right after super.onCreate.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.obvatro.earlybirdieltsspoken.widght.JustifyTextView;

public class Dialog_welcome extends BaseActivity {

	/**
	 * 控件
	 */
	private TextView tv_title, tv_time, tv_number1, tv_number2;
	private JustifyTextView tv_content;
	private LinearLayout lin_bottom;
	private Button btn_ok;

	/**
	 * 动画
	 */
	private AnimationSet set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
		// The shown flag is set as soon as the dialog is created, before the user does anything.
		app.setWelcomeDialogshow(true);

		String s = app.getQianggouminge(Dialog_welcome.this);
		// When no rank is stored, tv_number2 keeps the text from the layout.
		if (StringUtils.isNotEmpty(s)) {
			tv_number2.setText(s + "名");
		}

		// Alpha rises from 0.2 to 1.0 over 3000 ms, starting 100 ms after the animation begins.
		AlphaAnimation a = new AlphaAnimation(0.2f, 1.0f);
		a.setDuration(3000);
		a.setStartOffset(100);
		// true makes the set share its interpolator with its children, so the overshoot curve
		// replaces the alpha animation's own timing.
		set = new AnimationSet(true);
		set.addAnimation(a);
		set.setInterpolator(new OvershootInterpolator());
		if (null != set) {
			// The same set instance is started on all four views, so they fade in step.
			tv_title.startAnimation(set);
			tv_content.startAnimation(set);
			btn_ok.startAnimation(set);
			lin_bottom.startAnimation(set);
		}
	}

	@Override
	protected void setView() {
		setContentView(R.layout.dialog_welcome);
	}

	@Override
	protected void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (JustifyTextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_number1 = (TextView) findViewById(R.id.tv_number1);
		tv_number2 = (TextView) findViewById(R.id.tv_number2);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);

		btn_ok.setTypeface(TypefaceUtil.gettype_chinese(Dialog_welcome.this));
		// Only the title gets the English typeface. tv_number2 keeps the layout's font.
		tv_title.setTypeface(TypefaceUtil.gettype_english(Dialog_welcome.this));
		tv_content.setTypeface(TypefaceUtil.gettype_chinese(Dialog_welcome.this));
		tv_time.setTypeface(TypefaceUtil.gettype_chinese(Dialog_welcome.this));
		tv_number1.setTypeface(TypefaceUtil.gettype_chinese(Dialog_welcome.this));
	}

	@Override
	protected void initEvent() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing is all the button does. The shown flag was already set in onCreate.
				finish();
			}
		});
	}
}
