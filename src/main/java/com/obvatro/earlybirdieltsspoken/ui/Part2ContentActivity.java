/*
 * Shows one Part 2 speaking topic. It builds a request URL from the intent's id, the user's phone
 * number and the device id. Any cached response for that URL is shown at once, and when a network
 * is present a fresh copy is fetched in an AsyncTask and cached if it differs. processData parses
 * the JSON, fills the header view with the question text and prompt audio, and gives
 * Part2Content2Adapter a flat row list. The header and the adapter each query and stop the other's
 * playback and recording through this activity's public methods and the adapter listener.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.adapter.Part2Content2Adapter;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Content;
import com.obvatro.earlybirdieltsspoken.bean.Part23Bean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 分题：Part2内容页面
 */
public class Part2ContentActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    // 加载Loading
    private Dialog dialog;
    private ImageView imv_back, img_view;
    /**
     * Header row with the question text and the prompt, record and audition buttons; created once
     * in initView and reused on every reload.
     */
    Part2ContentHead head = null;
    private TextView tv_title;
    /**
     * Title and custom-title flag from the first edata entry, forwarded to EditPart2Activity by
     * the switch button.
     */
    private String quest, zdyflg;
    /**
     * Both come from the launching intent: id keys the request URL and the share link, and
     * question is the page title and the fallback header audio value.
     */
    String question, id;
    /**
     * Cached body read in initData; a successful network body is compared with it to decide
     * whether the cache must be rewritten.
     */
    String locData;
    private ImageView im_qiehuan, iv_share;
    private RelativeLayout ll_nonet;
    /**
     * edata of the latest parsed response; only index 0 is read.
     */
    private List<Part23Bean.Content3> list;
    Part2Content2Adapter adapter;
    /**
     * Built in onCreate and also used as the cache key, so a different phone number or device id
     * reads and writes a separate cache entry.
     */
    String urlNew;

    Share share = null;

    /**
     * Either the response's problem_audio or, when that is "0", the question text, from which the
     * header derives a file name.
     */
    private String headAudio = "";

    /**
     * Reused backing list; formatDataSource clears it first so a second parse does not duplicate
     * rows.
     */
    private List<Content> mList = new ArrayList<>();

    @Override
    protected void setView() {
        setContentView(R.layout.activity_part2content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new UmengConfig2(this);
        // 分享
        share = new Share(this);


        Intent tIntent = getIntent();
        id = tIntent.getStringExtra("id");
        question = tIntent.getStringExtra("question");

        // Example: for id 42 the URL is the type-6 base URL followed by the mobile and uuid
        // parameters and then "&id=42".
        urlNew = Contant.getUrl(this, 6)
                + "&mobile=" + app.getPhonenumber(this)
                + "&uuid=" + MyApplication.DEVICE_ID + "&id=" + id;

        // tv_title is only assigned in initView, so that must already have run inside
        // super.onCreate.
        tv_title.setText(question);

        // Must follow the urlNew assignment, since initData reads the cache under that key.
        initData();
    }

    @Override
    protected void initView() {
        imv_back = (ImageView) findViewById(R.id.imv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_qiehuan = (ImageView) findViewById(R.id.im_qiehuan);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // 先进行隐藏
        im_qiehuan.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);


        img_view = (ImageView) findViewById(R.id.img_view);

        // The English typeface is applied only when the helper returns one; otherwise the default
        // font stays.
        if (TypefaceUtil.gettype_english(this) == null) {
        } else {
            tv_title.setTypeface(TypefaceUtil.gettype_english(this));
        }
        ll_nonet = (RelativeLayout) findViewById(R.id.ll_nonet);

        head = new Part2ContentHead(this);
        lv = (ListView) findViewById(R.id.list_part2_third);
        // 添加头部显示
        lv.addHeaderView(head);

        TikuUpdateUtils.setTheInfo(this, (TextView) findViewById(R.id.tv_tikuupdate));
    }

    @Override
    protected void initEvent() {
        imv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消录音，停止播放...
                head.onStop();

                if (adapter != null) {
                    adapter.onStop();
                }

                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        img_view.setOnClickListener(this);
        im_qiehuan.setOnClickListener(this);

        // 分享
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消录音，停止播放...
                head.onStop();

                if (adapter != null) {
                    adapter.onStop();
                }

                // The share link carries the part2 page and this topic's id; the question becomes
                // the card title.
                share.setShareUrl("http://app.spoken-service.example/share.php?c=Index&a=index" + "&p=part2" + "&id=" + id);
                share.setTopicCardTitle(question);
                share.openShare();
            }
        });
    }


    /**
     * 建立loading + 网络请求
     */
    private void initData() {
        // loading
        dialog = CreateLoadingDialog.createLoadingDialog(Part2ContentActivity.this, "正在努力的加载", getAssets());
        // Dismissed by clearDialog, either right away when offline or when the network task
        // finishes.
        dialog.show();

        // 获取缓存Key:数据源
        locData = CacheUtils.getString(Part2ContentActivity.this, urlNew, "");
        // 有缓存
        if (!StringUtils.isEmpty(locData)) {
            mVisbile();
            processData(locData);
        }else {
            // No cache: the no-network panel shows until a successful response hides it.
            mGone();
        }

        // 如果网络状态是正常
        if (NetCheckUtil.isNetworkConnected(Part2ContentActivity.this)) {
            // 获得数据源
            getDataForNet();
        } else {
            // 清除loading
            clearDialog();
        }
    }

    /**
     * 解析数据源：设置数据源
     *
     * @param json
     */
    final void processData(String json) {
        Gson gson = new Gson();
        Part23Bean bean = gson.fromJson(json, Part23Bean.class);

        // Only edata[0] drives the page: its title, zdyflg, problem_audio and both question lists.
        list = bean.edata;
        // 标题
        quest = bean.edata.get(0).title;
        // 是否是自定义标题
        zdyflg = bean.edata.get(0).zdyflg;

        // head-audio信息
        String problem_audio = bean.edata.get(0).problem_audio;

        // 完成数据的加载，才显示分享和切换分图标
        im_qiehuan.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);

        // 判断是否有音频文件
        if (!problem_audio.equals("0")) {
            headAudio = problem_audio;
        } else {
            headAudio = question;
        }
        // Rebinds the play button's listener to this value; each later parse replaces it.
        head.setPlayEvent(headAudio);

        // 题目文本信息
        if (quest == null) {
            head.setText("");
        } else {
            head.setText(quest.replace("\\n", "\n"));
        }

        // 设置nlistView数据源
        adapter = new Part2Content2Adapter(Part2ContentActivity.this, formatDataSource(), question, new Part2Content2Adapter.Listener() {
            @Override
            public void stopHeadAudio() {
                head.stopAudio();
            }

            @Override
            public void stopHeadRecord() {
                head.stopRecord();
            }

            @Override
            public boolean isHeadPlay() {
                return head != null && head.isPlay();
            }

            @Override
            public boolean isHeadRecord() {
                return head != null && head.isReccord();
            }
        });
        lv.setAdapter(adapter);
    }

    /**
     * 格式化数据源
     *
     * @return List<Content>
     */
    private List<Content> formatDataSource() {
        // Flattens edata[0] into rows tagged by flag: 0 for the Part 2 heading, the Part 2 items
        // with their parsed flags, 1 for the Part 3 heading, and 2 for each Part 3 item. Example:
        // 3 Part 2 and 2 Part 3 items give 7 rows.
        Part23Bean.Content3 mContent = list.get(0);

        Content part2Heading = new Content();
        part2Heading.flag = 0;
        mList.clear();
        mList.add(part2Heading);

        mList.addAll(mContent.part2List);

        Content part3Heading = new Content();
        part3Heading.flag = 1;
        mList.add(part3Heading);

        for (Content content1 : mContent.part3List) {
            // Retags the parsed Part 3 objects in place.
            content1.flag = 2;
            mList.add(content1);
        }

        return mList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share gets the result first, then the base class.
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获得数据源
     * Activity网络请求
     */
    private void getDataForNet() {
        // Activity网络请求
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Posts off the main thread; an empty result is reported in onPostExecute as a
                // timeout.
                return PostUtils.appadd(urlNew, null);
            }

            @Override
            protected void onPostExecute(String s) {
                // 网络请求结束：清除loading
                clearDialog();

                // 有返回内容
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String code = json.optString("ecode");

                        // 请求后返回的code = 0
                        if (code.equals("0")) {
                            // 显示相关内容
                            mVisbile();

                            // 重新解析网络返回的数据并加载
                            processData(s);
                            // 解析成功后：本地缓存和返回的不一致，将返回的缓存
                            if (!locData.equals(s)) {
                                CacheUtils.putString(Part2ContentActivity.this, urlNew, s);
                            }
                        } else if (code.equals("-21")) { // 请求后返回的code = -21
                            // 隐藏相关内容
                            mGone();

                            String emessage = json.optString("emessage");

                            if (!StringUtils.isEmpty(emessage)) {
                                showToast(emessage);
                            } else {
                                showToast("提交失败，请稍后重试~");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("解析失败,请稍后重试~");
                    }
                } else {
                    // 隐藏相关内容
                    mGone();

                    // 返回内容为空
                    showToast("连接超时~");
                }
            }
        }.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_view:
                // Retry button: reruns the whole cache-then-network load, loading dialog included.
                initData();
                break;
            case R.id.im_qiehuan:
                // Everything playing or recording is stopped first; with no phone number the user
                // goes to login instead of the editor.
                stopAdapterAudio();
                stopAdapterRecord();
                if (head != null) {
                    head.stopAudio();
                    head.stopRecord();
                }

                if (app.getPhonenumber(Part2ContentActivity.this).isEmpty()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                Intent tIntent = new Intent(Part2ContentActivity.this, EditPart2Activity.class);
                tIntent.putExtra("quest", quest);
                tIntent.putExtra("zdyflg", zdyflg);
                tIntent.putExtra("zdyid", id);

                openActivity(tIntent);
                break;
        }
    }

    /**
     * Queried by Part2ContentHead before it uses its own player or recorder.
     */
    public boolean isAdapterPlay() {
        return adapter != null && adapter.isPlay();
    }

    public void stopAdapterAudio() {
        if (adapter != null) {
            adapter.stopAudition();
            adapter.stopPlay();
        }
    }

    public boolean isAdapterRecord() {
        return adapter != null && adapter.isReccord();
    }

    public void stopAdapterRecord() {
        if (adapter != null) {
            adapter.stopRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases header and adapter media when the screen is destroyed, whichever way it closes.
        head.onStop();
        if (adapter != null) {
            adapter.onStop();
        }
        clearDialog();
    }

    /**
     * Shows the no-network panel and hides share and switch, which need loaded data.
     */
    public void mGone() {
        ll_nonet.setVisibility(View.VISIBLE);
        im_qiehuan.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
    }

    public void mVisbile() {
        ll_nonet.setVisibility(View.GONE);
        im_qiehuan.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
    }

    // 清除Loading
    final void clearDialog() {
        // Nulls the dialog after dismissing it, so repeat calls do nothing; a RuntimeException
        // from dismiss is printed and ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
