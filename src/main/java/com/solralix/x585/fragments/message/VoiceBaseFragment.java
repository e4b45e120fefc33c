package com.solralix.x585.fragments.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.VoiceRecorder;

/**
 * Base of the comment pages that take voice comments, through VoiceRecorder: a recording of a
 * second or more goes to genNewComment (type 1) or genNewChat, which call upLoadRecordFile. The
 * upload's end comes back through onReceiveStateCast, a sent voice comment ("feedback") through
 * onReceiveSendCast.
 */
public abstract class VoiceBaseFragment extends Fragment implements VoiceRecorder.Owner {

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
	private final VoiceRecorder voice = new VoiceRecorder(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		voice.register(SolraLixDragonApp.app);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		voice.unregister(SolraLixDragonApp.app);
	}

	/** Makes comment the hold-to-talk button; type 1 records a comment, any other a chat letter. */
	public void initCommentButton(int type) {
		voice.initCommentButton(comment, type, micStatus, timeLeft, vu);
	}

	/** Uploads the last recording (FileUploadService), as a voice file. */
	public void upLoadRecordFile() {
		VoiceRecorder.upload(filename);
	}

	@Override
	public void startRecording(String name, long startTime) {
		filename = name;
		commentTime = startTime;
	}

	@Override
	public boolean isShowNew() {
		return isShowNew;
	}
}
