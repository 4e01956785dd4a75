/*
 * Shows the Part 1 topic list as a tab fragment. onCreate builds a request URL from the user id
 * and, when present, the phone number, and that URL is also the cache key. Each load shows a
 * loading dialog and renders any cached response at once. If a network is connected, it then
 * fetches the list on a background task; depending on the response's ecode, the callback
 * re-renders and caches the new body or falls back to the cache. The list data, the cached body
 * locData and the dialog are shared by the load path and the task's callback.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.adapter.Part1TitleAdapter;
import com.obvatro.earlybirdieltsspoken.bean.Part11Bean;
import com.obvatro.earlybirdieltsspoken.interfaces.AnimationListener;
import com.obvatro.earlybirdieltsspoken.interfaces.FuTitleDataChangeListener;
import com.obvatro.earlybirdieltsspoken.interfaces.LayoutListener;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TikuUpdateUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.obvatro.earlybirdieltsspoken.widght.CustomListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, page-change and title-data listener, so every callback below
 * runs on this one fragment instance.
 */
public class MainTabPart1 extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AnimationListener, FuTitleDataChangeListener {
	private View view;
	private CustomListView listview;
	private TextView tv_title;
	private ImageView imv_cebianlan;
	private RelativeLayout ll_nonet;
	private ImageView img_view;
	/**
	 * Cached body for URL, read at the start of each load; the ecode -16 branch falls back to it
	 * instead of hiding the list.
	 */
	String locData;
	private Dialog dialog_show;
	String URL;
	/**
	 * Backing list handed to every adapter; procesData clears and refills it in place.
	 */
	private List<Part11Bean.Data> data = new ArrayList<Part11Bean.Data>();
	private LayoutAnimationController lac;
	private static LayoutListener layoutlistener;
	/**
	 * Public and static, and reassigned by every initView, so it points at the red-dot view of the
	 * most recently created tab view.
	 */
	public static ImageView imv_redpoint_main1;
	private MyApplication myApp;

