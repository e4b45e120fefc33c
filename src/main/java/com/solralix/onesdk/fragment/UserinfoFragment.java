/*
 * Shows the user's profile card (nickname, round avatar and balance) and sends taps on its entries
 * to the login, order, address, wallet, help and contact screens. Most state lives in the shared
 * static OneBabyApplication.user, and its isLogin flag, 1 or 0, decides whether the card is filled
 * from it or reset. A profile fetch through getUserInfo runs on first view creation, on each
 * resume, on pull-to-refresh and on each local "loginaction" broadcast. Its ajax callback writes
 * the result through updateUserInfo into both the views and the shared user, then closes the
 * refresh spinner. initView must run before onResume, because onResume writes to the mBalance view
 * that initView binds.
 */
package com.solralix.onesdk.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.AccountDetialActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.request.impl.UserInfoRequest;
import com.solralix.onesdk.utils.Configs;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.utils.AnalyticUtils;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;

public class UserinfoFragment extends Fragment {

    /**
     * Pull-to-refresh container. The ajax callback in getUserInfo calls refreshComplete on it
     * after every response, so it must be bound before any fetch starts.
     */
    private PtrFrameLayout mRefreshLayout;

    /**
     * When this is non-null, onCreateView skips inflation, the refresh handler and initView, so
     * the bound views and click listeners from the first creation are kept.
     */
    private View view;

    /**
     * Bound to the root view. It finds child views by ids resolved at run time and also issues the
     * profile request, so it is created once together with view.
     */
    private AQuery mAquery;

    private TextView mNick;
    private ImageView mHeadface;
    private TextView mBalance;

    /**
     * Last profile returned by the server. It is null until the first successful fetch and again
     * after clearUserInfo, and it is handed to MineFragment in startMineFragment.
     */
    private UserInfo mUserInfo;

    public UserinfoFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; everything the fragment shows comes from the shared user object and the
     * server.
     */
    public static UserinfoFragment newInstance() {
        UserinfoFragment fragment = new UserinfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sets up the shared application state when the host has not, since the resource lookups
        // and the user object used below are read from it.
        if (OneBabyApplication.app == null) {
            OneBabyApplication.onCreate(getActivity().getApplication(), null);
        }

        // The inflated view is kept and reused across view recreation; the receiver below is
        // registered on every view creation.
        if (view == null) {
            // Layout and view ids are looked up by their names at run time rather than through
            // generated resource constants.
            int resId = OneBabyApplication.getResIdScript("com_solralix_onesdk_userinfo_fragment_new", "layout");
            view = inflater.inflate(resId, container, false);

            mAquery = new AQuery(view);
            /** 下拉刷新控件 **/
            mRefreshLayout = (PtrFrameLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_refresh_layout", "id")).getView();
            mRefreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                /* 下拉刷新的触发函数 */
                    if (OneBabyApplication.user.isLogin == 0) {
                        frame.refreshComplete();
                    }else {
                        // The spinner is closed in the ajax callback; with no network
                        // getUserInfo only shows a toast, so it is closed here instead.
                        getUserInfo(false);
                        if (!NetUtil.getInstance(getActivity()).checkNetwork()) {
                            frame.refreshComplete();
                        }
                    }
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                /* 可以判断View是否可以向下滑动 */
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });

            // Binds the child views, fills the card and may start the first fetch.
            initView();
        }

