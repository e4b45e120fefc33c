/*
 * Reports device connectivity through the system ConnectivityManager and adds session parameters
 * to request URLs. One lazily created instance wraps the application context. The static helpers
 * isWifi and is3G go through it to getNetState, which returns the active network's type name or,
 * for mobile networks, a 2g or 3g label. urlPattern keeps no state and writes uid, token, appid
 * and a time-plus-random _r value into a URL.
 */
package com.solralix.x585.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.Constants;

import java.util.Random;

public class NetUtil {
	private Context context;
	private  static NetUtil instance;
	
	private NetUtil(Context context) {
		this.context = context;
	}
	public boolean checkNetwork()
	{
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		boolean isAvailable = false;
		// With no active network the result stays false.
		if(conMan.getActiveNetworkInfo() != null)
		{
		  isAvailable = conMan.getActiveNetworkInfo().isAvailable();
		}
		return isAvailable;

	}
	  
	public  String getNetState() {
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        String typename = "none";
        if(conMan.getActiveNetworkInfo() == null)
        {
            return typename;
        }    
        typename = conMan.getActiveNetworkInfo().getTypeName();
        // Only the type name "mobile" is refined; "wifi" and other names are returned as the
        // framework gives them, and any mobile type not among the four listed below counts as 3g.
        if(typename != null && typename.equalsIgnoreCase("mobile"))
        {   
            TelephonyManager mTelephonyMgr =    
                (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            int type = mTelephonyMgr.getNetworkType();
            if( type == TelephonyManager.NETWORK_TYPE_GPRS 
                || type == TelephonyManager.NETWORK_TYPE_EDGE
                || type == TelephonyManager.NETWORK_TYPE_1xRTT
                || type == TelephonyManager.NETWORK_TYPE_CDMA){
                typename = "2g";
            }
            else{
                typename = "3g";
            }
            
        }
        return typename;
    }
	
	public static boolean isWifi(Context ctx) {
        String type = NetUtil.getInstance(ctx).getNetState();
        // The raw type name is matched in any letter case against either spelling.
        return  type.equalsIgnoreCase("wifi") ||
        		type.equalsIgnoreCase("wi-fi");
    }
	public static boolean is3G(Context ctx) {
		return  getInstance(ctx).getNetState().equalsIgnoreCase("3g");

	}
	/**
	 * The context argument is ignored. The instance always wraps SolraLixDragonApp.app, so it does
	 * not hold on to an Activity.
	 */
	public static NetUtil getInstance(Context context){
		if (instance == null) {
			instance = new NetUtil(SolraLixDragonApp.app);
		}
		return  instance;
	}
	
	public String getNetwork(){
		String netWorkName = "";
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(conMan.getActiveNetworkInfo() != null) {
			netWorkName = conMan.getActiveNetworkInfo().getTypeName();
		}
		return netWorkName;

	}
	public static String urlPattern(String url,String uid,String token) {
		StringBuffer sb = new StringBuffer();
		// Without a query string, uid, token and appid are appended as new parameters.
		if(!(url.contains("?"))) {
			// _r joins the current milliseconds with a random number from 1000 to 9998, since
			// nextInt(8999) yields 0 to 8998.
			sb.append(url).append("?uid="+uid+"&token="+token).append("&appid=").append(Constants.PID).append("&_r=").append(System.currentTimeMillis()+String.valueOf((new Random().nextInt(8999) + 1000)));
		}
		else {
			sb.append(url.subSequence(0, url.indexOf("?")+1));
			// Existing parameters are rebuilt one by one; for example "a?x=1&uid=5" with uid "7"
			// becomes "a?x=1&uid=7" before _r is added. Only keys already present are replaced, so
			// a URL without uid or token gets neither added.
			String [] params = url.substring(url.indexOf("?")+1).split("&");
			boolean hasUid = false,hasToken = false;
			for(int i=0;i<params.length;i++) {
				String [] para = params[i].split("=");
				if(para.length==1) {
					String p1 = para[0];
					// A parameter with no "=" is written back as "key=" with an empty value.
					para = new String[]{p1,""};
				}
				if(para[0].equals("uid")) {
					para[1] = uid;
				}
				if(para[0].equals("token")&&!hasToken) {
					para[1] = token;
				}
				if(para[0].equals("uid")||para[0].equals("token")) {
					// Only the first uid and the first token parameter are kept; later ones with
					// the same key are dropped.
					if(para[0].equals("uid")&&!hasUid) { 
						sb.append(para[0]).append("=");
						// Empty values are written as "key=" followed by "&".
						if(para[1]!=null&&!para[1].equals("")) sb.append(para[1]);
						sb.append("&");
					}
					if(para[0].equals("token")&&!hasToken) {
						sb.append(para[0]).append("=");
						if(para[1]!=null&&!para[1].equals("")) sb.append(para[1]);
						sb.append("&");
					}
				}
				else {
					sb.append(para[0]).append("=");
					if(para[1]!=null&&!para[1].equals("")) sb.append(para[1]);
					sb.append("&");
				}
				if(para[0].equals("uid")) hasUid = true;
				if(para[0].equals("token")) hasToken = true;
			}
			// Removes the trailing "&" left by the last parameter.
			if(sb.length()>0) sb.deleteCharAt(sb.length()-1);
		}
		sb.append("&_r=").append(System.currentTimeMillis()+String.valueOf((new Random().nextInt(8999) + 1000)));
		// keep the session token out of the log
		String logUrl = sb.toString();
		if(token!=null&&!token.equals("")) logUrl = logUrl.replace(token, "***");
		dLog.d("web_url",logUrl);
		return sb.toString();
	}
	
}
