/*
 * Shows a chat-style feedback thread backed by the Umeng feedback SDK's default Conversation. The
 * list adapter reads the conversation's reply list directly, so each change is made to the
 * conversation and then followed by notifyDataSetChanged. Sending adds a user reply, redraws the
 * list, scrolls to the last item and calls sync(). sync also runs on create, on pull-to-refresh
 * and on each new intent, and its callback stops the refresh spinner and redraws when developer
 * replies arrive. When the device is online and a phone number is stored, onCreate also uploads
 * the user's contact details on a worker thread.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdeaCustomActivity extends Activity {
	private ImageView imv_back;
    private MyApplication myApp;
    /**
     * The only data source for ReplyAdapter; every list row is read from its reply list by
     * position.
     */
    Conversation mComversation;
    /**
     * Assigned only in userinfo and read from the worker thread that uploads the contact details.
     */
    FeedbackAgent agent;

    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText inputEdit;
    ReplyAdapter adapter;

    private Context mContext;
    private FeedbackAgent mAgent;

    private Button sendBtn;
    private ListView mListView;
    /**
     * ListView keeps one recycle pool per type, so getViewTypeCount returns this count and each
     * type id must lie in 0..count-1.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_DEV = 1;

    private final String TAG = IdeaCustomActivity.class.getName();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_custom);
		
		 MyLog.d("lrm", "idea custom onCreate");
        mContext = this;
        myApp = MyApplication.getInstance();
        myApp.addActivity(this);	
        new UmengConfig2(this);
        // Must run first: mListView, used by setAdapter and scrollToBottom below, is assigned only
        // here, and its listeners read mComversation and adapter only when they fire.
        initView();

        mAgent = new FeedbackAgent(this);
        mComversation = new FeedbackAgent(this).getDefaultConversation();
       
        adapter = new ReplyAdapter();
        mListView.setAdapter(adapter);
        // Shows the locally held replies at the end of the list at once, before sync brings in new
        // ones.
        scrollToBottom();
        sync();

        //发送反馈时需要有网络和登录过才能发送反馈
        if(NetCheckUtil.isNetworkConnected(this) && myApp.getPhonenumber(this)!=null && !myApp.getPhonenumber(this).isEmpty()){
        	userinfo();
        }
        
        		
	}

	/**
	 * 更新用户的联系方式
	 */
    private void userinfo() {
		agent = new FeedbackAgent(this);
        UserInfo info = agent.getUserInfo();
        // On a first run there may be no stored info or contact map, so fresh ones are made;
        // existing contact entries other than "plain" and "phone" are kept.
        if (info == null) {
            info = new UserInfo();
        }

        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put("plain", "test");//自定义联系方式
        contact.put("phone", myApp.getPhonenumber(this));
        info.setContact(contact);
        info.setAgeGroup(1);
        info.setGender("male");
        agent.setUserInfo(info);
        // Runs updateUserInfo on a new thread so the UI thread does not wait for it; its outcome
        // is not reported back.
        new Thread(new Runnable() {
                @Override
                public void run() {
                    agent.updateUserInfo();
                }}).start();
	}

    private void initView() {
    	imv_back = (ImageView) findViewById(R.id.imv_back);
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        sendBtn = (Button) findViewById(R.id.fb_send_btn);
        inputEdit = (EditText) findViewById(R.id.fb_send_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
        // Takes color resource ids, and the spinner cycles through them in order, here gray, red,
        // gray, red.
        mSwipeRefreshLayout.setColorScheme(R.color.main_gray,R.color.main_red,R.color.main_gray,R.color.main_red);
        MyLog.d("lrm","第一个颜色int="+getResources().getColor(R.color.main_gray));
        MyLog.d("lrm","第二个颜色int=2131492920");
        imv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				finish();
				// overridePendingTransition exists only from API level 5; calling it right after
				// finish applies the slide-out animation to this closing activity.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) { 
					overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right); 
				}					
			}
		});
        
        sendBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				if(NetCheckUtil.isNetworkConnected(IdeaCustomActivity.this)){
					String content = inputEdit.getText().toString();
					// The field is cleared before the check, so blank input is thrown away as
					// well.
					inputEdit.getEditableText().clear();
					// Only the trimmed copy is tested: "   " is not added, but non-blank text is
					// added with its spaces as typed.
					if (!TextUtils.isEmpty(content.trim())) {
						// Changes the list the adapter reads, so the notify call and the scroll
						// must follow it.
						mComversation.addUserReply(content);
	                    adapter.notifyDataSetChanged();
	                    scrollToBottom();
	                    sync();
	                }
				}
				else{
					 Toast.makeText(IdeaCustomActivity.this, "网络不给力哦~", Toast.LENGTH_SHORT).show(); 
				}
	  		}
		});
        
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                sync();
            }
        });
        
        
	}
    
    final void sync() {
        // The refresh spinner is cleared only in onReceiveDevReply; onSendUserReply does nothing.
        mComversation.sync(new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                mSwipeRefreshLayout.setRefreshing(false);//结束刷新
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }
    final void scrollToBottom() {
        // Skips an empty list; with 5 replies the selection moves to index 4.
        if (mComversation.getReplyList().size() > 0) {
        	MyLog.d("lrm","comversation.size="+mComversation.getReplyList().size());
            mListView.setSelection(mComversation.getReplyList().size() - 1);
        }

    }
    
    public void onResume() {
		super.onResume();
		  MyLog.d("lrm", "idea custom resume");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		// Redraws the rows from the current reply list when the activity comes back to the
		// foreground.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	public void onPause() {
		super.onPause();
		  MyLog.d("lrm", "idea custom pause");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	
    protected void onRestart(){
    	  MyLog.d("lrm", "idea custom restart");
		super.onRestart();
    }
    
    /**
     * The back key acts like the back button, slide animation included, and returns true to
     * consume the event; other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {			
		boolean flag = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK: // back
				finish();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) { 
					overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right); 
				}
				flag = true;				
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
	
	 @Override
	  protected void onNewIntent(Intent intent){	 
		    setIntent(intent);//must store the new intent unless getIntent() will return the old one	 
		    MyLog.d("lrm", "idea custom onNewInent.intent="+intent);
		    if(intent!=null){
		    	MyLog.d("lrm", "idea custom onNewInent.extras="+intent.getExtras());
			}

		    MyLog.d("lrm", "idea custom onNewIntent.adapter="+adapter);
	        // Fetches new replies whenever the running activity receives another intent.
	        sync();
		    super.onNewIntent(intent);
	 }  
	 
	 
	class ReplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mComversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return mComversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
					// Must match the layout choice in getView: "dev_reply" maps to the developer
					// layout and any other type to the user layout, so a recycled view always has
					// the layout its type expects.
					String replyType = mComversation.getReplyList().get(position).type;
					if ("dev_reply".equals(replyType)){
						return VIEW_TYPE_DEV;
					}
					else{
						return VIEW_TYPE_USER;
					}						
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final Reply reply = mComversation.getReplyList().get(position);
            if (convertView == null) {
                View view = null;
                if ("dev_reply".equals(reply.type)) {
                    // Because of the view types, a non-null convertView passed here already uses
                    // the layout this reply needs.
                    view = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_devs_reply, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_users_reply, null);
                }
                holder = new ViewHolder();
                holder.replyContent = (TextView) view.findViewById(R.id.fb_reply_content);
                holder.replyProgressBar = (ProgressBar) view.findViewById(R.id.fb_reply_progressBar);
                holder.replyStateFailed = (ImageView) view.findViewById(R.id.fb_reply_state_failed);
                holder.replyData = (TextView) view.findViewById(R.id.fb_reply_date);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.replyContent.setText(reply.content);
                    
           // Only user replies set the status icons: "not_sent" shows the failed icon, "sending"
           // shows the progress bar, and any other status hides both.
           if ("user_reply".equals(reply.type)) {
               if ("not_sent".equals(reply.status)) {
                   holder.replyStateFailed.setVisibility(View.VISIBLE);
               } else {
                   holder.replyStateFailed.setVisibility(View.GONE);
               }
               if ("sending".equals(reply.status)) {
                   holder.replyProgressBar.setVisibility(View.VISIBLE);
               } else {
                   holder.replyProgressBar.setVisibility(View.GONE);
               }
           }
            // Hidden first because a recycled row may still show the date of the reply it held
            // before.
            holder.replyData.setVisibility(View.GONE);
            // The last reply has no next reply, so its date stays hidden.
            if ((position + 1) < mComversation.getReplyList().size()) {
                Reply nextReply = mComversation.getReplyList().get(position + 1);
                // Times are in milliseconds, so the date shows when the next reply came more than
                // 100000 ms (100 s) later; otherwise it stays hidden, also on a recycled row.
                if(nextReply.created_at - reply.created_at > 100000){
                    Date date =  new Date(reply.created_at) ;
                    // Formats the epoch milliseconds in the device's default time zone.
                    SimpleDateFormat s =  new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" ) ;
                    holder.replyData.setText(s.format(date));
                    holder.replyData.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
        /**
         * Holds the row's child views, stored as the view's tag so a recycled row skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView replyContent;
            TextView replyData;
            ProgressBar replyProgressBar;
            ImageView replyStateFailed;
        }
    }
}
