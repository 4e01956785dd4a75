/*
 * A list-picker activity that shows either the old-score list or the target-score list, chosen by
 * the int "flag" extra (1 or 2). One DialogLVBean is built per array entry, and the entry equal to
 * the "oldtxt" extra is marked so the adapter can highlight it. init() binds the ListView and its
 * click listener before the list is filled. The listener reads the flag and list fields at tap
 * time, so it sees the values onCreate sets afterwards. A tap returns the tapped name under "name"
 * and closes the activity.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.adapter.DialogListViewAdapter;
import com.obvatro.earlybirdieltsspoken.bean.DialogLVBean;
import com.obvatro.earlybirdieltsspoken.utils.ArrayData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Dialog_listview extends Activity {

	/**
	 * -1 is kept when the intent carries no "flag". Any value other than 1 or 2 leaves the list
	 * empty.
	 */
	int flag = -1;

	public final static int FLAG = 1;

	/**
	 * 获取传递过来的intent
	 */
	private Intent intent_getintent;

	/**
	 * 项目上的跟昔日的分数
	 */
	private String oldtxt = "";

	/**
	 * 整个listview
	 */
	private ListView lv;

	/**
	 * 存放listview数据
	 */
	ArrayList<DialogLVBean> list = new ArrayList<DialogLVBean>();

	/**
	 * listview的adapter
	 */
	private DialogListViewAdapter adapter;

	/**
	 * 调用myApplication
	 */
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_listview);
		new UmengConfig2(this);
		myApp = MyApplication.getInstance();
		// 添加Activity方法
		myApp.addActivity(this);
		init();

		intent_getintent = getIntent();
		flag = intent_getintent.getIntExtra("flag", -1);
		oldtxt = intent_getintent.getStringExtra("oldtxt");

		// Emptied before filling so the list holds exactly one bean per entry of the chosen array.
		list.clear();
		switch (flag) {
		case FLAG:
			for (int i = 0; i < ArrayData.array_allOldScore.length; i++) {

				String s = ArrayData.array_allOldScore[i];

				DialogLVBean bean = new DialogLVBean();
				bean.setName(s);
				// When "oldtxt" is absent, setFlag is never called and each bean keeps
				// DialogLVBean's own default marking.
				if (oldtxt != null) {
					if (oldtxt.equals(s)) {
						bean.setFlag(true);
					} else {
						bean.setFlag(false);
					}
				}
				list.add(bean);
			}

			break;

		case 2:
			for (int i = 0; i < ArrayData.array_allWillScore.length; i++) {

				String s = ArrayData.array_allWillScore[i];

				DialogLVBean bean = new DialogLVBean();
				bean.setName(s);
				if (oldtxt != null) {
					if (oldtxt.equals(s)) {
						bean.setFlag(true);
					} else {
						bean.setFlag(false);
					}
				}
				list.add(bean);
			}

			break;

		}

		// Built after the switch, so the adapter receives the already filled list (empty for an
		// unknown flag).
		adapter = new DialogListViewAdapter(
				Dialog_listview.this, list);
		lv.setAdapter(adapter);

	}

	/**
	 * 初始化方法
	 */
	private void init() {
		lv = (ListView) findViewById(R.id.listview);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (flag) {
				case FLAG:
					Intent data1 = new Intent();
					data1.putExtra("name",
							list.get(position).getName());
					setResult(FLAG, data1);
					break;

				case 2:
					Intent data2 = new Intent();
					data2.putExtra("name",
							list.get(position).getName());
					// Both cases return result code FLAG (1), so the result code alone does not
					// tell which list was shown.
					setResult(FLAG, data2);
					break;
				}
				// Runs for every flag value, so an unknown flag closes the activity without
				// setting a result.
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng and Baidu session calls here are paired with the matching onPause calls below.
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
