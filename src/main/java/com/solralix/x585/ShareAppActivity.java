/*
 * Shares an invite text, optionally with a local image, to the networks the user selects.
 * Selection works as in the StarPoint share screen: each button goes through LoginHelper.login and
 * a callback that toggles snsidMap, and checkLogin starts an SNS login for an account not yet
 * bound. On share, checkThree builds shareTypes. With no image, ShareAppTask starts at once with
 * mid "0"; otherwise the image goes to FileUploadService, and uploadReceiver starts the task with
 * the returned mid. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.solralix.x585;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solralix.service.FileUploadService;
import com.solralix.widget.SNSView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.ShareAppTask;
import com.solralix.x585.utils.DialogMag;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ShareAppActivity extends AnalyticBaseActivity {

	ImageView tengxun;
	ImageView sina;
	ImageView renren;
	ImageView zone;
	ImageView back;
	TextView share;
	private EditText content;
	private ViewFlipper flipper;
	/**
	 * Shown while the upload runs and dismissed by uploadReceiver; it stays up if no broadcast
	 * arrives.
	 */
	Dialog waiting;
	
	/**
	 * Describes the image for FileUploadService. It is set in uploadImage before the thread that
	 * reads it starts.
	 */
	XFile xFile;

	private ShareAppTask task;
	private HashMap<Integer, Boolean> snsidMap = new HashMap<Integer, Boolean>();
	/**
	 * Built by checkThree on the share tap and read later by startShare. The networks used are
	 * therefore those selected at tap time, even if the upload finishes after further toggling.
	 */
	private String shareTypes = "";
	/**
	 * Image file from the "my_bmp" extra; null means a text-only share and no preview.
	 */
	private File bmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.publicshare);
		bmp = (File) getIntent().getSerializableExtra("my_bmp");
		if (getIntent().hasExtra("snsid")) {
			snsidMap.put(getIntent().getIntExtra("snsid", -1), true);
		}
		flipper = (ViewFlipper) findViewById(R.id.image_flipper);
		content = (EditText) findViewById(R.id.content);
		// Invite text built from the app name, the current user's id and Constants.APP_URL. It
		// requires SolraLixDragonApp.user to be non-null.
		String contentStr = "#" + getResources().getString(R.string.app_name) + "#:我加入了AppStore排名No." + "1的" + getResources().getString(R.string.app_name) + "专属爱屁屁。打榜、刷屏、接送机,大家Hi起来。不想out就赶紧戳一个。我邀请你加入，我的ID是" + SolraLixDragonApp.user.getId() + "，" + Constants.APP_URL;
		content.setText(contentStr);

		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without an image, the share goes out at once with mid "0". With one, it waits
				// for the upload broadcast.
				if(checkThree()){
					if(bmp == null)
						startShare("0");
					else
						uploadImage();
				}else{
					DialogMag.buildDialog2(ShareAppActivity.this, getString(R.string.prompt), getString(R.string.sharenull)).show();
				}
			}});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		tengxun = (ImageView) findViewById(R.id.tenxun);
		tengxun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(ShareAppActivity.this, 2 ,new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(snsidMap.get(2) != null && snsidMap.get(2)){
							tengxun.setBackgroundResource(R.drawable.share_qq_);
							snsidMap.put(2, false);
						}else {
							if(checkLogin(2)){
								tengxun.setBackgroundResource(R.drawable.share_qq);
								snsidMap.put(2, true);
							}
						}
					}
				});
			}
		});
		sina = (ImageView) findViewById(R.id.sina);

		sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(ShareAppActivity.this, 0 ,new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(snsidMap.get(0) != null && snsidMap.get(0)){
							sina.setBackgroundResource(R.drawable.share_sina_);
							snsidMap.put(0, false);
						}else {
							if(checkLogin(0)){
								sina.setBackgroundResource(R.drawable.share_sina);
								snsidMap.put(0, true);
							}
						}
					}
				});
			}
		});
		renren = (ImageView) findViewById(R.id.renren);
		renren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(ShareAppActivity.this, 1 ,new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(snsidMap.get(1) != null && snsidMap.get(1)){
							renren.setBackgroundResource(R.drawable.share_renren_);
							snsidMap.put(1, false);
						}else {
							if(checkLogin(1)){
								renren.setBackgroundResource(R.drawable.share_renren);
								snsidMap.put(1, true);
							}
						}
					}
				});
			}
		});
		zone = (ImageView) findViewById(R.id.zone);
		zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(ShareAppActivity.this, 5 ,new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(snsidMap.get(5) != null && snsidMap.get(5)){
							zone.setBackgroundResource(R.drawable.share_zone_);
							snsidMap.put(5, false);
						}else {
							if(checkLogin(5)){
								zone.setBackgroundResource(R.drawable.share_zone);
								snsidMap.put(5, true);
							}
						}
					}
				});
			}
		});

		setupImageView();
		setupButton(getIntent().getIntExtra("snsid", -1));

		// Must be matched by unregisterReceiver in onDestroy. Only a broadcast with this action
		// ends the upload wait and starts the share.
		registerReceiver(uploadReceiver, new IntentFilter("com.solralix.xingji.alluploaded"));

	}

	/**
	 * Unlike the StarPoint share screen, this starts from true, treats id 3 like any other id and
	 * calls the two-argument SNSLogin. It returns false and starts a login when the account for
	 * snsid is missing: QQ for 2 and 5, Sina for 0, Renren for 1.
	 */
	private boolean checkLogin(int snsid){
		boolean login = true;
		if(!SolraLixDragonApp.user.isHasQQ()&&snsid==2||!SolraLixDragonApp.user.isHasSina()&&snsid==0||!SolraLixDragonApp.user.isHasRenren()&&snsid==1||!SolraLixDragonApp.user.isHasQQ()&&snsid==5){
			SolraLixDragonApp.bind = false;
			SNSView.SNSLogin(snsid, ShareAppActivity.this);
			login = false;
		}
		return login;
	}

	/**
	 * Same rule as in ShareActivity: shareTypes becomes each selected network's server id followed
	 * by a comma, so two selected networks give "a,b,". The result tells whether anything was
	 * selected.
	 */
	private boolean checkThree(){
		shareTypes = "";
		Iterator<Integer> iter = snsidMap.keySet().iterator();
		while(iter.hasNext()){
			Integer key = iter.next();
			if(snsidMap.get(key)){
				shareTypes += (SNSView.getServerSNSID(key) + ",");
			}
		}
		return shareTypes.length() > 0;
	}
	private void setupImageView(){
		if(bmp == null){
			return ;
		}
		flipper.setVisibility(View.VISIBLE);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Loads the local file directly, with no placeholder.
		Picasso.with(SolraLixDragonApp.app).load(bmp).into(imageView);
		flipper.addView(imageView);
	}
	/**
	 * Only changes the image of the preselected network, whose snsidMap entry onCreate already
	 * set; -1 and other ids match no case.
	 */
	private void setupButton(int snsid){
		switch (snsid)
		{
		case 0:
			sina.setBackgroundResource(R.drawable.share_sina);
			break;
		case 1:
			renren.setBackgroundResource(R.drawable.share_renren);
			break;
		case 2:
			tengxun.setBackgroundResource(R.drawable.share_qq);
			break;
		case 5:
			zone.setBackgroundResource(R.drawable.share_zone);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 1 runs the pending callback once and clears it; any
		// other result for request 1 closes the screen.
		if(resultCode == RESULT_OK && requestCode == 1){
			if(LoginHelper.l != null){
				LoginHelper.l.onClick(null);
				LoginHelper.l = null;
			}

			setupButton(getIntent().getIntExtra("snsid", -1));
		}else if (requestCode == 1) {
			finish();
		}
	}
	
	/**
	 * The service is started from a new thread, and the waiting dialog is shown right away without
	 * waiting for it. Any exception is caught and ignored, so a failure before show leaves the
	 * screen unchanged.
	 */
	private void uploadImage(){
		try {
			xFile = new XFile();
			xFile.setType(300);
			xFile.setName(bmp.getName());
			xFile.setFullPath(bmp.getPath());
			xFile.setSize(bmp.length());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Wraps the single XFile in the entity package's ArrayList, which is the type
					// put into the "files" extra.
					com.solralix.x585.entity.ArrayList<XFile> fs = new com.solralix.x585.entity.ArrayList<XFile>();
					fs.add(xFile);
					Intent it = new Intent(ShareAppActivity.this, FileUploadService.class);
					it.putExtra("files", fs);
					startService(it);
				}
			}).start();
			waiting = DialogMag.buildDialog2(this, getString(R.string.prompt), getString(R.string.waiting));
			waiting.show();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * midStr is "0" for a text-only share or the uploaded file's mid. The text is read from the
	 * field at this moment, so edits made during the upload are included.
	 */
	private void startShare(String midStr){
		task = new ShareAppTask(this, midStr, shareTypes,content.getText().toString());
		task.executeA(null,null);
		
	}
	
	
	
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismisses the dialog first, so it closes even when the broadcast carries no files.
			if(waiting != null && waiting.isShowing())
				waiting.dismiss();
			ArrayList<XFile> fs = (ArrayList<XFile>) intent.getSerializableExtra("files");
			// Only the first file's mid is used. An empty or missing list ends the wait without
			// sharing.
			if(fs != null && fs.size() > 0){
				String mids = fs.get(0).getMid();
				startShare(mids);
				
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registerReceiver call in onCreate.
		unregisterReceiver(uploadReceiver);
	}
}