        // Any local "loginaction" broadcast triggers a reload of the profile. It is
        // unregistered in onDestroyView and registered again on each view creation.
        IntentFilter filter = new IntentFilter("loginaction");
        LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(loginReceiver, filter);
        return view;
    }



    /**
     * Kept as a field, so the same instance is used for every registration and for the unregister
     * call in onDestroyView.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo(false);
        }
    };


    /**
     * Binds the child views, shows the cached values from the shared user and attaches all click
     * handlers. Entries that need an account pass their navigation as a LoginHelper callback, so
     * the target screen opens only when that callback is run.
     */
    public void initView() {
        mNick = (TextView) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_nickname", "id")).getTextView();
        mHeadface = (ImageView) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_headface", "id")).getImageView();
        final View mVote          = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_votes", "id")).getView();
        final View mOrder          = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_order", "id")).getView();
        final View mCustomService = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_custom_service", "id")).getView();
        final View mAddress       = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address", "id")).getView();
        mBalance                   = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_balance", "id")).getTextView();

        if (OneBabyApplication.user.isLogin == 1) {
            // Nickname preference is the nick name if it is non-empty, else the phone number, else
            // a prompt to set a nickname. For example, an empty nick with a phone number set shows
            // the phone number.
            if (!TextUtils.isEmpty(OneBabyApplication.user.getNickName()) && !OneBabyApplication.user.getNickName().toString().equals("")) {
                mNick.setText(OneBabyApplication.user.getNickName());
            } else if (OneBabyApplication.user.getTelphoneNum() != null && OneBabyApplication.user.getTelphoneNum().length() > 0) {
                mNick.setText(OneBabyApplication.user.getTelphoneNum());
            } else {
                mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_click_for_update_nick", "string")));
            }
        } else {
            // A signed-out user sees a login prompt in place of a name.
            mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_login_new", "string")));
        }

        if (OneBabyApplication.user.isLogin == 1) {
            // The avatar is requested at a third of the screen width, for example 360 for a width
            // of 1080. The circle transform rounds it, and the default head drawable shows until
            // it loads.
            String headface = Utils.getCirclePicture(OneBabyApplication.user.getHeadface(),
                    OneBabyApplication.screenwidth / 3, 1, ".png");
            Picasso.with(OneBabyApplication.app)
                    .load(headface)
                    .transform(OneBabyApplication.mCircleTransformation)
                    .placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"))
                    .into(mHeadface);

            if (OneBabyApplication.user.isLogin == 1) {
                // Refreshes the balance and avatar from the server right after the cached values
                // are shown.
                getUserInfo(false);
            }
        }

        /** 点击事件 **/
        mHeadface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OneBabyApplication.user.isLogin == 1) {
                    startMineFragment();
                } else {
                    /*login*/
                    login();
                }
            }
        });

        mVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                    @Override
                    public void loginCallback() {
                        AnalyticUtils.dplusTrack("我的_夺宝记录", null);
                        OneBabyFragment cdFragment = new OneBabyFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        int id = OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id");
                        // Replaces the container's content and records the change on the back
                        // stack so Back returns here. commitAllowingStateLoss still commits after
                        // state is saved, but the change can be lost if the activity is restored.
                        transaction.replace(id, cdFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                });

            }
        });

        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                    @Override
                    public void loginCallback() {
                        AnalyticUtils.dplusTrack("我的_收货地址", null);
                        Intent intent = new Intent(getActivity(), UserActivity.class);
                        intent.putExtra("fragment_name", "address_list_fragment");
                        // If a UserActivity is already in the task, CLEAR_TOP closes the
                        // activities above it before this intent is delivered.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        });

        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                    @Override
                    public void loginCallback() {
                        AnalyticUtils.dplusTrack("我的_我的订单",null);
                        Bundle bundle = new Bundle();
                        bundle.putInt("request_type", 0);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        int id = OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id");
                        // Adds the order screen on top of this fragment instead of replacing it,
                        // so this view stays attached underneath. A plain commit throws if the
                        // activity state has already been saved.
                        transaction.add(id, OrderManagerFragment.newInstance(bundle));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
        });

        mCustomService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.dplusTrack("我的_联系我们",null);

                // Shows the contact description, copies the contact account id string to the
                // clipboard and confirms the copy with a long toast.
                DialogMag.buildOKButtonDialog(getActivity(),
                        OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                        OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wx_account_desc", "string")));
                ClipboardManager clip = (ClipboardManager) OneBabyApplication.app.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wx_account_id", "string")));
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wx_account_id_into_clip", "string")),Toast.LENGTH_LONG).show();

            }
        });

        // Same behaviour as the avatar tap; clearUserInfo later swaps this listener for one that
        // only starts login.
        mNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneBabyApplication.user.isLogin == 1) {
                    startMineFragment();
                } else {
                /*login*/
                    login();
                }
            }
        });

        // Opens the help page inside UserActivity, naming the web fragment and passing a bundle
        // under the GOTOURL and TITLE keys that WebFragment reads.
        mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_help","id"))
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticUtils.dplusTrack("我的_常见问题", null);
                        Intent intent = new Intent(getActivity(), UserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(WebFragment.GOTOURL,
                                "http://www.shop.example/help.html");

                        bundle.putString(WebFragment.TITLE,OneBabyApplication.resources
                                .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_onebaby_help", "string")));
                        intent.putExtra("fragment_name", "web_fragment");
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                });

        // The wallet screen opens only through the login callback.
        mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_wallet", "id")).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                    @Override
                    public void loginCallback() {
                        AnalyticUtils.dplusTrack("我的_我的余额", null);

                        Intent accountIntent = new Intent(getActivity(), AccountDetialActivity.class);
                        startActivity(accountIntent);
                    }
                });
            }
        });
    }

    /**
     * Shows the cached balance first, then either resets the card for a signed-out user or
     * refreshes it from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        /** 赋初值 **/
        mBalance.setText(Utils.getRegionColorString(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_mine_snatch_balance", "string")),
                OneBabyApplication.user.getBalance()), String.valueOf(OneBabyApplication.user.getBalance()), OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
        // clearUserInfo also zeroes the shared user, so a signed-out resume leaves no stale values
        // behind.
        if (OneBabyApplication.user.isLogin == 0) {
            clearUserInfo();
        } else {

            // Checking the network first avoids the no-network toast that getUserInfo would
            // otherwise show on every resume.
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                getUserInfo(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds a URI from Configs.JOIN_QQ_GROUP plus key and reports whether an activity was
     * started. It returns false for a null or empty key, or when startActivity throws, for example
     * when no app handles the URI.
     */
    public boolean joinQQGroup(String key) {
        boolean flag = false;
        if(key != null && key.length() > 0){
            Intent intent = new Intent();
            intent.setData(Uri.parse(Configs.JOIN_QQ_GROUP + key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                flag = true;
            } catch (Exception e) {

            }
        }


        return flag;
    }


    /**
     * Without a network it shows only a toast and no callback runs, so the caller must close any
     * refresh spinner itself. Otherwise the uid and token from the shared user are sent as query
     * parameters, and the result is handled in the ajax callback.
     */
    public void getUserInfo(boolean isRecharge) {
        if (!NetUtil.getInstance(getActivity()).checkNetwork()) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            String url = Utils.buildURL(params, "https://api.shop.example/v/user/mine.json");
        
        	mAquery.ajax(url, UserInfoRequest.class, new AjaxCallback<UserInfoRequest>() {
                        @Override
                        public void callback(String url, UserInfoRequest object,
                                             AjaxStatus status) {
                            super.callback(url, object, status);
                            // Only a response with status 200 updates the card. A null object or
                            // any other status leaves the card unchanged, and the spinner is
                            // closed in every case.
                            if (object != null && object.getStatus() == 200){
                                updateUserInfo(object.getUserInfo());

                            }
                            mRefreshLayout.refreshComplete();

                        }

                    }, new UserInfoRequest());
        }

    }

    /**
     * A null profile is ignored and the previous values stay. Otherwise it uses the same nickname
     * fallback as initView, redraws the balance, and copies the balance and coupon count into the
     * shared user so onResume and other screens see them.
     */
    private void updateUserInfo(UserInfo userInfo){
        if (userInfo != null) {
            mUserInfo = userInfo;
        } else {
            return;
        }
        /** 更新用户信息头像和钱 **/
        if (!TextUtils.isEmpty(mUserInfo.getNickName()) && !mUserInfo.getNickName().toString().equals("")) {
            mNick.setText(userInfo.getNickName());
        } else if (mUserInfo.getTelphoneNum() != null && mUserInfo.getTelphoneNum().length() > 0) {
            mNick.setText(mUserInfo.getTelphoneNum());
        } else {
            mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_click_for_update_nick", "string")));
        }

        mBalance.setText(Utils.getRegionColorString(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_mine_snatch_balance", "string")),
                userInfo.getBalance()), String.valueOf(userInfo.getBalance()), OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));

        OneBabyApplication.user.setBalance(userInfo.getBalance());
        OneBabyApplication.user.setCouponCount(userInfo.getCouponCount());
        // The avatar URL comes from getRectHeightPicture here, while initView uses
        // getCirclePicture; both request a third of the screen width.
        String headface = Utils.getRectHeightPicture(userInfo.getHeadface(), OneBabyApplication.screenwidth / 3, ".png");

        Picasso.with(OneBabyApplication.app)
                .load(headface)
                .transform(OneBabyApplication.mCircleTransformation)
                .placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"))
                .into(mHeadface);
    }

    /** 用户信息清空 **/
    private void clearUserInfo() {
        // Uses a different login label from the one initView shows to a signed-out user.
        mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "string")));
        int resId = OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable");
        mHeadface.setImageDrawable(Utils.getPlaceDrawable(resId, OneBabyApplication.app));
        mUserInfo = null;
        // Resets the shared user to signed out, so every isLogin check afterwards takes the
        // signed-out branch.
        OneBabyApplication.user.isLogin = 0;
        OneBabyApplication.user.setUid(null);
        OneBabyApplication.user.setToken(null);
        OneBabyApplication.user.setBalance(0);
        OneBabyApplication.user.setCouponCount(0);
        OneBabyApplication.user.setLuckBalance(0);
        mBalance.setText(Utils.getRegionColorString(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_mine_snatch_balance", "string")), 0), String.valueOf(0), OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
        // Replaces the nickname listener set in initView with one that only starts login and
        // passes no callback.
        mNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.login(getActivity(), null);
            }
        });
    }

    /** 登陆 **/
    private void login() {
        // Starts login with an empty callback, so this fragment takes no action of its own when
        // login completes.
        LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
            @Override
            public void loginCallback() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, which runs again on each view creation.
        LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(loginReceiver);
    }

    /**
     * Passes the last fetched profile, which is null if no fetch has succeeded yet. The page is
     * added over this fragment and recorded on the back stack.
     */
    public void startMineFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_info_mine", mUserInfo);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        int resId = OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id");
        transaction.add(resId, MineFragment.newInstance(bundle));
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
}
