/*
 * Shows one commodity's detail page: a header with a square picture, sales count, name,
 * struck-through list price and description is added above a list of further pictures, next to a
 * purchase button. Its data either arrives ready-made in the bundle (list mode) or, in placard
 * mode, is fetched by goods id through a network request whose callback fills the same views.
 * onCreateView must create aQuery, inflate the header and run initView before any putDataToView,
 * since initView looks up every view field that putDataToView writes. Choosing the commodity hands
 * it back to the calling activity as a RESULT_OK intent and finishes that activity.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.impl.CommodityDetialRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.CommodityDetialImgAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The lint check is silenced because of the constructor that takes a Bundle; the system recreates
 * fragments only through the empty constructor, which is why onCreateView rereads everything from
 * the arguments that the Bundle constructor stores.
 */
@SuppressLint("ValidFragment")
public class CommodityDetialFragment extends  Fragment {
    public static final String BROADCAST_FOR_UPDATE = "com.solralix.detialtocommo";

    /**
     * The request type picks where the data comes from: type 1 means a whole CommodityDetial
     * arrives serialized in the bundle, and type 2 means only the goods id arrives and the details
     * are fetched.
     */
    public static int COMMODITY_TYPE_COMMODITYLIST = 1;
    public static int COMMODITY_TYPE_PLACARD = 2;
    /**
     * Keys for the incoming bundle and for the result intent; COMMODITY_CANNOT_SHOP carries the
     * orderCommodity flag.
     */
    public static String COMMODITY_DETIAL = "commodity_detial";
    public static String COMMODITY_DETIAL_ID = "goods_id";
    public static String COMMODITY_REQUEST_TYPE = "request_type";
    public static String COMMODITY_CANNOT_SHOP = "order_forward";
    /**
     * Static, so the flag is shared by every instance and keeps the value from the last Bundle
     * constructor call; onCreateView does not reread it.
     */
    public static boolean mFromOther = false;
    public static String COMMODITY_METHOD = "method";
    public static String COMMODITY_BUNDLE = "bundle";

    private AQuery aQuery;
    private View headView;
    private View view;
    private ImageView mCommodityImg;
    private TextView mCommodityScale;
    private TextView mCommodityName;
    private TextView commodityExplan;
    private TextView mOfficePrice;
    private TextView mCommodityPrice;
    private TextView mFreePurchase;
    private ListView mImageList;
    private CommodityDetialImgAdapter mImageAdapter;

    /**
     * Starts as an empty object; list mode replaces it from the bundle and placard mode from the
     * request callback.
     */
    private CommodityDetial commodityDetial = new CommodityDetial();
    private String commodityId;
    /**
     * When true, initView hides the purchase button.
     */
    public boolean orderCommodity = false;

    private int requestType;

    public CommodityDetialFragment(){

    }
    /**
     * Reads the bundle at once and also keeps it with setArguments, so the same values survive
     * recreation through the empty constructor. Placard mode reads only the goods id here, while
     * list mode reads only the serialized object.
     */
    public CommodityDetialFragment(Bundle bundle){
        mFromOther = bundle.getBoolean("fromother");
        requestType = bundle.getInt(COMMODITY_REQUEST_TYPE);
        if(requestType == COMMODITY_TYPE_PLACARD){
            commodityId = bundle.getString(COMMODITY_DETIAL_ID);
            orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
        }else if(requestType == COMMODITY_TYPE_COMMODITYLIST){
            orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
            commodityDetial = (CommodityDetial) bundle.getSerializable(COMMODITY_DETIAL);
        }
        setArguments(bundle);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Inflated with a null parent, so the container's layout params are not applied to the
         // root.
         view = inflater.inflate(R.layout.commodity_detial_fragment, null);
        // A fragment rebuilt by the system through the no-argument constructor reads its bundle
        // back from its arguments.
        if (getArguments() != null) {
            requestType = getArguments().getInt(COMMODITY_REQUEST_TYPE);
            // Read in both modes here, unlike the constructor, which reads the goods id only in
            // placard mode.
            commodityId = getArguments().getString(COMMODITY_DETIAL_ID);
            orderCommodity = getArguments().getBoolean(COMMODITY_CANNOT_SHOP);
            if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
                commodityDetial = (CommodityDetial) getArguments().getSerializable(COMMODITY_DETIAL);
            }
        }
        // aQuery wraps the fragment's own layout; initView reaches the button and the picture list
        // through it, so it must exist before initView runs.
        aQuery = new AQuery(view);
        aQuery.id(R.id.title).visibility(View.VISIBLE).text(SolraLixDragonApp.resources.getString(R.string.commodity_detial));

        // The header is inflated on its own and later added to the picture list as a header view,
        // so it scrolls together with the pictures.
        headView = inflater.inflate(R.layout.commodity_detial_headview, null);

        initView();

