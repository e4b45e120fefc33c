/*
 * Loads the signed-in user's support breakdown for one star from the server, shows it on screen,
 * and lets the user share a rendered card of it. onCreate registers the WXAPI client, binds the
 * views, shows a progress dialog and starts SupportDetailTask. Its background step calls getData,
 * and onPostExecute on the UI thread copies the response into the m* fields and mList. It then
 * calls setStartMyMessage and setDetail, which read those fields, and dismisses the dialog. The
 * share button captures the share frame view, which setStartMyMessage fills with the same text and
 * images.
 */
package com.solralix.x585;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.local.SplashSp;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WeixinShareUtil;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySupportDetailActivity extends Activity{

	/**
	 * The defaults of "" and 0 stay in place when the response, attachment or star object is
	 * missing, so setStartMyMessage can still take lengths and build text without a null value.
	 */
	private String mPercent = "";
	private int mMyPopularity;
	private String mStartName = "";
	private String mStartHeadUrl = "";
	private int mStartPopularity;
	
	/**
	 * Holds one entry per element of "starpopularities". onPostExecute appends to it and only
	 * setDetail reads it.
	 */
	private ArrayList<MyDetail> mList = new ArrayList<MySupportDetailActivity.MyDetail>();
	
	private ImageView mMyHeadFace,mStartHeadFace;
	private TextView mTitleText,mSupportText,mLaunchTimes,mLaunchAll,mSignTimes,mSignAll;
	private TextView mFlowerTimes,mFlowerAll,mNewsTimes,mNewsAll;
	private TextView mReplyTimes,mReplyAll,mShareTimes,mShareAll,mStartSupport,mShareText;
	private View mLaunchView,mSignView,mFlowerView,mNewsView;
	private View mReplyView,mShareView;
	private View mShareFramView;
	private ImageView mShareBack,mShareHead,mShareCode;
	private TextView mShareSupport;
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_support_detail);
		// The client goes into a static field of the app class, so the share click below passes
		// this same registered instance to WeixinShareUtil.
		SolraLixDragonApp.api = WXAPIFactory.createWXAPI(this, Constants.WEIXINKEY, false);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);
		findView(); 
		if(mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("请稍候");
		mDialog.setMessage("数据正在加载中......");
		mDialog.show();
		// The task starts after findView so that onPostExecute can write into the bound views.
		new SupportDetailTask().execute();
		mShareText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This builds a bitmap of the share frame as it is laid out at click time. A click
				// before the task finishes captures the frame with only its default content.
				mShareFramView.setDrawingCacheEnabled(true);
				Bitmap bitmap = mShareFramView.getDrawingCache();
				WeixinShareUtil.sharePictureTocircle(MySupportDetailActivity.this,SolraLixDragonApp.api,bitmap);
			}
		});
	}
	
	private void findView(){
		mMyHeadFace = (ImageView)findViewById(R.id.my_support_myheadface);
		mStartHeadFace = (ImageView)findViewById(R.id.my_support_start_headface);
		
		mTitleText = (TextView)findViewById(R.id.my_support_detail_title);
		mSupportText = (TextView)findViewById(R.id.my_support_mysupport);
		mLaunchTimes = (TextView)findViewById(R.id.launch_times);
		mLaunchAll = (TextView)findViewById(R.id.launch_all);
		mSignTimes = (TextView)findViewById(R.id.sign_time);
		mSignAll = (TextView)findViewById(R.id.sign_all);
		mFlowerTimes = (TextView)findViewById(R.id.flower_times);
		mFlowerAll = (TextView)findViewById(R.id.flower_all);
		mNewsTimes = (TextView)findViewById(R.id.news_times);
		mNewsAll = (TextView)findViewById(R.id.news_all);
		mReplyTimes = (TextView)findViewById(R.id.reply_times);
		mReplyAll = (TextView)findViewById(R.id.reply_all);
		mShareTimes = (TextView)findViewById(R.id.share_times);
		mShareAll = (TextView)findViewById(R.id.share_all);
		mStartSupport = (TextView)findViewById(R.id.my_support_week_support);
		mShareText = (TextView)findViewById(R.id.share_text);
		
		mLaunchView = findViewById(R.id.my_support_launch_view);
		mSignView = findViewById(R.id.my_support_sign_view);
		mFlowerView = findViewById(R.id.my_support_flower_view);
		mNewsView = findViewById(R.id.my_support_news_view);
		mReplyView = findViewById(R.id.my_support_reply_view);
		mShareView = findViewById(R.id.my_support_share_view);
		
		mShareFramView = (View)findViewById(R.id.my_support_detail_share);
		mShareBack = (ImageView)findViewById(R.id.my_support_detail_back);
		mShareHead = (ImageView)findViewById(R.id.my_support_detail_head);
		mShareCode = (ImageView)findViewById(R.id.my_support_detail_code);
		mShareSupport = (TextView)findViewById(R.id.my_support_detail_text);
	}

	/**
	 * Must run after onPostExecute has set the m* fields. It fills both the on-screen summary and
	 * the hidden share card from them.
	 */
	private void setStartMyMessage(){
		Picasso.with(SolraLixDragonApp.app).load(orNone(SolraLixDragonApp.user.getHeadimage())).transform(new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				// Picasso expects a transformation that returns a new bitmap to recycle its input,
				// so the source is released once the rounded copy exists.
				Bitmap bitmap = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if(source != null){
					source.recycle();
				}
				return bitmap;
			}
			
			@Override
			public String key() {
				// Picasso adds this key to its cache key, which keeps the rounded results apart
				// from plain loads of the same URL.
				return getClass().getName();
			}
		}).into(mMyHeadFace);
		
		Picasso.with(SolraLixDragonApp.app).load(orNone(mStartHeadUrl)).transform(new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bitmap = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if(source != null){
					source.recycle();
				}
				return bitmap;
			}
			
			@Override
			public String key() {
				return getClass().getName();
			}
		}).into(mStartHeadFace);
		
		String text = SolraLixDragonApp.app.getString(R.string.my_support_detail_text);
		text = text.replace("$var", mStartName);
		text = text.replace("#vbr", Integer.toString(mMyPopularity));
		text = text.replace("*vcr", mPercent);
		
		// Span offsets follow the fixed text around the placeholders in my_support_detail_text
		SpannableStringBuilder spanText = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(SolraLixDragonApp.app.getResources().getColor(R.color.app_red_font));
		ForegroundColorSpan span1 = new ForegroundColorSpan(SolraLixDragonApp.app.getResources().getColor(R.color.app_red_font));
		ForegroundColorSpan span2 = new ForegroundColorSpan(SolraLixDragonApp.app.getResources().getColor(R.color.app_red_font));
		// For example, with mStartName "Ann", popularity 120 and mPercent "15", the spans cover
		// [2,5), [9,12) and [17,19). The constants assume 2 fixed characters before the name, 4
		// between the name and the number, and 5 between the number and the percent.
		spanText.setSpan(span, 2, mStartName.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(span1, 6+mStartName.length(),6+mStartName.length()+Integer.toString(mMyPopularity).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(span2,11+mStartName.length()+Integer.toString(mMyPopularity).length() ,11+mStartName.length()+Integer.toString(mMyPopularity).length()+mPercent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mSupportText.setText(spanText);
		mStartSupport.setText(Utils.showNumGroup(Integer.toString(mStartPopularity)));
		mShareText.setText(SolraLixDragonApp.app.getString(R.string.share_for_start).replace("$var", mStartName));
		
		// When SplashSp.getSplash() is blank, orNone passes null and only the phone placeholder
		// shows behind the share card.
		Picasso.with(SolraLixDragonApp.app).load(orNone(SplashSp.getSplash())).placeholder(R.drawable.phone).into(mShareBack);
		// The same spanned text is reused so the shared image matches the on-screen summary, red
		// highlights included.
		mShareSupport.setText(spanText);
		Picasso.with(SolraLixDragonApp.app).load(orNone(SolraLixDragonApp.user.getHeadimage())).transform(new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bitmap = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if(source != null){
					source.recycle();
				}
				return bitmap;
			}
			
			@Override
			public String key() {
				return getClass().getName();
			}
		}).into(mShareHead);
		// The QR code image comes from the app-wide qrcode field and has no placeholder, so a
		// blank value leaves mShareCode without an image.
		Picasso.with(SolraLixDragonApp.app).load(orNone(SolraLixDragonApp.qrcode)).into(mShareCode);
	}
	
	/** Picasso refuses an empty path ("Path must not be empty"); null loads just the placeholder. */
	private static String orNone(String url) {
		// A blank string, such as three spaces, becomes null. Any other string is returned
		// unchanged, without trimming.
		return url == null || url.trim().length() == 0 ? null : url;
	}

	/**
	 * Each entry whose type is between 4001 and 4006 makes its matching row visible and writes
	 * times and score into it. Other types are skipped. If two entries share a type, the later one
	 * overwrites the earlier. Rows that get no entry keep the visibility set in the layout.
	 */
	private void setDetail(){
		if(mList.size() == 0){
			return;
		}
		for(int i=0;i<mList.size();i++){
			MyDetail myDetail = mList.get(i);
			switch (myDetail.type) {
			case 4001:
				mLaunchView.setVisibility(View.VISIBLE);
				mLaunchTimes.setText(myDetail.times+"");
				mLaunchAll.setText(myDetail.score+"");
				break;
				
			case 4002:
				mSignView.setVisibility(View.VISIBLE);
				mSignTimes.setText(myDetail.times+"");
				mSignAll.setText(myDetail.score+"");
				break;
			case 4003:
				mNewsView.setVisibility(View.VISIBLE);
				mNewsTimes.setText(myDetail.times+"");
				mNewsAll.setText(myDetail.score+"");
				break;
			case 4004:
				mFlowerView.setVisibility(View.VISIBLE);
				mFlowerTimes.setText(myDetail.times+"");
				mFlowerAll.setText(myDetail.score+"");
				break;
			case 4005:
				mReplyView.setVisibility(View.VISIBLE);
				mReplyTimes.setText(myDetail.times+"");
				mReplyAll.setText(myDetail.score+"");
				break;
			case 4006:
				mShareView.setVisibility(View.VISIBLE);
				mShareTimes.setText(myDetail.times+"");
				mShareAll.setText(myDetail.score+"");
				break;
			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * Runs on the background thread. It returns null when JSONRequest returns null, and
	 * onPostExecute checks for that.
	 */
	private JSONObject getData() {
		String url = Constants.MYSUPPORT_DETAIL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", Constants.PID);
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		// The uid and token are read from static app state. The user must therefore be logged in
		// before this activity starts, or user.getId() has no user to read from.
		url = ServerStub.buildURL(params, url);
		// Only the base URL is logged, not the one built with the parameters.
		dLog.e("url", Constants.MYSUPPORT_DETAIL);
		JSONObject response = ServerStub.JSONRequest(url);
		dLog.e("jsonObject",String.valueOf(response));
		return response;
	}
	
	/**
	 * Every field uses opt*, so a missing key gives "" or 0. An entry without "type" reads as 0
	 * and setDetail ignores it.
	 */
	class MyDetail{
		String uid;
		int appid;
		int score;
		int times;
		int id;
		int type;
		
		public void fillThis(JSONObject obj){
			uid = obj.optString("uid");
			appid = obj.optInt("appid");
			score = obj.optInt("score");
			times = obj.optInt("times");
			id = obj.optInt("id");
			type = obj.optInt("type");
		}
	}
	
	class SupportDetailTask extends AsyncTask<Void, Void, JSONObject>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return getData();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The views are still filled and the dialog is still dismissed when the result or
			// attachment is null. In that case the screen shows the defaults.
			if(result != null){
				JSONObject attachment = result.optJSONObject("attachment");
				if(attachment != null){
					mPercent = attachment.optString("percent");
					mMyPopularity = attachment.optInt("mypopularity");
					JSONObject startObj = attachment.optJSONObject("star");
					if(startObj != null){
						mStartName = startObj.optString("name");
						// The title changes only when a "star" object is present. Otherwise it
						// keeps its layout text.
						mTitleText.setText(mStartName);
						mStartHeadUrl = startObj.optString("url");
						mStartPopularity = startObj.optInt("starpopularity");
					}
					
					JSONArray array = attachment.optJSONArray("starpopularities");
					if(array != null && array.length() > 0){
						for(int i=0;i<array.length();i++){
							MyDetail myDetail = new MyDetail();
							myDetail.fillThis(array.optJSONObject(i));
							mList.add(myDetail);
						}
					}
				}
			}

			setStartMyMessage();
			setDetail();
			// The null and isShowing check keeps this from acting on a dialog that was never shown
			// or has already been dismissed.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog.cancel();
			}
		
		}
		
		
	}
}
