/*
 * List header for a Part 2 topic: it shows the question and three buttons, one to play the prompt
 * audio, one to record an answer to an MP3 file and one to play that recording back. mediaPlayer
 * and mp3Recorder hold the active media, while playOrStopView and auditionView mark which button
 * is active; stopAudio and stopRecord reset them. Each click first checks the other source, here
 * or in the adapter through the hosting Part2ContentActivity, and stops it. The prompt audio is
 * downloaded to local storage on first use and played from the file afterwards.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.DownloadFile;
import com.obvatro.earlybirdieltsspoken.utils.Regexp;
import com.obvatro.earlybirdieltsspoken.utils.Tools;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.czt.mp3recorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class Part2ContentHead extends LinearLayout {
    private TextView tv_question;
    private ImageView img_audition_q, img_record_q, img_play_q;

    /**
     * Host screen; clicks cast it to Part2ContentActivity, so the header must be hosted by one.
     */
    Activity activity = null;

    /**
     * Non-null only from the start of a recording until stopRecord; the record button toggles on
     * it.
     */
    Mp3Recorder mp3Recorder = null;

    MediaPlayer mediaPlayer = null;

    /**
     * auditionView holds the hidden audition button during recording and marks it during playback;
     * playOrStopView marks the prompt button while its audio downloads or plays.
     */
    ImageView auditionView, playOrStopView;

    public Part2ContentHead(Activity activity) {
        super(activity);
        this.activity = activity;
        inflate(getContext(), R.layout.layout_part2_head, this);
        initView();
        initEvent();
    }

    public void setText(String text) {
        tv_question.setText(text);
    }

    public void setPlayEvent(String eName) {
        // Replaces the play button's listener, capturing this eName for later taps.
        setPlayOrStop(img_play_q, eName);
    }

    private void initView() {
        tv_question = (TextView) findViewById(R.id.tv_question);
        // 设置字体
        if (TypefaceUtil.gettype_english(activity) != null) {
            tv_question.setTypeface(TypefaceUtil.gettype_english(activity));
        }

        img_audition_q = byId(R.id.img_audition_q);
        img_record_q = byId(R.id.img_record_q);
        img_play_q = byId(R.id.img_play_q);
    }

    private void initEvent() {
        setClickHandler(img_audition_q, img_record_q);
    }

    private ImageView byId(int id) {
        return (ImageView) findViewById(id);
    }

    private void setClickHandler(final ImageView auditionBtn, final ImageView recordBtn) {
        recordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * stop play
                 */
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopAudio();
                    return;
                }

                if (((Part2ContentActivity) activity).isAdapterPlay()) {
                    stopAdapterAudio();
                    return;
                }

                /**
                 * 是否正在录音
                 */
                if (((Part2ContentActivity) activity).isAdapterRecord()) {
                    stopAdapterRecord();
                    return;
                }

                /**
                 * start record
                 */
                if (mp3Recorder == null) { // 启动

                    final String name = UUID.randomUUID().toString() + ".mp3";

                    auditionView = auditionBtn;
                    auditionView.setVisibility(View.GONE);
                    auditionView.setTag(name);
                    recordBtn.setImageResource(R.drawable.animation_recording);

                    // Posted so the animation starts once the new drawable is attached to the
                    // button.
                    recordBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                animationDrawable = (AnimationDrawable) recordBtn.getDrawable();
                                animationDrawable.start();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Written to the same bnys/audio folder that startAudio reads from.
                    mp3Recorder = new Mp3Recorder(new File(Contant.getPath(activity) + "/bnys/audio/" + name));
                    try {
                        mp3Recorder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // stopRecord restores the images and clears mp3Recorder, so the next tap
                        // can try again.
                        stopRecord();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        stopRecord();
                    }
                    return;
                }

                /**
                 * stop record
                 */
                if (mp3Recorder.isRecording()) {
                    stopRecord();
                    return;
                }
            }
        });

        auditionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((Part2ContentActivity) activity).isAdapterRecord()) {
                    stopAdapterRecord();
                    return;
                }


                /**
                 * stop
                 */
                if (auditionBtn == auditionView) {
                    stopAudio();
                } else {
                    stopAdapterAudio();
                    stopAudio();
                    auditionView = auditionBtn;
                    startAudio((String) auditionView.getTag(), 0);
                }
            }
        });
    }

    private void setPlayOrStop(final ImageView playBtn, final String eName) {
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A play tap first ends a header recording, then an adapter recording, returning
                // after either.
                if (mp3Recorder != null && mp3Recorder.isRecording()) {
                    stopRecord();
                    return;
                }

                /**
                 * 是否正在录音
                 */
                if (((Part2ContentActivity) activity).isAdapterRecord()) {
                    stopAdapterRecord();
                    return;
                }

                if (playBtn == playOrStopView) {
                    stopAudio();
                    return;
                }

                stopAdapterAudio();
                stopAudio();

                String name;
                String url;

                // 判断是否是网址地址
                if (Regexp.isHardRegexpValidate(eName, "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)")) {
                    // 获取文件名
                    name = eName.substring(eName.lastIndexOf("/") + 1, eName.length());
                    url = eName;
                } else {
                    name = Contant.formatUrl(eName) + "-2-Q.mp3";
                    url = "http://app.spoken-service.example/mp3/" + name;
                }

                String path = Contant.getPath(activity) + "/bnys/audio/" + name;

                // Set before the download, so a stop or another play started meanwhile cancels
                // playback of the downloaded file.
                playOrStopView = playBtn;

                // Downloaded files stay on disk, so later taps play without downloading.
                if (!Tools.hasFile(path)) {
                    downloadRecord(url, path, name);
                    return;
                }

                startAudio(name, 1);
            }
        });
    }

    final void stopAdapterAudio() {
        ((Part2ContentActivity) activity).stopAdapterAudio();
    }

    final void stopAdapterRecord() {
        ((Part2ContentActivity) activity).stopAdapterRecord();
    }

    final void downloadRecord(String url, final String path, final String name) {

        // Captures the button to compare in Success, and disables it so repeat taps wait for the
        // download.
        final ImageView button = playOrStopView;
        button.setEnabled(false);

        DownloadFile.downloadRecord(activity, url, path, new DownloadFile.DownloadListener() {
            @Override
            public void Success() {
                button.setEnabled(true);
                // If stopAudio has run before the download ends (another audio started or a stop),
                // playOrStopView is no longer this button and the file is not played.
                if (playOrStopView == button) {
                    startAudio(name, 1);
                }
            }

            @Override
            public void Failure() {
                button.setEnabled(true);
                Toast.makeText(activity, "加载音频文件失败~", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * type 1 marks the prompt button and type 0 the audition button with the pause background.
     */
    final void startAudio(String name, int type) {
        if (playOrStopView != null && type == 1) {
            playOrStopView.setBackgroundResource(R.drawable.bg_pause);
        }
        if (auditionView != null && type == 0) {
            auditionView.setBackgroundResource(R.drawable.bg_pause);
        }

        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(Contant.getPath(activity) + "/bnys/audio/" + name);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            stopAudio();
            return;
        }


        // Completion runs stopAudio, which releases the player and restores both buttons.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopAudio();
            }
        });
    }

    /**
     * Recording animation, set by the posted runnable and stopped in stopRecord.
     */
    AnimationDrawable animationDrawable;

    public void stopRecord() {
        if (img_record_q != null) {
            img_record_q.setImageResource(R.drawable.record_image_selector);
        }
        // Re-shows the audition button hidden when recording began and clears it as a marker.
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

    public void stopAudio() {
        // stop() is called on any non-null player; startAudio keeps none whose prepare failed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Clearing both markers makes the next tap on either button start playback instead of
        // stopping.
        if (playOrStopView != null) {
            playOrStopView.setBackgroundResource(R.drawable.play_image_selector);
            playOrStopView = null;
        }
        if (auditionView != null) {
            auditionView.setBackgroundResource(R.drawable.audition_image_selector);
            auditionView = null;
        }
    }

    /**
     * Called by the host on back, share and destroy.
     */
    public void onStop() {
        stopRecord();
        stopAudio();
    }

    /**
     * Queried by the adapter through the host's listener before rows play or record.
     */
    public boolean isPlay() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isReccord() {
        return mp3Recorder != null && mp3Recorder.isRecording();
    }
}