        // List mode already has its data and fills the views at once. Placard mode fetches first,
        // and without a network it only shows a toast, leaving the header unfilled.
        if(requestType == COMMODITY_TYPE_COMMODITYLIST){
            putDataToView();
        }else if(requestType == COMMODITY_TYPE_PLACARD){
            if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
                requestCommodityDetial(-1);
            }else{
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the header's views through a second AQuery on headView, and the button and list
     * through aQuery. setAlpha needs API 11, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initView(){

        AQuery headAquery = new AQuery(headView);
        mCommodityImg = headAquery.id(R.id.commodity_img).getImageView();
        mCommodityScale = headAquery.id(R.id.commodity_sceal_count).getTextView();
        mCommodityScale.setAlpha(0.25f);
        mCommodityName = headAquery.id(R.id.commodity_desc).getTextView();
        commodityExplan = headAquery.id(R.id.commodity_desc_info).getTextView();
        mOfficePrice = headAquery.id(R.id.office_price).getTextView();
        mCommodityPrice = headAquery.id(R.id.commodity_price).getTextView();
        mFreePurchase = aQuery.id(R.id.free_purchase).getTextView();
        mImageList = aQuery.id(R.id.commodity_img_list).getListView();
        // The header is added before any adapter is set; putDataToView sets the adapter later.
        mImageList.addHeaderView(headView);
        mImageList.setDivider(null);

        // The price line shows a fixed string whose first character alone is bold italic and 27
        // dip tall (AbsoluteSizeSpan with dip set to true). The resource must not be empty, since
        // a span ending at 1 on an empty string throws.
        String freePurchaseStr = SolraLixDragonApp.resources.getString(R.string.zero_rmb);
        SpannableString zeroRmbSpan = new SpannableString(freePurchaseStr);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(27,true);
        zeroRmbSpan.setSpan(styleSpan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        zeroRmbSpan.setSpan(absoluteSizeSpan,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommodityPrice.setGravity(Gravity.CENTER_VERTICAL);
        mCommodityPrice.setText(zeroRmbSpan );

        if(orderCommodity){
            mFreePurchase.setVisibility(View.GONE);
        }else{
            mFreePurchase.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the query from app id, session token, user id and commodityId, so
     * SolraLixDragonApp.user must be set, and sends it asynchronously. The response is parsed into
     * a CommodityDetialRequest whose detail object replaces commodityDetial before the views are
     * refilled. requestValue is forwarded unchanged as the third ajax argument.
     */
    public void requestCommodityDetial(int requestValue){
        String url = Constants.COMMODITY_DETIAL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", Constants.PID);
        params.put("token", SolraLixDragonApp.token);
        params.put("uid", SolraLixDragonApp.user.getId());
        params.put("id", commodityId);

        url = ServerStub.buildURL(params, url);
        aQuery.ajax(url, CommodityDetialRequest.class,requestValue, new AjaxCallback<CommodityDetialRequest>(){
            public void callback(String url, CommodityDetialRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null result, such as a failed request, leaves the previous views untouched and
                // gives the user no feedback; so does a result for a page the user has left.
                if(object != null && getActivity() != null){
                    commodityDetial = object.getCommodityDetial();
                    putDataToView();
                }

            }

        },new CommodityDetialRequest());

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void putDataToView(){
        // The main picture is forced square at screen width, and Utils builds the image address
        // from the thumb URL and that width, asking for a jpg.
        mCommodityImg.getLayoutParams().width = SolraLixDragonApp.screenwidth;
        mCommodityImg.getLayoutParams().height = SolraLixDragonApp.screenwidth;
        String commodityImgUrl = Utils.getRectWidthPicture(commodityDetial.getThumb(), SolraLixDragonApp.screenwidth, "jpg");
        // Picasso shows default_bg until the download completes.
        Picasso.with(SolraLixDragonApp.app)
                .load(commodityImgUrl).placeholder(R.mipmap.default_bg).into(mCommodityImg);
        mCommodityScale.setText(SolraLixDragonApp.resources.getString(R.string.commodity_scales) + String.valueOf(commodityDetial.getScalesCount()));
        String commodityNameStr =commodityDetial.getName();
        mCommodityName.setText(commodityNameStr);
        // The text is label plus price plus unit. The strike covers the whole string, while the
        // colour starts only after the label. For a 3-character label, price 120 and a 1-character
        // unit, the text has 7 characters: the strike covers 0–7 and the colour 3–7.
        String officePrice = SolraLixDragonApp.resources.getString(R.string.office_price) + commodityDetial.getOfficePrice() + SolraLixDragonApp.resources.getString(R.string.price_unit);

        SpannableString officeSpanStr = new SpannableString(officePrice);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ForegroundColorSpan forColorSpan = new ForegroundColorSpan(SolraLixDragonApp.resources.getColor(R.color.office_price_color));
        officeSpanStr.setSpan(strikethroughSpan,0,officePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        officeSpanStr.setSpan(forColorSpan,SolraLixDragonApp.resources.getString(R.string.office_price).length(),officePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOfficePrice.setText(officeSpanStr);
        // The description is restyled on every fill: 14sp grey text, width forced to screen width,
        // with an 8 dp left margin. Utils.dip2px needs getActivity(), so this must run while the
        // fragment is attached, which the callback's null check ensures.
        commodityExplan.setTextSize(14);
        commodityExplan.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_gray_font));
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.leftMargin = Utils.dip2px(getActivity(),8);
        paramsText.width = SolraLixDragonApp.screenwidth;
        paramsText.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        commodityExplan.setLayoutParams(paramsText);
        commodityExplan.setText(commodityDetial.getDesc());
        // An adapter is set in both branches, so an item without pictures still replaces any
        // earlier adapter with an empty one.
        if(commodityDetial.getPrictures().size() > 0){
            mImageAdapter = new CommodityDetialImgAdapter(getActivity(),commodityDetial.getPrictures());
            mImageList.setAdapter(mImageAdapter);
        }else{
            mImageAdapter = new CommodityDetialImgAdapter(getActivity(), new ArrayList<>());
            mImageList.setAdapter(mImageAdapter);
        }
        /**
         * 商品是否可以兑换
         */
        if(commodityDetial.getStock() > 0 && (commodityDetial.getStatus() != 15)){
            mFreePurchase.setText(SolraLixDragonApp.resources.getString(R.string.zero));
            mFreePurchase.setBackgroundResource(R.drawable.button_shape);
            mFreePurchase.setAlpha(1);
            mFreePurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Each step passes on the next as a listener: login gets one that calls
                     // bindPhone, and bindPhone's listener sends the result. LoginHelper decides
                     // when each one runs.
                     LoginHelper.login(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginHelper.bindPhone(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The chosen commodity goes back to the list that opened this
                                    // page, under the names its onActivityResult reads; the list
                                    // checks the one-at-a-time rule and opens the tasks.
                                    Intent intent = new Intent();
                                    intent.putExtra("commodityDetial", commodityDetial);
                                    intent.putExtra("commodityId", commodityId);
                                    intent.putExtra("requestType", requestType);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    finishFragment();
                                }
                            });
                        }
                    });

                }
            });
        }else{
            mFreePurchase.setText(SolraLixDragonApp.resources.getString(R.string.sold_out));
            mFreePurchase.setBackgroundResource(R.drawable.button_shape_grey);
            mFreePurchase.setAlpha(0.25f);
        }
    }
    /**
     * 判断当前的任务状态
     */
    private void validateStatus(boolean showPrompt) {
        if (InitRequest.goodTaskId != 0) {
            // commodityDetial.getId() must parse as an int; this comparison sits outside the try
            // below, so a non-numeric id throws NumberFormatException.
            if (InitRequest.goodId == Integer.parseInt(commodityDetial.getId())) {
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.continue_complete), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(COMMODITY_DETIAL_ID,String.valueOf(InitRequest.goodId));
                intent.putExtra(COMMODITY_METHOD,"show_exchange");
                intent.putExtra(COMMODITY_BUNDLE,bundle);
                ExchangeTaskFragment.SetSetCommodityId(String.valueOf(InitRequest.goodId));
                getActivity().setResult(Activity.RESULT_OK,intent);
                finishFragment();
            }else {
                DialogMag.buildOKButtonDialog(getActivity(), SolraLixDragonApp.resources.getString(R.string.prompt), SolraLixDragonApp.resources.getString(R.string.reminder));
            }
        } else if (showPrompt) {
            try {
                // Placard mode takes the id from commodityId and list mode from the detail object.
                // Any other requestType records nothing and sends an empty bundle.
                if (requestType == COMMODITY_TYPE_PLACARD) {
                    ExchangeTaskFragment.SetSetCommodityId(commodityId);
                } else if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
                    ExchangeTaskFragment.SetSetCommodityId(commodityDetial.getId());
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
                    bundle.putString(COMMODITY_DETIAL_ID, commodityDetial.getId());
                } else if (requestType == COMMODITY_TYPE_PLACARD) {
                    bundle.putString(COMMODITY_DETIAL_ID, commodityId);
                }
                // Unlike the first branch, this result also carries isrefresh set to true.
                intent.putExtra("isrefresh", true);
                intent.putExtra(COMMODITY_METHOD, "show_exchange");
                intent.putExtra(COMMODITY_BUNDLE, bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishFragment();
            } catch (Exception e) {
            }
        }
    }



    /**
     * Finishes the whole host activity, which is how a result set just before reaches the activity
     * that started this one for a result.
     */
    public void finishFragment() {
        getActivity().finish();
    }
}
