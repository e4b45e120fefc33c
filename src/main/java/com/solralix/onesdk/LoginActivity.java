/*
 * Runs a phone-number login screen: the user types a mobile number, requests an SMS code, accepts
 * an agreement and submits. The code request goes to a server through AQuery, and a 60-second
 * countdown on a Timer locks the request button meanwhile. Login is handed to the inherited
 * snatchlogin, whose outcome arrives in loginSuccess, loginFail or loginThrow. A successful login
 * marks the shared user as logged in, saves it, broadcasts LOGIN_ACTION, and then calls a
 * user-init endpoint before the activity finishes. The static app and user from OneBabyApplication
 * are read and changed throughout.
 */
package com.solralix.onesdk;

import static com.solralix.onesdk.OneBabyApplication.app;
import static com.solralix.onesdk.OneBabyApplication.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.R;
import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.fragment.WebFragment;
import com.solralix.onesdk.login.PartnerType;
import com.solralix.onesdk.login.PartnerType.Partner;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.UserInitRequest;
import com.solralix.onesdk.utils.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends SnatchBaseLoginActivity {

	/**
	 * Action of the local broadcast sent in initLogin once the user is marked logged in; other
	 * components register for it by this string.
	 */
	public final static String LOGIN_ACTION = "loginaction";
	public final static String TAG = "LoginActivity";
	private TextView loginPrompt;
	private EditText mTelNumInput;
	private EditText mValiCode;
	private TextView mGetCode;
	private boolean flag = true;
	private TextView inputLine;
	private TextView mobileNum;
	private TextView inputBottomLine;
	private ProgressDialog progressDialog;
	/**
	 * Set to TELNUM just before login starts; loginSuccess and finish only act when it holds that
	 * value, so it stays null until the first attempt.
	 */
	private PartnerType.Partner currentParter;
	private AQuery mAquery;
	/**
	 * Starts true, so the agreement counts as accepted until the checkbox image is tapped; login
	 * is refused while it is false.
	 */
	private boolean isAcceptArguement = true;
	private TextView mAccepArgument;
	private ImageView mAcceptArgumentImg;
	/**
	 * Seconds left on the code countdown; 60 means no countdown is running, which setViewableClick
	 * relies on to decide if the code button may be re-enabled.
	 */
	private int surplusTime = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application singleton must exist before any getResIdScript or resources call below,
		// so it is created here if the activity starts first.
		if(OneBabyApplication.app==null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_login_activity", "layout"));
		mAquery=new AQuery(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
		mTelNumInput=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tel_num_input", "id")).getEditText();
		mValiCode=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tel_code_input", "id")).getEditText();
		mGetCode=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_v_code", "id")).getTextView();
		inputLine=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_input_line", "id")).getTextView();
		inputBottomLine=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_input_bottom_line", "id")).getTextView();
		mobileNum=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_mobile_num", "id")).getTextView();
		mAccepArgument=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument", "id")).getTextView();
		mAcceptArgumentImg=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument_img", "id")).getImageView();
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "string")));
		loginPrompt = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login_prompt", "id")).getTextView();
		// The agreement text is the accept prefix followed by the agreement name, and the span
		// colours only the part after the prefix's length.
		String acceptStr=OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_arguement", "string"))+OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_arguement", "string"));
		SpannableString readAcceptArguementSpanStr=new SpannableString(acceptStr);
		int color=OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"));
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		readAcceptArguementSpanStr.setSpan(foregroundColorSpan,
				OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_arguement", "string")).length() ,
				acceptStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mAccepArgument.setText(readAcceptArguementSpanStr);
		
		mGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (number, network), and each failure shows a toast and
				// returns before any countdown starts.
				if (!validateNum()) {
					Toast.makeText(app, R.string.com_solralix_onesdk_telnum_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!NetUtil.getInstance(app).checkNetwork()) {
					Toast.makeText(app, R.string.com_solralix_onesdk_no_network,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if(!flag){
					flag = true;
				}else{
					// Locking the button at once keeps repeated taps from starting several timers
					// and SMS requests during one countdown.
					mGetCode.setClickable(false);
					loginPrompt.setVisibility(View.VISIBLE);
					loginDissappearAnimaIn();
					// The TimerTask runs on a background thread, so it only decrements the counter
					// there and does all view changes through runOnUiThread.
					final Timer timer = new Timer();
					TimerTask task =  new TimerTask() {
						@Override
						public void run() {
							surplusTime--;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// When the count reaches 0 the button text and clickability
									// are restored, the counter is reset to 60 so setViewableClick
									// sees no countdown, and this timer is cancelled.
									if(surplusTime <= 0){
										mGetCode.setClickable(true);
										mGetCode.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_v_code", "string")));
										surplusTime = 60;
										timer.cancel();
									}else{
										mGetCode.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_surplus_time", "string"))+surplusTime+"s");
										// With an initial delay of 0 the first tick gives 59, so
										// 52 is reached after about seven seconds; that is when
										// the prompt shown at the start fades out.
										if(surplusTime==52){
											loginDissappearAnimaOut();
										}
									}
								}
							});
						}
					};
					// The SMS request is sent before the countdown starts; if it fails only a
					// toast is shown and the countdown keeps running.
					getCode();
					timer.schedule(task, 0,1000);
				}
			}
		});
		
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!validateNum()) {
					Toast.makeText(app, R.string.com_solralix_onesdk_telnum_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!validateCode()) {
					Toast.makeText(app,
							R.string.com_solralix_onesdk_validate_code_empty, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(!isAcceptArguement ){
					Toast.makeText(app,
							R.string.com_solralix_onesdk_accept_arguement, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Both buttons are locked while login is in flight; the fail, throw and user-init
				// callbacks unlock them again.
				setViewableClick(false);
				loginTelNum();
			}
		});
		
		mTelNumInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the typed number in a spaced form. For example, 13812345678 gets a space
				// at index 3 (138 12345678), and then at index 8 of the longer string, giving 138
				// 1234 5678.
				if(s!=null&&s.length()>0){
					inputLine.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
					mobileNum.setVisibility(View.VISIBLE);
					StringBuilder phoneStrBuilder = new StringBuilder(s.toString());
					if (phoneStrBuilder.length() > 3) {
						phoneStrBuilder.insert(3, " ");
					}
					if (phoneStrBuilder.length() > 8) {
						phoneStrBuilder.insert(8, " ");
					}
					mobileNum.setText(phoneStrBuilder.toString());
					inputBottomLine.setVisibility(View.VISIBLE);
				}else{
					inputBottomLine.setVisibility(View.GONE);
					inputLine.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_divider", "color")));
					mobileNum.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mAcceptArgumentImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The image shows the state after the tap, so it is switched before the flag is
				// flipped.
				if(isAcceptArguement){
					mAcceptArgumentImg.setImageResource(R.drawable.com_solralix_onesdk_unaccept_aggrement);
				}else{
					mAcceptArgumentImg.setImageResource(R.drawable.com_solralix_onesdk_accept_aggrement);
				}
				isAcceptArguement=!isAcceptArguement;
			}
		});
		mAccepArgument.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens UserActivity, which is told by the fragment_name extra to show the web
				// fragment, with the agreement page's address and title in the bundle.
				final Intent intent = new Intent(LoginActivity.this,UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(WebFragment.GOTOURL, "http://www.lottery-app.example/protocol.html");
				bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule", "string")));
				intent.putExtra("fragment_name", "web_fragment");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the typed number as the mobile query parameter; a null parsed result or any status
	 * other than 200 is reported as a code error.
	 */
	private void getCode(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mTelNumInput.getText().toString());
		String url = Utils.buildURL(params, "http://api.lottery-app.example/message/sendmsm.json");
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				if(object==null||object.getStatus()!=200){
					Toast.makeText(app, R.string.com_solralix_onesdk_get_code_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
	
	private boolean validateNum() {
		String value = mTelNumInput.getText().toString();
		// Only the length is checked: 11 or more characters passes, and content and upper length
		// are not checked.
		if (TextUtils.isEmpty(value) || value.length() < 11) {
			return false;
		} else {
			return true;
		}
	}

	private boolean validateCode() {
		String value = mValiCode.getText().toString();
		// A code passes with 4 or more characters, whatever they are.
		if (TextUtils.isEmpty(value) || value.length()< 4) {
			return false;
		} else {
			return true;
		}
	}

	private void loginTelNum(){
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(false);
		currentParter = Partner.TELNUM;
		// Without a network the login button is re-enabled here, because no callback will run to
		// do it; the code button is still locked by setViewableClick(false) from the click
		// handler.
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(true);
			Toast.makeText(OneBabyApplication.app,R.string.com_solralix_onesdk_no_network, Toast.LENGTH_SHORT).show();
		}else{
			if (progressDialog != null) {
				progressDialog.show();
			}
			currentParter = Partner.TELNUM;
			Bundle bundle=new Bundle();
			bundle.putString("tel_num", mTelNumInput.getText().toString());
			bundle.putString("vali_cade", mValiCode.getText().toString());
			// The typed number and code go to the inherited login under the keys tel_num and
			// vali_cade; the progress dialog shown above stays up until a failure callback or the
			// user-init response dismisses it.
			snatchlogin(this, Partner.TELNUM,bundle);
		}
	}	
	
	@Override
	public void loginSuccess(Bundle bundle) {
		// Only the phone login path does anything; if the activity is already finishing, the user
		// is not marked logged in and no user-init request is made.
		if (currentParter == PartnerType.Partner.TELNUM) {
			if (this.isFinishing())
				return;
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(true);
			initLogin();
		} else if (currentParter == PartnerType.Partner.WEXIN){}
	}

	@Override
	public void loginFail(int status, String errorMsg) {
		if (!this.isFinishing()) {
			// The toast is shown only if the dialog was still showing, so a failure arriving after
			// onPause dismissed it is silent, but the buttons are always unlocked.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				Toast.makeText(OneBabyApplication.app, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
		setViewableClick(true);
	}

	@Override
	public void loginThrow(String throwStr) {
		if (!this.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(R.string.com_solralix_onesdk_loging_throw)+":"+throwStr, Toast.LENGTH_SHORT).show();
			}
		}
		setViewableClick(true);
	}

	private void initLogin(){
		// The shared user is marked logged in and saved before the broadcast, so receivers that
		// read the stored user see the new state.
		user.isLogin = 1;
		UserInfoManager.getInstance(app).updateUserInfo(user);
		final Intent intent = new Intent(LOGIN_ACTION);
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		initUserLogin();
	}
	
	private void initUserLogin(){
		Map<String, String> params = new HashMap<String, String>();
		// Uses the uid and token already on the shared user, which are expected to be filled in by
		// the login before loginSuccess runs.
		params.put("uid", user.getUid());
		params.put("token", user.getToken());
		String url = Utils.buildURL(params, "http://api.lottery-app.example/v/user/user-init.json");
		
		mAquery.ajax(url, UserInitRequest.class, new AjaxCallback<UserInitRequest>() {
			@Override
			public void callback(String url, UserInitRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// Buttons are unlocked and the dialog dismissed whatever the response, so the
				// screen never stays blocked after user init.
				setViewableClick(true);
				if (!LoginActivity.this.isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				// On status 200 the login callback is fired and the activity closes; otherwise the
				// root view is made visible and a fixed error toast is shown, and the user stays
				// marked logged in.
				if(object!=null&&object.getStatus()==200){
					Toast.makeText(OneBabyApplication.app,OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_login_success", "string")), Toast.LENGTH_SHORT).show();
					LoginHelper.callback();
					finish();
				}else{
					mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login_root_view", "id")).visibility(View.VISIBLE);
					Toast.makeText(OneBabyApplication.app,"登录异常",Toast.LENGTH_SHORT).show();
				}
			}
		}, new UserInitRequest());
	}
	/*
	 * 提示性文字消失动画
	 */
	public void loginDissappearAnimaOut(){
		// Fades the prompt from opaque to clear over 2000 ms; fill-after keeps it clear, and GONE
		// at the end removes it from the layout.
		Animation alphaAnima = new AlphaAnimation(1.0f, 0.0f);
		alphaAnima.setDuration(2000);
		alphaAnima.setFillAfter(true);
		alphaAnima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				loginPrompt.setVisibility(View.GONE);
			}
		});
		loginPrompt.startAnimation(alphaAnima);
	}
	
	/*
	 * 提示性文字显示动画
	 */
	public void loginDissappearAnimaIn(){
		// Fades the prompt in over 1200 ms; the view is made VISIBLE before this runs, so the
		// listener only confirms that state.
		Animation alphaAnima = new AlphaAnimation(0.0f, 1.0f);
		alphaAnima.setDuration(1200);
		alphaAnima.setFillAfter(true);
		alphaAnima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				loginPrompt.setVisibility(View.VISIBLE);
			}
		});
		loginPrompt.startAnimation(alphaAnima);
	}
	
	public void setViewableClick(boolean clickAble){
		// The code button is re-enabled only when no countdown is running (surplusTime is 60), so
		// finishing a login attempt cannot cut a countdown short.
		mGetCode.setClickable(clickAble && surplusTime == 60);
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(clickAble);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed when the screen leaves the foreground without closing; when
		// finishing, it is left to be handled with the activity.
		if (!isFinishing()) {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The slide transition is used only after a phone login has been tried, and it must follow
		// super.finish() to replace the default exit animation.
		if(currentParter==PartnerType.Partner.TELNUM){
			overridePendingTransition(R.anim.com_solralix_onesdk_slide_bottom_in,R.anim.com_solralix_onesdk_slide_up_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
