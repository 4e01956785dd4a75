/*
 * Shows one web page in an HTML5WebView, using the URL, title flag and share details that
 * MessageCenterActivity and other screens pass in the intent. initView reads the extras, builds
 * the web view, sets its title and back button, and shows the share button only when m_share is
 * "1". It then makes the web view's own layout the content view. onCreate uses webView and url
 * after super.onCreate, so it relies on initView having already run by then. The back key first
 * leaves a fullscreen custom view and only then closes the page; saved state restores the page
 * instead of reloading it.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.widght.HTML5WebView;

/**
 * 消息中心
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class MessageCenterInfoActivity extends BaseActivity {

    private Intent intent_getdata;
    private HTML5WebView webView;
    private ImageView iv_back;

    MyApplication myApp;
    // Holds one of the FLAG_ constants from the intent, or -1 when the extra is missing; it
    // chooses the title text.
    private int flag = -1;

    public static final int FLAG_MESSAGEINFO = 0; //消息内容

    public static final int FLAG_APPUPDATE = 1; //应用更新

    public static final int FLAG_TIKUUPDATE = 2; //题库更新

    public static final int FLAG_YINGYONGTUIJIAN = 3; //应用推荐

    public static final int FLAG_YASIKECHENG = 4; //雅思课程

    private String url = "";

    private String title = "";
    private String m_share = "";
    String share_title = "";
    String share_url = "";
    String shareimg_url = "";
    String share_content = "";

    Share share = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApplication.getInstance();
        myApp.addActivity(this);

        share = new Share(this, true);
        new UmengConfig2(this);

        if (savedInstanceState != null) {
            // On recreation the saved web state is restored instead of loading url again, which
            // keeps the page history.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
            MyLog.d("lrm", "url=" + url);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate so a recreated activity returns to the same page.
        webView.saveState(outState);
    }

    // Left empty because initView sets the content view from the web view's layout.
    @Override
    protected void setView() {
    }

    @Override
    protected void initView() {
        intent_getdata = getIntent();
        url = intent_getdata.getStringExtra("url");
        flag = intent_getdata.getIntExtra("flag", -1);
        title = intent_getdata.getStringExtra("title");
        m_share = intent_getdata.getStringExtra("m_share");

        share_title = intent_getdata.getStringExtra("share_title");
        share_url = intent_getdata.getStringExtra("share_url");
        shareimg_url = intent_getdata.getStringExtra("shareimg_url");
        share_content = intent_getdata.getStringExtra("share_content");

        // the layout comes from the web view itself
        webView = new HTML5WebView(this);

        if (webView != null && webView.getTitleView() != null) {
            // FLAG_TIKUUPDATE and any unknown flag, including the default -1, show "消息";
            // FLAG_YINGYONGTUIJIAN uses the "title" extra when it is non-empty.
            if (flag == FLAG_MESSAGEINFO) {
                webView.getTitleView().setText("消息");
            } else if (flag == FLAG_APPUPDATE) {
                webView.getTitleView().setText("更新");
            } else if (flag == FLAG_TIKUUPDATE) {
                webView.getTitleView().setText("消息");
            } else if (flag == FLAG_YINGYONGTUIJIAN) {
                if (StringUtils.isNotEmpty(title)) {
                    webView.getTitleView().setText(title);
                } else {
                    webView.getTitleView().setText("应用推荐");
                }
            } else if (flag == FLAG_YASIKECHENG) {
                webView.getTitleView().setText("雅思课程");
            } else {
                webView.getTitleView().setText("消息");
            }
        }

        if (webView != null && webView.getBackView() != null) {
            webView.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Sharing is offered only when m_share is exactly "1", matching what MessageCenterActivity
        // sends.
        if (StringUtils.isNotEmpty(m_share) && m_share.equals("1")) {
            if (webView != null && webView.getShareView() != null) {
                webView.getShareView().setVisibility(View.VISIBLE);
                webView.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs a stored phone number; without one the login screen opens
                        // and nothing is shared.
                        if (StringUtils.isNotEmpty(myApp.getPhonenumber(MessageCenterInfoActivity.this))) {
                            share.setShareUrl(share_url);
                            share.setShareTitle(share_title);
                            share.setShareContent(share_content);
                            share.setShareImageUrl(shareimg_url);
                            share.openShare();
                        } else {
                            Intent mintent = new Intent(MessageCenterInfoActivity.this, LoginActivity.class);
                            MessageCenterInfoActivity.this.startActivity(mintent);
                        }
                    }
                });
            }
        } else {
            if (webView != null && webView.getShareView() != null) {
                webView.getShareView().setVisibility(View.GONE);
            }
        }

        setContentView(webView.getLayout());
    }

    @Override
    protected void initEvent() {

        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load still in progress once the activity is no longer visible.
        webView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: leave a custom (fullscreen) view first, otherwise close the page
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.inCustomView()) {
                webView.hideCustomView();
                return true;
            }
            else {
                finish();
            }
        }
        // After finish() the key still goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the Share helper first, then to the default handling.
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // A RuntimeException from destroy is logged so super.onDestroy still runs.
        try {
            webView.destroy();
            if (webView != null) {
                webView = null;
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
