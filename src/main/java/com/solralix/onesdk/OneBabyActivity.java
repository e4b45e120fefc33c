/*
 * Entry screen a host app starts to open the SDK, optionally passing its own user as an OBUser
 * extra. onCreate reads a debug flag and a channel key from manifest meta-data, then starts
 * OneBabyApplication initialization. The init callback either goes straight to the home screen or
 * logs the host user in through the inherited loginSdkUser. loginSuccess persists the user and
 * goes home, while loginFail and loginThrow close the activity. startHomeActivity always finishes
 * this activity after launching OneBabyMainActivity.
 */
package com.solralix.onesdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.entity.OBUser;
import com.solralix.onesdk.fragment.CommodityFragment;
import com.solralix.x585.utils.dLog;

/**
 * 主要功能  1.进行用户登录 初始化SDK 2.跳转首页
 */

public class OneBabyActivity extends SnatchBaseLoginActivity {

    /**
     * Extra key for the host's OBUser; if it is absent, no host login is attempted.
     */
    public static final String ARG_ONE_USER = "baby_user";


    private OBUser oneUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView further down, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before initialization starts so that the callback below can use it.
        oneUser  = getIntent().getParcelableExtra(ARG_ONE_USER);
        dLog.DEBUG = getChannelDebug();
        // The channel key must be set before OneBabyApplication.onCreate, because initRequest
        // sends it as the channel parameter.
        OneBabyApplication.SDKkey = getChannel();
        OneBabyApplication.onCreate(getApplication(), new OneBabyApplication.InitFinish() {
            @Override
            public void callBack() {
                // getChannel yields null when the meta-data key is absent and an empty string when
                // the lookup throws. Either case shows the configure-channel toast and leaves this
                // screen open.
                if (OneBabyApplication.SDKkey != null &&!"".equals(OneBabyApplication.SDKkey)){
                    if (oneUser == null)
                        startHomeActivity();
                    else{
                        // A host user without an id opens home without logging in.
                        if (oneUser.getUserId()!=null&&!"".equals(oneUser.getUserId())){
                            // A stored login for this host user id skips the network login.
                            boolean isLogin  = UserInfoManager.getInstance(getApplication()).getUserLoginStatus(oneUser.getUserId());
                            if (isLogin){
                                startHomeActivity();
                            }else{
                                // The uid is put on the shared user before the login call.
                                OneBabyApplication.user.setUid(oneUser.getUserId());
                                loginSdkUser(oneUser);
                            }
                        }else{
                            startHomeActivity();
                        }
                    }
                }else{
                    Toast.makeText(getApplication(),"请配置 ONE_BABY_CHANNEL", Toast.LENGTH_LONG).show();
                }
            }
        });
        setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_onebaby_init", "layout"));
    }

    /**
     * Missing meta-data, or any error during the lookup, yields false.
     */
    private boolean getChannelDebug(){
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getBoolean("ONE_BABY_DEBUG", false);
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * If the app has no meta-data bundle, the lookup throws and the empty default is returned. If
     * only the key is missing, getString returns null.
     */
    private String getChannel(){
        String channel = "";
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
             channel = applicationInfo.metaData.getString("ONE_BABY_CHANNEL");
        } catch (Exception e) {
            Log.e("","Please list manifest configuration parameter ONE_BABY_CHANNEL");
            e.printStackTrace();
        }
        return channel;
    }

    @Override
    public void loginSuccess(Bundle bundle) {
        // The login flag is set before persisting, so the stored record carries it.
        OneBabyApplication.user.isLogin= 1;
        UserInfoManager.getInstance(getApplication()).updateUserInfo(OneBabyApplication.user);
        // Records which host user id this login belongs to.
        UserInfoManager.getInstance(getApplication()).setHostId(oneUser.getUserId());
        Intent loginIntent = new Intent("loginaction");
        // The local broadcast "loginaction" lets other components in the same process react to the
        // login.
        LocalBroadcastManager.getInstance(OneBabyApplication.app).sendBroadcast(loginIntent);
        startHomeActivity();
    }

    @Override
    public void loginFail(int status, String errorMsg) {
        // 401, 402 and 403 show signature, parameter and channel-key errors; any other status is
        // shown with its number.
        switch (status) {
            case 401:
                Toast.makeText(OneBabyApplication.app, "签名错误,初始化失败", Toast.LENGTH_LONG).show();
                break;

            case 402:
                Toast.makeText(OneBabyApplication.app, "参数错误,初始化失败", Toast.LENGTH_LONG).show();
                break;
            case 403:
                Toast.makeText(OneBabyApplication.app, "渠道标志key错误,初始化失败", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(OneBabyApplication.app, "登陆异常" + status, Toast.LENGTH_LONG).show();
                break;
        }
        // Closes this screen whatever the status was.
        finish();
    }

    @Override
    public void loginThrow(String throwStr) {
        finish();
    }

    /**
     * Passes an empty bundle and CommodityFragment as the fragment to host, under the keys
     * OneBabyMainActivity reads. It then finishes, so pressing back does not return here.
     */
    public void startHomeActivity(){
        Intent in = new Intent(this,OneBabyMainActivity.class);
        Bundle bundle = new Bundle();
        in.putExtra("bundle",bundle);
        in.putExtra("fragment", CommodityFragment.class);
        startActivity(in);
        finish();
    }
}
