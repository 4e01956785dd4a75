/*
 * Lets the user pick a daily reminder time. On OK it works out the next time the picked hour and
 * minute occur and stores it and the study switch on the app object. It then schedules a daily
 * repeating alarm that broadcasts to AlarmReceiver. Both buttons finish the screen.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TimePicker;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * 设置每日学习提醒时间
 */
public class TixingActivity extends BaseActivity implements View.OnClickListener {
	private TimePicker tp;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_tixing);
	}

	@Override
	protected void initView() {
		tp = (TimePicker) findViewById(R.id.tp_tixing);
		tp.setIs24HourView(true);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// The next occurrence of the picked time, today or tomorrow
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
			c.set(Calendar.MINUTE, tp.getCurrentMinute());
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// A time equal to or before now moves to tomorrow. At 21:00, picking 07:30 gives
			// tomorrow 07:30, and picking 22:00 stays today.
			if (c.getTimeInMillis() <= System.currentTimeMillis()) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			app.setTixing_selectTime(this, c.getTimeInMillis());
			app.setSwitch_study(this, true);
			// As MainActivity.StudyTixingEveryday
			Intent intent = new Intent(this, AlarmReceiver.class);
			// The same component, request code and intent give a matching PendingIntent, so
			// setRepeating replaces any earlier reminder instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
			// ELAPSED_REALTIME counts from boot, so the wall-clock target is turned into an offset
			// from now. For a target 2 hours ahead, that is elapsedRealtime + 7,200,000 ms.
			long firstime = SystemClock.elapsedRealtime() + c.getTimeInMillis() - System.currentTimeMillis();
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, MainActivity.DAY, pendingIntent);
			showToast("设置成功");
		}
		// Reached for both back and OK.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
