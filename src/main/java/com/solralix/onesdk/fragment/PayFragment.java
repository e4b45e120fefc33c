/*
 * Runs the order-confirmation screen for buying entries in one issue of a commodity. It shows the
 * item, keeps the chosen count within the remaining stock and in steps of the item's minimum unit,
 * and lets the user pick between the account balance and a third-party payment channel. A pay tap
 * checks the count, may ask for confirmation, logs the user in, fetches the stock again and then
 * hands a PayOrderInfo to the inherited pay flow. On success the server is queried, with one
 * delayed retry, for the assigned numbers, and a result fragment replaces this one. The remaining
 * stock (commodityTotalCount) and balance fields are shared by the text watcher, click listeners
 * and network callbacks, so each of them can change what the others read next.
 */
package com.solralix.onesdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.AccountDetialActivity;
import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.entity.PayOrderInfo;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclass of BasePayFragment that overrides its pay hooks (preparePay, paying, paySuccess,
 * payFailed, advancedPayFail) and starts a payment by calling the inherited pay method from
 * payTotalDetial.
 */
public class PayFragment extends BasePayFragment {

    public static final String ARG_KEY_ICON = "icon";
    public static final String ARG_KEY_TEXT1 = "text1";
    public static final String ARG_KEY_TEXT2 = "text2";
    public static final String ARG_KEY_VID = "vid";

    public static final String SHARE_LUCKYCOUNT = "invite_count";
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_IMAGE = "imageUrl";
    public static final String SHARE_URL = "targetUrl";

    private View view;

    /**
     * Argument key under which the SnatchInfo parcelable is expected. The same literal is reused
     * when the result fragment's bundle is built after a successful payment.
     */
    public static String SNATCH_COMMODITY = "snatch_commodity";
    /**
     * Read from the arguments in onCreate. Almost every method below dereferences it, so the
     * arguments must contain it before the view is created.
     */
    private SnatchInfo snatchinfo;

    private ImageView commodityThume;
    private TextView commodityDesc;
    private TextView commodityIssue;
    private TextView commodityStock;
    private TextView mAccepArgument;

    private ImageView addCount;
    private ImageView reduceCount;
    private EditText currentCountText;
    private TextView totleFee;
    private TextView payLottery;

    private RelativeLayout yueBaoPay;
    private RelativeLayout zfbPay;
    private CheckBox yueBaoCheck;
    private CheckBox zfbCheck;

    private ImageView mAcceptArgumentImg;

    private TextView userBalance;
    private ProgressDialog mProgress;

    private CheckBox mTailBox;

    /**
     * Used only by getSnatchNumListDelay, to post the single delayed retry of the number lookup.
     */
    private Handler mHandler = new Handler();
    /**
     * Payment channel code sent with the order. It stays 0 until payTotal sets 3 for the balance
     * or 6 for the third-party channel, and payTotalDetial copies it into the order.
     */
    private int payStyle = 0;
    /**
     * Account balance from the last successful balance response. It is 0 until that response
     * arrives, and the watcher and listeners compare it with the entered count to enable or
     * disable the balance option.
     */
    private int balance;
    /**
     * Remaining stock of the issue. It is seeded from snatchinfo in initCommodityView and replaced
     * by the stock request and by advancedPayFail, and it caps every count the user can enter. The
     * balance callback declares a local variable with the same name that holds the entered count
     * instead.
     */
    private int commodityTotalCount;

    private AQuery aQuery;

    /**
     * Bundle key used by onSaveInstanceState, onCreateView and onViewStateRestored to carry the
     * static third-party payment flag across recreation.
     */
    static String SAVE_INSTANCE_ALPAY = "save_alphy";

    /**
     * The framework uses this constructor when it recreates the fragment. The bundle field is then
     * null, and onCreate falls back to getArguments.
     */
    public PayFragment() {

    }

    /**
     * Set only by the one-argument constructor.
     */
    private Bundle bundle;

    /**
     * Also passes the bundle to setArguments, so the framework keeps it and onCreate can read it
     * back after recreation.
     */
    public PayFragment(Bundle bundle) {
        this.bundle = bundle;
        setArguments(bundle);
    }


