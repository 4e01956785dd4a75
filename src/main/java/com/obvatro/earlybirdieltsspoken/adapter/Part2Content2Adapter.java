/*
 * Builds the rows of a list of answer content. Flags 0 and 1 give heading rows, flag 2 gives a
 * text row whose translation can be shown or hidden, and any other flag adds buttons to record a
 * take, replay it and play a model answer. Each row's state lives in its Content item (record,
 * audiotion, play, showChinese). A click handler changes that state, calls setDataSource so every
 * visible row is rebuilt, and then starts or stops the one recorder or two players held in fields.
 * Before starting anything, a handler first stops whatever else is running, including the host's
 * own recording or playback reached through Listener; such a click does not start anything itself.
 * The host calls onStop to stop and release everything.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Content;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.DownloadFile;
import com.obvatro.earlybirdieltsspoken.utils.Tools;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.czt.mp3recorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * List adapter that keeps one recorder, one replay player and one model-answer player shared by
 * all rows, with fields that remember which row each one belongs to.
 */
public class Part2Content2Adapter extends BaseAdapter {

	Activity activity;
	/**
	 * The constructor replaces this list with the caller's list, and handlers change the Content
	 * objects in it, so the caller sees the new row state.
	 */
	List<Content> mList =new ArrayList<Content>();

	/**
	 * Loaded once in the constructor and restarted on the translation layout at every toggle.
	 */
	Animation alpha_show;
	private String question;

	Listener listener;
	/**
	 * Lets the adapter ask whether the hosting screen is recording or playing on its own, and stop
	 * it, before the adapter starts something.
	 */
	public interface Listener {
		boolean isHeadRecord();
		boolean isHeadPlay();
		void stopHeadRecord();
		void stopHeadAudio();
	}
	public Part2Content2Adapter(Activity activity, List<Content> mlist,String eName,Listener listener) {
		super();
		this.activity = activity;
		this.mList = mlist;
		// The question name is passed to setPlayOrStop, which builds a fallback audio file name
		// from it.
		this.question = eName;
		this.listener = listener;
		alpha_show = AnimationUtils.loadAnimation(activity, R.anim.part3_anim_translate_show);
	}

