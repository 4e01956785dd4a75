/*
 * Lists the Part 1 topics of one level, chosen by the "evalue" extra, and opens that topic's
 * question list when a row is tapped. onCreate builds the request URL, which also serves as the
 * cache key, and calls initData once. initData shows a loading dialog, draws any cached body and,
 * when online, fetches the list again in an AsyncTask whose successful result replaces the adapter
 * and updates the cache. Resuming does not reload; only the retry image calls initData again.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.obvatro.earlybirdieltsspoken.adapter.Part1ContentAdapter;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part12Bean;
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
 *part1题目列表的activity
 */
public class Part1QuestionListActivity extends BaseActivity {
    private ListView lv ;
    private ImageView imv_back;
    private Intent intent_getdata ;
    private LayoutAnimationController lac ;
    private Part1ContentAdapter adapter;
    /**
     * Rows behind the adapter; clicks index into this list, so parseData swaps it together with
     * the adapter.
     */
    List<Part12Bean.mContent> edata = new ArrayList<Part12Bean.mContent>(10);
    private Dialog dialog ;
    private TextView tv_title ;
    private ImageView img_view;
    private RelativeLayout ll_nonet;
    /**
     * Request URL and cache key; it differs between logged-in and guest users because only the
     * former include mobile.
     */
    String URL12;
    /**
     * Cached body for URL12; it is read again after a successful fetch before the comparison.
     */
    String locData ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UmengConfig2(this);
        intent_getdata =getIntent();
         // tv_title is assigned only in initView, so initView must already have run for this line
         // to work.
         tv_title.setText(intent_getdata.getStringExtra("name"));
        String evalue = intent_getdata.getStringExtra("evalue");
        String mobile = app.getPhonenumber(this); ;
        if(StringUtils.isNotEmpty(mobile)){//有手机号
            // Logged-in example: base + "&mobile=" + mobile + "&uuid=" + uid + "&leval=" + evalue;
            // the guest branch below drops the mobile part.
            URL12 = Contant.getUrl(this,2)+ "&mobile="+mobile+ "&uuid="+MyApplication. getUid()+  "&leval="+evalue;
        }else {//手机号为空,游客
            URL12 = Contant.getUrl(this,2) + "&uuid="+MyApplication. getUid()+  "&leval="+evalue;
        }

        // Called once from onCreate; onResume does not load, so coming back from a topic shows the
        // list as it was.
        initData();

    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_part1questionlist);

    }

    @Override
    protected void initView() {

        lv = (ListView) findViewById(R.id.list2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imv_back = (ImageView) findViewById(R.id.imv_back);
        img_view = (ImageView) findViewById(R.id.img_view);
        ll_nonet = (RelativeLayout) findViewById(R.id.ll_nonet);
        TextView tv = (TextView) findViewById(R.id.tv_tikuupdate);
        TikuUpdateUtils.setTheInfo(this, tv); // 上部的题库更新提示

    }

    @Override
    protected void initEvent() {
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }
        });
        if (TypefaceUtil.gettype_english(this) != null) {// 字体赋值为英文字体,不然有的地方会出现乱码
            tv_title.setTypeface(TypefaceUtil.gettype_english(this));
        }
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.list_anim_right_to_left);
        lac = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration. With a 500 ms animation, each row
        // starts 100 ms after the one above.
        lac.setDelay(0.2f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes edata directly, which holds because the adapter was built
                    // from the same list.
                    Part12Bean.mContent bean = edata.get(position);
                    Intent intent = new Intent(Part1QuestionListActivity.this, Part1MquestListActivity.class);
                    // The topic id becomes the next screen's "id", which that screen sends as
                    // leval; english becomes its title.
                    intent.putExtra("id", bean.id);
                    intent.putExtra("english", bean.english);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    final void initData() {
        // A new dialog is created on every call, including each retry tap, and it is closed either
        // in parseData or in clearDialog.
        dialog = CreateLoadingDialog.createLoadingDialog(this, "正在努力的加载",getAssets());
        dialog.show();
        locData = CacheUtils.getString(this, URL12, "");
        if (StringUtils.isEmpty(locData)) {
            mGone();
        } else {
            mVisbile();
            // parseData dismisses the dialog, so with a cached body the loading dialog closes
            // before the network result arrives.
            parseData(locData);
        }
        if (NetCheckUtil.isNetworkConnected(this)) {
            getDataForNet();
        } else {
            // Offline there is no request whose result would end the dialog, so it is dismissed
            // here.
            clearDialog();
        }
    }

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
    //解析数据
    final void parseData(String json) {
        // Dismissing first means that whichever path parses a body, cache or network, ends the
        // loading dialog.
        clearDialog();
        // Gson throws on malformed JSON; the call from onPostExecute catches that and shows a
        // parse-failure toast.
        Part12Bean bean = new Gson().fromJson(json, Part12Bean.class);
        edata = bean.edata;
        adapter = new Part1ContentAdapter(this,edata);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key leaves with the reverse of the entry slide; the key is still passed on to
        // the superclass.
        if (keyCode==KeyEvent.  KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
        return super.onKeyDown(keyCode , event);

    }
    @Override
    public void onResume(){
        super.onResume();
        if (lv!=null&&lac!=null){
            // Setting the layout animation again lets the rows animate in once more on the list's
            // next layout.
            lv.setLayoutAnimation(lac);
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving the activity's window.
        clearDialog();
        super.onDestroy();
    }
    @Override
    public void onRestart(){
        super.onRestart();
        if (lv!=null&&lac!=null){
            lv.setLayoutAnimation(lac);
        }
    }

    //获取网络数据
    private  void getDataForNet(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread; an empty result is reported as a timeout in
                // onPostExecute.
                return PostUtils.appadd(URL12,null);
            }

            @Override
            protected void onPostExecute(String s) {
                clearDialog();
                if (StringUtils.isEmpty(s)){
                    showToast("连接超时");
                }else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        String ecode = obj.optString("ecode");
                        // ecode "0" replaces the list and caches the body. "-17" shows the server
                        // message or a default, but keeps whatever is on screen, including the
                        // no-network panel. Other codes do nothing.
                        if (ecode.equals("0")){
                            mVisbile();
                            parseData(s);
                            // The cache is read again here, so the comparison is made against what
                            // is stored now, not the value read when initData started.
                            locData  = CacheUtils.getString(Part1QuestionListActivity.this,URL12,"");
                            if (!locData.equals(s)){
                                CacheUtils.putString(Part1QuestionListActivity.this,URL12,s);
                            }
                        }else if ("-17".equals(ecode)){
                            String emessage = obj.optString("emessage");
                            if (StringUtils.isEmpty(emessage)){
                                showToast("请求失败,请重试~");
                            }else {
                                showToast(emessage);
                            }
                        }
                    }catch (Exception e){
                        // Malformed JSON from either JSONObject or Gson lands here.
                        e.printStackTrace();
                        showToast("解析失败,请稍后重试~");
                    }
                }

            }
        }.execute();

    }
}
