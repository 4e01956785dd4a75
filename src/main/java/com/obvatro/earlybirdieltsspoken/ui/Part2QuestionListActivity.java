/*
 * Shows the list of Part 2 questions for one level, first from a local cache keyed by the request
 * URL and then refreshed from the server. onCreate builds that URL from the intent's "evalue" and
 * the stored phone number. Each onResume calls initData, which shows a loading dialog, renders any
 * cached JSON through processData and, when online, starts getDataForNet. The network result
 * replaces the list and the cache when its ecode is "0". Tapping a row opens the question detail,
 * or the login screen when no phone number is stored.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.adapter.Part2TitleAdapter;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part22Bean;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TikuUpdateUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * 功    能：2部分类题目显示界面
 */
public class Part2QuestionListActivity extends BaseActivity {

    /**标题栏*/
    private TextView tv_title;
    private ImageView imv_back;
    /**
     * Tapping this image reruns initData, so it acts as the reload control for both the empty
     * panel and a failed request.
     */
    private ImageView img_view;

    private ListView lv;

    /**
     * Serves as the request URL and also as the cache key, so each phone number and level pair
     * keeps its own cached entry.
     */
    String urlNew; // 拼接的url
    /**
     * Read in initData before the request starts, so onPostExecute can compare the fresh response
     * with what was on screen.
     */
    String locData; // 从本地获得的数据
    /**
     * Empty-state panel shown in place of the list by mGone and hidden again by mVisbile.
     */
    private RelativeLayout ll_nonet;

    private LayoutAnimationController lac;
    String titleName = "";
    private Dialog dialog;

    /**
     * Replaced by processData; the item click reads the tapped row from it by position.
     */
    List<Part22Bean.Content22> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new UmengConfig2(Part2QuestionListActivity.this);

        Intent intent = getIntent();
        String evalue = intent.getStringExtra("evalue");
        // titleName is shown in the title bar and passed on to the detail screen; tv_title must
        // already be assigned by initView when it is set below.
        titleName = intent.getStringExtra("name");
        //改变标题
        tv_title.setText(titleName);

