/*
 * Static holder for the SDK's process-wide state: the Application, its Resources, screen metrics,
 * the current UserInfo and the channel key. onCreate must run before the other members are used,
 * because getResIdScript, user loading and the init request all read the app, resources and
 * packageName it sets. It then loads the stored user and sends the init request, whose callback
 * broadcasts action_init_success_intent and calls the InitFinish passed in. Resources are resolved
 * by name at runtime, through getResIdScript and the reflective styleable helpers. It also
 * provides a shared executor and a Picasso transformation that rounds bitmaps.
 */
package com.solralix.onesdk;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.x585.entity.Version;
import com.solralix.onesdk.request.impl.InitRequest;
import com.solralix.onesdk.utils.Configs;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Transformation;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Function:
 * 应用入口
 */
public class OneBabyApplication {

    /**
     * Type names for getResIdScript's second argument.
     */
    public static final String SDK_ANIM = "anim";
    public static final String SDK_COLOR = "color";
    public static final String SDK_STRING = "string";
    public static final String SDK_ID = "id";
    public static final String SDK_STYLEABLE = "styleable";
    public static final String SDK_DRAWABLE = "drawable";
    public static final String SDK_MIPMAP = "mipmap";
    public static final String SDK_LAYOUT = "layout";
    public static final String UMENG_MSG_TAG = "umeng_msg_tag";

    //程序上下文
    public static Application app;
    //全局Resources
    public static Resources resources;

    private static AQuery mQuery;
    public static int mLogin = 0;
    //像素密度
    public static float density = 1;
    public static int screenwidth = 720;
    public static int screenheight = 800;
    /**
     * Starts as an empty UserInfo and is replaced by the stored user in initUser.
     */
    public static UserInfo user = new UserInfo();
    /**
     * Uid of the stored user at the time initUser ran.
     */
    public static String oldUid = "";
    public static String imsi = "";

    public static Version version;
    private static String packageName = "";
    /**
     * Core size 1 and maximum 10, with an unbounded LinkedBlockingQueue. ThreadPoolExecutor adds
     * threads beyond the core size only when the queue refuses a task, so tasks run one at a time
     * on a single thread.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(1, 10,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * 是否开启支付宝支付
     */
    public static int ALIPAY = 0;

    /**
     * 是否开启微信支付
     */
    public static int WXPAY = 0;

    /**
     * 是否开启京东支付
     */
    public static int JDPAY = 0;

    /**
     * 是否开启易宝支付
     */
    public static int YBPAY = 0;

    /**
     * 模块开始配置的启动key
     */
    public static String SDKkey = "";

    /**
     * Overwritten on every onCreate, so a later call that passes null drops any earlier callback.
     */
    private static InitFinish initFinish;

    /**
     * 字体缩放密度
     */
    public static float scalex;

    /**
     * The order matters. app, packageName and resources are set first because the init steps use
     * them, and initUser runs before initRequest so that the request carries the stored uid and
     * token.
     */
    public static void onCreate(Application mApp,InitFinish init) {
        initFinish = init;
        app = mApp;
        packageName = app.getPackageName();
        resources = app.getResources();
        mQuery = new AQuery(app);
        initDebugStrictMode();
        initScreenSize();
        initCacheFile();
        initUser();
        setAppInfo();
        initRequest();
    }

