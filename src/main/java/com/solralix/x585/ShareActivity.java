/*
 * Lets the user share a StarPoint's text and one of its photos to a chosen set of social networks.
 * onCreate reads the StarPoint, the photo index and an optional preselected network id from the
 * Intent. It fills the editable text and wires each network button to LoginHelper.login with a
 * callback that toggles that network in snsidMap. A network is switched on only once checkLogin
 * finds its account bound; otherwise an SNS login starts, and when request 1 returns OK,
 * onActivityResult replays the pending LoginHelper.l callback. Tapping share turns snsidMap into
 * shareTypes via checkThree and starts a ShareTask.
 */
package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solralix.widget.SNSView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.ShareTask;
import com.solralix.x585.utils.DialogMag;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;

public class ShareActivity extends AnalyticBaseActivity{
	
	public static final String SHARE_TITLE = "title";
	public static final String SHARE_CONTENT = "content";
	public static final String SHARE_URL = "targetUrl";
	public static final String SHARE_IMAGE = "imageUrl";

	/**
	 * Read from the "starpoint" extra. When it is null, the text falls back to the generic share
	 * string and tapping share starts no task.
	 */
	private StarPoint starPoint;
	ImageView tengxun;
	ImageView sina;
	ImageView renren;
	ImageView zone;
	ImageView back;
	TextView share;
	private EditText content;
	private ViewFlipper flipper;

	private AsyncTask<Void, Void, Integer> task;
	/**
	 * Maps a network id (0, 1, 2 or 5 from the buttons) to whether it is selected. A missing key
	 * counts as not selected, and values are only ever put as true or false, so checkThree can
	 * unbox them.
	 */
	private HashMap<Integer, Boolean> snsidMap = new HashMap<Integer, Boolean>();
	/**
	 * Position in starPoint.getPhotos() of the photo to preview; it must be a valid position in
	 * that list.
	 */
	private int index = 0;
	/**
	 * Comma-terminated server ids, rebuilt by checkThree on each share tap; empty means no network
	 * is selected.
	 */
	private String shareTypes = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.publicshare);
		starPoint = (StarPoint)getIntent().getSerializableExtra("starpoint");
		index = (int) getIntent().getIntExtra("index", 0);
		// Preselects the network the caller came from, if it names one.
		if (getIntent().hasExtra("snsid")) {
			snsidMap.put(getIntent().getIntExtra("snsid", -1), true);
		}
		flipper = (ViewFlipper) findViewById(R.id.image_flipper);
		content = (EditText) findViewById(R.id.content);
		if(starPoint != null){
			// Replaces $var with the StarPoint title and %@ with the app name, then appends @ and
			// SolraLixDragonApp.SINANICK.
			content.setText(getString(R.string.sharetxt).replace("$var", starPoint.getTitle()).replace("%@", getString(R.string.app_name)) + "@"+SolraLixDragonApp.SINANICK);
		}else{
			String con = null;
			// Either way the text is sharetxt2 with %@ replaced by the app name.
			if(Constants.PID.equals("1")){
				con = getString(R.string.sharetxt2).replace("%@", getString(R.string.app_name));
			}else {
				con = getString(R.string.sharetxt2).replace("%@", getString(R.string.app_name));
			}
			content.setText(con);
		}

		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// checkThree must run before the task is built, since it fills shareTypes. Without
				// a StarPoint nothing is sent, even when networks are selected.
				if(checkThree()){
					if(starPoint != null){
						task = new ShareTask(ShareActivity.this, starPoint.getId(), shareTypes,content.getText().toString(), 58).execute(null,null);
					}
				}else{
					DialogMag.buildDialog2(ShareActivity.this, getString(R.string.prompt), getString(R.string.sharenull)).show();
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
				// The callback flips network 2. A selected network is deselected and shown with
				// share_qq_; an unselected one is selected only if checkLogin reports it bound.
				// The sina (0), renren (1) and zone (5) buttons below follow the same pattern.
				LoginHelper.login(ShareActivity.this, 2 ,new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The null check covers a network never toggled, for which get returns
						// null.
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
				LoginHelper.login(ShareActivity.this, 0 ,new OnClickListener() {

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
				LoginHelper.login(ShareActivity.this, 1 ,new OnClickListener() {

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
				LoginHelper.login(ShareActivity.this, 5 ,new OnClickListener() {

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
	}

	/**
	 * Returns true only when the user already has the account for snsid: QQ for 2 and 5, Sina for
	 * 0, Renren for 1. Otherwise it clears SolraLixDragonApp.bind, starts SNSView.SNSLogin and
	 * returns false, so selection waits for onActivityResult. Id 3 returns false without starting
	 * a login, and any other id returns true.
	 */
	private boolean checkLogin(int snsid){
		boolean login = false;
		if(snsid!=3){
			// && binds tighter than ||, so each pair reads as "account missing and this id".
			if(!SolraLixDragonApp.user.isHasQQ()&&snsid==2||!SolraLixDragonApp.user.isHasSina()&&snsid==0||!SolraLixDragonApp.user.isHasRenren()&&snsid==1||!SolraLixDragonApp.user.isHasQQ()&&snsid==5){
				SolraLixDragonApp.bind = false;
				SNSView.SNSLogin(snsid, ShareActivity.this,true);
			}else {
				login = true;
			}
		}

		return login;
	}

	/**
	 * Rebuilds shareTypes from the server id of every selected network plus a trailing comma. For
	 * example, if 0 and 2 are selected, it holds "a,b," where a and b are their server ids.
	 */
	private boolean checkThree(){
		shareTypes = "";
		// Keys are visited in HashMap order, not click order, so the ids in shareTypes need not
		// follow the order of selection.
		Iterator<Integer> iter = snsidMap.keySet().iterator();
		while(iter.hasNext()){
			Integer key = iter.next();
			// Deselected networks keep their key with the value false and are skipped here.
			if(snsidMap.get(key)){
				shareTypes += (SNSView.getServerSNSID(key) + ",");
			}
		}
		return shareTypes.length() > 0;
	}
	private void setupImageView(){
		// There is no preview without a StarPoint or without photos, and the flipper keeps its
		// layout visibility.
		if(starPoint == null || starPoint.getPhotos().size() == 0){
			return ;
		}
		flipper.setVisibility(View.VISIBLE);
		// Requests the 300-150 variant of the photo at index.
		String url = ((XFile) starPoint.getPhotos().get(index)).getPicUrl("300-150");
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setTag(url);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Picasso shows loadingimage until the download completes, and it is given the application
		// object rather than the activity.
		Picasso.with(SolraLixDragonApp.app).load(url)
				.placeholder(R.drawable.loadingimage).into(imageView);
		flipper.addView(imageView);
	}
	
	/**
	 * Only changes the image of the preselected network; its snsidMap entry was set in onCreate
	 * from the same extra. The value -1, which is the default when the extra is absent, and any id
	 * other than 0, 1, 2 or 5 match no case.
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
		// A successful result for request 1 runs the pending callback once and then clears it, so
		// a later result cannot run it again. After that, the preselected network's image is
		// restored.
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

}