        // 获取Url
        String phonenumber = app.getPhonenumber(Part2QuestionListActivity.this);
        // With a phone number the URL gains "&mobile=..." before the uuid. With no number and a
        // level of "3", the result is the base URL followed by "&uuid=<device id>&leval=3". The
        // URL is built only here, so a login made while this screen stays alive does not change
        // it.
        if (StringUtils.isNotEmpty(phonenumber)) {

            urlNew = Contant.getUrl(this, 5) + "&mobile="
                    + phonenumber + "&uuid=" + MyApplication.DEVICE_ID
                    + "&leval=" + evalue;
        } else {
            urlNew = Contant.getUrl(this, 5) + "&uuid="
                    + MyApplication.DEVICE_ID + "&leval=" + evalue;
        }

    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_part2questionlist);
    }

    @Override
    protected void initView() {
        lv = (ListView) findViewById(R.id.list_part2_second);
        ll_nonet = (RelativeLayout) findViewById(R.id.ll_nonet);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The English typeface is applied only when TypefaceUtil returns one; otherwise the title
        // keeps the default font.
        if (TypefaceUtil.gettype_english(Part2QuestionListActivity.this) != null) {
            tv_title.setTypeface(TypefaceUtil
                    .gettype_english(Part2QuestionListActivity.this));
        }
        imv_back = (ImageView) findViewById(R.id.imv_back);
        img_view = (ImageView) findViewById(R.id.img_view);
        TikuUpdateUtils.setTheInfo(Part2QuestionListActivity.this,
                (TextView) Part2QuestionListActivity.this
                        .findViewById(R.id.tv_tikuupdate));
        // initAnim needs lv, so it has to run after the list view is found.
        initAnim();
    }

    @Override
    protected void initEvent() {
        img_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新请求数据
                initData();
            }
        });

        imv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Login is checked on each tap rather than once, so a user who logs in elsewhere
                // can open items after returning here.
                if (app.getPhonenumber(Part2QuestionListActivity.this).isEmpty()) {
                    openActivity(LoginActivity.class);
                } else {
                    // position indexes data directly, which matches the rows because the adapter
                    // was built from this same list in processData.
                    Part22Bean.Content22 content = data
                            .get(position);
                    Intent intent = new Intent(Part2QuestionListActivity.this, Part2ContentActivity.class);
                    intent.putExtra("id", content.id);
                    intent.putExtra("question", content.question);
                    intent.putExtra("titlename", titleName);
                    openActivity(intent);

                    // The guidance screen is opened after the detail screen, and only while the
                    // "part2" cache value is empty.
                    if (StringUtils.isEmpty(CacheUtils.getString(Part2QuestionListActivity.this, "part2", ""))) {
                        Intent intent1 = new Intent(Part2QuestionListActivity.this, FunctionGuidanceActivity.class);
                        intent1.putExtra("flag", "part2");
                        intent1.putExtra("tips", R.drawable.tips_part2);
                        openActivity(intent1);
                    }
                }
            }
        });
    }

    /**
     * Runs on every onResume and on each retry tap. Cached data is shown first so the list appears
     * even offline, and the empty panel shows only when nothing is cached. When offline the dialog
     * is closed here at once, since no task will close it.
     */
    final void initData() {

        clearDialog(); // an earlier load's dialog still showing goes first
        dialog = CreateLoadingDialog.createLoadingDialog(this, "正在获取..",
                getAssets());
        dialog.show();
        locData = CacheUtils.getString(Part2QuestionListActivity.this, urlNew, ""); // 本地数据
        if (StringUtils.isEmpty(locData)) {
            mGone();
        } else {
            mVisbile();
            processData(locData);
        }
        // 优先使用缓存,如果网络是关的情况下
        if (NetCheckUtil.isNetworkConnected(Part2QuestionListActivity.this)) {
            getDataForNet();// 联网取数据，更新界面
        } else {
            clearDialog();
        }
    }

    /**
     * Dismisses and drops the dialog only if it is showing; a dialog that exists but is hidden
     * keeps its reference.
     */
    final void clearDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void mGone() {
        ll_nonet.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }

    public void mVisbile() {
        ll_nonet.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * Each row slides in, starting 0.2 of the animation's duration after the previous row, in list
     * order.
     */
    private void initAnim() {
        Animation anim = AnimationUtils.loadAnimation(
                Part2QuestionListActivity.this, R.anim.list_anim_right_to_left);
        lac = new LayoutAnimationController(anim);
        lac.setDelay(0.2f);// 设置动画的间隔时间
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置列表的显示顺序，此时为顺序显示
        lv.setLayoutAnimation(lac);
    }
    //gson解析数据
    final void processData(String s) {
        // Gson throws on malformed JSON; getDataForNet calls this inside its try block.
        Gson gson = new Gson();
        Part22Bean part22Bean = gson.fromJson(s, Part22Bean.class);
        data = part22Bean.edata;
        lv.setAdapter(new Part2TitleAdapter(Part2QuestionListActivity.this, data));

    }
    //从联网获取数据并解析
    private void getDataForNet() {
        // doInBackground sends the POST off the main thread; onPostExecute runs on the main
        // thread, so it can touch views and the dialog.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                return PostUtils.appadd(urlNew, null);
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog is closed before any branch, so it goes away on every outcome,
                // including parse errors.
                clearDialog();
                if (StringUtils.isEmpty(result)) {

                    showToast("连接超时~");

                } else {

                    try {
                        JSONObject job = new JSONObject(result);
                        String ecode = job.optString("ecode");
                        // Only "0" and "-20" are handled; any other ecode leaves the current view,
                        // cached or empty, as it was.
                        if (ecode.equals("0")) {
                            mVisbile();
                            processData(result);
                            // Writes the cache only once the body has parsed, and only when it
                            // differs from the stored copy, saving an identical write on each resume.
                            if (!locData.equals(result)) {
                                CacheUtils.putString(Part2QuestionListActivity.this,
                                        urlNew, result); // 存入缓存
                            }

                        } else if (ecode.equals("-20")) {
                            String emessage = job.optString("emessage");
                            if (StringUtils.isEmpty(emessage)) {
                                showToast("请求失败,请重试~");
                            } else {
                                showToast(emessage);
                            }

                            // On -20 the list is hidden even if cached rows were shown before.
                            mGone();
                        }
                    } catch (Exception e) {
                        showToast("解析失败，请稍后重试~");
                    }
                }
            }

        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the front, for example
        // after logging in.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still open so it is not left attached to the finishing window.
        clearDialog();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-applies the saved layout animation so the rows animate again when the screen comes
        // back from the background.
        if (lv != null) {
            if (lac != null) {
                lv.setLayoutAnimation(lac);
            }
        }
    }

}
