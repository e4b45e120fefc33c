package com.solralix.sdk.moneytree;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.sdk.moneytree.db.UserInfoManager;
import com.solralix.sdk.moneytree.fragment.WebFragment;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.util.Configs;
import com.solralix.sdk.util.DES3Utils;
import com.solralix.x585.utils.DialogMag;
import com.solralix.sdk.util.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

import java.io.File;
import java.net.URLEncoder;
import java.security.Key;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends AnalyticBaseActivity{


	AQuery mAquery;

	EditText mTelNumInput, mValiCode;

	TextView mGetCode;

	TextView mAccepArgument;
	ImageView mAcceptArgumentImg;

	public static final String TAG = "LoginActivity";

	public static final String HIDE_IMG_PATH = "System";

	private boolean is_two = false;



	private boolean isAcceptArguement = true;
	TimerTask timerTask ;
	Timer timer ;
	private int surplusTime = 60;
	private ProgressDialog progressDialog;
	private String mobileMsi = "";
	private String mobileMei = "";
	private String mobileWifiMac = "";
	private String mobileBluetoothMac = "";
	private String mobileHideData = "";
	private int id_2 = 0;
	private boolean flag = true;
	private int getCodeCount=0;


	private TextView back,tittle;
	private RelativeLayout rlCOde,rlNumber;
	private LinearLayout llNotice;
	private TextView tvNotice,tvGetVoice,tvNoticeNumber;
	private ImageView IconDel;
	private LinearLayout llSucess ,llFail;
	private ImageView ivSucess,ivFail;
	private TextView tvSucess,tvFail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solralix_sdk_login_activity);
		mAquery = new AQuery(this);
		try {
			getMobileDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
	}

	private void initViews(){

		mAquery.id(R.id.code_help).getTextView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAquery.id(R.id.code_help).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,StubActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString(WebFragment.GOTOURL,"http://www.portal.example/user/help");
                bundle.putString(WebFragment.TITLE,"HELP");
                intent.putExtra("bundle",bundle);
                intent.putExtra("fragment",WebFragment.class);
                startActivity(intent);
            }
        });
		tittle = mAquery.id(R.id.title).getTextView();
		tvNotice = mAquery.id(R.id.tv_notice).getTextView();
		tvNotice.setText("你将接到以下号码发来的");
		tvNotice.append(Html.fromHtml("<font color=#F414141>语音验证码</font>"));
		tvNoticeNumber = mAquery.id(R.id.tv_notice_number).getTextView();
		tvGetVoice = mAquery.id(R.id.tv_get_voice).getTextView();
		IconDel = mAquery.id(R.id.icon_del).getImageView();
		rlCOde = (RelativeLayout) mAquery.id(R.id.rl_code).getView();
		rlNumber = (RelativeLayout) mAquery.id(R.id.rl_number).getView();
		llNotice = (LinearLayout) mAquery.id(R.id.ll_notice).getView();
		mAquery.id(R.id.code_help).getTextView().setVisibility(View.GONE);
		
		llSucess = (LinearLayout) mAquery.id(R.id.ll_login_sucess).getView();
		ivSucess = mAquery.id(R.id.iv_sucess).getImageView();
		tvSucess = mAquery.id(R.id.tv_sucess).getTextView();
		
		llFail = (LinearLayout) mAquery.id(R.id.ll_login_fail).getView();
		ivFail = mAquery.id(R.id.iv_fail).getImageView();
		tvFail = mAquery.id(R.id.tv_fail).getTextView();
		
		back = mAquery.id(R.id.back).getTextView();
		back.setText("");
		Drawable d1 = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_icon_back_h);
		d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
		back.setCompoundDrawables(d1, null, null, null);
		back.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(solraLixAgent.resources.getString(R.string.solralix_sdk_load_more));
		mTelNumInput = mAquery.id(R.id.tel_num_input).getEditText();
		mValiCode = mAquery.id(R.id.tel_code_input).getEditText();
		mGetCode = mAquery.id(R.id.get_v_code).getTextView();
		mAccepArgument = mAquery.id(R.id.accept_argument).getTextView();
		mAcceptArgumentImg = mAquery.id(R.id.accept_argument_img).getImageView();
		mAquery.id(R.id.title).visibility(View.VISIBLE).text(solraLixAgent.resources.getString(R.string.solralix_sdk_login));
		String acceptStr = solraLixAgent.resources.getString(R.string.solralix_sdk_accept_arguement) + solraLixAgent.resources.getString(R.string.solralix_sdk_arguement);
		SpannableString readAcceptArguementSpanStr = new SpannableString(acceptStr);
		ForegroundColorSpan  foregroundColorSpan = new ForegroundColorSpan(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_blue));
		readAcceptArguementSpanStr.setSpan(foregroundColorSpan, solraLixAgent.resources.getString(R.string.solralix_sdk_accept_arguement).length(), acceptStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAccepArgument.setText(readAcceptArguementSpanStr);

		mTelNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				IconDel.setVisibility(View.VISIBLE);
				IconDel.setOnClickListener(new OnClickListener() {
					

					@Override
					public void onClick(View v) {
						mTelNumInput.setText("");
						
					}
				});
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tvGetVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateNum()) {
    				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_telnum_empty, Toast.LENGTH_SHORT).show();
    				return;
    			}
				if (!NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
    				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_no_network, Toast.LENGTH_SHORT).show();
    				return;
    			}
				if (Utils.isEmulator(LoginActivity.this) || Utils.checkModels()) {
    				Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_equipment_illegitmacy), Toast.LENGTH_SHORT).show();
    				return;
    			}
				if (!isAcceptArguement) {
					Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_accept_arguement, Toast.LENGTH_SHORT).show();
					return;
				}
				is_two = true;
				startCountTime();
				tittle.setText("填写验证码");
				tvGetVoice.setVisibility(View.GONE);
				rlNumber.setVisibility(View.GONE);
				llNotice.setVisibility(View.GONE);
				tvNotice.setVisibility(View.VISIBLE);
				tvNoticeNumber.setVisibility(View.VISIBLE);
				rlCOde.setVisibility(View.VISIBLE);
				mAquery.id(R.id.login).getView().setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				mGetCode.setVisibility(View.VISIBLE);
				mAquery.id(R.id.code_help).getTextView().setVisibility(View.VISIBLE);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_two = false;
				back.setVisibility(View.GONE);
				tittle.setText("登录");
				tvGetVoice.setVisibility(View.VISIBLE);
				rlNumber.setVisibility(View.VISIBLE);
				llNotice.setVisibility(View.VISIBLE);
				tvNotice.setVisibility(View.GONE);
				tvNoticeNumber.setVisibility(View.GONE);
				rlCOde.setVisibility(View.GONE);
				mAquery.id(R.id.login).getView().setVisibility(View.GONE);
				mAquery.id(R.id.code_help).getTextView().setVisibility(View.GONE);
				startCancleTime();
			}
		});

		mAquery.id(R.id.login).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateNum()) {
    				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_telnum_empty, Toast.LENGTH_SHORT).show();
    				return;
    			}
				if (!validateCode()) {
    				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_validate_code_empty, Toast.LENGTH_SHORT).show();
    				return;
    			}
				if (mobileMsi.trim().length() == 0 && mobileMei.trim().length() == 0 && mobileWifiMac.trim().length() == 0 && mobileBluetoothMac.trim().length() > 0) {
					DialogMag.buildEnsureDialog(
							LoginActivity.this,
							solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
							solraLixAgent.resources.getString(R.string.solralix_sdk_get_imsi_fail),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
							}).show();
				} else {
					login();
				}
			}
		});

		mAcceptArgumentImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//change bg
				if (isAcceptArguement) {
					mAcceptArgumentImg.setImageResource(R.drawable.solralix_sdk_unaccept_aggrement);
				} else {
					mAcceptArgumentImg.setImageResource(R.drawable.solralix_sdk_accept_aggrement);
				}
				isAcceptArguement = !isAcceptArguement;
			}
		});

		mAccepArgument.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,StubActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString(WebFragment.GOTOURL,"http://api.portal.example/user/agreement");
                bundle.putString(WebFragment.TITLE,"AGREEMENT");
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragment",WebFragment.class);
                startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(is_two){
			is_two = false;
			back.setVisibility(View.GONE);
			tittle.setText("登录");
			tvGetVoice.setVisibility(View.VISIBLE);
			rlNumber.setVisibility(View.VISIBLE);
			llNotice.setVisibility(View.VISIBLE);
			tvNotice.setVisibility(View.GONE);
			tvNoticeNumber.setVisibility(View.GONE);
			rlCOde.setVisibility(View.GONE);
			mAquery.id(R.id.login).getView().setVisibility(View.GONE);
			mAquery.id(R.id.code_help).getTextView().setVisibility(View.GONE);
			startCancleTime();
		}else{
			super.onBackPressed();
		}
	}

	private void startCountTime() {
		getCode();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				surplusTime--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(surplusTime<=0){
							tvGetVoice.setClickable(true);

							mGetCode.setText("|  ");
							mGetCode.append(Html.fromHtml("<font color=#0076FF>重新发送</font>"));
							mGetCode.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									startCountTime();
								}
							});
							surplusTime = 60;
							timer.cancel();
						}else{
							mGetCode.setText("|  "+surplusTime+"s后重发");  
							mGetCode.setTextColor(Color.parseColor("#FFD1D1D1"));
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	private void startCancleTime() {
		timer.cancel();
		surplusTime = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				surplusTime--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(surplusTime<=0){
							tvGetVoice.setClickable(true);
							surplusTime = 60;
							timer.cancel();
						}else{
							mGetCode.setText("|   "+surplusTime+"s后重发");  
						}
					}
				});
			}
		};
	}
	
	private boolean validateNum() {
		String value = mTelNumInput.getText().toString();
		return !TextUtils.isEmpty(value) && value.length() >= 11;
	}

	private boolean validateCode() {
		String value = mValiCode.getText().toString();
		return !TextUtils.isEmpty(value) && value.length() >= 4;
	}

	private void getCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mTelNumInput.getText().toString());
		final String url =  Utils.buildURL(params, "http://api.rewards.example/message/sendmsm.json");
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null && object.getStatus() == 200) {
					getCodeCount=0;
				} else {
					// retry once while enough countdown time is left
					if (getCodeCount<1&&surplusTime >10) {
						getCodeCount = getCodeCount + 1;
						getCode();
					}else {
						getCodeCount=0;
					}
					
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});

	}

	private void login() {
		mAquery.id(R.id.login).clickable(false);
		if (!NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
			mAquery.id(R.id.login).clickable(true);
			Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		if (progressDialog != null) {
			progressDialog.show();
		}
		new Thread(new LoginRunnable(mTelNumInput.getText().toString(), mValiCode.getText().toString())).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static final int MSG_LOGIN_SUCCESS = 1;
	static final int MSG_LOGIN_FAIL = 2;
	static final int MSG_SYNCDATA_FAIL = 3;
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAquery.id(R.id.login).clickable(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case MSG_LOGIN_FAIL:
				llFail.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						llFail.setVisibility(View.GONE);
					}
				}, 3000);
				break;
			case MSG_LOGIN_SUCCESS:
				solraLixAgent.sumbitDeviceToken();
				llSucess.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						llSucess.setVisibility(View.GONE);
					}
				}, 3000);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent local = new Intent("com.solralix.moneytree.loginaction");
						LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(local);
						LoginHelper.callback();
						LoginActivity.this.finish();
						solraLixAgent.postDeviceInfo();
					}
				}, 1000);
				break;
			case MSG_SYNCDATA_FAIL:
				Toast.makeText(solraLixAgent.app, "同步任务信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private InitRequest init() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		String url = Utils.buildURL(params, "http://api.rewards.example/user/init.json");
		InitRequest initRequest = new InitRequest();
		AjaxCallback<InitRequest> cb = new AjaxCallback<InitRequest>();
		cb.url(url).type(InitRequest.class).jsonResult(initRequest);
		mAquery.sync(cb);
		return initRequest;
	}

	class LoginRunnable implements Runnable {
		private String moblieNum = "";
		private String code = "";
		
		LoginRunnable(String moblieNum, String code) {
			this.moblieNum = moblieNum;
			this.code = code;
		}

		@Override
		public void run() {
			loginToS(moblieNum, code);
		}
	}

	private void loginToS(String mobile, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("platform", "1");
		params.put("pname", Configs.PACKAGE_NAME);
		params.put("packages", solraLixAgent.appPackages);
		JSONObject deviceJsonObj = new JSONObject();
		try {
			deviceJsonObj.put("mei", mobileMei);
			deviceJsonObj.put("msi", mobileMsi);
			deviceJsonObj.put("wifiMac", mobileWifiMac);
			deviceJsonObj.put("bluetooth", mobileBluetoothMac);
			deviceJsonObj.put("hideData", mobileHideData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Key secretKey = DES3Utils.generateSecretKey("SECRET_KEY_PLACEHOLDER");
		String _param = "";
		try {
			_param = URLEncoder.encode(DES3Utils.encodeBase64(DES3Utils.encryptMode(deviceJsonObj.toString().getBytes(), secretKey)).trim().toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("_param", _param);
		BaseJsonRequest loginRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				solraLixAgent.user.parseThis(availableJsonObject);
				solraLixAgent.oldUid = solraLixAgent.user.getUid();
			}
		};
		AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
		cb.url("http://api.rewards.example/usersecurity/login.json").params(params).type(BaseJsonRequest.class).jsonResult(loginRequest);
		mAquery.sync(cb);
		if (loginRequest.getStatus() == 200) {
			solraLixAgent.user.isLogin = 1;
			UserInfoManager.getInstance().updateUserInfo(solraLixAgent.user);
			InitRequest initRequest = init();
			putAmbush(loginRequest.getAvailableJsonObject().optString("hideData"));
			if (initRequest.getStatus() == 200) {
				mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} else {
				solraLixAgent.user.isLogin = 1;
				mHandler.sendEmptyMessage(MSG_SYNCDATA_FAIL);
			}
		} else {
			Message msg = new Message();
			msg.obj = loginRequest.getMessage();
			msg.arg1 = loginRequest.getStatus();
			msg.what = MSG_LOGIN_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	public void getMobileDevice() {
		mobileMsi = Utils.getMobileMsi();
		mobileMei = Utils.getMobileMei();
		mobileBluetoothMac = Utils.getBluetoothMac();
		mobileWifiMac = Utils.getMobileWifiMacAddress();
		if (SharePreferenceUtils.getSystemHideData("system_hide_data") != null && SharePreferenceUtils.getSystemHideData("system_hide_data").
				length() > 0) {
			mobileHideData = SharePreferenceUtils.getSystemHideData("system_hide_data");
		}
		if (mobileHideData.equals("") || mobileHideData.length() <= 0) {
			if (Utils.checkSDCard()) {
				File hideFile = new File(Utils.getEnviroFilePath(solraLixAgent.app) + File.separator + HIDE_IMG_PATH);
				String ambushFileName = "log";
				if (!hideFile.exists()) {
					hideFile.mkdir();
				}
				File ambushFile = new File(hideFile.getPath() + File.separator + ambushFileName);
				if (!ambushFile.exists()) {
					try {
						ambushFile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String fileReadStr = Utils.fileRead(ambushFile.getPath());
				if (fileReadStr != null && fileReadStr.length() > 0 && !fileReadStr.equals("null")) {
					mobileHideData = fileReadStr;
				}
				if (mobileHideData.equals("") || mobileHideData.length() <= 0) {
					File logFile = new File(Utils.getEnviroFilePath(solraLixAgent.app) + File.separator + ambushFileName);
					if (!logFile.exists()) {
						try {
							logFile.createNewFile();
						} catch (Exception e) {

						}
					}
					if (logFile.getPath() != null && logFile.getPath().length() > 0) {
						String fileReadString = Utils.fileRead(ambushFile.getPath());
						if (fileReadString != null && fileReadString.length() > 0 && !fileReadString.equals("null")) {
							mobileHideData = fileReadString;
						}
					}
				}
			}
		}
	}

	public void putAmbush(final String ambushStr) {
		if (Utils.checkSDCard()) {
			File hideFile = new File(Utils.getEnviroFilePath(solraLixAgent.app) + File.separator + HIDE_IMG_PATH);
			String ambushFileName = "log";
			if (!hideFile.exists()) {
				hideFile.mkdir();
			}
			File ambushFile = new File(hideFile.getAbsolutePath() + File.separator + ambushFileName);
			if (!ambushFile.exists()) {
				try {
					ambushFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Utils.writeContextToFile(ambushFile.getPath(), ambushStr);

			File logFile = new File(Utils.getEnviroFilePath(solraLixAgent.app) + File.separator + ambushFileName);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Utils.writeContextToFile(logFile.getPath(), ambushStr);
		}
	}
	
}
