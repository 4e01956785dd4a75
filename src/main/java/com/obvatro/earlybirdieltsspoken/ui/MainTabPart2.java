/*
 * Shows the Part 2 category list as a tab fragment, built like the Part 1 tab but without a
 * loading dialog. onCreate builds the request URL from the device id and, when present, the mobile
 * number, and that URL is also the cache key. Each load renders any cached body at once and, only
 * when a network is connected, fetches on a background task. The task's callback re-renders and
 * caches an ecode 0 body, or reports an ecode -19 message. locData tracks the last stored body, so
 * the callback can skip identical writes and decide whether to fall back to the no-network layout.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.obvatro.earlybirdieltsspoken.adapter.Part2ClassifyAdapter;
import com.obvatro.earlybirdieltsspoken.bean.Part21Bean;
import com.obvatro.earlybirdieltsspoken.interfaces.AnimationListener;
import com.obvatro.earlybirdieltsspoken.interfaces.FuTitleDataChangeListener;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TikuUpdateUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.obvatro.earlybirdieltsspoken.widght.CustomListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.List;

public class MainTabPart2 extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AnimationListener, FuTitleDataChangeListener {
	private View view;
	private CustomListView listview3;
	private ImageView imv_cebianlan;
	private RelativeLayout ll_nonet;
	private ImageView ninet_part2;
	/**
	 * Null until the first dataMethod call, then set to the parsed list itself, so onItemClick
	 * indexes exactly what the adapter shows.
	 */
	private List<Part21Bean.Content21> data = null;
	private Part2ClassifyAdapter adapter;
	/**
	 * Starts as an empty string, so the equality and emptiness checks in the callback work before
	 * any cache read.
	 */
	String locData = "";
	String URLPart2;
	private LayoutAnimationController lac;
	public static ImageView imv_redpoint_main1;
	private MyApplication myApp;

	public MainTabPart2() {
		super();
		myApp = MyApplication.getInstance();
		try {
			myApp.addActivity(getActivity());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag is stored in the arguments under the key "part2".
	 */
	static MainTabPart2 newInstance(String tag) {
		MainTabPart2 tabPart2 = new MainTabPart2();
		Bundle args = new Bundle();
		args.putString("part2", tag);
		tabPart2.setArguments(args);
		return tabPart2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).addAnimationListener(this);
		myApp.addFuTitleListener(this);
		String mobile = myApp.getPhonenumber(getActivity());
		if (StringUtils.isNotEmpty(mobile)) {
			// Mobile and device id are appended in that order; the whole string is the cache key,
			// so either value changing selects a different cache entry.
			URLPart2 = Contant.getUrl(getActivity(), 4) + "&mobile=" + mobile
					+ "&uuid=" + MyApplication.DEVICE_ID;
		} else {
			URLPart2 = Contant.getUrl(getActivity(), 4) + "&uuid="
					+ MyApplication.DEVICE_ID;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_part2_lay1, container, false);
		initView();
		getDataForPart2();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Part2");
		StatService.onResume(this);
		// The welcome flag is consumed on the first resume after it is set, skipping the list
		// animation once; later resumes replay it.
		if (myApp.isWelcomeDialogshow()) {
			myApp.setWelcomeDialogshow(false);
		} else {
			if (lac != null) {
				listview3.setLayoutAnimation(lac);
			}
		}
	}

	private void initView() {
		listview3 = (CustomListView) view.findViewById(R.id.listview_part2);
		ll_nonet = (RelativeLayout) view.findViewById(R.id.ll_nonet);
		imv_cebianlan = (ImageView) view.findViewById(R.id.imv_cebianlan);
		ninet_part2 = (ImageView) view.findViewById(R.id.ninet_part2);
		imv_redpoint_main1 = (ImageView) view
				.findViewById(R.id.imv_redpoint_main1);
		//set font
		if (TypefaceUtil.gettype_english(getActivity())!=null) {
			((TextView) view.findViewById(R.id.tv_title)).setTypeface(TypefaceUtil.gettype_english(getActivity()));
		}
		ninet_part2.setOnClickListener(this);
		imv_cebianlan.setOnClickListener(this);
		listview3.setOnItemClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.list_anim_alpha_and_scale);
		// Each row's fade-and-scale starts slowly and speeds up.
		anim.setInterpolator(new AccelerateInterpolator());
		lac = new LayoutAnimationController(anim);
		lac.setDelay(0.4f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// Applied right away so the first fill of the list animates; lac is therefore ready before
		// onResume and pageChange use it.
		listview3.setLayoutAnimation(lac);
		TextView tv_tikuupdate = (TextView) view.findViewById(R.id.tv_tikuupdate);
		TikuUpdateUtils.setTheInfo(getActivity(), tv_tikuupdate);
	}

	public void mGone() {
		ll_nonet.setVisibility(View.VISIBLE);
		listview3.setVisibility(View.GONE);
		// The retry image appears only together with the no-network layout.
		ninet_part2.setVisibility(View.VISIBLE);
	}

	public void mVisbile() {
		ll_nonet.setVisibility(View.GONE);
		listview3.setVisibility(View.VISIBLE);
		ninet_part2.setVisibility(View.GONE);
	}

	private void getDataForPart2() {
		// No loading dialog here: the cached body is drawn immediately, or the no-network layout
		// when the cache is empty.
		locData = CacheUtils.getString(getActivity(), URLPart2, "");
		if (StringUtils.isEmpty(locData)) {
			mGone();
		} else {
			mVisbile();
			dataMethod(locData);
		}
		// Offline, no request or toast follows; the cache step's result stays on screen.
		if (NetCheckUtil.isNetworkConnected(getActivity())) {
			getDataForNetPart2();
		}
	}

	final void dataMethod(String result) {
		Gson gson = new Gson();
		Part21Bean bean = gson.fromJson(result, Part21Bean.class);
		// The parsed list replaces data outright; it is not cleared and refilled.
		data = bean.edata;
		adapter = new Part2ClassifyAdapter(getActivity(), data);
		listview3.setAdapter(adapter);
	}

	private void getDataForNetPart2() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(URLPart2, null);
			}

			@Override
			protected void onPostExecute(String result) {
				if (getActivity() == null) {
					return; // the fragment is detached: nothing to show or keep
				}
				// An empty response hides the list even if cached data was shown.
				if (StringUtils.isEmpty(result)) {
					mGone();
					Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ecode = jsonObject.optString("ecode");
						if (ecode.equals("0")) {
							mVisbile();
							dataMethod(result);
							// only rewrite the cache, with a body that parsed, when the content changed
							if (!locData.equals(result)) {
								// Re-reading after the write keeps locData equal to the newest
								// stored body for the next comparison and for the -19 fallback.
								CacheUtils.putString(getActivity(), URLPart2,
										result);
								locData = CacheUtils.getString(getActivity(),
										URLPart2, "");
							}
						} else if ("-19".equals(ecode)) {
							// Prefers the server's own message and uses a default text when it is
							// empty.
							String emessage = jsonObject
									.optString("emessage");
							if (StringUtils.isEmpty(emessage)) {
								Toast.makeText(getActivity(), "数据加载失败，请重试~",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), emessage, Toast.LENGTH_SHORT)
										.show();
							}
							// The list stays visible with its previous adapter unless nothing was
							// ever cached.
							mVisbile();
							// no cached data to fall back on
							if (StringUtils.isEmpty(locData)) {
								mGone();
							}
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_cebianlan:
			if (null != MainActivity.menu) {
				MainActivity.menu.toggle();
			}
			break;
		case R.id.ninet_part2:
			// Retry reruns the cache render and, if connected, the fetch.
			getDataForPart2();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one: position 1 opens data[0].
		Part21Bean.Content21 content21 = data.get(position - 1);
		Intent intent = new Intent(getActivity(), Part2QuestionListActivity.class);
		intent.putExtra("evalue", content21.evalue);
		intent.putExtra("name", content21.ename);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	@Override
	public void pageChange(int position) {
		// Page 1 is this tab; the animation is re-applied when it becomes current.
		if (position == 1) {
			if (lac != null && listview3 != null) {
				listview3.setLayoutAnimation(lac);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Part2");
		StatService.onPause(this);
	}

	@Override
	public void dataChanged() {
		// Assumes onCreateView has already run, because view is used directly.
		TextView tv_tikuupdate = (TextView) view.findViewById(R.id.tv_tikuupdate);
		TikuUpdateUtils.setTheInfo(getActivity(), tv_tikuupdate);
	}
}
