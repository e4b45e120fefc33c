package com.solralix.x585.fragments.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.service.FileUploadService;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.io.File;

/**
 * Base of the comment pages that take voice comments: holding the comment button records the
 * voice into filename (at most MAX_SECONDS, the seconds left shown in timeLeft, the level in vu);
 * letting go hands a recording of a second or more to genNewComment (type 1) or genNewChat, which
 * call upLoadRecordFile. The upload's end comes back through onReceiveStateCast, a sent voice
 * comment ("feedback") through onReceiveSendCast.
 */
public abstract class VoiceBaseFragment extends Fragment {

	private static final String TAG = "VoiceBaseFragment";
	static final int MAX_SECONDS = 60;

	public ImageView vu;
	public View micStatus;
	public TextView timeLeft;
	public View clearView;
	public TextView showSelected;
	public ImageButton comment;
	public EditText commentText;
	public TextView sendButton;
	public TextView commentUpcount;
	public long commentMid;
	public long commentTime;
	public String filename;
	public boolean isShowNew = true;

	private MediaRecorder recorder;
	private Handler handler = new Handler();

	public abstract void genNewChat();

	public abstract void genNewComment(boolean isShowNew);

	public abstract void onReceiveSendCast(Intent intent);

	public abstract void onReceiveStateCast(Intent intent);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolraLixDragonApp.app.registerReceiver(stateReceiver, new IntentFilter(FileUploadService.ALL_UPLOADED_ACTION));
		SolraLixDragonApp.app.registerReceiver(sendReceiver, new IntentFilter("feedback"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRecord();
		SolraLixDragonApp.app.unregisterReceiver(stateReceiver);
		SolraLixDragonApp.app.unregisterReceiver(sendReceiver);
	}

	/** Makes comment the hold-to-talk button; type 1 records a comment, any other a chat letter. */
	public void initCommentButton(final int type) {
		if (comment == null) {
			return;
		}
		comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					boolean recorded = stopRecord();
					if (recorded && System.currentTimeMillis() - commentTime >= 1000) {
						if (type == 1) {
							genNewComment(isShowNew);
						} else {
							genNewChat();
						}
					}
					return true;
				default:
					return false;
				}
			}
		});
	}

	private void startRecord() {
		filename = "voice_" + System.currentTimeMillis() + ".amr";
		commentTime = System.currentTimeMillis();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(Utils.getBaseFilePath() + File.separator + filename);
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			dLog.e(TAG, "record: " + e);
			recorder = null;
			return;
		}
		if (micStatus != null) {
			micStatus.setVisibility(View.VISIBLE);
		}
		handler.post(tick);
	}

	/** Stops a recording under way; false when none was. */
	private boolean stopRecord() {
		handler.removeCallbacks(tick);
		if (micStatus != null) {
			micStatus.setVisibility(View.GONE);
		}
		if (recorder == null) {
			return false;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			dLog.e(TAG, "stop: " + e);
		}
		recorder.release();
		recorder = null;
		return true;
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			long left = MAX_SECONDS - (System.currentTimeMillis() - commentTime) / 1000;
			if (timeLeft != null) {
				timeLeft.setText(String.valueOf(Math.max(left, 0)));
			}
			if (vu != null) {
				vu.setImageLevel(recorder.getMaxAmplitude() * 10000 / 32768);
			}
			handler.postDelayed(this, 200);
		}
	};

	/** Uploads the last recording (FileUploadService), as a voice file. */
	public void upLoadRecordFile() {
		XFile file = new XFile();
		file.setFullPath(Utils.getBaseFilePath() + File.separator + filename);
		file.setmType(400);
		Intent intent = new Intent(SolraLixDragonApp.app, FileUploadService.class);
		intent.putExtra("file", file);
		SolraLixDragonApp.app.startService(intent);
	}

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveStateCast(intent);
		}
	};

	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveSendCast(intent);
		}
	};
}
