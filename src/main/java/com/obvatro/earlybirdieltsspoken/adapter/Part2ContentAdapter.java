/*
 * Builds one list of the Part 2 and Part 3 reference answers for a topic, each English line over a
 * translation that stays hidden until opened, and lets Part 2 lines be recorded, auditioned and
 * played as a downloaded model answer. Only the first element of the given list is used, and rows
 * run as a Part 2 header, the Part 2 answers, a Part 3 header, then the Part 3 answers. The host
 * passes a row and its ScrollView to setFocus, and the next bind of that row opens or closes its
 * translation and scrolls to match. Recording and playback share one Mp3Recorder, one MediaPlayer
 * and the buttons they act on. So each click handler refuses to act while the other is busy, calls
 * the listener's recover, and stops what is running before starting again.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Part23Bean;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.DownloadFile;
import com.obvatro.earlybirdieltsspoken.utils.Tools;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.czt.mp3recorder.Mp3Recorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class Part2ContentAdapter extends BaseAdapter {
    /**
     * Sends the delayed refresh after a translation closes; it is built in the constructor around
     * this adapter.
     */
    private final MyHandler mHandler;
    Activity activity;
    private Part23Bean.Content3 bean;
    private String question;

    /**
     * Holds the activity only weakly and ignores messages once it is gone, so a delayed message
     * does not keep the screen alive; EMPTYMSG refreshes the adapter and EMPTYMSG2 hides lin_temp
     * when it is set.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;
        /**
         * Static, so it refers to the adapter given to the most recently built handler, shared by
         * every instance.
         */
        private static BaseAdapter ba;

        public MyHandler(Activity activity, BaseAdapter adapter) {
            mActivity = new WeakReference<Activity>(activity);
            ba = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case EMPTYMSG:
                        if (ba != null)
                            ba.notifyDataSetChanged();
                        break;
                    case EMPTYMSG2:
                        if (lin_temp != null)
                            lin_temp.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public Part2ContentAdapter(Activity activity, List<Part23Bean.Content3> data,
                               String question, Listener listener) {
        super();
        this.activity = activity;
        // Only the first element is read; an empty list throws here.
        this.bean = data.get(0);
        alpha_show = AnimationUtils.loadAnimation(activity,
                R.anim.part3_anim_translate_show);
        this.question = question;
        this.listener = listener;
        mHandler = new MyHandler(activity, this);
    }

    public interface Listener {
        void recover();
    }

    @Override
    public int getCount() {
        // Two header rows plus both answer lists; 3 Part 2 and 2 Part 3 answers give 7 rows: 0
        // header, 1 to 3 Part 2, 4 header, 5 and 6 Part 3.
        return bean.part2List.size() + bean.part3List.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned, not an answer object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row whose translation toggles on its next bind; -1 means no row is chosen.
     */
    private int index = -1;
    private static LinearLayout lin_temp;
    private static final int EMPTYMSG = 10;
    private static final int EMPTYMSG2 = 11;
    private Animation alpha_show;
    private ScrollView scroll;
    /**
     * Translation height kept from an earlier opening and used to offset the scroll when a
     * translation opens.
     */
    private int height_old = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.part2_contentadapter_item, null);
            viewHolder.tv_answler = (TextView) convertView
                    .findViewById(R.id.tv_answer);
            viewHolder.tv_translate = (TextView) convertView
                    .findViewById(R.id.tv_translate);
            viewHolder.lin_translate = (LinearLayout) convertView
                    .findViewById(R.id.lin_translate);
            viewHolder.imv_jbline = (ImageView) convertView
                    .findViewById(R.id.imv_jbline);
            viewHolder.ll_audio_layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_audio_layout);
            viewHolder.img_audition_qq = (ImageView) convertView
                    .findViewById(R.id.img_audition_qq);
            viewHolder.img_record_qq = (ImageView) convertView
                    .findViewById(R.id.img_record_qq);
            viewHolder.img_play_qq = (ImageView) convertView.findViewById(R.id.img_play_qq);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is set on every bind, as a recycled view may have been made for another row.
        // That tag becomes part of the audio file name in setPlayOrStop.
        viewHolder.img_play_qq.setTag(position);

        // Typefaces are applied only when the helper returns one, so the layout's default font
        // stays otherwise.
        if (TypefaceUtil.gettype_english(activity) != null) {
            viewHolder.tv_answler.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        if (TypefaceUtil.gettype_chinese(activity) != null) {
            viewHolder.tv_translate.setTypeface(TypefaceUtil.gettype_chinese(activity));
        }

        if (position == 0) {
            viewHolder.tv_answler.setText("Part 2 Answer\n参考答案");
            viewHolder.tv_answler.setTextSize(18f);
            viewHolder.tv_answler.setTextColor(Color.parseColor("#242424"));
            viewHolder.ll_audio_layout.setVisibility(View.GONE);

            //设置多种颜色
            ForegroundColorSpan contentSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_red));
            // The span runs from 0 up to the line break, so only the English title is red and the
            // line below keeps the dark grey set above.
            SpannableStringBuilder ssb = new SpannableStringBuilder(viewHolder.tv_answler.getText().toString());
            ssb.setSpan(contentSpan, 0, viewHolder.tv_answler.getText().toString().indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_answler.setText(ssb);
        } else if (position == bean.part2List.size() + 1) {
            viewHolder.tv_answler.setText("Part 3 Answer\n参考答案");
            viewHolder.tv_answler.setTextSize(18f);
            viewHolder.tv_answler.setTextColor(Color.parseColor("#242424"));
            viewHolder.ll_audio_layout.setVisibility(View.GONE);

            //设置多种颜色
            ForegroundColorSpan contentSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_red));
            SpannableStringBuilder ssb = new SpannableStringBuilder(viewHolder.tv_answler.getText().toString());
            ssb.setSpan(contentSpan, 0, viewHolder.tv_answler.getText().toString().indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_answler.setText(ssb);
        } else if (position > 0 && position < bean.part2List.size() + 1) {
            // 英文
            try {
                // Part 2 answers start at position 1, hence position - 1; any failure, such as a
                // null text field, puts placeholder text in both views instead of failing the
                // bind.
                viewHolder.tv_answler.setText(bean.part2List.get(position - 1).p2_english.trim().toString());
                viewHolder.tv_translate.setText(bean.part2List.get(position - 1).p2_chines.trim().toString());
                // The handlers are attached again on each bind, replacing any left on a recycled
                // view by another row.
                setClickHandler(viewHolder.img_audition_qq, viewHolder.img_record_qq);
                setPlayOrStop(viewHolder.img_play_qq, question);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.tv_answler.setText("解析错误");
                viewHolder.tv_translate.setText("解析错误");
            }
            viewHolder.tv_answler.setTextSize(20f);
            viewHolder.tv_answler.setTextColor(activity.getResources().getColor(R.color.main_graytxt_big));
        } else if (position > bean.part2List.size() + 1 && position < (bean.part2List.size() + bean.part3List.size() + 2)) {
            // 英文
            try {
                // The offset removes the Part 2 answers and both headers; with 3 Part 2 answers,
                // position 5 reads Part 3 answer 0, and Part 3 rows get no audio controls.
                viewHolder.tv_answler.setText(bean.part3List.get(position - bean.part2List.size() - 2).p2_english.trim().toString());
                viewHolder.tv_translate.setText(bean.part3List.get(position - bean.part2List.size() - 2).p2_chines.trim().toString());
                viewHolder.ll_audio_layout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.tv_answler.setText("解析错误");
                viewHolder.tv_translate.setText("解析错误");
            }
            viewHolder.tv_answler.setTextSize(20f);
            viewHolder.tv_answler.setTextColor(activity.getResources().getColor(R.color.main_graytxt_big));
        }
        // Only the row given to setFocus changes its translation; header rows are left out.
        if (position == index) {
            if (position != 0 && position != bean.part2List.size() + 1) {
                if (viewHolder.lin_translate.getVisibility() == View.VISIBLE) {
                    // The translation is measured with no size limit to learn how far to scroll.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // 编辑的大小重新初始化
                    viewHolder.tv_translate.measure(w, h);
                    int heigh = viewHolder.tv_translate.getMeasuredHeight();
                    viewHolder.lin_translate.setVisibility(View.GONE);
                    viewHolder.imv_jbline.setVisibility(View.VISIBLE);
                    // Closing scrolls up by the translation's height, clears the focus and asks
                    // the handler for a refresh 100 ms later.
                    scroll.smoothScrollTo(0, scroll.getScrollY() - heigh);
                    index = -1;
                    mHandler.sendEmptyMessageDelayed(EMPTYMSG, 100);
                } else {
                    // Opening restarts the slide-in animation, then shows the translation and
                    // hides the divider under it.
                    viewHolder.lin_translate.clearAnimation();
                    viewHolder.lin_translate.startAnimation(alpha_show);
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // 编辑的大小重新初始化
                    viewHolder.tv_translate.measure(w, h);
                    int heigh = viewHolder.tv_translate.getMeasuredHeight();
                    viewHolder.lin_translate.setVisibility(View.VISIBLE);
                    viewHolder.imv_jbline.setVisibility(View.GONE);
                    // The scroll moves by the new height less height_old; with 120 now and 80
                    // stored it moves down 40.
                    if (index != -1)
                        scroll.smoothScrollTo(0, scroll.getScrollY() - height_old + heigh);
                    else {
                        height_old = heigh;
                        scroll.smoothScrollTo(0, scroll.getScrollY() + heigh);
                    }
                }
            }
        } else {
            // Rows out of focus always hide the translation; headers get a translucent grey
            // divider inset 18 px on each side, answers a full-width opaque one.
            if (position == 0 || position == bean.part2List.size() + 1) {
                viewHolder.imv_jbline.setVisibility(View.VISIBLE);
                viewHolder.imv_jbline.setImageDrawable(new ColorDrawable(Color
                        .parseColor("#aad9d9d9")));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 18;
                layoutParams.rightMargin = 18;
                viewHolder.imv_jbline.setLayoutParams(layoutParams);
            } else {
                viewHolder.imv_jbline.setVisibility(View.VISIBLE);
                viewHolder.imv_jbline.setImageDrawable(new ColorDrawable(Color
                        .parseColor("#d9d9d9")));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                viewHolder.imv_jbline.setLayoutParams(layoutParams);
            }
            viewHolder.lin_translate.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps a row's views on the convert view's tag, so a recycled row needs no new lookups.
     */
    static class ViewHolder {
        TextView tv_answler, tv_translate;
        LinearLayout lin_translate;
        ImageView imv_jbline;
        LinearLayout ll_audio_layout;
        ImageView img_audition_qq, img_record_qq, img_play_qq;
    }

    /**
     * arg1 is not read. Invalidating makes the list rebind its rows, which is when getView toggles
     * the chosen row; the ScrollView must be set before a focused row binds because getView
     * scrolls it.
     */
    public void setFocus(int index, int arg1, ScrollView scroll) {
        this.index = index;
        this.scroll = scroll;
        notifyDataSetInvalidated();
    }

    /**
     * 设置录音和试听的点击事件
     */
    Mp3Recorder mp3Recorder;
    /**
     * Drawable of the recording animation, read from the record button once its new image is set.
     */
    AnimationDrawable animationDrawable;
    /**
     * Audition button of the row that last recorded or auditioned; its tag holds that row's
     * recording file name.
     */
    ImageView auditionView;

    /**
     * Ties one row's record and audition buttons to the shared recorder and player; the audition
     * button plays back the file made by the record button beside it.
     */
    private void setClickHandler(final ImageView auditionView,
                                 final ImageView recordButton) {
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording is refused while any audio plays.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Toast.makeText(activity, "正在播放..", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                listener.recover();
                // Tapping a different row's record button ends the previous row's recording first,
                // which clears mp3Recorder so a new one starts here.
                if (recordView != null && recordView != recordButton) {// 切换录音
                    stopRecord();
                }

                // A null recorder means nothing is recording; otherwise this tap ends the current
                // recording.
                if (mp3Recorder == null) {
                    // Each recording gets a fresh random name, kept on the audition button's tag
                    // for later playback, and that button stays hidden until recording stops.
                    String recordFileName = UUID.randomUUID().toString()
                            + ".mp3";
                    Part2ContentAdapter.this.auditionView = auditionView;
                    Part2ContentAdapter.this.auditionView.setVisibility(View.GONE);
                    Part2ContentAdapter.this.auditionView.setTag(recordFileName);// 设置路径
                    recordView = recordButton;
                    recordView
                            .setImageResource(R.drawable.animation_recording);
                    // Posting delays reading the drawable until the image change has gone through,
                    // then starts its frames.
                    recordView.post(new Runnable() { // 这里需要等setImageResource 执行完之后才开始？
                        @Override
                        public void run() {
                            animationDrawable = (AnimationDrawable) recordButton
                                    .getDrawable();
                            animationDrawable.start();
                        }
                    });

                    // 开始录音
                    File file = new File(
                            Contant.getPath(activity) + "/bnys/audio/"
                                    + recordFileName);
                    // If starting fails the user is told, and once the animation above has started
                    // the row goes back to idle, with no audition for the file that was not made.
                    mp3Recorder = new Mp3Recorder(file);
                    try {
                        mp3Recorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "录音失败~", Toast.LENGTH_SHORT).show();
                        recordView.post(new Runnable() {
                            @Override
                            public void run() {
                                stopRecord();
                                auditionView.setVisibility(View.GONE);
                                Part2ContentAdapter.this.auditionView = null;
                            }
                        });
                    }

                } else {
                    stopRecord();
                }
            }
        });

        auditionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Auditioning is refused while recording.
                if (mp3Recorder != null && mp3Recorder.isRecording()) {
                    Toast.makeText(activity, "正在录音..", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                listener.recover();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 在试听

                    // Tapping the button that is playing stops it; tapping another stops the
                    // player and plays that row's recording, named by the button's tag, in mode 0.
                    if (Part2ContentAdapter.this.auditionView == auditionView) {// 在当前试听点再次试听
                        stopAudio();
                    } else { // 切换点试听
                        stopAudio();
                        Part2ContentAdapter.this.auditionView = auditionView;
                        startAudio((String) auditionView.getTag(), 0);
                    }

                } else { // 没有试听
                    // Mode 0 marks the audition button, not the play button, while the file plays.
                    Part2ContentAdapter.this.auditionView = auditionView;
                    startAudio((String) auditionView.getTag(), 0);
                }
            }
        });

    }

    /**
     * 设置播放录音的点击事件
     */
    ImageView playOrStop;

    /**
     * Plays the model answer for a Part 2 row, toggling it on repeat taps and switching when
     * another row's play button is tapped.
     */
    private void setPlayOrStop(final ImageView button,
                               final String question) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playing is refused while recording.
                if (mp3Recorder != null && mp3Recorder.isRecording()) {
                    Toast.makeText(activity, "正在录音..", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.recover();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 在播放
                    // A second tap on the same button stops the model answer; another button stops
                    // it and loads its own.
                    if (playOrStop == button) {// 在当前点播放点再次播放
                        stopAudio();
                    } else { // 切换点播放
                        stopAudio();
                        // The name is the question without spaces, parentheses and commas, then
                        // -2- and the row position from the tag; for Describe a book (you read) at
                        // row 3 it is Describeabookyouread-2-3.mp3, and the local copy adds
                        // another .mp3.
                        String fileName = question.replaceAll(" ", "").replace("(", "").replace(")", "").replace(",", "") + "-2-" + button.getTag() + ".mp3";
                        String downLoad = Contant.getPath(activity)
                                + "/bnys/audio/" + fileName + ".mp3";
                        playOrStop = button;
                        // Downloads only when the local copy is missing; otherwise plays it at
                        // once in mode 1.
                        if (!Tools.hasFile(downLoad)) {
                            downloadRecord("http://app.audio-host.example/mp3/" + fileName, downLoad, fileName + ".mp3");
                        } else {
                            startAudio(fileName + ".mp3", 1);
                        }
                    }
                } else { // 没有播放
                    // Same naming as above, used when nothing is playing yet.
                    String fileName = question.replaceAll(" ", "").replace("(", "").replace(")", "").replace(",", "") + "-2-" + button.getTag() + ".mp3";
                    String downLoad = Contant.getPath(activity)
                            + "/bnys/audio/" + fileName + ".mp3";
                    playOrStop = button;
                    if (!Tools.hasFile(downLoad)) {
                        downloadRecord("http://app.audio-host.example/mp3/" + fileName, downLoad, fileName + ".mp3");
                    } else {
                        startAudio(fileName + ".mp3", 1);
                    }
                }
            }
        });
    }

    /**
     * 下载录音
     */
    final void downloadRecord(String url, String savePath,
                              final String fileName) {
        // The button stays disabled until the download ends either way, so it cannot be tapped
        // twice during one download. The file plays only if its button is still the chosen one
        // and nothing plays or records.
        final ImageView button = playOrStop;
        button.setEnabled(false);
        DownloadFile.downloadRecord(activity, url, savePath, new DownloadFile.DownloadListener() {
            @Override
            public void Success() {
                button.setEnabled(true);
                if (playOrStop == button && mediaPlayer == null && mp3Recorder == null)
                    startAudio(fileName, 1);
            }

            @Override
            public void Failure() {
                button.setEnabled(true);
                Toast.makeText(activity, "加载音频文件失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 开始试听（从本地加载音频文件）
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Mode 1 marks the play button as pausable and mode 0 the audition button; the file is read
     * from the app's audio folder under Contant.getPath and prepared synchronously before it
     * starts.
     */
    final void startAudio(String filename, int playOrListening) {
        if (playOrStop != null && playOrListening == 1) { // 开始播放
            playOrStop.setBackgroundResource(R.drawable.bg_pause);
        }

        if (auditionView != null && playOrListening == 0) { // 开始试听
            auditionView.setBackgroundResource(R.drawable.bg_pause);
        }

        // A new player is created each time. Callers stop the previous one first in every click
        // path shown; a player that fails is released at once.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(Contant.getPath(activity)
                    + "/bnys/audio/" + filename);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and cleared, so stopAudio only resets the
            // button backgrounds.
            mediaPlayer.release();
            mediaPlayer = null;
            stopAudio();
            Toast.makeText(activity, "加载音频文件失败~", Toast.LENGTH_SHORT).show();
            return;
        }

        // Completion restores both button backgrounds.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });
    }

    /**
     * 停止录制
     */
    ImageView recordView = null;

    /**
     * Restores the record icon, shows the audition button so the new file can be played, stops the
     * animation and ends the recorder; clearing the recorder lets the next record tap start fresh,
     * and with nothing recording only the views are reset.
     */
    public void stopRecord() {
        if (recordView != null) {
            recordView.setImageResource(R.drawable.record_image_selector);
        }
        if (auditionView != null)
            auditionView.setVisibility(View.VISIBLE);
        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
    }

    /**
     * 停止试听
     */
    public void stopAudio() {
        // Stops and releases the player, then resets both buttons; each step checks for null, so
        // it can run again when nothing plays.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playOrStop != null) {
            playOrStop.setBackgroundResource(R.drawable.play_image_selector);
        }
        if (auditionView != null) {
            auditionView.setBackgroundResource(R.drawable.audition_image_selector);
        }
    }

    /**
     * 停止录音和试听
     */
    public void onStop() {
        // Ends recording and then playback; the host calls it to stop both together.
        stopRecord();
        stopAudio();
    }

    /**
     * Called through recover before each record, audition or play action is carried out.
     */
    Listener listener;
}
