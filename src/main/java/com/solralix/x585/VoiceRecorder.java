package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.service.FileUploadService;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.io.File;

/**
 * The voice comments that VoiceBaseActivity and VoiceBaseFragment share: holding the comment button
 * records the voice into a new file (at most MAX_SECONDS, the seconds left shown in timeLeft, the
 * level in vu); letting go hands a recording of a second or more to the owner's genNewComment (type 1)
 * or genNewChat. The upload's end comes back through onReceiveStateCast, a sent voice comment
 * ("feedback") through onReceiveSendCast.
 */
public class VoiceRecorder {

	/** What VoiceBaseActivity and VoiceBaseFragment give their subclasses to fill in. */
	public interface Owner {
		void genNewChat();

		void genNewComment(boolean isShowNew);

		void onReceiveSendCast(Intent intent);

		void onReceiveStateCast(Intent intent);

		/** A recording starts into filename at startTime. */
		void startRecording(String filename, long startTime);

		boolean isShowNew();
	}

	private static final String TAG = "VoiceRecorder";
	static final int MAX_SECONDS = 60;

	private final Owner owner;
	private View micStatus;
	private TextView timeLeft;
	private ImageView vu;
	private MediaRecorder recorder;
	private long startTime;
	private Handler handler = new Handler();

	public VoiceRecorder(Owner owner) {
		this.owner = owner;
	}

	public void register(Context context) {
		context.registerReceiver(stateReceiver, new IntentFilter(FileUploadService.ALL_UPLOADED_ACTION));
		context.registerReceiver(sendReceiver, new IntentFilter("feedback"));
	}

	public void unregister(Context context) {
		stopRecord();
		context.unregisterReceiver(stateReceiver);
		context.unregisterReceiver(sendReceiver);
	}

	/** Makes comment the hold-to-talk button; type 1 records a comment, any other a chat letter. */
	public void initCommentButton(ImageButton comment, final int type, View micStatus, TextView timeLeft, ImageView vu) {
		if (comment == null) {
			return;
		}
		this.micStatus = micStatus;
		this.timeLeft = timeLeft;
		this.vu = vu;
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
					if (recorded && System.currentTimeMillis() - startTime >= 1000) {
						if (type == 1) {
							owner.genNewComment(owner.isShowNew());
						} else {
							owner.genNewChat();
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
		String filename = "voice_" + System.currentTimeMillis() + ".amr";
		startTime = System.currentTimeMillis();
		owner.startRecording(filename, startTime);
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
			long left = MAX_SECONDS - (System.currentTimeMillis() - startTime) / 1000;
			if (timeLeft != null) {
				timeLeft.setText(String.valueOf(Math.max(left, 0)));
			}
			if (vu != null) {
				vu.setImageLevel(recorder.getMaxAmplitude() * 10000 / 32768);
			}
			handler.postDelayed(this, 200);
		}
	};

	/** Uploads a recording (FileUploadService), as a voice file. */
	public static void upload(String filename) {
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
			owner.onReceiveStateCast(intent);
		}
	};

	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			owner.onReceiveSendCast(intent);
		}
	};
}