    public static PayFragment newInstance(Bundle bundle) {
        PayFragment fragment = new PayFragment(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the field is null, but getArguments returns the bundle that was stored
        // through setArguments.
        if (bundle == null) {
            bundle = getArguments();
        }
        snatchinfo = (SnatchInfo) bundle.getParcelable(SNATCH_COMMODITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every resource below is resolved by name through the application's statics. When they
        // have not been set yet, they are set up from the hosting activity's application first.
        if (OneBabyApplication.app == null) {
            OneBabyApplication.onCreate(this.getActivity().getApplication(), null);
        }
        // The inflated view is cached, so the setup below runs only on the first call. Later
        // calls, for example when the fragment returns from the back stack, reuse the same views
        // and listeners.
        if (view == null) {
            // The layout id is looked up by name at runtime, and the view is inflated without a
            // parent.
            view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_pay_lottery", "layout"), null);
            aQuery = new AQuery(view);
            // Restores the payment flag before initVipView reads it to decide whether the
            // third-party row is shown.
            if (savedInstanceState != null) {
                OneBabyApplication.ALIPAY = savedInstanceState.getInt(SAVE_INSTANCE_ALPAY);
            }
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_sure_oreder", "string")));
            initCommodityView();
            // For snatch type 1 the payment-method section is never set up. onResume and
            // setTotleFee check the same type and skip the balance views it would have created.
            if (snatchinfo.getSnatchType() != 1) {
                initVipView();
            }

            // With no stock left, a dialog offers two choices: OK opens the commodity detail
            // screen, and cancel greys out the pay button and makes it unclickable.
            if (snatchinfo != null && snatchinfo.getStock() == 0) {
                DialogMag.buildChooseDialog(getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                        OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_residue_zero_pro", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                                intent.putExtra("snatch", snatchinfo);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                payLottery.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_lotter_shape", "drawable"));
                                payLottery.setClickable(false);
                            }
                        }).show();
            } else {
                // With stock available, the pay button gets the active background and can be
                // clicked.
                payLottery.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_pay_shape", "drawable"));
                payLottery.setClickable(true);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the balance again on every resume, so a balance changed on another screen is
        // reflected before the user pays.
        if (snatchinfo.getSnatchType() != 1) {
            getUserAccountBalance(-1);
        }
    }

    @Override
    public void preparePay() {

    }

    @Override
    public void paying() {
        // Lowers the user's coupon count by one and never lets it go below zero. For example, 1
        // becomes 0, and 0 gives -1, which is clamped back to 0.
        int count = OneBabyApplication.user.getCouponCount() - 1;
        if (count <= 0) {
            count = 0;
        }
        OneBabyApplication.user.setCouponCount(count);
    }

    @Override
    public void paySuccess(String orderId) {
        if (mProgress != null) {
            mProgress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_creating_number", "string")));
            mProgress.show();
        }
        getSnatchNumList(-1, orderId);
    }

