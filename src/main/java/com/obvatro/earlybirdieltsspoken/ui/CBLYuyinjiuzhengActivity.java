/*
 * Pronunciation-correction screen. It shows one passage chosen at random from
 * ArrayData.yyjz_content, records the user reading it to an MP3 file, allows playback and uploads
 * the file with the passage index. Three fields hold the state that onClick branches on:
 * mp3Recorder is set while recording, file is set from the start of a recording until it is
 * deleted, and mediaPlayer is set while audio plays. Deleting, or leaving with a recording, goes
 * through a Dialog_text confirmation, and only result code 1 from it runs deleteRecord.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.Mp3Recorder;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.ArrayData;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * 语音纠正：朗读一段短文并录音，提交录音
 */
public class CBLYuyinjiuzhengActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the delete and back confirmations, which onActivityResult handles.
	 */
	private static final int REQUEST_DEL = 1, REQUEST_BACK = 2;
	private Button btn_record, btn_play, btn_ok;
	private int index;// 朗读的短文
	private File file;// 录音文件
	private Mp3Recorder mp3Recorder;
	private MediaPlayer mediaPlayer;

	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_topservice_number)).setText(getIntent().getStringExtra("count"));
		// An index in [0, length) of the passage array; it is also sent to the server as yyid.
		index = new Random().nextInt(ArrayData.yyjz_content.length);
		((TextView) findViewById(R.id.tv_content)).setText(ArrayData.yyjz_content[index]);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_yuyinjiuzheng);
	}

	@Override
	protected void initView() {
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		btn_record.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	final boolean isRecording() {
		return mp3Recorder != null && mp3Recorder.isRecording();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			back();
			break;
		case R.id.btn_record:
			// While recording, a tap stops the recording. Once a file exists, the tap asks for
			// deletion instead of overwriting. With neither, it starts a new recording.
			if (isRecording()) {
				stopRecord();
			} else if (file != null) {
				del();// 重录需先删除
			} else {
				startRecord();
			}
			break;
		case R.id.btn_del:
			// While recording this becomes a cancel prompt, because del picks the dialog flag from
			// isRecording.
			if (isRecording() || file != null) {
				del();
			}
			break;
		case R.id.btn_play:
			if (mediaPlayer != null) {
				stopAudio();
			} else if (file != null && !isRecording()) {
				startAudio();
			} else {
				showToast("请先录音");
			}
			break;
		case R.id.btn_ok:
			// For the same reason, a file that is still being recorded cannot be submitted.
			if (file == null || isRecording()) {
				showToast("请先完成录音");
			} else if (app.getPhonenumber(this).equals("")) {
				showToast("请先登录");
			} else if (NetCheckUtil.isNetworkConnected(this)) {
				// Playback is released before the upload reads the file.
				stopAudio();
				upload();
			} else {
				showToast("网络不给力哦~");
			}
			break;
		}
	}

	private void startRecord() {
		// Any playback is released before the recording starts.
		stopAudio();
		// A random UUID name gives each take its own file under the app path.
		File f = new File(Contant.getPath(this) + "/bnys/audio/" + UUID.randomUUID().toString() + ".mp3");
		mp3Recorder = new Mp3Recorder(f);
		try {
			mp3Recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// file is set only when the recorder actually started. Otherwise the recorder and any
		// partial file are dropped and a one-button notice opens.
		if (mp3Recorder.isRecording()) {
			file = f;
			btn_record.setText("停止录音");
		} else {
			mp3Recorder = null;
			f.delete();
			Intent intent = new Intent(this, Dialog_text_onebtn.class);
			intent.putExtra("flag", Dialog_text_onebtn.FLAG);
			startActivity(intent);
		}
	}

	final void stopRecord() {
		if (mp3Recorder != null) {
			// Setting the field to null makes isRecording return false; the file is kept for
			// playback and upload.
			mp3Recorder.stop();
			mp3Recorder = null;
		}
		btn_record.setText("开始录音");
	}

	/**
	 * 删除录音（录音中为取消录音）
	 */
	private void del() {
		Intent intent = new Intent(this, Dialog_text.class);
		// Flag 3 asks to cancel a running recording, and flag 2 asks to delete a finished one.
		intent.putExtra("flag", isRecording() ? 3 : 2);
		startActivityForResult(intent, REQUEST_DEL);
	}

	private void back() {
		// Any recording needs confirmation (flag 4) before the screen closes; without one, it
		// closes at once.
		if (isRecording() || file != null) {
			Intent intent = new Intent(this, Dialog_text.class);
			intent.putExtra("flag", 4);
			startActivityForResult(intent, REQUEST_BACK);
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	private void deleteRecord() {
		// The recorder and player are stopped before the delete, so neither still holds the file.
		stopRecord();
		stopAudio();
		if (file != null) {
			file.delete();
			file = null;
		}
	}

	private void startAudio() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// Releases the half-built player and resets the play button to its idle label.
			stopAudio();
			showToast("录音文件不存在~");
			return;
		}
		// Releasing the player on completion lets the next tap on play start playback again
		// instead of stopping it.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudio();
			}
		});
		mediaPlayer.start();
		btn_play.setText("停止");
	}

	final void stopAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The label is reset even when there is no player, so callers need not check first.
		btn_play.setText("试听");
	}

	private void upload() {
		final String url = "http://api.example/api.php?appid=1&m=api&c=activity&a=updateinfo&en_name=yyjz&mobile="
				+ app.getPhonenumber(this) + "&yyid=" + index;
		// The single recording is the only entry of the file list and is sent with an empty field
		// map.
		final ArrayList<File> files = new ArrayList<File>();
		files.add(file);
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", this.getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return PostUtils.allpost(url, new HashMap<String, String>(), files);
				} catch (IOException e) {
					e.printStackTrace();
					// An upload error becomes an empty string, which onPostExecute reports the
					// same way as a timeout.
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (StringUtils.isEmpty(result)) {
					Toast.makeText(CBLYuyinjiuzhengActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.optString("ecode").equals("0")) {
						Toast.makeText(CBLYuyinjiuzhengActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String emessage = obj.optString("emessage");
						Toast.makeText(CBLYuyinjiuzhengActivity.this, StringUtils.isNotEmpty(emessage) ? emessage : "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CBLYuyinjiuzhengActivity.this, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means the user confirmed; any other result leaves the recording as it is.
		if (resultCode == 1 && requestCode == REQUEST_DEL) {
			deleteRecord();
		} else if (resultCode == 1 && requestCode == REQUEST_BACK) {
			deleteRecord();
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Releases the recorder and the player if the screen is destroyed during a recording or
		// during playback.
		stopRecord();
		stopAudio();
		super.onDestroy();
	}
}
