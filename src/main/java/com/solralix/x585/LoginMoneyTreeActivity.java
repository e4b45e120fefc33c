/*
 * Drives a phone-number login screen: the user requests an SMS code, enters it, accepts the
 * agreement and submits. Requesting a code fires an asynchronous request and starts a 60-second
 * countdown on the code button. Submitting checks the inputs, then runs a blocking login request
 * and a follow-up init request on a worker thread. The worker reports the outcome to mHandler,
 * which updates the UI on the main thread. The countdown, the agreement flag and promptStr are
 * shared between listeners, timer callbacks and the worker.
 */
package com.solralix.x585;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.local.UserInfoSp;
import com.solralix.x585.db.UserInfoManager;
import com.solralix.x585.entity.AdminInfo;
import com.solralix.x585.fragments.WebFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginMoneyTreeActivity extends AnalyticBaseActivity{

	public static final String TAG="LoginActivity";
	
	/**
	 * Message codes posted by loginToS to mHandler; each one selects a branch in handleMessage.
	 */
	static final int MSG_LOGIN_SUCCESS=1;
	static final int MSG_LOGIN_FAIL=2;
	static final int MSG_SYNCDATA_FAIL=3;
	
	AQuery mAquery;
	EditText mTelNumInput;
	EditText mValiCode;
	TextView mGetCode;
	TextView inputLine;
	TextView inputBottomLine;
	TextView mobileNum;
	TextView mAccepArgument;
	ImageView mAcceptArgumentImg;
	/**
	 * One Toast is kept and reused, so a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	private Toast mToast;
	/**
	 * Starts true to match the default image; the image click listener flips the icon and this
	 * flag together.
	 */
	private boolean isAcceptArguement = true;
	/**
	 * 提示语
	 */
	String promptStr;
	/**
	 * 登陆提示文字
	 */
	private TextView loginPrompt;
	/**
	 * 剩余时间
	 */
	private int surplusTime =60;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The login button is made clickable again for every message, because login() disables
			// it before the worker starts.
			mAquery.id(R.id.login).clickable(true);

			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				Intent intent = new Intent("com.solralix.moneytree.loginaction");
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);

				// A pending LoginHelper.mobileL listener is run once, with a null view, and then
				// cleared so it cannot fire again.
				if(LoginHelper.mobileL != null){
					LoginHelper.mobileL.onClick(null);
					LoginHelper.mobileL = null;
				}

				finish();

				break;
			case MSG_LOGIN_FAIL:
				sendToast(promptStr);
				break;
			case MSG_SYNCDATA_FAIL:
				sendToast("同步任务信息失败");
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_money_tree_activity);
		mAquery=new AQuery(this);
		initViews();
	}
	
	/**
	 * Both overloads set top gravity on each call, because a reused toast would otherwise keep
	 * whatever gravity it had.
	 */
	private void sendToast(int resId){
		if(mToast == null){
			mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}else{
			mToast.setText(resId);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}
	}
	
	private void sendToast(String resId){
		if(mToast == null){
			mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}else{
			mToast.setText(resId);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}
	}
	
	private void initViews() {
		
		mTelNumInput=mAquery.id(R.id.tel_num_input).getEditText();
		mValiCode=mAquery.id(R.id.tel_code_input).getEditText();
		mGetCode=mAquery.id(R.id.get_v_code).getTextView();
		inputLine=mAquery.id(R.id.input_line).getTextView();
		inputBottomLine = mAquery.id(R.id.input_bottom_line).getTextView();
		mobileNum=mAquery.id(R.id.mobile_num).getTextView();
		mAccepArgument=mAquery.id(R.id.accept_argument).getTextView();
		mAcceptArgumentImg=mAquery.id(R.id.accept_argument_img).getImageView();
		
		mAquery.id(R.id.title).visibility(View.VISIBLE).text(SolraLixDragonApp.resources.getString(R.string.bind_phone));
		loginPrompt=mAquery.id(R.id.login_prompt).getTextView();
		
		// The span starts at the length of the accept_arguement text and ends at the full length,
		// so only the appended arguement text is coloured red.
		String acceptStr=SolraLixDragonApp.resources.getString(R.string.accept_arguement)+SolraLixDragonApp.resources.getString(R.string.arguement);
		SpannableString readAcceptArguementSpanStr=new SpannableString(acceptStr);
		ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(SolraLixDragonApp.resources.getColor(R.color.app_theme_red));
		readAcceptArguementSpanStr.setSpan(foregroundColorSpan, SolraLixDragonApp.resources.getString(R.string.accept_arguement).length(), acceptStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAccepArgument.setText(readAcceptArguementSpanStr);
		
		mGetCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A network check runs only after the number passes validation; the button is
				// disabled only after both checks pass.
				if (!validateNum()) {
					sendToast(R.string.telnum_empty);
					return;
				} else {
					if (!NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
						sendToast(R.string.no_network);
						return;
					} 
					mGetCode.setClickable(false);
					loginPrompt.setVisibility(View.VISIBLE);
					// A new Timer is made on each accepted click, and the button stays unclickable
					// until the countdown ends, so only one countdown runs at a time.
					final Timer timer=new Timer();
					TimerTask task=new TimerTask() {
						
						@Override
						public void run() {
							// Decremented on the timer thread and read on the UI thread. The first
							// tick runs at once, so the button first shows 59s.
							surplusTime--;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// At zero the button is restored, the counter goes back to 60
									// and the timer stops, ready for the next request.
									if (surplusTime<=0) {
										mGetCode.setClickable(true);
										mGetCode.setText(SolraLixDragonApp.resources.getString(R.string.get_v_code));
										surplusTime=60;
										timer.cancel();
									}else {
										mGetCode.setText(SolraLixDragonApp.resources.getString(R.string.surplus_time)+surplusTime+"s");
										// The fifth tick, about four seconds after the click,
										// fades out the login prompt.
										if (surplusTime==55) {
											loginDissappearAnima();
										}
									}
								}
							});
						}
					};
					// The code is requested right after scheduling, so the countdown and the
					// request start together.
					timer.schedule(task, 0, 1000);
					getCode();
				}
			}
		});
		
		// Checks run in order: number of at least 11 characters, then a code of at least 4, then
		// the agreement, then a non-empty IMSI. Only the first failure is reported.
		mAquery.id(R.id.login).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!validateNum()){
					sendToast(R.string.telnum_empty);
					return;
				}else if(!validateCode()){
					sendToast(R.string.validate_code_empty);
					return;
				}
				else if(isAcceptArguement == false){
					sendToast(R.string.accept_arguement);
					return;
				} 
				else{
					// A missing or blank IMSI stops the login, because loginToS sends it as the
					// device parameter. The dialog's button does nothing beyond closing it.
					if(SolraLixDragonApp.imsi == null ||SolraLixDragonApp.imsi.trim().length() <=0 ) {
						Dialog dialog = DialogMag.buildEnsureDialog(
								LoginMoneyTreeActivity.this,
								SolraLixDragonApp.resources.getString(R.string.prompt),
								SolraLixDragonApp.resources.getString(R.string.get_imsi_fail),
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog.show();
						return;
					}
					
					login();
				}
			}
		});
		
		// The formatted preview and the underline colours follow the input. Clearing the field
		// hides the preview and the bottom line.
		mTelNumInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s!=null&&s.length()>0) {
					inputLine.setBackgroundColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red));
					mobileNum.setVisibility(View.VISIBLE);
					// show the number grouped as 3-4-4 digits
					StringBuilder phoneStrBuilder=new StringBuilder(s.toString());
					// Example: "12345678901" becomes "123 12345678901"-style text after the first
					// insert, that is "123 45678901", and after the insert at 8 it becomes "123
					// 4567 8901". The second insert counts the space already added.
					if (phoneStrBuilder.length()>3) {
						phoneStrBuilder.insert(3, " ");
					}
					if (phoneStrBuilder.length()>8) {
						phoneStrBuilder.insert(8, " ");
					}
					mobileNum.setText(phoneStrBuilder.toString());
					inputBottomLine.setVisibility(View.VISIBLE);
				}else {
					inputBottomLine.setVisibility(View.GONE);
					inputLine.setBackgroundColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_divider));
					mobileNum.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mAcceptArgumentImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( isAcceptArguement ) {
					mAcceptArgumentImg.setImageResource(R.mipmap.unaccept_aggrement);
				}else {
					mAcceptArgumentImg.setImageResource(R.mipmap.accept_aggrement);
				}
				isAcceptArguement = !isAcceptArguement;
			}
		});

		// Opens the agreement page in a WebFragment hosted by StubActivity, passing the URL and
		// title in a bundle.
		mAccepArgument.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginMoneyTreeActivity.this, StubActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString(WebFragment.GOTOURL, "http://api.agreement-host.example/user/agreement");
				bundle.putString(WebFragment.TITLE, SolraLixDragonApp.resources.getString(R.string.app_name));
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", WebFragment.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Only the length is checked, so any 11 or more characters pass.
	 */
	private boolean validateNum(){
		String num = mTelNumInput.getText().toString();
		if(TextUtils.isEmpty(num) || num.length() < 11){
			return false;
		}
		return true;
	}
	
	private boolean validateCode(){
		String code = mValiCode.getText().toString();
		if(TextUtils.isEmpty(code) || code.length() < 4){
			return false;
		}
		return true;
	}
	
	/**
	 * Runs asynchronously and only passes the response to parseBaseConstructure; the result is not
	 * checked on this screen.
	 */
	private void getCode(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mTelNumInput.getText().toString());
		String url = ServerStub.buildURL(params,"http://apiv3.service-host.example/app/message/sendmsm.json");
		mAquery.ajax(url, BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>(){
		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
			
		});
		
	}
	
	private void login(){
		// Disabled here to block repeat submits; mHandler enables it again when any result message
		// arrives.
		mAquery.id(R.id.login).clickable(false);
		if(!NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
			mAquery.id(R.id.login).clickable(true);
			Toast.makeText(SolraLixDragonApp.app, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		// The inputs are read on the UI thread and passed in, so the worker does not touch the
		// EditTexts.
		Thread loginThread=new Thread(new LoginRunnable(mTelNumInput.getText().toString(),mValiCode.getText().toString()));
		loginThread.start();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends the current uid and token, so it must run after a successful login has filled
	 * SolraLixDragonApp.user. sync blocks, which is why it is only called from the worker thread.
	 */
	private InitRequest init() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		params.put("appid", Constants.PID);
		params.put("platform", "1");
		String url = ServerStub
				.buildURL(params, Constants.INIT_URL);
		InitRequest baseRequest = new InitRequest();
		AjaxCallback<InitRequest> cb = new AjaxCallback<InitRequest>();
		cb.url(url).type(InitRequest.class).jsonResult(baseRequest);
		mAquery.sync(cb);
		return baseRequest;
	}
	
	/**
	 * Carries the values read on the UI thread into loginToS on a background thread.
	 */
	class LoginRunnable implements Runnable{
		private String moblieNum;
		private String code;
		
		LoginRunnable(String moblieNum,String code){
			this.moblieNum=moblieNum;
			this.code=code;
		}
		
		@Override
		public void run() {
			loginToS(moblieNum,code);
		}
		
	}
	
	/**
	 * Runs on the worker thread. It blocks on the login request, and on success also on the init
	 * request, then posts exactly one message to mHandler.
	 */
	private void loginToS(String mobile,String code){
		String url = "http://apiv3.service-host.example/app/user/mobilelogin.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("device", SolraLixDragonApp.imsi);
		params.put("client", "Android");
		params.put("pname", Constants.PACKAGENAME);
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		url = ServerStub.buildURL(params, url);
		// parse copies the response into the shared user object and stores its uid as oldUid, so
		// the user changes before the status is checked below.
		BaseJsonRequest loginRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				SolraLixDragonApp.user.fillThis(this.availableJsonObject);
				AdminInfo.fromLoginJson(SolraLixDragonApp.user, this.availableJsonObject);
				SolraLixDragonApp.oldUid=SolraLixDragonApp.user.getUid();
			}
		};
		AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
		cb.url("http://apiv3.service-host.example/app/user/mobilelogin.json").params(params)
			.type(BaseJsonRequest.class)
			.jsonResult(loginRequest);
		// Blocks until the response is parsed into loginRequest; the status read next comes from
		// that parse.
		mAquery.sync(cb);
		// On status 200 the user is marked logged in and saved in two stores before init runs. Any
		// other status sends the server message to the failure toast.
		if (loginRequest.getStatus() == 200) {
			SolraLixDragonApp.user.setIsLogin(1);
			// 更新用户的基本信息
			UserInfoManager.getInstance().updateUserInfo(SolraLixDragonApp.user);
			UserInfoSp.updateAcountInfoToDb(SolraLixDragonApp.user);
			InitRequest initReq = init();
			if (initReq.getStatus() == 200) {
				mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} else {
				// The user stays logged in even when init fails; only the message differs from the
				// success path.
				SolraLixDragonApp.user.setIsLogin(1);
				mHandler.sendEmptyMessage(MSG_SYNCDATA_FAIL);
			}
		}else{
			// promptStr is set before the message is posted, so handleMessage reads this value
			// when it shows the toast.
			promptStr=loginRequest.getMessage();
			mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
			}
		
	}

	/**
	 * Fades loginPrompt from opaque to clear over 2000 ms. setFillAfter keeps it transparent, and
	 * onAnimationEnd hides it so it no longer takes up space.
	 */
	public void loginDissappearAnima() {
		AlphaAnimation alphaAnima = new AlphaAnimation(1, 0);
		alphaAnima.setDuration(2000);
		alphaAnima.setFillAfter(true);
		alphaAnima.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				loginPrompt.setVisibility(View.GONE);
			}
		});
		loginPrompt.startAnimation(alphaAnima);
	}

	
	
}