    @Override
    public void payFailed(String message) {

        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        Toast.makeText(OneBabyApplication.app, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void advancedPayFail(Bundle bundle) {
        String commodityCount = bundle.getString("snatch_stock");
        if (commodityCount != null && commodityCount.length() > 0) {
            commodityTotalCount = Integer.parseInt(commodityCount);
            detialPay();
        }
    }

    /**
     * Binds the commodity views, shows the progress dialog, seeds the remaining stock and fills in
     * the picture, name, issue and stock texts. It runs for every snatch type, before initVipView.
     */
    public void initCommodityView() {
        commodityThume = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_thumbs", "id")).getImageView();
        // The thumbnail is 7/24 of the screen width, and the division comes first. For example,
        // 1080 / 24 = 45, and 45 * 7 = 315 pixels.
        commodityThume.getLayoutParams().width = OneBabyApplication.screenwidth / 24 * 7;
        commodityDesc = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_name", "id")).getTextView();
        commodityIssue = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_lottery_issue", "id")).getTextView();
        commodityStock = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_residue_count", "id")).getTextView();
        addCount = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_count", "id")).getImageView();
        reduceCount = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_reduce_count", "id")).getImageView();
        currentCountText = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_counnt", "id")).getEditText();
        currentCountText.setFocusable(true);
        currentCountText.requestFocus();
        totleFee = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_total_fee", "id")).getTextView();
        payLottery = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_lottery", "id")).getTextView();

        // This progress dialog stays up until a later callback dismisses it. The balance callback,
        // for example, does so when its response arrives.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
        mProgress.show();
        // The starting stock comes from the parcel. requestCommodityCount replaces it with a fresh
        // value just before payment.
        commodityTotalCount = snatchinfo.getStock();

        // The picture URL is built for a width of one third of the screen in jpg form, and Picasso
        // shows the default icon until it loads.
        String url = Utils.getRectWidthPicture(snatchinfo.getCommodity().getMid(), OneBabyApplication.screenwidth / 3,
                ".jpg");

        Picasso.with(OneBabyApplication.app).load(url).
                placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable")).into(commodityThume);
        commodityDesc.setText(snatchinfo.getCommodity().getLongName());
        // The issue line is a localized prefix, the issue number and a localized suffix joined
        // together.
        commodityIssue.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_news_periods", "string")) + snatchinfo.getIssue() + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
        commodityStock.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_snatch_stock", "string"))
                + snatchinfo.getStock() + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_stock_unit", "string")));
        // The tail checkbox is bound for every snatch type, but its click and change listeners are
        // attached only in initVipView.
        mTailBox = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_tail", "id")).getCheckBox();

    }

    /**
     * Sets up the payment-method section, the count watcher, the click listeners, the tail
     * checkbox behaviour and the agreement text. It is called only for snatch types other than 1,
     * after initCommodityView.
     */
    public void initVipView() {
        (aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_vip_pay_style_layout", "id"))).visibility(View.VISIBLE);
        userBalance = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_balance", "id")).getTextView();
        yueBaoPay = (RelativeLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_yu_e_pay", "id")).getView();
        zfbPay = (RelativeLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_zfb_pay", "id")).getView();
        yueBaoCheck = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_yu_e_check", "id")).getCheckBox();
        zfbCheck = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_zhifu_pay_check", "id")).getCheckBox();

        mAcceptArgumentImg = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument_img", "id")).getImageView();
        mAccepArgument = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument", "id")).getTextView();

        // initCount runs before the watcher is added, so setting the first count does not trigger
        // the watcher's toasts. It also needs yueBaoCheck bound above, because setTotleFee reads
        // it.
        initCount();
        setfocus();
        // Checks every edit of the count against the stock and the balance. It changes the text
        // itself in some cases, which calls onTextChanged again with the new value.
        currentCountText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // With no stock, any edit shows a toast and turns off the pay button. The count
                // itself is left as typed.
                if (commodityTotalCount <= 0) {
                    Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_not_to_snatch", "string")), Toast.LENGTH_LONG);
                    toast.show();
                    payLottery.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_lotter_shape", "drawable"));
                    payLottery.setClickable(false);
                } else {
                    payLottery.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_pay_shape", "drawable"));
                    payLottery.setClickable(true);
                    // An empty field leaves the count undecided, so the balance option depends
                    // only on whether any balance exists.
                    if (charSequence != null && charSequence.length() <= 0) {
                        if (balance > 0) {
                            yueBaoPay.setAlpha(1);
                            yueBaoCheck.setClickable(true);
                            yueBaoPay.setClickable(true);
                        } else {
                            yueBaoPay.setAlpha(0.5f);
                            yueBaoCheck.setClickable(false);
                            yueBaoPay.setClickable(false);
                        }
                    } else if (charSequence != null && charSequence.length() > 0) {
                        // Example: with 8 in stock, typing 12 shows the not-enough-stock toast and
                        // replaces the text with 8. That new text runs this method again and ends
                        // in the normal branch with a total of 8.
                        int fillCount = Integer.parseInt(charSequence.toString());
                        if (fillCount > 0) {
                            if (fillCount > commodityTotalCount) {
                                Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_report_insufficient", "string")), Toast.LENGTH_SHORT);
                                toast.show();
                                currentCountText.setText("" + commodityTotalCount);
                                setfocus();
                                setTotleFee(commodityTotalCount);
                            } else {
                                setTotleFee(fillCount);
                                // The balance option is enabled only when the balance covers the
                                // count, one unit per entry. For example, a balance of 20 allows a
                                // count of 20 but not 21.
                                if (balance > 0 && balance >= fillCount) {
                                    yueBaoPay.setAlpha(1);
                                    yueBaoCheck.setClickable(true);
                                    yueBaoPay.setClickable(true);
                                } else {
                                    yueBaoPay.setAlpha(0.5f);
                                    yueBaoCheck.setClickable(false);
                                    yueBaoPay.setClickable(false);
                                    // Unchecks the balance option as well as disabling it, so a
                                    // payment cannot go ahead on a balance that is too small.
                                    yueBaoCheck.setChecked(false);
                                }

                            }
                        } else {
                            // A count of 0 is replaced with 1. The new text runs the watcher again
                            // through the positive branch.
                            Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_count_greater_than", "string")), Toast.LENGTH_SHORT);
                            toast.show();
                            setTotleFee(1);
                            currentCountText.setText("1");
                        }
                    }
                    // Keeps the cursor at the end of the text after any replacement above.
                    setfocus();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A single listener handles all of these views and tells them apart by view id.
        addCount.setOnClickListener(clickListener);
        reduceCount.setOnClickListener(clickListener);
        yueBaoPay.setOnClickListener(clickListener);
        zfbPay.setOnClickListener(clickListener);
        yueBaoCheck.setOnClickListener(clickListener);
        zfbCheck.setOnClickListener(clickListener);
        payLottery.setOnClickListener(clickListener);
        mTailBox.setOnClickListener(clickListener);


        // A flag value of 0 hides the third-party row and its separator and shows a toast saying
        // that channel is not supported.
        if (OneBabyApplication.ALIPAY == 0) {
            zfbPay.setVisibility(View.GONE);
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_zfb_line", "id")).visibility(View.GONE);
        }

        if (OneBabyApplication.ALIPAY == 0) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_un_support_pay_third_part", "string")), Toast.LENGTH_SHORT).show();
        }

        mTailBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The tail option fills the count with the whole remaining stock, and only when at
                // least 30 are left. Setting the text runs the watcher with that total. If the
                // balance is below the stock, the balance option is disabled and unchecked.
                if (isChecked && commodityTotalCount >= 30) {
                    if (balance < commodityTotalCount) {
                        setYuEClickable(false);
                    }
                    String commStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_adjust_current_surplus", "string"));
                    SpannableString SpnStr = new SpannableString(commStr);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
                    SpnStr.setSpan(colorSpan, 0, commStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commodityStock.setText(SpnStr);
                    currentCountText.setText(String.valueOf(commodityTotalCount));
                } else {
                    // When the box is unchecked, or there are fewer than 30 left, the balance
                    // option is enabled again if the balance covers the current count. The stock
                    // line is rebuilt from the parcel's stock with a format string.
                    if (currentCountText.getText() != null && currentCountText.getText().toString().trim().length() > 0) {
                        int currentCount = Integer.parseInt(currentCountText.getText().toString().trim());
                        if (balance >= currentCount) {
                            yueBaoPay.setAlpha(1);
                            yueBaoCheck.setClickable(true);
                            yueBaoPay.setClickable(true);
                        }
                    }
                    String commStr = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_snatch_stock_", "string")), snatchinfo.getStock());
                    commodityStock.setText(commStr);
                }
            }
        });
        // The agreement label is two localized strings joined together, and only the second part
        // is coloured with the theme red.
        String acceptStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_arguement", "string")) + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_arguement", "string"));
        SpannableString readAcceptArguementSpanStr = new SpannableString(acceptStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
        // The coloured span starts at the length of the first string and runs to the end.
        readAcceptArguementSpanStr.setSpan(foregroundColorSpan, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_arguement", "string")).length(), acceptStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAccepArgument.setText(readAcceptArguementSpanStr);

        mAccepArgument.setOnClickListener(clickListener);
        mAcceptArgumentImg.setOnClickListener(clickListener);
    }

    /**
     * Starts as accepted. Tapping the agreement image flips it, and the pay handler refuses to
     * continue while it is false.
     */
    private boolean isAcceptArguement = true;
    /**
     * View ids come from name lookups at runtime, not from compile-time constants, so the views
     * are matched in an if/else chain instead of a switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_add_count", "id")) {
                // Records an analytics event for the increase tap.
                AnalyticUtils.dplusTrack("支付_增加数量", null);
                if (currentCountText.getText() != null && currentCountText.getText().toString().trim().length() > 0) {
                    int currentCount = Integer.parseInt(currentCountText.getText().toString().trim());
                    // Rounds the count down to a multiple of the minimum unit, adds one unit and
                    // caps the result at the stock. Example with a unit of 10: 23 becomes 20 and
                    // then 30 if at least 31 are left, but a stock of 25 gives 25.
                    currentCount = currentCount - currentCount % snatchinfo.getLessNum();
                    if (commodityTotalCount <= snatchinfo.getLessNum() + currentCount) {
                        currentCount = commodityTotalCount;
                    } else {
                        currentCount = snatchinfo.getLessNum() + currentCount;
                    }
                    currentCountText.setText(currentCount + "");
                    // Every count change checks the balance option again. setYuEClickable(false)
                    // also unchecks it.
                    if (balance > 0 && balance >= currentCount) {
                        yueBaoPay.setAlpha(1);
                        yueBaoCheck.setClickable(true);
                        yueBaoPay.setClickable(true);
                    } else {
                        setYuEClickable(false);
                    }
                    setTotleFee(currentCount);
                } else {
                    // With an empty field, a tap only sets the default count from setNullInput.
                    setNullInput();
                }
                setfocus();

            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_reduce_count", "id")) {
                AnalyticUtils.dplusTrack("支付_减少数量", null);
                if (currentCountText.getText() != null && currentCountText.getText().toString().trim().length() > 0) {
                    int currentCount = Integer.parseInt(currentCountText.getText().toString().trim());
                    // Rounds down to a multiple of the unit. If the result is 0, for example 7
                    // with a unit of 10, the tap does nothing.
                    currentCount = currentCount - currentCount % snatchinfo.getLessNum();
                    if (currentCount == 0) {
                        return;
                    }
                    // Takes one unit away but never goes below one unit. With a unit of 10, 35
                    // becomes 30 and then 20, while 20 becomes 10.
                    if (currentCount - snatchinfo.getLessNum() <= snatchinfo.getLessNum()) {
                        currentCount = snatchinfo.getLessNum();
                    } else {
                        currentCount = currentCount - snatchinfo.getLessNum();
                    }
                    currentCountText.setText(currentCount + "");
                    // A smaller count is no longer the whole stock, so the tail box is unchecked.
                    // Its change listener then restores the stock line and may enable the balance
                    // option again.
                    if (mTailBox.isChecked()) {
                        mTailBox.setChecked(false);
                    }
                    setTotleFee(currentCount);

                    if (balance > 0 && balance >= currentCount) {
                        yueBaoPay.setAlpha(1);
                        yueBaoCheck.setClickable(true);
                        yueBaoPay.setClickable(true);
                    } else {
                        setYuEClickable(false);
                    }
                } else {
                    setNullInput();
                }
                setfocus();

            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_lottery", "id")) {
                // Hides the keyboard before any toast or dialog appears.
                hideSoftInputKeyBoard(currentCountText);
                if (currentCountText.getText() != null && currentCountText.getText().toString().length() > 0) {
                    int currentCount = Integer.parseInt(currentCountText.getText().toString());
                    // A zero count or a count above the stock stops here, and the shared progress
                    // dialog is dismissed.
                    if (currentCount <= 0) {
                        Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_input_count", "string")), Toast.LENGTH_SHORT);
                        toast.show();
                        mProgress.dismiss();
                        return;
                    }

                    if (currentCount > commodityTotalCount) {
                        Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_report_insufficient", "string")), Toast.LENGTH_SHORT);
                        toast.show();
                        mProgress.dismiss();
                        return;
                    }

                    // A count that is not a multiple of the unit is corrected before payment. With
                    // a unit of 10, 25 becomes 20, and 7 is raised to 10.
                    if (currentCount % snatchinfo.getLessNum() != 0) {
                        if (currentCount > snatchinfo.getLessNum()) {
                            currentCount = currentCount - currentCount % snatchinfo.getLessNum();
                        } else {
                            currentCount = snatchinfo.getLessNum();
                        }

                        currentCountText.setText(currentCount + "");
                        setTotleFee(currentCount);
                    }
                } else {
                    // An empty field is replaced with one unit, and the flow goes on to the
                    // payment-method checks.
                    mProgress.dismiss();
                    currentCountText.setText(snatchinfo.getLessNum() + "");
                    setTotleFee(snatchinfo.getLessNum());
                }


                // The checks run in this order: a payment method must be chosen, the agreement
                // must be accepted, and a balance payment must then be confirmed in a dialog.
                if (!yueBaoCheck.isChecked() && !zfbCheck.isChecked()) {
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_select_pay_mode", "string")), Toast.LENGTH_SHORT).show();
                    mProgress.dismiss();
                } else if (!isAcceptArguement) {
                    // This toast uses the resource-id overload of makeText, so the string is
                    // looked up from its id.
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_accept", "string"), Toast.LENGTH_SHORT).show();
                } else if (yueBaoCheck.isChecked()) {
                    // The dialog text reads the count again from the field, so it shows the value
                    // after the rounding above.
                    DialogMag.buildChooseDialog(getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_trade_prompt", "string")),
                             OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_spend", "string")) + Integer.parseInt(currentCountText.getText().toString().trim()) + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_coin", "string")) + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ensure_pay", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Login runs first. payTotal starts only from the login
                                    // callback, once the user's uid and token are in place.
                                    LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                                        @Override
                                        public void loginCallback() {
                                            payTotal();
                                        }
                                    });
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                }
                            }).show();
                } else {
                    LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                        @Override
                        public void loginCallback() {
                            payTotal();
                        }
                    });

                }

            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_yu_e_pay", "id")
                    || view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_yu_e_check", "id")) {
                // The two checkboxes act like radio buttons: choosing one unchecks the other.
                yueBaoCheck.setChecked(true);
                zfbCheck.setChecked(false);
            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_zfb_pay", "id")
                    || view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_zhifu_pay_check", "id")) {
                if (yueBaoCheck.isChecked()) {
                    yueBaoCheck.setChecked(false);
                }
                zfbCheck.setChecked(true);

            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument", "id")) {
                // Opens the agreement page in UserActivity's web fragment, with the rule title
                // passed in the bundle.
                Intent intent = new Intent(getActivity(), UserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebFragment.GOTOURL, "http://www.snatchshop.example/protocol.html");
                bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule", "string")));
                intent.putExtra("fragment_name", "web_fragment");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_argument_img", "id")) {
                // Switches the agreement image between its accepted and unaccepted drawables and
                // flips the flag to match.
                if (isAcceptArguement) {
                    mAcceptArgumentImg.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_unaccept_aggrement", "drawable"));
                } else {
                    mAcceptArgumentImg.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_accept_aggrement", "drawable"));
                }
                isAcceptArguement = isAcceptArguement ? false : true;
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Fetches the balance with the user's uid and token and then sets the balance text and which
     * payment option is enabled or checked. Without a network it only shows a toast and leaves the
     * views as they are.
     */
    private void getUserAccountBalance(final int requestValue) {
        if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://api.snatchshop.example/v/account/balance.json";
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("uid", OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            // logged before the query is appended so the token stays out of the log
            dLog.i("payActivity_balance", url);
            url = Utils.buildURL(params, url);
            // The response is parsed through the base request's common parsing; the callback then
            // reads getStatus and getAvailableJsonObject from it.
            BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

                @Override
                public void parse(JSONObject json) {
                    parseBaseConstructure(json);
                }
            };
            aQuery.ajax(url, BaseJsonRequest.class, requestValue, new AjaxCallback<BaseJsonRequest>() {

                @Override
                public void callback(String url, BaseJsonRequest request, AjaxStatus status) {
                    super.callback(url, request, status);

                    // This dismisses the progress dialog shown in initCommodityView once the
                    // balance is known.
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }

                    if (request != null && request.getStatus() == 200) {
                        balance = request.getAvailableJsonObject().optInt("balance");
                        userBalance.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_balance", "string")), balance));
                        // With no balance, the balance option is disabled and unchecked. The
                        // third-party option is checked only when that channel is enabled.
                        if (balance <= 0) {
                            yueBaoPay.setAlpha(0.5f);
                            yueBaoCheck.setChecked(false);
                            yueBaoCheck.setClickable(false);
                            yueBaoPay.setClickable(false);
                            if (OneBabyApplication.ALIPAY != 0) {
                                zfbCheck.setChecked(true);
                            }
                        } else {
                            // This local variable holds the entered count, not the stock field it
                            // hides. An empty field counts as 0.
                            int commodityTotalCount = 0;
                            if (currentCountText != null && currentCountText.getText() != null && currentCountText.getText().toString().length() > 0) {
                                commodityTotalCount = Integer.parseInt(currentCountText.getText().toString());
                            }
                            // Both branches do the same check. When the balance is below the
                            // count, the balance option is disabled and the third-party option is
                            // checked if enabled; otherwise the balance option is enabled without
                            // being checked.
                            if (commodityTotalCount >= 5) {
                                if (balance < commodityTotalCount) {
                                    setYuEClickable(false);
                                    if (OneBabyApplication.ALIPAY != 0) {
                                        zfbCheck.setChecked(true);
                                    }
                                } else {
                                    yueBaoPay.setAlpha(1);
                                    yueBaoCheck.setClickable(true);
                                    yueBaoPay.setClickable(true);
                                }
                            } else {
                                if (balance < commodityTotalCount) {
                                    setYuEClickable(false);
                                    if (OneBabyApplication.ALIPAY != 0) {
                                        zfbCheck.setChecked(true);
                                    }
                                } else {
                                    yueBaoPay.setAlpha(1);
                                    yueBaoCheck.setClickable(true);
                                    yueBaoPay.setClickable(true);
                                }
                            }

                        }
                    } else {
                        // A failed request disables the balance option and shows the last known
                        // balance, which is 0 if no request has succeeded yet.
                        yueBaoPay.setAlpha(0.5f);
                        yueBaoCheck.setChecked(false);
                        yueBaoCheck.setClickable(false);
                        yueBaoPay.setClickable(false);
                        userBalance.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_balance", "string")), balance));
                        if (OneBabyApplication.ALIPAY != 0) {
                            zfbCheck.setChecked(true);
                        }
                    }

                }
            }, baseJsonRequest);
        }
    }

    /**
     * Shows the progress dialog, checks the network and maps the checked option to a channel code:
     * 3 for the balance and 6 for third-party. It then checks the stock again before any order is
     * built.
     */
    public void payTotal() {

        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
        if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
            mProgress.dismiss();
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (yueBaoCheck.isChecked()) {
                payStyle = 3;
            } else if (zfbCheck.isChecked()) {
                payStyle = 6;
            } else {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_select_pay_mode", "string")), Toast.LENGTH_SHORT).show();
                mProgress.dismiss();
                return;
            }
            requestCommodityCount(-1);

        }
    }

