/*
 * Shows the user's message list from the server, lets a swipe menu delete a message and opens a
 * tapped message in MessageCenterInfoActivity. onCreate calls initData, which builds URL and, when
 * online, runs getDataForNet on an AsyncTask; a reply with ecode "0" goes to parseData, which
 * fills mList through Gson and attaches a MessageAdapter that reads mList directly. Deletes go
 * through delData, which removes the row from mList only after the server accepts it. The two
 * requests share one loading dialog field, cleared by clearDialog. The app-wide unread count in
 * MyApplication is lowered when an unread message is opened.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.MessageCenter;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.obvatro.earlybirdieltsspoken.widght.listview.SwipeMenu;
import com.obvatro.earlybirdieltsspoken.widght.listview.SwipeMenuCreator;
import com.obvatro.earlybirdieltsspoken.widght.listview.SwipeMenuItem;
import com.obvatro.earlybirdieltsspoken.widght.listview.SwipeMenuListView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private SwipeMenuListView mListView;

    /**
     * Request address for the list, set by initData; it carries the mobile number only when one is
     * stored.
     */
    String URL = "";
    MyApplication myApp;
    private Dialog dialog = null;
    private MessageCenter mc;
    /**
     * Starts as an empty list and is replaced by the server's list in parseData; the adapter
     * always reads this field, so any change must happen here.
     */
    List<MessageCenter.Message1> mList = new ArrayList<MessageCenter.Message1>(10);
    /**
     * Stays null until parseData runs, so the list view has no adapter before a successful load.
     */
    MessageAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApplication.getInstance();
        new UmengConfig2(this);
        initData();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息中心");
        mListView = (SwipeMenuListView) findViewById(R.id.listView);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets one swipe item, a red delete button 90 dp wide, so it is always at
            // menu index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // set MenuItemClickListener
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        // Deleting needs a stored phone number because delData puts it into the
                        // request URL; without one the user is asked to log in.
                        if (myApp.getPhonenumber(MessageCenterActivity.this) != null && !myApp.getPhonenumber(MessageCenterActivity.this).equals("")) {
                            if (NetCheckUtil.isNetworkConnected(MessageCenterActivity.this)) {
                                MessageCenter.Message1 message1 = mList.get(position);
                                delData(position, message1.id);
                            } else {
                                Toast.makeText(MessageCenterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MessageCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return false;
            }
        });

        // set item click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The unread count is lowered only if it is above zero and this message is not
                // already read ("2"). Example: count 3 and an unread message gives count 2, and
                // is_look becomes "2", so a second tap leaves it at 2.
                int num = myApp.getNoReadMessageNum();
                if (num > 0 && !"2".equals(mList.get(position).is_look)) {
                    num--;
                    mList.get(position).is_look = "2";
                }
                myApp.setNoReadMessageNum(num);

                Intent mintent = new Intent(MessageCenterActivity.this, MessageCenterInfoActivity.class);
                MessageCenter.Message1 message1 = mList.get(position);
                if (message1 != null) {
                    // Extra parameters are joined with '&', continuing the query string that
                    // message1.url already holds; "appid=" + 1 yields "appid=1".
                    mintent.putExtra("url", message1.url + "&appid=" + 1 + "&mobile=" + myApp.getPhonenumber(MessageCenterActivity.this));
                    mintent.putExtra("flag", MessageCenterInfoActivity.FLAG_MESSAGEINFO);
                    String m_share = message1.m_share;
                    // Share details are passed only when m_share is exactly "1"; otherwise
                    // MessageCenterInfoActivity gets no m_share extra and hides its share button.
                    if (StringUtils.isNotEmpty(m_share) && m_share.equals("1")) {
                        mintent.putExtra("m_share", m_share);
                        mintent.putExtra("share_title", message1.share_title);
                        mintent.putExtra("share_url", message1.share_url + "&appid=1");
                        mintent.putExtra("shareimg_url", message1.shareimg_url);
                        mintent.putExtra("share_content", message1.share_content);
                    }
                    startActivity(mintent);
                }
            }
        });
    }

    /**
     * 请求数据
     */
    private void initData() {
        // Without a stored number the list URL has no mobile parameter; with one it is appended as
        // "&mobile=<number>".
        String mobile = app.getPhonenumber(this);
        if (StringUtils.isEmpty(mobile)) {
            URL = Contant.getUrl(MessageCenterActivity.this, 10);
        } else {
            URL = Contant.getUrl(MessageCenterActivity.this, 10) + "&mobile=" + mobile;
        }
        // With no network no request is made, so the list stays empty and no adapter is set.
        if (NetCheckUtil.isNetworkConnected(this)) {
            getDataForNet();
        }
    }

    /**
     * Shows the shared loading dialog, fetches on a background thread and handles the reply on the
     * UI thread, where the dialog is always cleared first.
     */
    private void getDataForNet() {
        dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候..", getAssets());
        dialog.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return PostUtils.appadd(URL, null);
            }

            @Override
            protected void onPostExecute(String result) {
                clearDialog();
                // An empty reply or an ecode other than "0" is dropped without a message; only a
                // reply that fails to parse shows the error toast.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("ecode");
                        if (status.equals("0")) {
                            parseData(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("解析失败，请稍后重试");
                    }
                }
            }
        }.execute();
    }


    /**
     * position and id come from the same row; the row is removed only if the server answers ecode
     * "0" with a non-empty emessage, which is shown as a toast.
     */
    final void delData(final int position, final String id) {
        dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候..", getAssets());
        dialog.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The placeholders "mobilenumber" and "idnumber" are swapped for the stored phone
                // number and the message id. For example, id "42" ends the URL with "&id=42".
                String url = "http://test.message-service.example/api.php?c=message&a=delmessage&appid=1&mobile=mobilenumber&id=idnumber";
                url = url.replace("mobilenumber", myApp.getPhonenumber(MessageCenterActivity.this));
                url = url.replace("idnumber", id);
                return PostUtils.appadd(url, null);
            }

            @Override
            protected void onPostExecute(String result) {
                clearDialog();
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("ecode");
                        if (status.equals("0")) {
                            String message = jsonObject.optString("emessage");
                            if (message != null && !message.equals("")) {
                                showToast(message);
                                try {
                                    // remove can throw if position no longer fits mList, for
                                    // example after the list was reloaded; the exception is logged
                                    // and the list is left as it is.
                                    mList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("解析失败，请稍后重试");
                    }
                }
            }
        }.execute();
    }

    /**
     * 解析json
     */
    final void parseData(String result) {
        // The whole reply maps to MessageCenter, and its edata list becomes mList, so the JSON
        // must carry the messages under "edata".
        Gson gson = new Gson();
        mc = gson.fromJson(result, MessageCenter.class);
        mList = mc.edata;

        // A new adapter is built on each load, so the list view always shows the newly assigned
        // mList.
        mAdapter = new MessageAdapter(this);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Converts dp to pixels for this screen, truncating. For example, 90 dp at density 2.0 gives
     * 180 px.
     */
    final int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the field back to null after dismissing, so the next request creates a new dialog; a
     * dialog that is not showing is left in place.
     */
    final void clearDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 适配器
    class MessageAdapter extends BaseAdapter {
        private Activity mActivity;

        public MessageAdapter(Activity activity) {
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MessageCenter.Message1 getItem(int position) {
            return mList.get(position);
        }

        /**
         * Every row reports id 0; the click handlers use position to find the message instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; the holder set as the tag saves the four findViewById calls when
            // a view is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_message_center_item, null);
                holder.tv_title = (TextView) rl.findViewById(R.id.tv_title);
                holder.tv_date = (TextView) rl.findViewById(R.id.tv_date);
                holder.tv_content = (TextView) rl.findViewById(R.id.tv_content);
                holder.tv_more = (TextView) rl.findViewById(R.id.tv_more);
                convertView = rl;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageCenter.Message1 mb = getItem(position);

            holder.tv_title.setText(mb.title);
            holder.tv_date.setText(mb.time);
            holder.tv_content.setText(mb.content);

            // The "more" label appears only for messages that have a detail URL.
            if (StringUtils.isEmpty(mb.url)) {
                holder.tv_more.setVisibility(View.GONE);
            } else {
                holder.tv_more.setVisibility(View.VISIBLE);
            }

            String is_look = mb.is_look;
            // is_look "2" marks a read message and greys its text (#aaaaaa); any other value shows
            // it dark (#242424).
            if (is_look.equals("2")) {
                holder.tv_content.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                holder.tv_content.setTextColor(Color.parseColor("#242424"));
            }

            // The English typeface is applied only when TypefaceUtil returns one; otherwise the
            // layout's default font stays.
            if (TypefaceUtil.gettype_english(mActivity) != null) {
                holder.tv_title.setTypeface(TypefaceUtil.gettype_english(mActivity));
                holder.tv_date.setTypeface(TypefaceUtil.gettype_english(mActivity));
                holder.tv_content.setTypeface(TypefaceUtil.gettype_english(mActivity));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_date;
            TextView tv_content;
            TextView tv_more;

        }
    }
}