    public static void initRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // SDKkey must already be set, as OneBabyActivity does before calling onCreate.
        params.put("channel", SDKkey);
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        String url = Utils.buildURL(params, "http://api.snatchshop.example/user/sdk-init.json");
        mQuery.ajax(url, InitRequest.class, new AjaxCallback<InitRequest>() {
            @Override
            public void callback(String url, InitRequest request, AjaxStatus status) {

                // Nothing below checks status or request, so the broadcast, the InitFinish
                // callback and the analytics setup also run after a failed request.
                super.callback(url, request, status);
                Intent intent = new Intent("action_init_success_intent");
                LocalBroadcastManager.getInstance(OneBabyApplication.app).sendBroadcast(intent);
                if (initFinish != null)
                    initFinish.callBack();
                AnalyticUtils.dplusConfig(OneBabyApplication.app, InitRequest.cnzz);
            }
        }, new InitRequest());
    }


    /**
     * Installs a VM policy that detects all violations, logs them and writes them to DropBox. It
     * is applied on every onCreate call.
     */
    private static void initDebugStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectAll();
        builder.penaltyLog();
        builder.penaltyDropBox();
        StrictMode.VmPolicy vmp = builder.build();
        StrictMode.setVmPolicy(vmp);
    }

    private static void initScreenSize() {
        density = app.getResources().getDisplayMetrics().density;
        screenwidth = app.getResources().getDisplayMetrics().widthPixels;
        screenheight = app.getResources().getDisplayMetrics().heightPixels;
        // 保证按竖屏记录宽高
        if (screenheight < screenwidth) {
            // Swaps without a temporary variable. Example: a landscape width of 1280 and height of
            // 720 ends as width 720 and height 1280.
            screenheight = screenheight ^ screenwidth;
            screenwidth = screenheight ^ screenwidth;
            screenheight = screenheight ^ screenwidth;
        }


        DisplayMetrics dm2 = app.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting, unlike density.
        scalex = dm2.scaledDensity;

    }

    private static void initCacheFile() {
        String rootPath = Utils.getBaseFilePath(app);
        File rootDir = new File(rootPath);
        // mkdir creates only the last path element.
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
    }

    public static void setAppInfo() {
        Configs.PACKAGE_NAME = app.getPackageName();
    }

    /**
     * Replaces user with the stored UserInfo when there is one; otherwise the current object is
     * kept.
     */
    public static void initUser() {
        UserInfo userInfo = UserInfoManager.getInstance(app).getUserInfo();
        if (userInfo != null) {
            user = userInfo;
            oldUid = userInfo.getUid();
        }
    }

    /**
     * Clears uid, token and the login flag on the existing user object and persists it. The same
     * object is mutated, so every holder of the user reference sees the change.
     */
    public static void logoutUserInfo() {
        user.setUid("");
        user.setToken("");
        user.isLogin = 0;
        UserInfoManager.getInstance(app).updateUserInfo(user);
    }

    public static void getUpdateInfo(String versionStr) {

    }


    public interface InitFinish {
        void callBack();
    }

    /**
     * Tries a market: URI first. If no activity handles it, it falls back to the Play web page,
     * and if that also fails it shows a toast.
     */
    public static void showCommentDialog(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                            + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName)));
            } catch (Exception e1) {
                Toast.makeText(app, resources.getString(getResIdScript("com_solralix_onesdk_open_fail","string")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the id by name in the host package. getIdentifier returns 0 when nothing matches;
     * -1 comes only from an exception, for example when this is called before onCreate has set
     * resources.
     */
    public static int getResIdScript(String name, String type) {
        try {
            return resources.getIdentifier(name, type, packageName);
        } catch (Exception e) {
        }
        return -1;
    }

    public static int[] getStyleableArrts(Context context, String name) {
        return findStyleableArray(context, name);

    }

    /**
     * Searches the host's R$styleable class by reflection for a field with this name, logging
     * every field it sees. It returns that field's int[] value, or null when nothing matches or
     * reflection fails.
     */
    private static final int[] findStyleableArray(Context context, String name) {
        try {
            Log.d("finder", "name:" + name);
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            Log.d("finder", "size:" + fields.length);
            for (Field field : fields) {
                Log.d("finder", "field name:" + field.getName());
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value of the R.styleable field of that name (an attribute's index); no match
     * returns -1.
     */
    public static int getStyleableIndex(Context c, String name) {
        int i = -1;
        try {
            Field[] fields = Class.forName(c.getPackageName() + ".R$styleable").getFields();
            int j = fields.length;
            for (int k = 0; k < j; k++) {
                if (fields[k].getName().equals(name)) {
                    i = fields[k].getInt(null);
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return i;
    }


    /**
     * Picasso expects a transformation that returns a new bitmap to recycle its source, which
     * transform does unless the source is already recycled.
     */
    public static Transformation mCircleTransformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap paramBitmap) {
            Bitmap bmp = Utils.getRoundedCornerBitmap(paramBitmap);
            if (paramBitmap != null && !paramBitmap.isRecycled()) {
                paramBitmap.recycle();
            }
            return bmp;
        }

        @Override
        public String key() {
            return "";
        }
    };

}
