/*
 * Shows one card per question for the chosen topic in a ViewFlipper, where a horizontal swipe
 * changes card and each card can reveal an answer and a translation, play question and answer
 * audio, and record and replay the user's own voice. On every resume or retry tap, initData first
 * shows the JSON cached under URL, then fetches the same URL and, on success, rebuilds the cards
 * and refreshes the cache. A single MediaPlayer and a single Mp3Recorder are shared by all cards.
 * The button fields track which card's control is active, so stopAudio and stopRecord can reset
 * its icon and any new action can first end the current one.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part13Bean;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.DownloadFile;
import com.obvatro.earlybirdieltsspoken.utils.DownloadFile.DownloadListener;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.Tools;
import com.obvatro.earlybirdieltsspoken.utils.TikuUpdateUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.czt.mp3recorder.Mp3Recorder;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("InflateParams")
public class Part1ContentActivity extends BaseActivity implements
		OnGestureListener, OnClickListener {

	/**
	 * Gets every touch from dispatchTouchEvent so that onFling can turn horizontal swipes into
	 * page changes.
	 */
	private GestureDetector detector;
	private ViewFlipper flipper;
	/**
	 * Index of the card on show. It comes from the intent (default -1) and is updated after each
	 * fling. It is used to look up the current quest2, zdyIdList and list entries.
	 */
	private int position = -1;

	private ImageView img_view, im_qiehuan, imv_back, iv_share;
	private RelativeLayout ll_nonet;
	private TextView tv_title;// 标题
	private TextView tv_question;
	private Dialog dialog;

	private String id;
	private Part13Bean.Content13 item;
	/**
	 * quest2 and zdyIdList are built next to the flipper's pages in proseData, so index i in each
	 * refers to page i.
	 */
	private List<String> quest2;
	private ArrayList<String> zdyIdList;

	/**
	 * Serves both as the request URL and as the CacheUtils key, so cached data is kept separately
	 * for each phone number, device uid and level.
	 */
	String URL;

	private List<Part13Bean.Content13> list;

	/**
	 * Not null only while something is playing. stopAudio releases it and sets it back to null.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Not null only while a recording is running. The record handler uses null to decide between
	 * starting and stopping.
	 */
	Mp3Recorder mp3Recorder = null;
	/**
	 * Play button of the question or answer audio that is playing or downloading. Tapping the same
	 * button again stops it.
	 */
	ImageView playOrStop;
	/**
	 * Audition button of the card being recorded or played back. Its tag holds the file name of
	 * that card's last recording.
	 */
	ImageView auditionView;
	ImageView recordView;
	AnimationDrawable animationDrawable;

	Share share;
	String topicCardTitle = "";
	/**
	 * Page id used in the share link. It starts as the intent's "shareid" and is replaced by the
	 * item id after each fling.
	 */
	String shareId = "-1";

	/**
	 * Built once by initAnim and reused for every answer and translation reveal.
	 */
	AnimationSet set;
	String locData;// 本地缓存数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(Part1ContentActivity.this);
		share = new Share(Part1ContentActivity.this);

		getIntentData();

		// With a phone number the URL also carries mobile, so a logged-in user and a guest read
		// different cache entries.
		String phonenumber = app.getPhonenumber(Part1ContentActivity.this);
		if (StringUtils.isNotEmpty(phonenumber)) {
			URL = Contant.getUrl(Part1ContentActivity.this, 3) + "&mobile="
					+ phonenumber + "&uuid=" + MyApplication.getUid()
					+ "&leval=" + id;
		} else {
			URL = Contant.getUrl(Part1ContentActivity.this, 3) + "&uuid="
					+ MyApplication.getUid() + "&leval=" + id;
		}
		detector = new GestureDetector(this);
		initAnim();
	}

	/**
	 * Needs tv_title to be already bound by initView, because it sets the title and typeface at
	 * once.
	 */
	private void getIntentData() {
		Intent itnent = getIntent();
		id = itnent.getStringExtra("id");
		position = itnent.getIntExtra("position", -1);
		shareId = itnent.getStringExtra("shareid");
		tv_title.setText(itnent.getStringExtra("english"));
		topicCardTitle = itnent.getStringExtra("topicCardTitle");
		if (TypefaceUtil.gettype_english(this) != null) {
			tv_title.setTypeface(TypefaceUtil.gettype_english(this));
		}
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_part1content);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		imv_back = (ImageView) findViewById(R.id.imv_back);
		im_qiehuan = (ImageView) findViewById(R.id.im_qiehuan);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		im_qiehuan.setVisibility(View.GONE);
		iv_share.setVisibility(View.GONE);
		img_view = (ImageView) findViewById(R.id.img_view);
		ll_nonet = (RelativeLayout) findViewById(R.id.ll_nonet);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);

		TikuUpdateUtils.setTheInfo(Part1ContentActivity.this,
				(TextView) findViewById(R.id.tv_tikuupdate));
	}

	@Override
	protected void initEvent() {
		img_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		im_qiehuan.setOnClickListener(this);
		imv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				stopAudio();
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAudio();
				stopRecord(); // 停止播放音频,停止录音
				share.setShareUrl("http://app.spoken-app.example/share.php?c=Index&a=index&p=part1&id=" + shareId);
				share.setTopicCardTitle(topicCardTitle);
				share.openShare();
			}
		});
	}

	/**
	 * Scales from 98% to 100% about the centre over 2800 ms and fades from 0 to 1 over 3000 ms,
	 * both after a 100 ms delay. Because the set is built with true, the OvershootInterpolator
	 * applies to both parts.
	 */
	private void initAnim() {
		Animation s = new ScaleAnimation(0.98f, 1.0f, 0.98f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		s.setDuration(2800);
		Animation a = new AlphaAnimation(0, 1);
		a.setDuration(3000);
		s.setStartOffset(100);
		a.setStartOffset(100);
		set = new AnimationSet(true);
		set.addAnimation(s);
		set.addAnimation(a);
		set.setInterpolator(new OvershootInterpolator());
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Called from onResume and from the img_view retry tap. The cached copy is drawn at once, then
	 * a network refresh replaces it. Offline, only the cache is shown, and the no-network layout
	 * stays up when there is no cache.
	 */
	final void initData() {
		locData = CacheUtils.getString(this, URL, "");
		if (StringUtils.isEmpty(locData)) {
			mGone();
		} else {
			mVisbile();
			proseData(locData);
		}
		// When offline, no request is made, and only the dialog is closed.
		if (NetCheckUtil.isNetworkConnected(this)) {
			getDataForNet();
		} else {
			clearDialog();
		}
	}

	/**
	 * mGone and mVisbile switch between the no-network layout and the edit and share buttons.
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

	final void proseData(String result) {
		// Each call replaces the flipper's pages with one page per entry; initData runs on every
		// resume and on every tap of img_view, so the child count stays list.size().
		list = new Gson().fromJson(result, Part13Bean.class).edata;
		flipper.removeAllViews();
		quest2 = new ArrayList<String>();
		zdyIdList = new ArrayList<String>();
		im_qiehuan.setVisibility(View.VISIBLE);
		iv_share.setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			flipper.addView(addTextView(item.question, item.p1_english, item.p1_chines, i,
					item.id, item.audio, item.answers_audio));
			try {
				quest2.add(item.question.trim());
				zdyIdList.add(item.id.trim());
			} catch (Exception e) {
				e.printStackTrace();
				// If trimming fails, the missing entries are filled in, so quest2 and zdyIdList keep
				// one entry per page.
				if (quest2.size() == i) {
					quest2.add("解析错误");
				}
				if (zdyIdList.size() == i) {
					zdyIdList.add(item.id == null ? "" : item.id.trim());
				}
			}
		}
		// Shows the card at position again, because removeAllViews above dropped the previous
		// pages.
		flipper.setDisplayedChild(position);
	}

	// 从网络获取数据
	private void getDataForNet() {
		// The POST runs on a background thread. onPostExecute runs on the UI thread, so it may
		// touch the views and call proseData.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(URL, null);
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is closed first, so it is gone whatever the outcome.
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					Toast.makeText(Part1ContentActivity.this, "连接超时",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						String ecode = json.optString("ecode");
						// Only ecode "0" rebuilds the cards. An ecode of "-21" shows the server's
						// emessage, or a generic retry message when that is empty. Any other ecode
						// leaves the screen unchanged with no message.
						if (ecode.equals("0")) {
							mVisbile();
							proseData(result);
							// The cache is rewritten only once the response has parsed, and only
							// when it differs from what initData loaded under the same URL key, so
							// an unchanged response causes no write.
							if (!locData.equals(result)) {
								CacheUtils.putString(
										Part1ContentActivity.this, URL, result);// 写入缓存
							}
						} else if ("-21".equals(ecode)) {
							// optString returns an empty string, not null, for a missing key, so
							// the isEmpty check covers an absent emessage.
							String emessage = json.optString("emessage");
							if (StringUtils.isEmpty(emessage)) {
								showToast("请求失败,请重试~");
							} else {
								showToast(emessage);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("解析失败,请稍后重试");
					}
				}
			}
		}.execute();
	}

	/**
	 * Inflates a card and wires up its controls. Every listener captures this card's own views and
	 * strings, so a tap always acts on the card it sits on.
	 */
	private View addTextView(final String strQuestion,
			final String strAnswer, final String strChines, final int index,
			final String id, final String questionAudio,
			final String answerAudio) {
		final View view = getLayoutInflater().inflate(
				R.layout.activity_part1_content_unit, null);
		final ScrollView sv = (ScrollView) view.findViewById(R.id.scroll);
		final LinearLayout ll_question = (LinearLayout) view
				.findViewById(R.id.ll_question);
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		ImageView img_audition_q = (ImageView) view
				.findViewById(R.id.img_audition_q);
		ImageView img_record_q = (ImageView) view
				.findViewById(R.id.img_record_q);
		ImageView img_play_q = (ImageView) view.findViewById(R.id.img_play_q);

		// The question controls and the answer controls get separate handler pairs, so each has
		// its own recording slot and audio flag ("Q" or "A").
		setClickHandler(img_audition_q, img_record_q, id + "0");
		setPlayOrStop(img_play_q, strQuestion, "Q", questionAudio);

		final LinearLayout ll_answer = (LinearLayout) view
				.findViewById(R.id.ll_answer);
		final TextView tv_answer = (TextView) view
				.findViewById(R.id.tv_answer);
		ImageView img_audition_a = (ImageView) view
				.findViewById(R.id.img_audition_a);
		ImageView img_record_a = (ImageView) view
				.findViewById(R.id.img_record_a);
		ImageView img_play_a = (ImageView) view.findViewById(R.id.img_play_a);
		setClickHandler(img_audition_a, img_record_a, id + "1");
		setPlayOrStop(img_play_a, strQuestion, "A", answerAudio);

		final LinearLayout ll_chinese = (LinearLayout) view
				.findViewById(R.id.ll_chinese);
		final TextView tv_chinese = (TextView) view
				.findViewById(R.id.tv_chinese);
		final Button btn_answer = (Button) view.findViewById(R.id.btn_answer);
		final View view_null = view.findViewById(R.id.view_null);
		final Button btn_translate = (Button) view
				.findViewById(R.id.btn_translate);
	
		if (TypefaceUtil.gettype_english(this) != null) {
			btn_answer.setTypeface(TypefaceUtil.gettype_english(this));
			btn_translate.setTypeface(TypefaceUtil.gettype_english(this));
			tv_question.setTypeface(TypefaceUtil.gettype_english(this));
			tv_answer.setTypeface(TypefaceUtil.gettype_english(this));
		}
		if (TypefaceUtil.gettype_chinese(this) != null) {
			tv_chinese.setTypeface(TypefaceUtil.gettype_chinese(this));
		}
		
		// The index is zero-based, so the first card reads "1." and then the question.
		tv_question.setText((index + 1) + "." + strQuestion);

		// Only the question block fades in, over 2000 ms. The answer and translation get set
		// later, when they are revealed.
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(2000);
		ll_question.startAnimation(aa);

		// A reveal is one-way: the button hides itself, and the answer stays visible until the
		// cards are rebuilt.
		btn_answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_answer.setText(strAnswer);
				ll_answer.setVisibility(View.VISIBLE);
				if (set != null) {
					tv_answer.startAnimation(set);
				}
				btn_answer.setVisibility(View.GONE);
				view_null.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = 0;
				tv_answer.setLayoutParams(lp);
				scrollToBottom(sv);
			}
		});

		// Works like the answer button but shows the Chinese text, and also scrolls to the bottom
		// of the card.
		btn_translate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_chinese.setText(strChines);
				ll_chinese.setVisibility(View.VISIBLE);
				if (set != null) {
					ll_chinese.startAnimation(set);
				}
				btn_translate.setVisibility(View.GONE);
				view_null.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = 0;
				tv_answer.setLayoutParams(lp);
				scrollToBottom(sv);
			}
		});
		return view;
	}

	/**
	 * 等待answer和chinese布局设置完成后，滚动到最底部
	 */
	final void scrollToBottom(final ScrollView scrollView) {
		// Sets the card's scroll view back to wrap its content before scrolling, after new content
		// has been shown.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The scroll is posted so it runs after the layout pass that measures the newly visible
		// blocks. Scrolling at once would stop at the old bottom.
		new Handler().post(new Runnable() {
			public void run() {
				if (scrollView != null) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A swipe counts only when the horizontal travel passes 180 pixels. For example, going from
	 * x=600 to x=300 gives 300 > 180, so the next card is shown. At the last card (or the first,
	 * for a right swipe) the fling returns false and nothing changes.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (list != null && list.size() > 0) {
			if (e1.getX() - e2.getX() > 180) {
				// Going from x=300 to x=600 gives -300 < -180, which takes the branch that shows
				// the previous card.
				if (flipper.getDisplayedChild() == list.size() - 1) {// 最后一个
					flipper.stopFlipping();
					return false;
				}

				// Audio and recording are stopped before the page changes, so no card that has
				// moved off screen keeps its pause icon or its recorder.
				stopAudio();
				stopRecord();

				Animation rInAnim = AnimationUtils.loadAnimation(
						Part1ContentActivity.this, R.anim.viewflipper_push_left_in);
				Animation rOutAnim = AnimationUtils.loadAnimation(
						Part1ContentActivity.this, R.anim.viewflipper_push_left_out);

				flipper.setInAnimation(rInAnim);
				flipper.setOutAnimation(rOutAnim);
				flipper.showNext();// 显示下一个
				// The new index also updates the title and shareId, so the share and edit actions
				// refer to the card now on show.
				position = flipper.getDisplayedChild();
				Part13Bean.Content13 item = list.get(position);
				tv_title.setText(item.question);
				shareId = item.id;
				return true;
			} else if (e1.getX() - e2.getX() < -180) {
				if (flipper.getDisplayedChild() == 0) {// 第一个
					flipper.stopFlipping();
					return false;
				}

				stopAudio();
				stopRecord();

				Animation lInAnim = AnimationUtils.loadAnimation(
						Part1ContentActivity.this, R.anim.viewflipper_push_right_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(
						Part1ContentActivity.this, R.anim.viewflipper_push_right_out);

				flipper.setInAnimation(lInAnim);
				flipper.setOutAnimation(lOutAnim);
				flipper.showPrevious();// 显示前一个
				position = flipper.getDisplayedChild();
				Part13Bean.Content13 item = list.get(position);
				tv_title.setText(item.question);
				shareId = item.id;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Every event is passed to the detector before the children handle it, so swipes still
	 * register over a card's ScrollView and buttons.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Handles im_qiehuan. Guests are sent to LoginActivity. Logged-in users open EditActivity with
	 * the current card's numbered question, its id and its zdyflg.
	 */
	@Override
	public void onClick(View v) {
		stopAudio();
		if (app.getPhonenumber(Part1ContentActivity.this).isEmpty()) {
			openActivity(LoginActivity.class);
		} else {
			Intent intent = new Intent(Part1ContentActivity.this, EditActivity.class);
			intent.putExtra("quest", (position + 1) + "." + quest2.get(position));
			intent.putExtra("zdyid", zdyIdList.get(position));
			intent.putExtra("zdyflg", list.get(position).zdyflg);
			openActivity(intent);
		}
	}

	/**
	 * The reference is cleared after dismissal, so later calls do nothing until a new dialog is
	 * set.
	 */
	final void clearDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * The record button toggles a recording, and the audition button replays that card's last
	 * recording. Both go through the shared recorder and player fields, so only one thing runs at
	 * a time.
	 */
	private void setClickHandler(final ImageView img_audition,
			final ImageView img_record, final String id) {
		img_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When audio is playing, a tap on record only stops the audio. A second tap is
				// needed to start recording.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					stopAudio();
				} else {
					// When another card's record button is recording, the first tap here only ends
					// that recording.
					if (recordView != null && recordView != img_record
							&& mp3Recorder != null && mp3Recorder.isRecording()) {
						stopRecord();
					} else {
						if (mp3Recorder == null) {// 开始录音
							// Each recording gets a fresh random name, so a new recording never
							// overwrites an earlier file. Only the latest name is kept, in the
							// tag.
							final String name = UUID.randomUUID().toString() + ".mp3";
							recordView = img_record;
							auditionView = img_audition;
							auditionView.setVisibility(View.GONE);
							// The tag links this audition button to its file, so a later audition
							// tap can find it after auditionView has been cleared.
							auditionView.setTag(name);
							recordView
									.setImageResource(R.drawable.animation_recording);
							// The drawable is fetched in a posted Runnable, after the view has
							// taken the new resource. The cast fails harmlessly if it is not an
							// AnimationDrawable.
							recordView.post(new Runnable() {
								@Override
								public void run() {
									try {
										animationDrawable = (AnimationDrawable) recordView
												.getDrawable();
										animationDrawable.start();
									} catch (RuntimeException e) {
										e.printStackTrace();
									}
								}
							});
							File file = new File(
									Contant.getPath(Part1ContentActivity.this)
											+ "/bnys/audio/" + name);
							mp3Recorder = new Mp3Recorder(file);
							try {
								mp3Recorder.start();
							} catch (IOException e) {
								e.printStackTrace();
								// If start fails, stopRecord restores the icons and sets
								// mp3Recorder back to null, so the next tap tries again instead of
								// stopping.
								stopRecord();
							} catch (RuntimeException e) {
								e.printStackTrace();
								stopRecord();
							}
						} else {// 停止录音
							stopRecord();
						}
					}
				}
			}
		});

		img_audition.setOnClickListener(new OnClickListener() {// 试听
					@Override
					public void onClick(View v) {
						if (mp3Recorder != null && mp3Recorder.isRecording()) {
							stopRecord();
						} else {
							// A second tap on the button that is playing stops playback. Tapping
							// another audition button stops the current audio first.
							if (auditionView == img_audition) {
								stopAudio();
							} else {
								stopAudio();// 停止播放音频
								auditionView = img_audition;
								String name = (String) auditionView.getTag();
								String path = Contant.getPath(Part1ContentActivity.this)
										+ "/bnys/audio/" + name;
								// If this card has never been recorded, the tag is null and the
								// path ends in "null". hasFile then fails and a message is shown.
								if (Tools.hasFile(path)) {
									startAudio(name, 0);
								} else {
									showToast("录音文件不存在~");
								}
							}
						}
					}
				});
	}

	/**
	 * Each step checks for null, so this can be called at any time, including from onStop and
	 * onDestroy when nothing is recording.
	 */
	final void stopRecord() {// 停止录音
		if (recordView != null) {
			recordView.setImageResource(R.drawable.record_image_selector);
		}
		if (auditionView != null) {
			auditionView.setVisibility(View.VISIBLE);
			auditionView = null;
		}
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			mp3Recorder = null;
		}
	}

	/**
	 * auUrl "0" means there is no server URL for the clip. The file name is then built from the
	 * question text plus "-Q" or "-A".
	 */
	private void setPlayOrStop(final ImageView img_play, final String qString,
			final String qaFlag, final String auUrl) {
		img_play.setOnClickListener(new OnClickListener() {// 播放
					@Override
					public void onClick(View v) {
						if (mp3Recorder != null && mp3Recorder.isRecording()) {
							stopRecord();
						} else {
							if (playOrStop == img_play) {
								stopAudio();
							} else {
								stopAudio();// 停止播放音频
								String name;
								String url;
								// For example, an auUrl ending in "/x/abc.mp3" gives the local
								// name "abc.mp3", and the full auUrl is used for the download.
								if (!auUrl.equals("0")) {
									name = auUrl.substring(
											auUrl.lastIndexOf("/") + 1,
											auUrl.length());
									url = auUrl;
								} else {
									name = Contant.formatUrl(qString) + "-"
											+ qaFlag + ".mp3";
									url = "http://app.spoken-app.example/mp3/"
											+ name;
								}
								String path = Contant.getPath(Part1ContentActivity.this)
										+ "/bnys/audio/" + name;
								// The button is marked active before the download starts, so
								// downloadRecord captures it and a second tap on it stops the
								// clip.
								playOrStop = img_play;
								// A clip already on disk plays at once. Otherwise it is downloaded
								// to the same path first.
								if (Tools.hasFile(path)) {
									startAudio(name, 1);
								} else {
									downloadRecord(url, path, name);
								}
							}
						}
					}
				});
	}

	/**
	 * 下载音频
	 */
	final void downloadRecord(String url, String path, final String name) {
		// The button is captured now because playOrStop may change or be cleared before the
		// download finishes.
		final ImageView button = playOrStop;
		// Disabling the button blocks repeat taps, which would start a second download of the same
		// file.
		button.setEnabled(false);
		DownloadFile.downloadRecord(this, url, path, new DownloadListener() {
			@Override
			public void Success() {
				button.setEnabled(true);
				// After a download finishes, playback starts only if its button is still the active
				// one (no swipe or other audio stopped it) and no audio or recording began meanwhile.
				if (playOrStop == button && mediaPlayer == null && mp3Recorder == null) {
					startAudio(name, 1);
				}
			}

			@Override
			public void Failure() {
				// The button is enabled again on failure as well, so the user can retry.
				button.setEnabled(true);
				showToast("加载音频文件失败~");
			}
		});
	}

	/**
	 * 
	 * @param type
	 *            0:试听 1:播放
	 */
	final void startAudio(String name, int type) {
		// A type of 1 marks the play button as playing, and a type of 0 marks the audition button.
		// Both later get reset by stopAudio.
		if (playOrStop != null && type == 1) {
			playOrStop.setBackgroundResource(R.drawable.bg_pause);
		}
		if (auditionView != null && type == 0) {
			auditionView.setBackgroundResource(R.drawable.bg_pause);
		}
		// A new player is created for each clip. The previous one has already been released by the
		// stopAudio that every caller runs first.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(Contant.getPath(this) + "/bnys/audio/" + name);
			mediaPlayer.prepare();// 缓冲
			mediaPlayer.start();// 开始
		} catch (Exception e) {
			// If preparing fails, the player is released and the button icons are reset, so the UI
			// never shows a pause icon with nothing playing.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			stopAudio();
			return;
		}
		// When the clip ends, stopAudio resets the icons and frees the player, just as a manual
		// stop does.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudio();
			}
		});
	}

	/**
	 * Clearing playOrStop and auditionView means the next tap on either button counts as a new
	 * start, not as a stop.
	 */
	public void stopAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playOrStop != null) {
			playOrStop.setBackgroundResource(R.drawable.play_image_selector);
			playOrStop = null;
		}
		if (auditionView != null) {
			auditionView
					.setBackgroundResource(R.drawable.audition_image_selector);
			auditionView = null;
		}
	}

	/**
	 * Leaving the screen ends any recording and playback, so neither keeps running in the
	 * background.
	 */
	@Override
	public void onStop() {
		stopRecord();
		stopAudio();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		stopRecord();
		stopAudio();
		super.onDestroy();
	}

	// 将结果交给分享组件处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the share helper, so that its share callbacks receive the
		// outcome of the activity it launched.
		if (share != null) {
			share.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
