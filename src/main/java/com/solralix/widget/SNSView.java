/*
 * Shows a vertical list of social-network sign-in rows and drives sign-in and account binding
 * through static helpers. SNSLogin, initSina and initface start an authorization. The auth
 * callbacks then build a BindSNSTask. Its background step posts the token with snsLogin and
 * refreshes the profile with getUserInfo. Its onPostExecute broadcasts the change and passes the
 * result to bindTaskStatus, which on success records the state with setLogged, closes the activity
 * and runs the LoginHelper hooks. The pieces share the static fields context, idNow, isBind,
 * snsTask and itemHolders, so setActivity or the three-argument SNSLogin must set context before
 * any view is built or any callback fires.
 */
package com.solralix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.solralix.local.UserInfoSp;
import com.solralix.service.DownloadMotionThread;
import com.solralix.service.NewsService;
import com.solralix.x585.FirstActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.entity.AdminInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.BuyEmojiTask;
import com.solralix.x585.http.task.FollowSina;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.taldador.activity.AuthorizationAct;
import com.taldador.activity.QQAuthActivity;
import com.taldador.activity.QQLogedActivity;
import com.taldador.utils.ConfigUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSView extends ViewGroup{
	/**
	 * Shared by every instance and by the static login flow. It is set by setActivity, by the
	 * three-argument SNSLogin and by the String-secret BindSNSTask constructor, and cleared by
	 * onDestory; several paths cast it to Activity.
	 */
	static Context context;
	public static final int SNSLOGIN=1;
	/**
	 * Client-side network ids; only 0 to 2 also index snsName, snsNamecn and the rows built by
	 * initView.
	 */
	public static final int SNSID_SINA=0;
	public static final int SNSID_RENREN=1;
	public static final int SNSID_TENGXUN=2;
	public static final int SNSID_TENGXUN_AND_ZONE=6;	
	public static final int SNSID_WEIXIN=3;
	public static final int SNSID_ZONE=5;
	
	public static final int SNSID_FACE=7;
	public static final int SNSID_TWITTER=8;
	private static final String TAG = SNSView.class.getSimpleName();
	public final static String LOGIN="com.solralix.loginin";

	public static final int SNSID_TOTAL=4;

	/**
	 * Per-network state stored under key "s" in the preferences file named by snsName; NOT_LOGIN
	 * is the default when nothing is stored, setLogged writes UNCHECKED and isAnySelect looks for
	 * CHECKED.
	 */
	public static final int UNCHECKED=2;
	public static final int CHECKED=1;
	public static final int NOT_LOGIN=0;
	static int idNow;
	/**
	 * Preference file names, kept parallel to snsNamecn and to the icons array in initView, so an
	 * index here equals the SNSID of that row.
	 */
	public static String[] snsName={"sina","renren","qq"};
	static int[] snsNamecn={R.string.sinaweibo,R.string.renren,R.string.qqweibo};
	/**
	 * Static and refilled on each initView, so isAnySelect reads whichever view was built last.
	 */
	static ItemHolder[] itemHolders=new ItemHolder[snsName.length];

	/**
	 * Only changes how logged-in rows look: true hides both relog and notlog, false shows relog;
	 * rows not logged in look the same either way.
	 */
	boolean needcheck=false;
	  public static SsoHandler mSsoHandler;
	/**
	 * When set, setLogged rebuilds this view.
	 */
	private static SNSView nowSNSView;    

	public SNSView(Context context) {
	    super(context);
	}
	/**
	 * References to one row's two state views, plus the state copied from preferences when the row
	 * was built.
	 */
	class ItemHolder{
		View relog;
		TextView notlog;
		int state;
	}
	public static void setActivity(Activity activity){
		context=activity;
	}
	/**
	 * Rebuilds every row from scratch, so calling it again does not stack duplicates; inflation
	 * and strings come from the static context.
	 */
	public void initView(Context mcontext){
		removeAllViews();
		int[] icons={R.drawable.share_sina,R.drawable.share_renren,R.drawable.share_qq};
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < icons.length; i++) {
			final int index=i;
			RelativeLayout itemview=(RelativeLayout) inflater.inflate(R.layout.share_item, null);
			if (itemview!=null) {
				// The first row hides its divider so the list does not open with a line.
				if (i==0) {
					View line=itemview.findViewById(R.id.line);
					line.setVisibility(View.INVISIBLE);
				}
				itemview.setVisibility(View.VISIBLE);
				ImageView icon=(ImageView) itemview.findViewById(R.id.icon);	
				icon.setImageResource(icons[i]);
				TextView name=(TextView) itemview.findViewById(R.id.name);
				name.setText(context.getString(snsNamecn[i]));
				itemHolders[i]=new ItemHolder();
				SharedPreferences sp=context.getSharedPreferences(snsName[i], Context.MODE_PRIVATE);
				itemHolders[i].state=sp.getInt("s", NOT_LOGIN);
				itemHolders[i].notlog=(TextView) itemview.findViewById(R.id.notlogged);
				itemHolders[i].relog=itemview.findViewById(R.id.relog);
				// The tag carries the row index, which click handlers pass to SNSLogin as the
				// network id; SNSLogin(int, Context) acts only on 0 and 2, so a click on row 1
				// starts nothing.
				itemHolders[i].relog.setTag(i);
				if (itemHolders[i].state==NOT_LOGIN) {
					itemHolders[i].relog.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int id=(Integer) v.getTag();
							SNSLogin(id, context);
						}
					});
				}
				itemHolders[i].notlog.setTag(i);
				if (itemHolders[i].state==NOT_LOGIN) {
					itemHolders[i].notlog.
					setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int id=(Integer) v.getTag();
							SNSLogin(id, context);
						}
					});
				}
				// Both branches wire a not-logged-in row the same way; they differ only in whether
				// a logged-in row shows relog.
				if (needcheck) {
					if (itemHolders[i].state==NOT_LOGIN) {
						itemHolders[i].notlog.setVisibility(View.VISIBLE);
						itemHolders[i].relog.setVisibility(View.GONE);
						// A click anywhere on the row is forwarded to notlog, reaching the same
						// SNSLogin listener.
						itemview.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {							
								itemHolders[index].notlog.performClick();
							}
						});
					}else{
						itemHolders[i].notlog.setVisibility(View.GONE);
						itemHolders[i].relog.setVisibility(View.GONE);
					}
				}else{
					if (itemHolders[i].state==NOT_LOGIN) {
						itemHolders[i].notlog.setVisibility(View.VISIBLE);
						itemHolders[i].relog.setVisibility(View.GONE);
						itemview.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {							
								itemHolders[index].notlog.performClick();
							}
						});
					}else{
						itemHolders[i].notlog.setVisibility(View.GONE);
						itemHolders[i].relog.setVisibility(View.VISIBLE);
					}
				}
				addView(itemview);
			}
		}
	}
	public boolean isNeedcheck() {
		return needcheck;
	}
	/**
	 * The view is rebuilt right away so the new display mode applies without waiting for a focus
	 * change.
	 */
	public void setNeedcheck(boolean needcheck) {
		this.needcheck = needcheck;
		initView(context);
	}
	
	/**
	 * Binds a Facebook login; getExpires().getTime() is an absolute time in milliseconds, turned
	 * to text and parsed back, e.g. 86400000 becomes "86400000" and then 86400000L. Site 7 is
	 * SNSID_FACE, and the site uid sent is null.
	 */
	public static void initface(final Activity mContext,LoginResult result){
       	    	String token=result.getAccessToken().getToken();
       	    	String expires_in=String.valueOf(result.getAccessToken().getExpires().getTime());
       	    	 snsTask=new BindSNSTask(mContext, bindTaskStatus, token, 7,Long.parseLong(expires_in));
       	    	 
       	    	snsTask.execute(new String[]{null,expires_in});
	}
	
	public void sina(){
	}
	
	/**
	 * Checks by reflection that the Weibo SDK SsoHandler class can be loaded. If it can, the SDK
	 * authorizes with AuthDialogListener; if the class is missing, sso stays null and no
	 * authorization starts.
	 */
	public static void initSina(Activity context){

		 AuthInfo authInfo = new AuthInfo(context, Constants.WEIBOKEY,Constants.WEIBOURL, SCOPE);
		 System.out.println(SolraLixDragonApp.app.getPackageName());
		 System.out.println(Constants.WEIBOCONSUMER+","+Constants.WEIBOKEY);
		 System.out.println("weibokey:"+Constants.WEIBOKEY+","+Constants.WEIBOURL);
		 
        Class sso=null;
		try {
			
			dLog.e("sso", "sso");
			sso = Class.forName("com.sina.weibo.sdk.auth.sso.SsoHandler"); 
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}  

		if(sso!=null)
		{
			try {
				dLog.e("mSsoHandler", "mSsoHandler");
				
				mSsoHandler = new SsoHandler(context, authInfo);
				mSsoHandler.authorize(new AuthDialogListener(context));
			} catch (Throwable e) {
				e.printStackTrace();
			    dLog.e("Throwable", e.toString());
			    dLog.e("Throwable", "Throwable");
			    // fall back to the legacy Weibo web authorization
			    Weibo weibo = Weibo.getInstance();
				weibo.setupConsumerConfig(Constants.WEIBOKEY, Constants.WEIBOCONSUMER);
				weibo.setRedirectUrl(Constants.WEIBOURL);
				weibo.authorize(context,new AuthDialogListenerOld(context));

			}
		}
		
	}
	/**
	 * SDK callback that turns a completed authorization into a BindSNSTask for the Sina site.
	 */
	static class AuthDialogListener implements WeiboAuthListener{
		private Activity activity ;
		
		AuthDialogListener(Activity activity){
			this.activity = activity ;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token  = values.getString("access_token");
			
			// Long.parseLong below throws NumberFormatException when this value is absent or not
			// numeric.
			String expires_in  = values.getString("expires_in");
			String uid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

			// The uid and expires_in passed to execute become siteuid and expire_in inside
			// snsLogin.
			snsTask=new BindSNSTask(activity, bindTaskStatus, accessToken.getToken(), 0,Long.parseLong(expires_in));				    	
    	    	snsTask.execute(new String[]{uid,expires_in});

		}
		@Override
		public void onCancel() {
			// Uses the application context so the toast still shows if the authorizing activity
			// has gone.
			Toast.makeText(SolraLixDragonApp.app.getApplicationContext(), 
					"Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(SolraLixDragonApp.app.getApplicationContext(), 
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Runs the server login and profile refresh off the main thread. The result is 0 on success,
	 * otherwise a string resource id from snsLogin.
	 */
	public static class BindSNSTask extends AsyncTask<String, String, Integer>{
		private Context context;
		private Dialog waiting;
		private Utils.OnIntResultListener taskStatusListener;
		private int snsid;
		private String accessToken;
		private String acstokensec;
		private int ret;
		/**
		 * Only this constructor also replaces SNSView.context. It stores a token secret, which
		 * snsLogin sends for SNSID_TWITTER, and leaves expire at 0.
		 */
		public BindSNSTask(Context context,Utils.OnIntResultListener taskStatusListener,String accessToken,int snsid,String acstokensec){
			SNSView.context=context;
			this.context=context;
			this.taskStatusListener=taskStatusListener;
			this.snsid=snsid;
			this.accessToken=accessToken;
			this.acstokensec=acstokensec;
		}
		private long expire=0;
		/**
		 * Used by the Sina and Facebook paths; acstokensec stays null.
		 */
		public BindSNSTask(Context context,Utils.OnIntResultListener taskStatusListener,String accessToken,int snsid,long expire){
			this.context=context;
			this.taskStatusListener=taskStatusListener;
			this.snsid=snsid;
			this.accessToken=accessToken;
			this.expire=expire;
		}
		@Override
		protected Integer doInBackground(String... params) {
			// params[0] is the site uid and params[1] the expiry text, so execute must pass at
			// least two elements. The call uses the session's current uid and token.
			ret=snsLogin(context, SolraLixDragonApp.myuserid,SolraLixDragonApp.token, snsid, params[0], params[1],accessToken,acstokensec,expire);						
			// Runs whatever ret is; after a success it uses the uid and token just stored by
			// snsLogin.
			getUserInfo(ret);
			BuyEmojiTask.updateLocalEmoji();

			if (ret==0) {
				// The follow request is only sent after a successful Sina login.
				if(snsid == SNSID_SINA)new FollowSina().executeA(new Void[]{null,null});
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Broadcasts go out on success and failure alike, before the listener runs.
			sendLoginBroadcast();
			if (taskStatusListener!=null) {
				taskStatusListener.OnIntResult(result);
				// On the Facebook path the caller, which must be an Activity, is closed after the
				// listener has handled the result.
				if(snsid==SNSID_FACE)((Activity)context).finish();
			}
			if (waiting!=null&&waiting.isShowing()) {
				waiting.dismiss();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog is shown only for a live activity; context is cast to Activity
			// here.
			if (context!=null&&!((Activity)context).isFinishing()) {
				waiting=DialogMag.buildDialog2(context,context.getString(R.string.prompt), context.getString(R.string.login));
				waiting.show();
			}
		}
	}
	public static BindSNSTask snsTask;

	/**
	 * Row-click path that always clears isBind. Id 0 opens AuthorizationAct and id 2 opens
	 * QQAuthActivity, both with request code 1, which equals SNSLOGIN; other ids do nothing.
	 */
	public static void SNSLogin(int id,Context mContext){
		idNow=id;
		isBind=false;
		Intent intent;
		ConfigUtil conf=ConfigUtil.getInstance();
		if (id==0) {
			conf.initSinaData();
			intent= new Intent(mContext, AuthorizationAct.class);
			intent.putExtra("snsid", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) context).startActivityForResult(intent, 1);
			
		}else if (id==2) {
			conf.initQqData();
			intent = new Intent(mContext, QQAuthActivity.class);
			intent.putExtra("snsid", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
		
	}
	/**
	 * Stores the activity in the static context first so bindTaskStatus can later set its result
	 * and finish it. Id 0 authorizes in process, ids 2 and 5 open QQLogedActivity with snsid 2,
	 * and ids 1, 7 and 8 start no authorization here.
	 */
	public static void SNSLogin(int id,Activity activity,boolean isbind){
		idNow=id;
		isBind=isbind;
		Intent intent;
		ConfigUtil conf=ConfigUtil.getInstance();
		context=activity;
		if (id==0) {
			initSina(activity);
			
		}else if (id==2 || id==5) {
			conf.initQqData();
			intent = new Intent(activity, QQLogedActivity.class);
			intent.putExtra("snsid", 2);
			activity.startActivityForResult(intent, SNSLOGIN);
		}else if(id==SNSID_RENREN||id==SNSID_FACE ){
			
		}else if(id==SNSID_TWITTER){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				}
			}).start();
		}
	}
	
	/**
	 * Comma-separated permission list passed to AuthInfo in initSina.
	 */
	public static final String SCOPE=
			"email,"
			+ "direct_messages_read,"
			+ "direct_messages_write,"
			+ "friendships_groups_read,"
			+ "friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	/**
	 * Marks a network as logged in by storing UNCHECKED, which initView treats as logged in
	 * because it is not NOT_LOGIN; the tracked view is rebuilt first and idNow is reset to 0.
	 */
	public static void setLogged(int snsid,Context context){
		if (nowSNSView!=null) {
			nowSNSView.initView(context);
		}
		SharedPreferences sp=context.getSharedPreferences(SNSView.snsName[snsid],Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sp.edit();
		edit.putInt("s", UNCHECKED);
		edit.commit();
		idNow=0;
	}
	/**
	 * Read by snsLogin: when true, the current uid and token are sent and updateSnsTypeExpire is
	 * skipped.
	 */
	private static boolean isBind = false;
	
	
	/**
	 * Scans every holder without stopping early, so initView must have filled all entries.
	 */
	public boolean isAnySelect(){
		boolean ret=false;
		for (int i = 0; i < itemHolders.length; i++) {
			if (itemHolders[i].state==CHECKED) {
				ret=true;
			}
		}
		return ret;
	}

	
	/**
	 * Shared result handler for every sign-in path; 0 means success, anything else shows the
	 * failure dialog.
	 */
	public static Utils.OnIntResultListener bindTaskStatus=new Utils.OnIntResultListener() {

		@Override
		public void OnIntResult(int ret) {
			if (ret==0) {
				Intent it = new Intent();
				// The extra carries SNSLOGIN (1), not the id of the network used.
				it.putExtra("snsid", SNSLOGIN);
				if (context!=null) {
					((Activity) context).setResult(Activity.RESULT_OK, it);
					SNSView.setLogged(SNSView.SNSLOGIN, SolraLixDragonApp.app);
					// When the app flag bind is set, the activity stays open after success.
					if (!SolraLixDragonApp.bind) {
						((Activity) context).finish();
					}
					// A one-shot hook: it is cleared after running so a later login does not
					// repeat it, whereas LoginHelper.t is left in place.
					if (LoginHelper.l!=null) {
						
						LoginHelper.l.onClick(null);
						LoginHelper.l=null;
					}
					Intent intent = new Intent(LOGIN);
					LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
					if (LoginHelper.isDownMotion) {
						SolraLixDragonApp.executorService.submit(new DownloadMotionThread());
					}
					if (LoginHelper.t!=null) {
						LoginHelper.t.onTouch(null, null);
					}
					// The location upload runs on its own thread and its reply is ignored. The
					// value is "latitude,longitude,0.0", e.g. "31.2,121.5,0.0".
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String uid=SolraLixDragonApp.user.getId();
							String token=SolraLixDragonApp.token;
							HashMap<String, String> paras = new HashMap<String, String>();
							String url=Constants.UPDATELOCATION;
							paras.put("uid", uid);
							paras.put("token", token);
							paras.put("location", SolraLixDragonApp.latitude+","+SolraLixDragonApp.longitude+",0.0");
							ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
						}
					}).start();
				}
			
			}else{
				// The builder needs a non-null context; any exception from show, e.g. when the
				// window is gone, is swallowed.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getText(R.string.prompt));
				builder.setMessage(R.string.loginfail);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (LoginHelper.errl!=null) {
							LoginHelper.errl.onClick(null);
						}
					}
				});
				try {
					builder.create().show();
				} catch (Exception e) {
				}
			}
			
		}
	};
	/**
	 * Sends three local broadcasts, then stops and starts NewsService so the service goes through
	 * a fresh start after the account change.
	 */
	public static void sendLoginBroadcast() {
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.x585.signaction"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("refreshAction"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.group.update.action"));
		Intent nowIntent   = new Intent(SolraLixDragonApp.app, NewsService.class);
		SolraLixDragonApp.app.stopService(nowIntent);
		Intent startServiceIntent = new Intent(SolraLixDragonApp.app, NewsService.class);
		SolraLixDragonApp.app.startService(startServiceIntent);
	}
	/**
	 * Posts the network token to the endpoint for site. Status 200 with an attachment stores the
	 * new session and returns 0. Statuses 405, 406 and 400 return R.string.loginfail. A null
	 * reply, status 402, any other status or a JSONException keep R.string.loadfail.
	 */
	public static int snsLogin(Context context,String uid,String token,int site,String siteuid,String expire_in,String accessToken,String acstokensec,long expire) {
		int ret = R.string.loadfail;
		HashMap<String, String> paras = new HashMap<String, String>();
		String url="";
		// An unknown site leaves url empty, and the request is still sent.
		switch (site) {
		case 0:
			url=Constants.SINALOGIN;
			break;
		case 1:
			url=Constants.RENRENLOGIN;
			break;
		case 2:
			url=Constants.QQLOGIN;
			break;
		case 7:
			url=Constants.FACELOGIN;
			break;
		case 8:

			url=Constants.TWITTERLOGIN;
			break;
			
		default:
			break;
		}
		if(SolraLixDragonApp.bind){
			paras.put("imsi", SolraLixDragonApp.imsi);
			if (FirstActivity.answer.length()>0) {
				// substring(1) drops the first character, e.g. ",2,3" becomes "2,3".
				paras.put("answer",FirstActivity.answer.toString().substring(1));
			}
		}
		if (site == SNSID_RENREN) {
			paras.put("accesstoken", accessToken);
		}
		if(site == SNSID_TENGXUN){			
			paras.put("oauth_token", accessToken);
		}
		if(site == SNSID_TWITTER){
			paras.put("acstoken", accessToken);
			paras.put("acstokensec", acstokensec);
			paras.put("conskey", Constants.CONSUMER_KEY);
			paras.put("conssecret", Constants.CONSUMER_SECRET);
		}
		if(site==SNSID_FACE){
			paras.put("acstoken", accessToken);	
			paras.put("expirein", expire_in);
		}
		if (site == SNSID_SINA) {
			paras.put("sinaToken",accessToken);
			paras.put("sinaUid",siteuid);
			paras.put("expirein", expire_in);
			paras.put("refreshToken", "");
		}
		// Binding sends the current account's uid and token along with the network token.
		if (isBind) {
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
		}
		if (SolraLixDragonApp.metedataPid.equals("133")) {
			paras.put("sid", Constants.MAIN_SID);
		}else {
			paras.put("sid", Constants.SID);
		}
		
		paras.put("pid", Constants.PID);
		JSONObject json = ServerStub.getJSON(true, url, paras, false, false);
		if (json != null) {
			if (200 == json.optInt("status")) {
				try {
					// getJSONObject throws when attachment is missing, before any session field is
					// touched, so ret stays loadfail and state is unchanged.
					json=json.getJSONObject("attachment");
					// Overwrites the global session; later requests, including getUserInfo, use
					// these values.
					SolraLixDragonApp.myuserid = json.optString("uid");
					SolraLixDragonApp.token = json.optString("token");
					SolraLixDragonApp.user.setActive(1);
					if (!isBind) {
						updateSnsTypeExpire(site, expire);
					}
					AdminInfo.fromLoginJson(SolraLixDragonApp.user, json);
					ret = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}else if (405 == json.optInt("status")) {
				ret = R.string.loginfail;
			}else if (406 == json.optInt("status")) {
				ret = R.string.loginfail;
			}else if(400 == json.optInt("status")){
				ret = R.string.loginfail;
			}else if (402 == json.optInt("status")) {

			}
		}
		return ret;
	}
	
	/**
	 * Maps the site to a login type: Sina 1, SNSID_RENREN 2, SNSID_TENGXUN 3, Facebook 7, Twitter
	 * 8; Twitter sets no expire flag.
	 */
	private static void updateSnsTypeExpire(int site, long expire) {
		switch (site) {
		case SNSID_SINA:
			SolraLixDragonApp.user.setSinaExpire(1);
			SolraLixDragonApp.user.setLoginType(1);
			break;
		case SNSID_RENREN:
			SolraLixDragonApp.user.setRenrenExpire(1);
			SolraLixDragonApp.user.setLoginType(2);
			break;
		case SNSID_TENGXUN:
			SolraLixDragonApp.user.setQqExpire(1);
			SolraLixDragonApp.user.setLoginType(3);
			break;
		case SNSID_FACE:
			SolraLixDragonApp.user.setFacebookExpire(1);
			SolraLixDragonApp.user.setLoginType(7);
			break;
		case SNSID_TWITTER:
			SolraLixDragonApp.user.setLoginType(8);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the profile for the current uid, which is also sent as guid. A null reply or a
	 * missing attachment leaves the user object and the stored account unchanged.
	 */
	public static void getUserInfo(int ret) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url=Constants.USERINFO;
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("hmtfs", "300-200,300-150,300-150");
		paras.put("appid", Constants.PID);
		paras.put("guid", SolraLixDragonApp.myuserid);
		JSONObject json=ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
		if (json!=null) {
			JSONObject user=json.optJSONObject("attachment");
			if (user!=null) {
				SolraLixDragonApp.user.fillThis(user);
				UserInfoSp.updateAcountInfoToDb(SolraLixDragonApp.user);
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int Y=0;
		for (int i = 0; i < getChildCount(); i++) {
			View child=getChildAt(i);
			child.layout(0, Y, child.getMeasuredWidth(), Y+child.getMeasuredHeight());
			Y+=child.getMeasuredHeight();
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int suggestedWidth=getSuggestedMinimumWidth();
		int totalWidth=resolveSize(suggestedWidth, widthMeasureSpec);
		int totalHeight=0;
		int childWidthSpec=MeasureSpec.makeMeasureSpec(totalWidth,MeasureSpec.EXACTLY);
		int childHeightSpec=MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child=getChildAt(i);
			child.measure(childWidthSpec,childHeightSpec);
			totalHeight+=child.getMeasuredHeight();
		}
		setMeasuredDimension(totalWidth,totalHeight);
	}

	
	/**
	 * Legacy web-authorization callback; it stores the token in the Weibo singleton, then binds
	 * through the same task as the SDK path.
	 */
	static class AuthDialogListenerOld implements WeiboDialogListener{
		private Activity activity ;

		AuthDialogListenerOld(Activity activity){
			this.activity = activity ;
		}
		@Override
		public void onComplete(Bundle values) {
			String token  = values.getString("access_token");
			String expires_in  = values.getString("expires_in");
			String uid = values.getString("uid");

			AccessToken accessToken = new AccessToken(token,"YOUR_WEIBO_APP_SECRET");
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
    	    	snsTask=new BindSNSTask(activity, bindTaskStatus, accessToken.getToken(), 0,Long.parseLong(expires_in));
    	    	snsTask.execute(new String[]{uid,expires_in});
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(SolraLixDragonApp.app.getApplicationContext(), 
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(SolraLixDragonApp.app.getApplicationContext(), 
					"Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(com.weibo.net.WeiboException e) {
			Toast.makeText(SolraLixDragonApp.app.getApplicationContext(), 
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Rebuilding on focus change lets the rows pick up states written to preferences elsewhere,
	 * such as by setLogged.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		initView(context);
	}

	/**
	 * Maps client ids to server ids, e.g. SNSID_SINA 0 gives 1 and SNSID_ZONE 5 gives 0; any
	 * unlisted id gives -1.
	 */
	public static int getServerSNSID(int clientid) {
		switch (clientid) {
		case SNSID_RENREN:
			return 2;
		case SNSID_SINA:
			return 1;
		case SNSID_TENGXUN:
			return 4;
		case SNSID_TENGXUN_AND_ZONE:
			return 3;
		case SNSID_ZONE:
			return 0;
		default:
			return -1;
		}
	}

	/**
	 * cancel(true) interrupts the background step, and AsyncTask then calls onCancelled instead of
	 * onPostExecute. Clearing context makes the success branch of bindTaskStatus skip its activity
	 * work.
	 */
	public static void onDestory(){
		if (snsTask!=null&&!snsTask.isCancelled()) {
			snsTask.cancel(true);
		}
		context=null;
	}

}
