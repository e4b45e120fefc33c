package com.solralix.x585.utils.media;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.utils.dLog;

/**
 * The one audio player of the detail screens (post music, voice comments). It streams a URL and,
 * while playing, broadcasts "updateprogress" with the position in ms ("progress") every second;
 * it broadcasts "updatestate" with "state" 1 when a view's sound starts and 2 when it stops or
 * ends, and the id of that view in "viewid".
 */
public class StreamingMediaPlayer {

	public static final String ACTION_PROGRESS = "updateprogress";
	public static final String ACTION_STATE = "updatestate";

	private static StreamingMediaPlayer instance;

	private MediaPlayer player;
	private boolean preparing;
	private int viewId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				Intent intent = new Intent(ACTION_PROGRESS);
				intent.putExtra("progress", player.getCurrentPosition());
				intent.putExtra("viewid", viewId);
				SolraLixDragonApp.app.sendBroadcast(intent);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized StreamingMediaPlayer getInstance() {
		if (instance == null) {
			instance = new StreamingMediaPlayer();
		}
		return instance;
	}

	public boolean isPlaying() {
		return player != null && !preparing && player.isPlaying();
	}

	public boolean isPreparing() {
		return preparing;
	}

	/** Stops whatever plays and starts url for the view viewId (looping when loop is set). */
	public void startPlaying(String url, boolean loop, int viewId) {
		stopPlaying();
		this.viewId = viewId;
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(url);
			mp.setLooping(loop);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer m) {
					if (m != player) {
						return;
					}
					preparing = false;
					m.start();
					sendState(1);
					handler.post(progressTask);
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					if (m == player) {
						stopPlaying();
					}
				}
			});
			preparing = true;
			mp.prepareAsync();
		} catch (Exception e) {
			dLog.e("StreamingMediaPlayer", "start " + url, e);
			stopPlaying();
		}
	}

	public void pausePlaying(int viewId) {
		if (isPlaying() && this.viewId == viewId) {
			player.pause();
			handler.removeCallbacks(progressTask);
		}
	}

	public void resumePlaying(int viewId) {
		if (player != null && !preparing && this.viewId == viewId && !player.isPlaying()) {
			player.start();
			handler.post(progressTask);
		}
	}

	public void stopPlaying() {
		handler.removeCallbacks(progressTask);
		if (player == null) {
			return;
		}
		MediaPlayer mp = player;
		player = null;
		preparing = false;
		try {
			mp.stop();
		} catch (IllegalStateException e) {
		}
		mp.release();
		sendState(2);
	}

	private void sendState(int state) {
		Intent intent = new Intent(ACTION_STATE);
		intent.putExtra("state", state);
		intent.putExtra("viewid", viewId);
		SolraLixDragonApp.app.sendBroadcast(intent);
	}
}
