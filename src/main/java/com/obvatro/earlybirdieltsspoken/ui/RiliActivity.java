/*
 * Shows a month grid and returns the tapped day. cal always holds the 1st of the shown month.
 * showMonth fills days with leading blanks and day numbers for the GridView, and the prev/next
 * buttons move cal by one month before redrawing. Tapping a numbered cell returns result code 2
 * with year, month and day.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.ArrayData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历：选择一天，返回 resultCode 2 与 year、month(1-12)、day
 */
public class RiliActivity extends BaseActivity implements View.OnClickListener {
	private GridView gv_rili;
	private TextView tv_month;
	private final Calendar cal = Calendar.getInstance();
	private final ArrayList<String> days = new ArrayList<String>();

	@Override
	protected void setView() {
		setContentView(R.layout.activity_rili);
	}

	@Override
	protected void initView() {
		gv_rili = (GridView) findViewById(R.id.gv_rili);
		tv_month = (TextView) findViewById(R.id.tv_month);
		// Pinning to day 1 makes DAY_OF_WEEK give the weekday of the 1st and keeps month steps
		// from clamping (Jan 31 plus one month would land on Feb 28).
		cal.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		gv_rili.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leading blank cells are not days and are ignored.
				if (days.get(position).isEmpty()) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("year", cal.get(Calendar.YEAR));
				// Calendar.MONTH is 0-based, so January is returned as 1.
				data.putExtra("month", cal.get(Calendar.MONTH) + 1);
				data.putExtra("day", Integer.parseInt(days.get(position)));
				setResult(2, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			break;
		case R.id.btn_prev:
			cal.add(Calendar.MONTH, -1);
			showMonth();
			break;
		case R.id.btn_next:
			cal.add(Calendar.MONTH, 1);
			showMonth();
			break;
		}
	}

	/**
	 * Blank cells before the 1st so that the weeks start on Sunday
	 */
	private void showMonth() {
		// array_month is indexed by the 0-based Calendar.MONTH.
		tv_month.setText(cal.get(Calendar.YEAR) + "年 " + ArrayData.array_month[cal.get(Calendar.MONTH)]);
		days.clear();
		// DAY_OF_WEEK runs from Sunday=1. A month starting on Wednesday (4) gets 3 blanks for
		// Sunday to Tuesday.
		for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++) {
			days.add("");
		}
		// getActualMaximum gives the real length of the shown month, 28 to 31.
		for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			days.add(String.valueOf(i));
		}
		gv_rili.setAdapter(new ArrayAdapter<String>(this, R.layout.item_rili, days));
	}
}
