/*
 * Plays a video from a URL passed in the launching intent, on a full-screen SurfaceView driven by
 * a MediaPlayer, and shows the name and formatted duration of a serialized VideoFile. Surface
 * creation drives player setup: openSurfaceView registers this activity as the holder callback,
 * surfaceCreated builds the player once, and onPrepared starts playback along with a polling
 * thread. That thread posts the position in seconds to msgHandler, which updates the time label
 * and seek bar, while user drags on the bar become seekTo calls. A screen wake lock is held from
 * onResume to onPause, and pausing stops the player and finishes the activity.
 */
package com.solralix.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.dLog;

public class PlayerActivity extends AnalyticBaseActivity implements
		Callback {
	boolean seekable = false;

	private ViewGroup playlayout;
	private RelativeLayout playHead;
	/**
	 * Ninety percent of the screen width in pixels, using integer division; 1080 gives 1080 - 108
	 * = 972. The static screen sizes must already be set when this activity is constructed.
	 */
	private int mwidth = SolraLixDragonApp.screenwidth
			- SolraLixDragonApp.screenwidth / 10;
	private int mheight = SolraLixDragonApp.screenheight
			- SolraLixDragonApp.screenheight / 10;

	/**
	 * Both handlers take the same messages: one drives the control bar, the other the header.
	 */
	FadeInOutHandler fadeInOutHandler;
	FadeInOutHandler fadeInOutHandlerHead;

	protected TextView title, currentTime, totalTime;
	protected SeekBar seekBar;
	protected Button mSmallSize, mFullscreen;
	private Button mPlay, mPause;
	protected int targetprogress;
	protected SurfaceView surfaceView;
	
	String url;
	VideoFile video;
	SurfaceHolder surfaceHolder;

	@Override
	protected void onResume() {
		super.onResume();
		// A new lock is made on each resume and released in onPause; ON_AFTER_RELEASE keeps the
		// screen on a little longer after that release.
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"My Lock");
		mWakeLock.acquire();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_play);
		// The launching intent must carry both extras: video is dereferenced below for its name
		// and duration, and url becomes the player's data source.
		video = (VideoFile) getIntent().getSerializableExtra("video");
		url = getIntent().getStringExtra("url");
		
		
		playHead = (RelativeLayout) findViewById(R.id.play_head);
		playlayout = (ViewGroup) findViewById(R.id.playlayout);

		fadeInOutHandler = new FadeInOutHandler(playlayout);
		fadeInOutHandlerHead = new FadeInOutHandler(playHead);

		seekBar = (SeekBar) findViewById(R.id.player_seekbar);

		seekBar.setClickable(false);

		surfaceView = (SurfaceView) findViewById(R.id.playvideo);
		// The player stays null until surfaceCreated runs.
		openSurfaceView();
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the controls are hidden, message 0 shows them and starts the ten-second
				// auto-hide. When they are shown, they are hidden and any pending show or hide
				// messages are cancelled.
				if (playlayout.getVisibility() == View.GONE) {
					playlayout.setVisibility(View.VISIBLE);
					playHead.setVisibility(View.VISIBLE);
					fadeInOutHandler.sendEmptyMessage(0);// 显示
					fadeInOutHandlerHead.sendEmptyMessage(0);
				} else {
					playlayout.setVisibility(View.GONE);
					playHead.setVisibility(View.GONE);
					fadeInOutHandler.sendEmptyMessage(Integer.MAX_VALUE);// 不显示
					fadeInOutHandlerHead
							.sendEmptyMessage(Integer.MAX_VALUE);
				}
			}
		});

		mPlay = (Button) findViewById(R.id.play);
		mPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// start must come before startPlay, because the polling loop exits at once if
				// isPlaying is false.
				mPlay.setVisibility(View.GONE);
				mPause.setVisibility(View.VISIBLE);
				player.start();

				startPlay();
			}
		});
		mPause = (Button) findViewById(R.id.pause);
		mPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPause.setVisibility(View.GONE);
				mPlay.setVisibility(View.VISIBLE);

				// Once paused, the polling thread's isPlaying check fails and that thread ends;
				// pressing play starts a new one.
				player.pause();
			}

		});

		mFullscreen = (Button) findViewById(R.id.full);
		mFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two buttons swap visibility; the surface size is not changed here.
				mSmallSize.setVisibility(View.VISIBLE);
				mFullscreen.setVisibility(View.GONE);

			}
		});

		mSmallSize = (Button) findViewById(R.id.small);
		mSmallSize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFullscreen.setVisibility(View.VISIBLE);
				mSmallSize.setVisibility(View.GONE);
			}
		});

		currentTime = (TextView) findViewById(R.id.c_time);
		totalTime = (TextView) findViewById(R.id.all_time);

		// The same value becomes the seek bar max, while the periodic updates below set progress
		// in whole seconds of player position.
		int totaltime = Constants.fromFormatedTime(video.getFormatedDuration());
		totalTime.setText(video.getFormatedDuration());

		Button backBtn = (Button) findViewById(R.id.play_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				player.stop();
				finish();
			}
		});

		title = (TextView) findViewById(R.id.c_title);

		String titleName = video.getName();
		title.setText(titleName);

		seekBar.setMax(totaltime);
		seekable = true;
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Both fields live across one drag: they are set while dragging and used when the
			// finger lifts.
			boolean isUser;
			int dex;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only when a progress change during this touch came from the user.
				// The periodic setProgress updates arrive with fromUser false, and they must not
				// trigger a seek.
				if (isUser) {
					player.seekTo(dex);
					isUser = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// Cancels the pending auto-hide of the control bar so it stays visible during a
				// drag; the header handler is left alone.
				fadeInOutHandler.sendEmptyMessage(Integer.MAX_VALUE);// 不显示
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (!fromUser) {
					return;
				}
				isUser = true;
				// This maps the bar position to milliseconds, because the bar max is the formatted
				// duration, not the player duration. The product is computed in long, so a
				// multi-hour duration times progress does not overflow.
				dex = (int) ((long) player.getDuration() * progress / seekBar.getMax());
			}
		});

	}

	/**
	 * Fits the video into a box of width mheight and height mwidth, keeping its aspect ratio by
	 * shrinking one side. With a 900 x 1600 box and a 1280 x 720 video, 1280*1600 exceeds 900*720,
	 * so height becomes 900*720/1280 = 506. If either video dimension is zero, the box is used
	 * unchanged.
	 */
	private void setVideoSize(int mVideoWidth, int mVideoHeight) {
		int width = mheight;
		int height = mwidth;
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		surfaceView.getLayoutParams().height = height;
		surfaceView.getLayoutParams().width = width;
	}

	private MediaPlayer player;
	
	/**
	 * prepareAsync returns at once, and playback begins in onPrepared. An exception is only
	 * logged; player already holds the new instance by then, so surfaceCreated still calls
	 * setDisplay on it.
	 */
	private void initMediaplayer() {
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			player.setDataSource(url);
			player.setDisplay(surfaceHolder);
			player.setLooping(true);
			player.prepareAsync();
			player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}
			});
			player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width,
						int height) {
					setVideoSize(width, height);
				}
			});
			player.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					dLog.e("mediaplayer", "error code:" + what
							+ " error extra:" + extra);
					Toast.makeText(SolraLixDragonApp.app, "播放视频失败", Toast.LENGTH_SHORT)
					.show();					
					return false;
				}
			});
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					startPlay();

					// Seek-bar clicks are enabled only after preparation, once getDuration is
					// valid for the seek mapping.
					seekBar.setClickable(true);
				}
			});
		} catch (Exception e) {
			dLog.e("mediaplayer", "", e);
		}
	}



	/**
	 * Every 200 ms while the player exists and is playing, the thread sends the position in whole
	 * seconds to the main-thread handler; 83,450 ms becomes 83. Each call starts a separate
	 * thread.
	 */
	private void startPlay() {
		new Thread(new Runnable() {
			public void run() {
				while (player != null && player.isPlaying()) {
					try {
						Thread.sleep(200);
						Message msg = new Message();
						msg.arg1 = player.getCurrentPosition() / 1000;
						msg.what = 1;
						msgHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread so it can touch the views. what 1 carries a position in seconds, 3
	 * closes the activity, and -1 shows the play-failure dialog.
	 */
	private final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				int time = msg.arg1;
				// 83 seconds is shown as 01:23.
				currentTime.setText(DateUtils.formatElapsedTime(time));

				seekBar.setProgress(time);

				break;
			case 3:
				finish();
				
				break;
			case -1:
				String str = getString(R.string.play_fail);
				DialogMag.buildOKButtonDialog(PlayerActivity.this, getString(R.string.prompt), str);
				

				break;
			default:
				break;
			}
		};
	};

	PowerManager powerManager = null;
	PowerManager.WakeLock mWakeLock = null;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stays null if onResume never ran.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		
		// Pausing ends both playback and the activity, so this screen is never resumed; the player
		// is released in onDestroy.
		player.stop();
		finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setKeepScreenOn(true);
		// The player is created once per activity, and later surface creations only attach the new
		// holder.
		if (player == null) {
			initMediaplayer();

		}
		player.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void openSurfaceView() {

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// This type is ignored on newer Android versions, where it is set automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * Bound to one view: message 0 shows it and queues message 8 ten seconds later, 8 hides it,
	 * and Integer.MAX_VALUE cancels pending 0 and 8 messages.
	 */
	protected class FadeInOutHandler extends Handler {
		private View view;

		public FadeInOutHandler(View view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 显示
				view.setVisibility(View.VISIBLE);
				sendEmptyMessageDelayed(0x8, 10 * 1000);

				break;
			case 8:// 不显示
				view.setVisibility(View.GONE);

				break;
			case Integer.MAX_VALUE:// 移除
				removeMessages(0x0);
				removeMessages(0x8);

				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// player is null if the surface was never created.
		if(player != null ){
			player.release();
		}
		
	}
}
