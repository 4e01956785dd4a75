/*
 * Shows the Part 1 questions of one topic, chosen by the "id" extra, and opens a question's
 * content screen when a row is tapped. onCreate builds the request URL from that id and the stored
 * phone number, then shows a loading dialog. Every onResume runs initData, which first fills the
 * list from the cache entry keyed by that URL and, when online, requests the list again in an
 * AsyncTask. A successful response replaces the adapter and is written back under the same cache
 * key, so the URL must stay the same between visits for the cache to be found.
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
import com.obvatro.earlybirdieltsspoken.adapter.Part1McontentAdapter;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part13Bean;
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
 * Part1专属
 */
public class Part1MquestListActivity  extends  BaseActivity{
    private ListView lv ;
    private ImageView imv_back;
    private Intent intent_getdata ;
    /**
     * Topic id from the incoming intent; it becomes the leval parameter of the request and is
     * passed on as "id" to the content screen.
     */
    String allId ;
    private LayoutAnimationController lac ;
    private Part1McontentAdapter adapter;
    private Part13Bean bean;
    /**
     * Rows behind the adapter; item clicks index into this list, so proseData replaces it together
     * with the adapter to keep positions in step.
     */
    List<Part13Bean.Content13> data = new ArrayList<Part13Bean.Content13>(10);
    private Dialog dialog ;
    /**
     * Also used as the cache key, so a change in phone number or uid reads and writes a different
     * cache entry.
     */
    String URL;//获取列表的url;
    private TextView tv_title ;

    //重新加载
    private RelativeLayout ll_nonet;
    private ImageView img_view;
    /**
     * Cache content read at the start of initData, compared with the network body before writing;
     * it is an empty string when nothing is cached.
     */
    String locData ;
    /**
     * Topic title from the intent, shown in the header and forwarded as topicCardTitle.
     */
    String english;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UmengConfig2(this);

        intent_getdata =getIntent();
        allId  =intent_getdata.getStringExtra("id");
        english  =intent_getdata.getStringExtra("english");
        int index = intent_getdata.getIntExtra("position",-1);
        String phone = app.getPhonenumber(this) ;
        // With a stored phone number the request carries mobile as well as uuid, and guests send
        // only uuid. For example, a logged-in user gets base + "&mobile=" + phone + "&uuid=" + uid
        // + "&leval=" + allId.
        if (StringUtils.isNotEmpty(phone)){
            URL = Contant.getUrl(this,3)+
                    "&mobile="+phone+"&uuid="+ MyApplication. getUid()+"&leval="+allId;

        }else {
            URL = Contant.getUrl(this,3)+
                    "&uuid="+MyApplication. getUid()+"&leval="+allId;

        }