	/**
	 * Handlers call this with the same mList they have just changed. Its real effect is
	 * notifyDataSetChanged, which makes getView run again for the visible rows.
	 */
	final void setDataSource(List<Content> mlist) {
		this.mList = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Content getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created on the thread that builds the adapter; getView uses it to defer starting the
	 * recording animation.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The recording animation of the last row bound while recording; stopRecord stops it and drops
	 * it.
	 */
	AnimationDrawable animationDrawable;

	/**
	 * The recordPosition, auditionPosition and playPosition fields hold the row that last started
	 * recording, replay and playback; -1 means none has started yet. The stop methods reset the
	 * state of that row, so the indexes must stay valid for mList. downloadPosition is the row
	 * whose model answer is downloading to play; stopPlay clears it.
	 */
	Mp3Recorder mp3Recorder;
	MediaPlayer mediaPlayer_audition = null;
	MediaPlayer mediaPlayer_play = null;
	int recordPosition = -1;
	int auditionPosition = -1;
	int playPosition = -1;
	int downloadPosition = -1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view and holder are made on every call and convertView is never reused. Each
		// refresh therefore attaches new listeners, and each listener reads its row from the
		// view's tag.
		final ViewHolder holder = new ViewHolder();
		convertView = activity.getLayoutInflater().inflate(R.layout.part2_contentadapter_item, null);
		holder.tv_answler = (TextView) convertView.findViewById(R.id.tv_answer);
		holder.tv_translate = (TextView) convertView.findViewById(R.id.tv_translate);
		holder.ll_translate = (LinearLayout) convertView.findViewById(R.id.lin_translate);
		holder.imv_jbline = (ImageView) convertView.findViewById(R.id.imv_jbline);
		holder.ll_audio_layout = (LinearLayout) convertView.findViewById(R.id.ll_audio_layout);
		holder.img_audition_qq = (ImageView) convertView.findViewById(R.id.img_audition_qq);//试听
		holder.img_record_qq = (ImageView) convertView.findViewById(R.id.img_record_qq);//录制 停止
		holder.img_play_qq = (ImageView) convertView.findViewById(R.id.img_play_qq);//播放 停止

		if(TypefaceUtil.gettype_english(activity)!=null) {
			holder.tv_answler.setTypeface(TypefaceUtil.gettype_english(activity));
		}
		if(TypefaceUtil.gettype_chinese(activity)!=null) {
			holder.tv_translate.setTypeface(TypefaceUtil.gettype_chinese(activity));
		}
		Content content = getItem(position);
		// Flag 0 and 1 are headings, flag 2 is text without audio controls, and any other value
		// shows the full audio controls.
		switch (content.flag) {
			case 0:
				holder.tv_answler.setText("Part 2 Answer\n参考答案");
				holder.tv_answler.setTextSize(18f);
				holder.tv_answler.setTextColor(Color.parseColor("#242424"));
				holder.ll_audio_layout.setVisibility(View.GONE);
				holder.tv_translate.setVisibility(View.GONE);
				ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_red));
				SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_answler.getText().toString());
				// The span runs from 0 to the newline, so only the English heading is red: "Part 2
				// Answer" is 13 characters, which gives the span [0,13).
				builder.setSpan(span, 0, holder.tv_answler.getText().toString().indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_answler.setText(builder);
				break;
			case 1:
				holder.tv_answler.setText("Part 3 Answer\n参考答案");
				holder.tv_answler.setTextSize(18f);
				holder.tv_answler.setTextColor(Color.parseColor("#242424"));
				holder.ll_audio_layout.setVisibility(View.GONE);
				holder.tv_translate.setVisibility(View.GONE);
				ForegroundColorSpan span1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_red));
				SpannableStringBuilder builder1 = new SpannableStringBuilder(holder.tv_answler.getText().toString());
				builder1.setSpan(span1, 0, holder.tv_answler.getText().toString().indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_answler.setText(builder1);
				break;
			case 2:
				holder.tv_answler.setText(content.p2_english);
				// The position tag is read back by the click listener that showChineseText
				// attaches.
				holder.tv_answler.setTag(position);
				holder.tv_answler.setTextSize(20f);
				holder.tv_answler.setTextColor(activity.getResources().getColor(R.color.main_graytxt_big));
				holder.tv_translate.setText(content.p2_chines);
				if (content.showChinese) {
					holder.tv_translate.setVisibility(View.VISIBLE);
				} else {
					holder.tv_translate.setVisibility(View.GONE);
				}
				holder.ll_audio_layout.setVisibility(View.GONE);
				showChineseText(holder.tv_answler,holder.tv_translate,holder.ll_translate);
				break;
			default:
				holder.tv_answler.setText(content.p2_english);
				holder.tv_answler.setTag(position);
				holder.tv_answler.setTextSize(20f);
				holder.tv_answler.setTextColor(activity.getResources().getColor(R.color.main_graytxt_big));
				holder.tv_translate.setText(content.p2_chines);
				if (content.showChinese) {
					holder.tv_translate.setVisibility(View.VISIBLE);
				} else {
					holder.tv_translate.setVisibility(View.GONE);
				}
				holder.ll_audio_layout.setVisibility(View.VISIBLE);
				holder.img_play_qq.setTag(position);
				holder.img_audition_qq.setTag(position);
				holder.img_record_qq.setTag(position);

				// An audiotion of -1 hides replay because no take exists. A value of 1 shows the
				// idle replay button, and any other value (the handlers set 2 while replaying)
				// shows the pause image.
				if (content.audiotion == -1) {
					holder.img_audition_qq.setVisibility(View.GONE);
				} else if (content.audiotion == 1) {
					holder.img_audition_qq.setVisibility(View.VISIBLE);
					holder.img_audition_qq.setBackgroundResource(R.drawable.audition_image_selector);
				} else {
					holder.img_audition_qq.setVisibility(View.VISIBLE);
					holder.img_audition_qq.setBackgroundResource(R.drawable.bg_pause);
				}
				if (content.record == -1) {
					holder.img_record_qq.setImageResource(R.drawable.record_image_selector);
				} else {
					holder.img_record_qq.setImageResource(R.drawable.animation_recording);
					// Starting the animation is posted to the handler, so it runs after getView
					// returns and the view has been laid out.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							animationDrawable = (AnimationDrawable) holder.img_record_qq.getDrawable();
							animationDrawable.start();
						}
					});
				}
				// A play value of -1 means idle; the handlers set 1 while the model answer plays,
				// which shows the pause image.
				if (content.play == -1) {
					holder.img_play_qq.setBackgroundResource(R.drawable.play_image_selector);
				} else {
					holder.img_play_qq.setBackgroundResource(R.drawable.bg_pause);
				}
				setClickHandler(holder.img_audition_qq, holder.img_record_qq);
				setPlayOrStop(holder.img_play_qq,question,content.p2_audio);
				showChineseText(holder.tv_answler,holder.tv_translate,holder.ll_translate);
				break;
		}
		return convertView;
	}

	/**
	 * Toggles the translation directly on the view and stores the choice in the row's Content, so
	 * later rebuilds of the row keep it. No redraw of the list is needed.
	 */
	public void showChineseText(final TextView tv_answler, final TextView tv_translate,final LinearLayout ll_translate){
		tv_answler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int mposition=(int)tv_answler.getTag();
				if (tv_translate.getVisibility()==View.GONE){
					tv_translate.setVisibility(View.VISIBLE);
					Content content = getItem(mposition);
					content.showChinese=true;
					mList.set(mposition,content);
				}else {
					tv_translate.setVisibility(View.GONE);
					Content content = getItem(mposition);
					content.showChinese=false;
					mList.set(mposition,content);
				}
				ll_translate.clearAnimation();
				ll_translate.startAnimation(alpha_show);
			}
		});
	}

	private void setClickHandler(final ImageView img_audition_qq,final ImageView img_record_qq) {
		img_record_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first active thing found is stopped, and recording does not start on
				// that click; the user taps again to record.
				if (mediaPlayer_audition!=null&&mediaPlayer_audition.isPlaying()){
					stopAudition();
				} else if (mediaPlayer_play!=null&&mediaPlayer_play.isPlaying()){
					stopPlay();
				}else if (listener.isHeadPlay()){
					listener.stopHeadAudio();
				}else if (listener.isHeadRecord()){
					listener.stopHeadRecord();
				} else {
					int position = (Integer) img_record_qq.getTag();
					// A running recording is stopped whether the tap came from its own row or from
					// another row.
					if (position != recordPosition && mp3Recorder != null && mp3Recorder.isRecording()) {
						stopRecord();
					} else if (position == recordPosition && mp3Recorder != null && mp3Recorder.isRecording()) {
						stopRecord();
					} else {
						// Each take gets a new random file name, and the row's auditionPath is
						// pointed at it, so replay always uses the latest take.
						String auditionPath= UUID.randomUUID().toString()+".mp3";
						Content content = getItem(position);
						recordPosition = position;
						content.audiotion = -1;
						content.record = 1;
						content.auditionPath = auditionPath;
						mList.set(position, content);
						// The list is redrawn before the recorder starts, so the row shows the
						// recording animation at once.
						setDataSource(mList);
						mp3Recorder = new Mp3Recorder(new File(Contant.getPath(activity)+"/bnys/audio/"+auditionPath));
						try {
							mp3Recorder.start();
						} catch (IOException e) {
							e.printStackTrace();
						}catch (RuntimeException e){
							e.printStackTrace();
						}
						// Nothing records when start failed: the row goes back to idle, with no
						// replay for the take that was not made.
						if (!mp3Recorder.isRecording()){
							mp3Recorder=null;
							recordPosition=-1;
							content.record=-1;
							setDataSource(mList);
							Toast.makeText(activity,"录音失败~",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		// Replay: a running recording, in the adapter or the host, is stopped instead of starting
		// a replay.
		img_audition_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp3Recorder!=null&&mp3Recorder.isRecording()){
					stopRecord();
				}else if (listener.isHeadRecord()){
					listener.stopHeadRecord();
				}else{
					stopPlay();
					int mposition = (Integer) img_audition_qq.getTag();
					// Tapping the row that is replaying toggles the replay off.
					if (mposition==auditionPosition&&mediaPlayer_audition!=null&&mediaPlayer_audition.isPlaying()){
						stopAudition();
					}else{
						listener.stopHeadAudio();
						// Stopping the previous replay first sets that row back to audiotion 1 and
						// releases its player before a new one is created.
						stopAudition();
						Content content = getItem(mposition);
						auditionPosition = mposition;
						content.audiotion = 2;
						mList.set(mposition, content);
						setDataSource(mList);
						startAudition(content.auditionPath);
					}
				}
			}
		});
	}

	/**
	 * Model-answer playback for one row. It uses a locally cached file when there is one and
	 * downloads it otherwise.
	 */
	private void setPlayOrStop(final ImageView playBtn,final String eName,final String p2_audio){
		playBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mp3Recorder!=null&&mp3Recorder.isRecording()){
					stopRecord();
				}else if (listener.isHeadRecord()){
					listener.stopHeadRecord();
				}else{
					stopAudition();
					final int position = (Integer) playBtn.getTag();
					if (position==playPosition&&mediaPlayer_play!=null&&mediaPlayer_play.isPlaying()){
						stopPlay();
					}else{
						listener.stopHeadAudio();
						stopPlay();
						final String name;
						final  String url;
						// A p2_audio of "0" means no URL is given. The name is then built from the
						// question, for example "abc-2-5.mp3" when formatUrl gives "abc" and the
						// position is 5. With a URL, the name is taken from its last "/" onward,
						// leading slash included.
						if (!p2_audio.equals("0")){
							name=p2_audio.substring(p2_audio.lastIndexOf("/"),p2_audio.length());
							url=p2_audio;
						}else {
							name=Contant.formatUrl(eName)+ "-2-"+position+".mp3";
							url="http://media.example/mp3/"+name;
						}
						final String path=Contant.getPath(activity) + "/bnys/audio/"+name;
						// A file already on disk is played directly; otherwise it is downloaded
						// first and played from the download callback.
						if (!Tools.hasFile(path)){
							downloadRecord(playBtn,url,path,name,position);
						}else{
							preparePlay(name,1,position);
						}
					}
				}
			}
		});
	}

	/**
	 * Marks the row as playing and redraws before startPlay opens the file. The callers in this
	 * class always pass 1 for playorstop.
	 */
	final void preparePlay(String name,int playorstop,int position){
		Content content = getItem(position);
		playPosition=position;
		content.play = playorstop;
		mList.set(position, content);
		setDataSource(mList);
		startPlay(name);
	}
	final void downloadRecord(final ImageView playOrStop,String url, String path,final String name,final int position){
		// The button stays disabled until the download reports success or failure, so a second tap
		// cannot start another download for the same row.
		playOrStop.setEnabled(false);
		downloadPosition=position;
		DownloadFile.downloadRecord(activity, url, path, new DownloadFile.DownloadListener() {
			
			@Override
			public void Success() {
				playOrStop.setEnabled(true);
				// Playback starts after the download only when nothing else has begun in the
				// meantime: a replay, another playback or the host's stop each call stopPlay,
				// which clears downloadPosition. If a player or recorder is still held, the file is kept
				// but not played.
				if (downloadPosition==position&&mediaPlayer_play==null&&mp3Recorder==null&&!listener.isHeadPlay()&&!listener.isHeadRecord()) {
					preparePlay(name,1,position);
				}
			}
			
			@Override
			public void Failure() {
				// On failure nothing is played and no row state was changed, so only the button is
				// enabled again.
				playOrStop.setEnabled(true);
				Toast.makeText(activity, "加载音频文件失败~", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void startPlay(String name) {
		// A failure in setDataSource, prepare or start releases the player and resets the row.
		mediaPlayer_play = new MediaPlayer();
		try {
			mediaPlayer_play.reset();
			mediaPlayer_play.setDataSource(Contant.getPath(activity) + "/bnys/audio/"+name);
			mediaPlayer_play.prepare();
			mediaPlayer_play.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer_play.release();
			mediaPlayer_play = null;
			// Called after the player has been released and set to null, so stopPlay here only
			// resets the row's play state and redraws.
			stopPlay();
			Toast.makeText(activity, "加载音频文件失败~", Toast.LENGTH_SHORT).show();
			return;
		}
		// The completion listener is attached only after a successful start; when playback ends,
		// stopPlay resets the row and releases the player.
		mediaPlayer_play.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
	}

	final void startAudition(String path) {
		// A missing file shows a toast. The player is still created, prepare fails, and the
		// failure releases the player and resets the replay state.
		if (!Tools.hasFile(Contant.getPath(activity)+"/bnys/audio/"+path)){
			Toast.makeText(activity,"录音文件不存在~",Toast.LENGTH_SHORT).show();
		}
		mediaPlayer_audition = new MediaPlayer();
		try {
			mediaPlayer_audition.reset();
			mediaPlayer_audition.setDataSource(Contant.getPath(activity)+"/bnys/audio/"+path);
			mediaPlayer_audition.prepare();
			mediaPlayer_audition.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer_audition.release();
			mediaPlayer_audition = null;
			stopAudition();
			return;
		}
		// When the replay ends, stopAudition sets the row back to 1, so the take can be replayed
		// again.
		mediaPlayer_audition.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudition();
			}
		});
	}
	public void stopRecord() {
		// The recordPosition index is never cleared, so a later call writes record -1 and audiotion 1 to
		// that row again. That can show the replay button for a row that has no recording.
		if (recordPosition != -1) {
			Content content = getItem(recordPosition);
			content.record = -1;
			content.audiotion = 1;
			mList.set(recordPosition, content);
			setDataSource(mList);
		}
		// The animation is stopped here because the redraw above builds new row views and does not
		// stop the running drawable.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		if (mp3Recorder != null) {
			// The recorder is stopped after the row state is updated and is then dropped, so
			// isReccord and the handlers see no recording.
			mp3Recorder.stop();
			mp3Recorder=null;
		}
	}
	/**
	 * Clearing downloadPosition first keeps a pending download from starting playback when it
	 * completes. With no player, the call only resets the last playing row to -1 and redraws.
	 */
	public void stopPlay(){
		downloadPosition=-1;
		if (playPosition!=-1){
			Content content = getItem(playPosition);
			content.play=-1;
			mList.set(playPosition,content);
			setDataSource(mList);
		}
		if (mediaPlayer_play!=null) {
			mediaPlayer_play.stop();
			mediaPlayer_play.release();
			mediaPlayer_play = null;
		}
	}

	/**
	 * Sets the row back to 1 rather than -1: the take still exists and can be replayed.
	 */
	public void stopAudition(){
		if (auditionPosition!=-1){
			Content content = getItem(auditionPosition);
			content.audiotion=1;
			mList.set(auditionPosition, content);
			setDataSource(mList);
		}
		if (mediaPlayer_audition!=null) {
			mediaPlayer_audition.stop();
			mediaPlayer_audition.release();
			mediaPlayer_audition = null;
		}
	}

	/**
	 * Stops recording, replay and playback in turn, resetting their rows and releasing the
	 * recorder and both players.
	 */
	public void onStop(){
		stopRecord();
		stopAudition();
		stopPlay();
	}

	/**
	 * Reports only the adapter's two players; the host's own playback is asked for through
	 * Listener.
	 */
	public boolean isPlay(){
		if ((mediaPlayer_audition!=null&&mediaPlayer_audition.isPlaying())||(mediaPlayer_play!=null&&mediaPlayer_play.isPlaying())){
			return true;
		}
		return false;
	}

	/**
	 * True only while the adapter's recorder exists and reports that it is recording.
	 */
	public boolean isReccord(){
		if (mp3Recorder!=null&&mp3Recorder.isRecording()){
			return true;
		}
		return false;
	}

	/**
	 * Views found in one inflated row. A holder is built in every getView call and is not kept as
	 * the view's tag.
	 */
	static class ViewHolder {
		TextView tv_answler,tv_translate;
		LinearLayout ll_translate;
		ImageView imv_jbline;
		ImageView img_audition_qq,img_record_qq,img_play_qq;
		LinearLayout ll_audio_layout;
	}
}
