/*
 * Settings screen with five rows: rate the app in a market app, about, disclaimer, clear the audio
 * cache and log out. The rows are PersonCenterChild views that get their labels and, when
 * available, a Chinese typeface in initView, while initEvent attaches the actions. Clearing the
 * cache deletes the audio directory recursively on the main thread, then posts message 1 to
 * mHandler, which shows a completion toast. onResume hides the logout row and its two dividers
 * whenever no phone number is stored.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.io.File;

/**
 * 功    能：设置界面
 */
public class PersonCenterActivity extends BaseActivity {
    /**
     * 标题栏
     */
    private ImageView iv_back;
    private TextView title;

    /**
     * 评价
     */
    private PersonCenterChild evaluate;
    /**
     * 关于
     */
    private PersonCenterChild about;
    /**
     * 免责声明
     */
    private PersonCenterChild declare;
    /**
     * 清除缓存
     */
    private PersonCenterChild clearCache;
    /**
     * 退出登录
     */
    private PersonCenterChild outLogin;
    /**
     * 分割线
     */
    private View view_line_1;
    private View view_line_2;

    /**
     * Only what 1 shows a toast; the 0 that DeleteFile sends for a missing path matches no case
     * and has no effect.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast("清除完毕~");
                    break;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UmengConfig2(PersonCenterActivity.this);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.layout_person_center);
    }

    @Override
    protected void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("设置");
        evaluate = (PersonCenterChild) findViewById(R.id.item_evaluate);
        evaluate.setTitleText(R.string.evaluate_value);
        about = (PersonCenterChild) findViewById(R.id.item_about);
        about.setTitleText(R.string.about_value);
        declare = (PersonCenterChild) findViewById(R.id.item_declare);
        declare.setTitleText(R.string.declare_value);
        clearCache = (PersonCenterChild) findViewById(R.id.item_clear_cache);
        clearCache.setTitleText(R.string.clear_cache);
        outLogin = (PersonCenterChild) findViewById(R.id.item_out_login);
        outLogin.setTitleText(R.string.out_login);

        view_line_1 = findViewById(R.id.view_line_1);
        view_line_2 = findViewById(R.id.view_line_2);

        // The title and all five rows change typeface only when a Chinese typeface exists;
        // otherwise all keep the default.
        if (TypefaceUtil.gettype_chinese(PersonCenterActivity.this) != null) {
            title.setTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
            evaluate.setItemTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
            about.setItemTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
            declare.setItemTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
            clearCache.setItemTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
            outLogin.setItemTypeface(TypefaceUtil
                    .gettype_chinese(PersonCenterActivity.this));
        }
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evaluate.setItemOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Opens the market details page for this app's own package name.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK makes the market app open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToast("您尚未安装应用市场类软件");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    showToast("您尚未安装应用市场类软件");
                }

            }
        });
        about.setItemOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(AboutActivity.class);
            }
        });
        // declare, clearCache and outLogin register on the whole row view, while evaluate and
        // about register on the inner item through setItemOnClickListener.
        declare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent declareIntent = new Intent(PersonCenterActivity.this,
                        DeclareActivity.class);
                declareIntent.putExtra("titleflag", "免责声明");
                openActivity(declareIntent);
            }
        });

        clearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the audio folder under the app path is removed.
                File cacheDir = new File(getClearCachePath()); //存储音频在这里
                DeleteFile(cacheDir);
                // Sent after DeleteFile returns, so the completion toast appears even when the
                // folder was missing or some delete calls returned false.
                mHandler.sendEmptyMessage(1);
            }
        });
        outLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonCenterActivity.this,
                        Dialog_text.class);
                intent.putExtra("flag", Dialog_text.FLAG);
                startActivity(intent);
            }
        });
    }

    /**
     * 删除文件夹方法
     * file：要删除的文件或目录
     */
    public void DeleteFile(File file) {
        // A missing path sends message 0, which the handler ignores.
        if (!file.exists()) {
            mHandler.sendEmptyMessage(0);
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            // Children are deleted depth first before their parent, because File.delete removes a
            // directory only when it is empty. For a folder a holding b.mp3, the call deletes
            // b.mp3 and then a.
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // listFiles returns null when the directory cannot be read; that case, like an
                // empty directory, just tries to delete the directory itself.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }

                for (File childFile : childFiles) {
                    DeleteFile(childFile);
                }
                file.delete();
            }
        }
    }

    /**
     * With a base path of /base the result is /base/bnys/audio; the appended part brings its own
     * leading slash.
     */
    final String getClearCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Contant.getPath(PersonCenterActivity.this));
        sb.append("/bnys/audio");
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so the logout row and dividers follow login state changed on
        // other screens.
        if (StringUtils.isEmpty(app.getPhonenumber(this))) {
            view_line_1.setVisibility(View.GONE);
            view_line_2.setVisibility(View.GONE);
            outLogin.setVisibility(View.GONE);
        } else {
            view_line_1.setVisibility(View.VISIBLE);
            view_line_2.setVisibility(View.VISIBLE);
            outLogin.setVisibility(View.VISIBLE);
        }
    }
}
