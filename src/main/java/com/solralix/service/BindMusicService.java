/*
 * A bound media service: clients get the instance through MyBinder and drive one MediaPlayer at a
 * time. Start, pause, resume, completion and stopPlaying(int) are announced as PLAYSTATE_ACTION
 * broadcasts carrying state and the caller's viewid. When progress is enabled, a timer broadcasts
 * the position every second as UPDATEPROGRESS_ACTION. A null mediaPlayer means nothing is loaded.
 */
package com.solralix.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BindMusicService extends Service {
	
	public final static String PLAYSTATE_ACTION = "playstate";
	public final static String UPDATEMICSTATUS = "updatemicstatus";
	public final static String UPDATEPROGRESS_ACTION = "updateprogress";

	public final static int START = 1;
	public final static int STOP = 2;
	public final static int PAUSE = 3;
	
	private final IBinder binder = new MyBinder();
	
	private MediaPlayer mediaPlayer;
	
	Timer mTimer = new Timer();
	TimerTask 	mTimerTask ;
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Toast.makeText(this, "show media player", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "stop media player", Toast.LENGTH_SHORT);
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	/**
	 * True whenever a player exists, so a paused player still counts; only the stop paths and
	 * completion set it to null.
	 */
	public boolean isPlaying(){
		return mediaPlayer != null;
	}
	
	public void startPlaying(String mFileName,boolean enableProgress,final int viewid) {
		// Releasing the previous player first keeps one player at a time; prepare() then loads the
		// file synchronously before start().
		stopPlaying();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stopPlaying();
					Intent intent = new Intent(PLAYSTATE_ACTION);
					intent.putExtra("state", STOP);
					intent.putExtra("viewid", viewid);
					SolraLixDragonApp.app.sendBroadcast(intent);
				}
			});
			// If setting the source or preparing throws IOException, the exception is swallowed
			// and no START broadcast is sent.
			mediaPlayer.setDataSource(mFileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
			if(enableProgress){
				// A cancelled java.util.Timer cannot schedule again, and the stop paths cancel it,
				// so a fresh Timer is built before each new progress task.
				mTimer.cancel();
				mTimer = new Timer();
	            mTimerTask = new ProgressTask();
	            mTimer.schedule(mTimerTask, 0, 1000);
			}
				
			Intent intent = new Intent(PLAYSTATE_ACTION);
			intent.putExtra("state", START);
			intent.putExtra("viewid", viewid);
			SolraLixDragonApp.app.sendBroadcast(intent);
		} catch (IOException e) {
		}
	}

	/**
	 * Unlike stopPlaying(), this also sends STOP. This one does nothing unless the player is
	 * currently playing, so a paused player survives it.
	 */
	public void stopPlaying(int viewid) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mTimer.cancel();
			mTimer.purge();
			mediaPlayer.release();
			mediaPlayer = null;
			Intent intent = new Intent(PLAYSTATE_ACTION);
			intent.putExtra("state", STOP);
			intent.putExtra("viewid", viewid);
			SolraLixDragonApp.app.sendBroadcast(intent);
		}
	}
	
	public void stopPlaying() {
		if (mediaPlayer != null) {
			mTimer.cancel();
			mTimer.purge();
			// stop() is called only on a playing player; release() runs either way and the field
			// is cleared, with no broadcast.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			Log.d("player", "stop");
		}
	}
	
	public void pausePlaying(int viewid){
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			Intent intent = new Intent(PLAYSTATE_ACTION);
			intent.putExtra("state", PAUSE);
			intent.putExtra("viewid", viewid);
			SolraLixDragonApp.app.sendBroadcast(intent);
		}
	}
	
	/**
	 * Calls start() whenever a player exists, even one already playing, and still broadcasts
	 * START.
	 */
	public void resumePlaying(int viewid) {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			Intent intent = new Intent(PLAYSTATE_ACTION);
			intent.putExtra("state", START);
			intent.putExtra("viewid", viewid);
			SolraLixDragonApp.app.sendBroadcast(intent);
		}
	}

	
	/**
	 * 定时广播当前播放进度
	 */
	 private class ProgressTask extends TimerTask{

	        @Override
	        public void run() {
	                // Runs on the timer's thread; progress is getCurrentPosition in milliseconds,
	                // and ticks after a stop find mediaPlayer null and send nothing.
	                if (mediaPlayer != null) {
	                	int progress = mediaPlayer.getCurrentPosition();
	                	Intent intent = new Intent(UPDATEPROGRESS_ACTION);
	                	intent.putExtra("progress", progress);
	        			SolraLixDragonApp.app.sendBroadcast(intent);
					}
	                	
	        }
	    }
	
	public class MyBinder extends Binder {
		public BindMusicService getService(){
			return BindMusicService.this;
		}
	}
	
}