    /**
     * Asks the server for the current stock of this issue (sent as gsid). On status 200 it stores
     * the stock, updates the stock line and continues to detialPay. Otherwise it dismisses the
     * progress dialog and shows a payment error.
     */
    public void requestCommodityCount(final int requestValue) {
        if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://api.snatchshop.example/v/goodsissue/stock.json";
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("uid", OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            params.put("gsid", String.valueOf(snatchinfo.getSnatchId()));
            // logged before the query is appended so the token stays out of the log
            dLog.i("payActivity_stock", url);
            url = Utils.buildURL(params, url);
            BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

                @Override
                public void parse(JSONObject json) {
                    parseBaseConstructure(json);

                }
            };
            aQuery.ajax(url, BaseJsonRequest.class, requestValue, new AjaxCallback<BaseJsonRequest>() {

                @Override
                public void callback(String url, BaseJsonRequest request, AjaxStatus status) {
                    super.callback(url, request, status);

                    if (request != null && request.getStatus() == 200) {
                        // A missing stock field gives 0 through optInt, which sends detialPay to
                        // its no-stock dialog.
                        commodityTotalCount = request.getAvailableJsonObject().optInt("stock");
                        if (mTailBox.isChecked()) {
                            String commStr = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_snatch_stock_", "string")), snatchinfo.getStock());
                            commodityStock.setText(commStr);
                        } else {
                            commodityStock.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_current_snatch_stock", "string")) + commodityTotalCount + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_stock_unit", "string")));
                        }
                        // Writes the fresh stock back into the parcel object, so later reads of
                        // snatchinfo, including the bundle passed to the result fragment, see it.
                        snatchinfo.setStock(commodityTotalCount);
                        detialPay();
                    } else {
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_error", "string")), Toast.LENGTH_SHORT).show();
                    }
                }
            }, baseJsonRequest);
        }
    }

    /**
     * Decides, using the stock just fetched, whether the order can go ahead as entered. With the
     * tail box checked it pays straight away, because the count was already set to the whole
     * stock.
     */
    public void detialPay() {
        if (commodityTotalCount > 0) {
            if (mTailBox.isChecked()) {
                payTotalDetial();
            } else {
                if (currentCountText.getText() != null && currentCountText.getText().toString().length() > 0) {
                    int currentCount = Integer.parseInt(currentCountText.getText().toString());
                    if (currentCount > 0) {
                        // Example: with 3 left and a count of 5, a dialog offers the remaining 3.
                        // OK sets the count to 3 and pays. Cancel resets the count to 1 for type
                        // 1, or to initCount's default for other types.
                        if (currentCount > commodityTotalCount) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            DialogMag.buildChooseDialog(getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                                     OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_issue_residue", "string")) + commodityTotalCount + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_isjoin_snatch_pro", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")),
                                     OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            currentCountText.setText(String.valueOf(commodityTotalCount));
                                            setTotleFee(commodityTotalCount);
                                            payTotalDetial();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mProgress != null && mProgress.isShowing()) {
                                                mProgress.dismiss();
                                            }
                                            if (snatchinfo.getSnatchType() == 1) {
                                                currentCountText.setText("1");
                                            } else {
                                                initCount();
                                            }
                                            setfocus();
                                        }
                                    }).show();
                        } else {
                            payTotalDetial();
                        }
                    } else {
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        Toast toast = Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_input_count", "string")), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            }

        } else {
            // With no stock, the same choice as in onCreateView is offered: view the commodity
            // detail or disable the pay button.
            DialogMag.buildChooseDialog(getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                     OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_residue_zero_pro", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null && mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                            intent.putExtra("snatch", snatchinfo);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            payLottery.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_lotter_shape", "drawable"));
                            payLottery.setClickable(false);
                        }
                    }).show();
        }
    }

    /**
     * Builds the order from the parcel and the field. The issue id becomes the commodity id, the
     * entered count becomes the quantity, and the name and description get a localized prefix. The
     * order then goes to the inherited pay method, with this fragment as the receiver of its
     * callbacks.
     */
    public void payTotalDetial() {
        PayOrderInfo payorderInfo = new PayOrderInfo();
        payorderInfo.setCommodityDescr(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_desc_mark", "string")) + snatchinfo.getCommodity().getLongName());
        payorderInfo.setCommodityName(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_desc_mark", "string")) + snatchinfo.getCommodity().getShortName());
        payorderInfo.setPayType(payStyle);
        payorderInfo.setCommodityId(Integer.valueOf(snatchinfo.getSnatchId()));
        payorderInfo.setNum(Integer.valueOf(currentCountText.getText().toString()));
        payorderInfo.setVote(true);
        this.pay(PayFragment.this, payorderInfo);
    }

    /**
     * Formats the count with at most two decimals, so 5.0 shows as "5" and 2.5 as "2.5". It then
     * adds a unit: luck coins for type 1, otherwise coins when the balance is checked or the
     * currency unit when it is not.
     */
    public void setTotleFee(double currentCount) {
        DecimalFormat df = new DecimalFormat("#.##");
        String count = df.format(currentCount);
        String fontStr;
        String totalCount;
        // Type 1 never uses the balance views, which initVipView does not set up for that type.
        if (snatchinfo.getSnatchType() == 1) {
            fontStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_total_num", "string")) + " ";
            totalCount = fontStr + count + " " + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_coin", "string"));
        } else {
            fontStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_total_num", "string")) + " ";
            // The unit depends on the checkbox state when this is called.
            if (yueBaoCheck.isChecked()) {
                totalCount = fontStr + count + " " + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_coin", "string"));
            } else {
                totalCount = fontStr + count + " " + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_rmb_unit", "string"));
            }

        }

        SpannableString spanStr = new SpannableString(totalCount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
        // 45 is a size in pixels, because AbsoluteSizeSpan is built without the dip flag.
        AbsoluteSizeSpan absoSpan = new AbsoluteSizeSpan(45);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        // All three spans start right after the "total" prefix, so the prefix keeps its default
        // style.
        spanStr.setSpan(styleSpan, fontStr.length(), String.valueOf(count).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan, fontStr.length(), String.valueOf(count).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(absoSpan, fontStr.length(), String.valueOf(count).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totleFee.setText(spanStr);
    }


    /**
     * Counts delayed retries of the number lookup. It is 0 before the first attempt and reset to 0
     * after a success or a final failure.
     */
    int requestCount = 0;

    /**
     * Asks the server for the numbers given to the paid order (orderId sent as vid). If numbers
     * come back, it shows the result fragment; if none come back, or both tries fail, it shows the
     * failure dialog. A missing response or status 0 gets a toast with no retry.
     */
    public void getSnatchNumList(final int requestValue, final String orderId) {
        if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();

        } else {
            String url = "http://api.snatchshop.example/v/account/pay/info.json";
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("uid", OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            params.put("vid", orderId);
            // logged before the query is appended so the token stays out of the log
            dLog.e("test", url);
            url = Utils.buildURL(params, url);
            BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

                @Override
                public void parse(JSONObject json) {
                    parseBaseConstructure(json);
                }
            };
            aQuery.ajax(url, BaseJsonRequest.class, requestValue, (new AjaxCallback<BaseJsonRequest>() {

                @Override
                public void callback(String url, BaseJsonRequest request, AjaxStatus status) {
                    super.callback(url, request, status);

                    if (request != null && request.getStatus() == 200) {
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        // A successful response resets the retry counter, so the next payment
                        // starts with a retry available.
                        requestCount = 0;
                        JSONObject jsonObject = request.getAvailableJsonObject();
                        if (jsonObject != null) {
                            ArrayList<String> snatchNumList = new ArrayList<String>();
                            // Each array element is read with optString, so non-string entries
                            // become text.
                            JSONArray snatchNumsArray = jsonObject.optJSONArray("numbers");
                            if (snatchNumsArray != null && snatchNumsArray.length() > 0) {
                                for (int i = 0; i < snatchNumsArray.length(); i++) {
                                    String item = snatchNumsArray.optString(i);
                                    snatchNumList.add(item);
                                }
                            }

                            if (snatchNumList.size() > 0) {


                                // Removes this fragment from the back stack before the result
                                // fragment replaces the container, so going back does not return
                                // to this order screen.
                                if (getActivity() != null){
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("snatch_commodity", snatchinfo);
                                // A field missing from the response arrives as 0 or false, because
                                // the opt getters return those defaults.
                                bundle.putInt("total_num", jsonObject.optInt("expectVoteNum"));
                                bundle.putInt("success_num", jsonObject.optInt("voteNum"));
                                bundle.putBoolean("is_tail", jsonObject.optBoolean("wholly"));
                                bundle.putBoolean("is_top", jsonObject.optBoolean("top"));
                                bundle.putStringArrayList("snatch_num_list", snatchNumList);
                                PaySuccessProFragment paySuccessProFragment = new PaySuccessProFragment();
                                paySuccessProFragment.setArguments(bundle);
                                // The activity can be gone by the time the response arrives; in
                                // that case no transaction is attempted.
                                if (getActivity() == null) {
                                    return;
                                }
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"), paySuccessProFragment);
                                transaction.addToBackStack(null);
                                // commitAllowingStateLoss lets the commit happen even if the
                                // activity has already saved its state by the time the callback
                                // runs.
                                transaction.commitAllowingStateLoss();
                            } else {
                                showPayResult(request.getStatus());
                            }
                        }
                    } else {
                        // A missing response or status 0 ends with a toast and no retry. Only
                        // other error statuses get the delayed retry.
                        if (request == null || request.getStatus() == 0) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_request_service_failure", "string")), Toast.LENGTH_SHORT).show();
                        } else {
                            // retry once after a delay before reporting the failure
                            if (requestCount == 0) {
                                getSnatchNumListDelay(orderId);
                            } else {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                showPayResult(request.getStatus());
                                requestCount = 0;
                            }
                        }

                    }

                }
            }), baseJsonRequest);

        }
    }

    /**
     * Increments the retry counter and queries the same order again after 1000 ms. When the
     * counter is at 1, the next failure ends in showPayResult instead of another retry.
     */
    private void getSnatchNumListDelay(final String orderId) {
        requestCount++;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getSnatchNumList(-1, orderId);
            }
        }, 1000);
    }

    /**
     * Shows the purchase-failed dialog. Its first button closes this screen by popping the back
     * stack, and the second opens the account detail screen before popping. The result value
     * passed in does not change the message.
     */
    public void showPayResult(int resultValue) {
        String messageStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_buy_fail_pro", "string"));
        DialogMag.buildChooseDialog(
                getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_fail", "string")), messageStr,  OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_commodity_list", "string")), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_account_detial", "string")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent accountIntent = new Intent(getActivity(), AccountDetialActivity.class);
                        startActivity(accountIntent);
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }).show();
    }

    /**
     * Sets the option's look, clickability and checked state together. Enabling it also checks it,
     * and disabling it also unchecks it.
     */
    public void setYuEClickable(boolean clickable) {
        if (clickable) {
            yueBaoPay.setAlpha(1);
        } else {
            yueBaoPay.setAlpha(0.5f);
        }
        yueBaoCheck.setChecked(clickable);
        yueBaoCheck.setClickable(clickable);
        yueBaoPay.setClickable(clickable);
    }


    /**
     * Closes the soft keyboard that is attached to the given view's window.
     */
    public void hideSoftInputKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) OneBabyApplication.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Puts focus on the count field and the cursor after its last character. An empty field is
     * left as it is.
     */
    public void setfocus() {

        if (currentCountText != null && currentCountText.getText() != null && currentCountText.getText().toString().length() > 0) {
            currentCountText.requestFocus();
            currentCountText.setSelection(currentCountText.getText().toString().length());
        }

    }

    /**
     * Sets the starting count. With a unit of 1 it is 5, or the whole stock if fewer than 5 are
     * left; otherwise it is one unit, or the stock if that is smaller. For example, a unit of 1
     * with 3 in stock gives 3, and a unit of 10 with 25 in stock gives 10.
     */
    public void initCount() {
        if (snatchinfo.getLessNum() == 1) {
            if (commodityTotalCount >= 5) {
                currentCountText.setText("5");
                setTotleFee(5);
            } else {
                currentCountText.setText(String.valueOf(commodityTotalCount));
                setTotleFee(commodityTotalCount);
            }
        } else {
            if (commodityTotalCount >= snatchinfo.getLessNum()) {
                currentCountText.setText("" + snatchinfo.getLessNum());
                setTotleFee(snatchinfo.getLessNum());
            } else {
                currentCountText.setText("" + commodityTotalCount);
                setTotleFee(commodityTotalCount);
            }
        }

    }

    /**
     * Fills an empty count field with a default: one unit, or the stock if that is smaller, or 0
     * when nothing is left. It then recomputes the total from the text it just wrote. Example: a
     * unit of 10 with 4 in stock writes 4.
     */
    public void setNullInput() {
        if (commodityTotalCount > 0) {
            if (commodityTotalCount >= snatchinfo.getLessNum()) {
                currentCountText.setText("" + snatchinfo.getLessNum());
            } else {
                currentCountText.setText("" + commodityTotalCount);
            }

        } else {
            currentCountText.setText("0");
        }
        setTotleFee(Integer.parseInt(currentCountText.getText().toString()));
    }

    /**
     * Saves the static third-party payment flag, which onCreateView and onViewStateRestored read
     * back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_INSTANCE_ALPAY, OneBabyApplication.ALIPAY);
    }

    /**
     * Restores the flag again once the view state is restored. onCreateView has already read it
     * once on first inflation.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            OneBabyApplication.ALIPAY = savedInstanceState.getInt(SAVE_INSTANCE_ALPAY);
        }
    }
}