        // The dialog is created only here, and clearDialog nulls it after dismissing, so later
        // reloads from onResume or the retry image run without a loading dialog.
        dialog = CreateLoadingDialog.createLoadingDialog(Part1MquestListActivity.this, "努力加载中..",getAssets());
        dialog.show();


    }

    @Override
    protected void setView() {
        setContentView( R.layout.activity_part1myquestion);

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
                // The retry image re-reads the cache and, if connected, requests the list again.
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

        //点击每个item
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a question needs a login; an empty phone number sends the user to
                // LoginActivity and nothing else happens.
                if (app.getPhonenumber(Part1MquestListActivity.this).isEmpty()){//为空,跳转到登录
                    openActivity(LoginActivity.class);
                }else {
                    // position indexes data directly, which holds because proseData built the
                    // adapter from this same list.
                    Part13Bean.Content13 listBean = data.get(position);
                    Intent intent = new Intent(Part1MquestListActivity.this,Part1ContentActivity.class);
                    intent.putExtra("id",allId);
                    intent.putExtra("english",listBean.question);
                    // size and position tell the content screen where in the list it starts;
                    // tapping the third of 8 questions sends size 8 and position 2.
                    intent.putExtra("size",data.size());
                    intent.putExtra("shareid",data.get(position).id);
                    intent.putExtra("position",position);
                    intent.putExtra("topicCardTitle",english);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    // The guidance screen opens on top of the content screen while the "part1"
                    // cache entry is empty; this code only reads that key.
                    String part1 = CacheUtils.getString(Part1MquestListActivity.this, "part1", "");
                    if (StringUtils.isEmpty(part1)) {
                        Intent intent2 = new Intent(Part1MquestListActivity.this, FunctionGuidanceActivity.class);
                        intent2.putExtra("flag", "part1");
                        intent2.putExtra("tips", R.drawable.tips_part1);
                        openActivity(intent2);
                    }
                }
            }
        });

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.list_anim_right_to_left);
        lac = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration. With a 500 ms animation, each row
        // starts 100 ms after the one above, in list order.
        lac.setDelay(0.2f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        if (TypefaceUtil.gettype_english(this) != null) {// 字体赋值为英文字体,不然有的地方会出现乱码
            tv_title.setTypeface(TypefaceUtil.gettype_english(this));
        }

    }


    /**
     * Cache-then-network load: a cached body shows the list at once, and an empty cache shows the
     * no-network panel. A connected device always fetches afresh, while offline only the dialog is
     * dismissed.
     */
    final void initData() {
        tv_title.setText(english);
         locData = CacheUtils.getString(this, URL, "");
        if (StringUtils.isEmpty(locData)) {
            mGone();
        } else {
            mVisbile();
            proseData(locData);
        }
        if (NetCheckUtil.isNetworkConnected(this)) {
            getDataForNet();
        } else {
            // Offline there is no request whose result would end the dialog, so it is dismissed
            // here.
            clearDialog();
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
     * Nulling the field makes repeated calls do nothing and keeps a dismissed dialog from being
     * shown again through this field.
     */
    final void clearDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    //解析数据
    final  void proseData (String json){
        // Gson throws on malformed JSON; the call from onPostExecute catches that and shows a
        // parse-failure toast.
        bean = new Gson().fromJson(json, Part13Bean.class);
        data = bean.edata;
        adapter = new Part1McontentAdapter(Part1MquestListActivity.this,data);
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
    protected void onResume() {
        super.onResume();
        // list动画要注意,onCreate的时候只会执行一次,所以如果有锁屏之类的情况,即onResume,第一次(进到到界面)可以,但是其他的情况不会出现效果.
        if (lv!=null&&lac!=null){
            lv.setLayoutAnimation(lac);
        }
        // Reloading on every resume means that coming back from the content or login screen
        // refreshes the list.
        initData();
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
                return PostUtils.appadd(URL,null);
            }

            @Override
            protected void onPostExecute(String s) {

                // The dialog is dismissed whatever the outcome, before the body is inspected.
                clearDialog();
                if (StringUtils.isEmpty(s)){
                    showToast("连接超时");
                }else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        String ecode = obj.optString("ecode");
                        // ecode "0" is success. "-18" shows the server message, or a default one,
                        // and falls back to the no-network panel. Any other code leaves the
                        // current view unchanged.
                        if (ecode.equals("0")){
                            mVisbile();
                            proseData(s);
                            // The cache is written only once the body has parsed, and only when it
                            // differs from what was loaded at the start of initData. This avoids a
                            // redundant write on an unchanged list.
                            if (!locData.equals(s)){
                                CacheUtils.putString(Part1MquestListActivity.this,URL,s);
                            }
                        }else if ("-18".equals(ecode)){
                            String emessage = obj.optString("emessage");
                            if (StringUtils.isEmpty(emessage)){
                                showToast("获取数据失败，请重试~");
                            }else {
                                showToast(emessage);
                            }
                            mGone();
                        }

                    }catch (Exception e){
                        // Malformed JSON from either JSONObject or Gson lands here.
                        e.printStackTrace();
                        showToast("解析失败，请稍后重试");
                    }
                }

            }
        }.execute();

    }

}