	public MainTabPart1() {
		super();
		myApp = MyApplication.getInstance();
		try {
			myApp.addActivity(getActivity());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag is stored in the arguments under the key "part1".
	 */
	static MainTabPart1 newInstance(String tag) {
		MainTabPart1 tabPart1 = new MainTabPart1();
		Bundle args = new Bundle();
		args.putString("part1", tag);
		tabPart1.setArguments(args);
		return tabPart1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).addAnimationListener(this);
		myApp.addFuTitleListener(this);
		String uid = MyApplication.getUid();
		String phoneNumber = myApp.getPhonenumber(getActivity());
		// Because URL is also the cache key, a user with a phone number and one without read and
		// write separate cache entries.
		if (StringUtils.isNotEmpty(phoneNumber)) {
			URL = Contant.getUrl(getActivity(), 1) + "&uuid=" + uid
					+ "&mobile=" + phoneNumber;
		} else {
			URL = Contant.getUrl(getActivity(), 1) + "&uuid=" + uid;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Part1");
		StatService.onResume(this);
		// The welcome flag is consumed on the first resume after it is set, which skips the list
		// animation once; later resumes replay it. lac stays null until onActivityCreated, hence
		// the check.
		if (myApp.isWelcomeDialogshow()) {
			myApp.setWelcomeDialogshow(false);
		} else {
			if (lac != null) {
				listview.setLayoutAnimation(lac);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Part1");
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_part1_lay1, container, false);
		initView();
		// Must follow initView, since the load writes to listview and ll_nonet at once.
		getDataForPart1();
		return view;
	}

	private void initView() {
		listview = (CustomListView) view.findViewById(R.id.listview3);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		imv_cebianlan = (ImageView) view.findViewById(R.id.imv_cebianlan);
		ll_nonet = (RelativeLayout) view.findViewById(R.id.ll_nonet);
		img_view = (ImageView) view.findViewById(R.id.img_view);
		imv_redpoint_main1 = (ImageView) view
				.findViewById(R.id.imv_redpoint_main1);
		//set font
		if (TypefaceUtil.gettype_english(getActivity())!=null) {
			tv_title.setTypeface(TypefaceUtil.gettype_english(getActivity()));
		}
		imv_cebianlan.setOnClickListener(this);
		img_view.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		TextView tv_tikuupdate = (TextView) view.findViewById(R.id.tv_tikuupdate);
		TikuUpdateUtils.setTheInfo(getActivity(), tv_tikuupdate);
	}

	private void getDataForPart1() {
		// Shown before the cache read, so it covers both the cached render and the fetch; it is
		// dismissed in onPostExecute, or right away when offline.
		dialog_show = CreateLoadingDialog.createLoadingDialog(getActivity(),
				"请稍候...", getActivity().getAssets());
		dialog_show.show();
		locData = CacheUtils.getString(getActivity(), URL, "");
		if (StringUtils.isEmpty(locData)) {
			mGone();
		} else {
			mVisbile();
			procesData(locData);
		}
		// Offline, whatever the cache step showed stays on screen and no request is made.
		if (!NetCheckUtil.isNetworkConnected(getActivity())) {
			clearDialog();
			Toast.makeText(getActivity(), "亲您没打开网络哦！", Toast.LENGTH_SHORT).show();
		} else {
			getDataForNet();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.list_anim_alpha_and_scale);
		lac = new LayoutAnimationController(anim);
		// Each row starts 0.4 of the animation's duration after the previous one: with a 500 ms
		// animation, row two starts at 200 ms and row three at 400 ms.
		lac.setDelay(0.4f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		if (layoutlistener != null) {
			layoutlistener.layoutover(imv_cebianlan);
		}
	}

	public void mGone() {
		ll_nonet.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		// Catches a ClassCastException or NullPointerException from the cast when the host is not
		// MainActivity or is gone; the visibility changes above still apply.
		try {
			((MainActivity) getActivity()).goneBelow();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void mVisbile() {
		ll_nonet.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		try {
			((MainActivity) getActivity()).visbleBelow();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a non-empty JSON body. Malformed input makes Gson throw a RuntimeException, which
	 * the network callback catches and turns into a toast.
	 */
	final void procesData(String json) {
		Gson gson = new Gson();
		Part11Bean bean = gson.fromJson(json, Part11Bean.class);
		MyLog.d("lrm", "bean=" + bean + ",data=" + data + ",edata="
				+ bean.edata);
		if (data == null) {
			data = new ArrayList<Part11Bean.Data>();
		}
		data.clear();
		// A missing edata leaves an empty list instead of failing.
		if (bean.edata != null) {
			data.addAll(bean.edata);
		}
		// A fresh adapter is built on each call rather than notifying the old one.
		listview.setAdapter(new Part1TitleAdapter(getActivity(), data));
	}

	private void getDataForNet() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; an empty result is later treated as a timeout.
				return PostUtils.appadd(URL, null);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					clearDialog();
					// An empty response hides the list even if cached data was shown.
					if (StringUtils.isEmpty(result)) {
						mGone();
						Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (RuntimeException e) {
				}
				try {
					String ecode = new JSONObject(result).optString("ecode");
					// Any ecode other than "0" or "-16" leaves the screen as the cache step left
					// it; the dialog is already dismissed.
					if (ecode.equals("0")) {
						mVisbile();
						procesData(result);
						locData = CacheUtils.getString(getActivity(), URL, "");
						// only rewrite the cache, with a body that parsed, when the content changed
						if (!locData.equals(result)) {
							CacheUtils.putString(getActivity(), URL, result);
						}
					} else if ("-16".equals(ecode)) {
						if (StringUtils.isEmpty(locData)) {
							mGone();
							Toast.makeText(getActivity(), "请求数据失败，请稍后重试", Toast.LENGTH_SHORT)
									.show();
						} else {
							mVisbile();
							procesData(locData);
						}
					}
				} catch (JSONException e) {
					// Thrown when the body is not a JSON object; the toast is itself guarded, so a
					// failure to show it is swallowed.
					try {
						Toast.makeText(getActivity(), "jsonobject解析失败", Toast.LENGTH_SHORT)
								.show();
					} catch (RuntimeException e1) {
					}
				} catch (RuntimeException e) {
					try {
						Toast.makeText(getActivity(), "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
					} catch (RuntimeException e1) {
					}
				}
			}
		}.execute();
	}

	final void clearDialog() {
		// The reference is cleared only when the dialog was showing.
		if (dialog_show != null && dialog_show.isShowing()) {
			dialog_show.dismiss();
			dialog_show = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one: position 1 opens data[0].
		Part11Bean.Data rdata = data.get(position - 1);
		Intent intent = new Intent(getActivity(), Part1QuestionListActivity.class);
		intent.putExtra("evalue", rdata.evalue);
		intent.putExtra("name", rdata.ename);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	@Override
	public void pageChange(int position) {
		// Page 0 is this tab; the animation is re-applied so the rows animate again on return.
		if (position == 0) {
			if (lac != null && listview != null) {
				listview.setLayoutAnimation(lac);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_cebianlan:
			if (null != MainActivity.menu) {
				MainActivity.menu.toggle();
			}
			break;
		case R.id.img_view:
			// Retry reruns the whole load: dialog, cache render and fetch.
			getDataForPart1();
			break;

		default:
			break;
		}
	}

	@Override
	public void dataChanged() {
		// Assumes onCreateView has already run, because view is used directly.
		TextView tv_tikuupdate = (TextView) view.findViewById(R.id.tv_tikuupdate);
		TikuUpdateUtils.setTheInfo(getActivity(), tv_tikuupdate);
	}
}
