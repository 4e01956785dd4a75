/*
 * Plays a welcome video from a raw resource looked up by name and shows a start button that opens
 * MainActivity and finishes this screen. The button is hidden when the intent's showStartBtn extra
 * is false. The activity also registers itself with MyApplication's instance.
 */
package com.obvatro.earlybirdieltsspoken;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.obvatro.earlybirdieltsspoken.ui.MainActivity;

/**
 * 介绍视频
 */
public class WelcomeVidioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome_vidio);
		MyApplication.getInstance().addActivity(this);
		// The video is a placeholder: it plays only if a raw resource of this name is ever added.
		int video = getResources().getIdentifier("welcome_video", "raw", getPackageName());
		if (video != 0) {
			VideoView vv = (VideoView) findViewById(R.id.vv_welcome);
			vv.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
			vv.start();
		}
		View btn_start = findViewById(R.id.btn_start);
		// Defaults to true, so a caller that passes no extra gets the button.
		if (getIntent().getBooleanExtra("showStartBtn", true)) {
			btn_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(WelcomeVidioActivity.this, MainActivity.class));
					finish();
				}
			});
		} else {
			btn_start.setVisibility(View.GONE);
		}
	}
}
