/*
 * Shows an order confirmation screen for one commodity and submits the order. onCreateView binds
 * the views in initView and then requests the preorder details; their callback fills the picture,
 * name, struck-through price and two option groups of selectable chips. onResume loads the user's
 * first saved address, and selectAddress lets the user pick another one through UserActivity. The
 * fields commodityDetial, isSelectColors, isSelectSize and mAddressValue are filled by those
 * callbacks and clicks, and submitOrder refuses to send anything until they are present. initView
 * must run before the detail request, because the request's callback writes into the views it
 * binds.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.AddressListRequest;
import com.solralix.request.impl.CommodityDetialsRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.view.PropertyView;
import com.solralix.widget.FlowLayout;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.UserActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fragment takes its commodity id through a constructor argument, which is why the
 * ValidFragment lint check is suppressed here; the bundle is also kept as the arguments so a
 * recreated fragment can read the id again.
 */
@SuppressLint("ValidFragment")
public class OrderCommodityFragment extends Fragment
{
    /**
     * Container for the receiver's name, phone and address; showAddress makes it visible once an
     * address is known.
     */
    private LinearLayout addressValueLayout;
    private String Tag = "CommitOrder";
    /**
     * Commodity id taken from the constructor bundle or, after recreation, from the arguments; it
     * is sent as "ugid" in the preorder request.
     */
    private String mCommodityID;
    /**
     * Request code passed to startActivityForResult in selectAddress and matched again in
     * onActivityResult.
     */
    public static final int GET_ADDRESS_CODE = 1875;
    private TextView mName;
    private TextView mTel;
    private TextView mAddress;
    private TextView mReceivingAddress;
    private TextView mCommodityColor;
    private TextView mCommoditySize;
    /**
     * Holds one PropertyView chip per colour value; submitOrder scans its children for the
     * selected chip.
     */
    private FlowLayout gridColors;
    private FlowLayout gridSize;
    /**
     * Set when a colour chip is clicked or when the only value is preselected; nothing resets it,
     * and submitOrder uses it to decide whether a colour was chosen.
     */
    private boolean isSelectColors;
    private boolean isSelectSize;
    /**
     * Address the order ships to; null until getDefaultAddress finds one or the user picks one,
     * and submitOrder refuses to submit while it is null.
     */
    Address mAddressValue;
    private AQuery mAquery;
    /**
     * Filled only by the preorder callback; while it stays null (offline, or a failed request),
     * submitOrder shows an error and stops.
     */
    CommodityDetial commodityDetial;
    private View backUpView;
    private ImageView mCommodityIcon;
    private TextView mCommodityName;
    private TextView mCommodityOriginalPrice;

    /**
     * No-argument constructor for framework recreation; the id is then read from the arguments in
     * onCreateView.
     */
    public OrderCommodityFragment() {
    }

    /**
     * Keeping the bundle as the arguments lets the no-argument path recover the same id later.
     */
    public OrderCommodityFragment(Bundle bundle) {
        setArguments(bundle);
        this.mCommodityID = bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.order_commodity_fragment, null);
        // Covers the recreated case, where the no-argument constructor left the id null.
        if (mCommodityID == null && getArguments() != null) {
            mCommodityID = getArguments().getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
        }
        mAquery = new AQuery(view);
        initView();
        // When there is no network the details are never requested, so commodityDetial stays null
        // and the buy button only shows the failure toast.
        if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
            getDataFromServer();
        } else {
            Toast.makeText(SolraLixDragonApp.app, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Runs on every resume, so the first saved address is requested again each time the fragment
     * returns to the foreground; this also needs mAquery, which onCreateView creates.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDefaultAddress();
    }

    /**
     * Requests the preorder details with uid, token and ugid, then fills the views in the
     * callback. A null response shows the network error toast; a response without detail leaves
     * the screen unchanged.
     */
    private void getDataFromServer() {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", SolraLixDragonApp.user.getId());
        parmas.put("token", SolraLixDragonApp.token);
        parmas.put("ugid", String.valueOf(mCommodityID));
        String giveUpUrl = ServerStub.buildURL(parmas, Constants.PREORDER_URL);
        // Splitting on "?" logs only the part of the URL before the query, so the parameters are
        // kept out of the log.
        dLog.d(Tag, giveUpUrl.split("\\?")[0]);
        mAquery.ajax(giveUpUrl,
                CommodityDetialsRequest.class,
                new AjaxCallback<CommodityDetialsRequest>() {
                    public void callback(String url, CommodityDetialsRequest object,
                                         com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                        if (null != object) {
                            commodityDetial = (CommodityDetial) object.getCommodityDetial();
                            if (null != commodityDetial) {
                                String thumb = commodityDetial.getThumb();
                                // Half the screen width is passed for both dimensions, for example
                                // 540 by 540 on a 1080-pixel-wide screen; Picasso loads the
                                // picture only when a URL comes back.
                                String picUrl = Utils.getRectHeightPicture(thumb,
                                        SolraLixDragonApp.screenwidth/2, SolraLixDragonApp.screenwidth/2, 1, ".jpg");
                                if (picUrl != null) {
                                    Picasso.with(SolraLixDragonApp.app).load(picUrl).into(mCommodityIcon);
                                }
                                mCommodityName.setText(commodityDetial.getName());
                                // The price is shown with a "￥" prefix and drawn struck through as
                                // the original price.
                                mCommodityOriginalPrice.setText("￥" + commodityDetial.getOfficePrice());
                                mCommodityOriginalPrice.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG);

                                // The colour heading is hidden when the first property name is
                                // empty.
                                if (!TextUtils.isEmpty(commodityDetial.getPropertyName1())) {
                                    mCommodityColor.setText(commodityDetial.getPropertyName1());
                                    mCommodityColor.setVisibility(View.VISIBLE);
                                } else {
                                    mCommodityColor.setVisibility(View.GONE);
                                }
                                // No colour values hides the grid and its divider line. A single
                                // value is added already selected, with no click listener, and
                                // sets isSelectColors. Several values start unselected, and each
                                // gets a listener.
                                if (commodityDetial.getColorsConfigs().size() > 0) {
                                    mAquery.id(R.id.color_line).visibility(View.VISIBLE);
                                    gridColors.setVisibility(View.VISIBLE);
                                    if (commodityDetial.getColorsConfigs().size() == 1) {
                                        final PropertyView pv = new PropertyView(SolraLixDragonApp.app);
                                        pv.setText(commodityDetial.getColorsConfigs().get(0));
                                        pv.setSelect();
                                        isSelectColors = true;
                                        gridColors.addView(pv);
                                    } else {
                                        for (int i = 0; i < commodityDetial.getColorsConfigs().size(); i++) {
                                            final PropertyView pv = new PropertyView(SolraLixDragonApp.app);
                                            pv.setText(commodityDetial.getColorsConfigs().get(i));
                                            pv.unSelect();
                                            // Sets the flag first. If the chip is not yet
                                            // selected, it clears every chip and then selects this
                                            // one, so at most one colour is selected; clicking the
                                            // selected chip changes nothing.
                                            pv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isSelectColors = true;
                                                    if (!pv.isSelect()) {
                                                        // Each child is cast to PropertyView, so the grid
                                                        // must hold only chips.
                                                        for (int i = 0; i < gridColors.getChildCount(); i++) {
                                                            ((PropertyView) gridColors
                                                                    .getChildAt(i))
                                                                    .unSelect();
                                                        }
                                                        pv.setSelect();
                                                    }
                                                }
                                            });
                                            gridColors.addView(pv);
                                        }
                                    }
                                } else {
                                    gridColors.setVisibility(View.GONE);
                                    mAquery.id(R.id.color_line).visibility(View.GONE);
                                }

                                // Same rule as the colour heading, applied to the second property
                                // name.
                                if (!TextUtils.isEmpty(commodityDetial.getPropertyName2())) {
                                    mCommoditySize.setText(commodityDetial.getPropertyName2());
                                    mCommoditySize.setVisibility(View.VISIBLE);
                                } else {
                                    mCommoditySize.setVisibility(View.GONE);
                                }
                                // Works like the colour section, but no divider line is toggled
                                // here.
                                if (commodityDetial.getSizeConfigs().size() > 0) {
                                    gridSize.setVisibility(View.VISIBLE);
                                    if (commodityDetial.getSizeConfigs().size() == 1) {
                                        final PropertyView pv = new PropertyView(SolraLixDragonApp.app);
                                        pv.setText(commodityDetial.getSizeConfigs().get(0));
                                        pv.setSelect();
                                        isSelectSize = true;
                                        gridSize.addView(pv);
                                    } else {
                                        for (int i = 0; i < commodityDetial.getSizeConfigs().size(); i++) {
                                            final PropertyView pv = new PropertyView(SolraLixDragonApp.app);
                                            pv.setText(commodityDetial.getSizeConfigs().get(i));
                                            pv.unSelect();
                                            // Single-choice handler for sizes, the same as the
                                            // colour handler but on gridSize and isSelectSize.
                                            pv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isSelectSize = true;
                                                    if (!pv.isSelect()) {
                                                        for (int i = 0; i < gridSize.getChildCount(); i++) {
                                                            ((PropertyView) gridSize
                                                                    .getChildAt(i))
                                                                    .unSelect();
                                                        }
                                                        pv.setSelect();
                                                    }
                                                }
                                            });
                                            gridSize.addView(pv);
                                        }
                                    }
                                } else {
                                    gridSize.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A null response means the request or parsing failed, so the network
                            // error string is shown.
                            Toast.makeText(SolraLixDragonApp.app,
                                    SolraLixDragonApp.resources.getString(R.string.net_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new CommodityDetialsRequest());
    }

    /**
     * Binds the views through AQuery. Back finishes the hosting activity, the title is set to
     * "确认订单" ("confirm order"), and the buy button calls submitOrder.
     */
    private void initView() {
        backUpView = mAquery.id(R.id.back).getView();
        backUpView.setVisibility(View.VISIBLE);
        backUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAquery.id(R.id.title).getTextView().setText("确认订单");

        mCommodityIcon = mAquery.id(R.id.iv_order_commodity_picture).getImageView();
        mCommodityName = mAquery.id(R.id.tv_commodity_name).getTextView();
        mCommodityOriginalPrice = mAquery.id(R.id.tv_commodity_original_price).getTextView();
        mReceivingAddress = mAquery.id(R.id.tv_order_commodity_address).getTextView();
        mName = mAquery.id(R.id.tv_order_commodity_name).getTextView();
        mTel = mAquery.id(R.id.tv_order_commodity_tel).getTextView();
        mAddress = mAquery.id(R.id.tv_order_address).getTextView();
        mCommodityColor = mAquery.id(R.id.tv_order_commodity_color).getTextView();
        mCommoditySize = mAquery.id(R.id.tv_order_commodity_size).getTextView();
        addressValueLayout = (LinearLayout) mAquery.id(R.id.address_value_layout).getView();
        mAquery.id(R.id.tv_order_commodity_buy).getTextView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrder();
                    }
                });

        gridColors = (FlowLayout) mAquery.id(R.id.grad_colors).getView();
        gridSize = (FlowLayout) mAquery.id(R.id.grad_size).getView();
    }

    /**
     * Checks, in this order, the loaded detail, the address, the colour and the size; each failed
     * check shows a toast and returns before any request is sent. The "ugid" sent here comes from
     * commodityDetial.getId(), not from mCommodityID.
     */
    private void submitOrder(){
        if (null == commodityDetial) {
            Toast.makeText(SolraLixDragonApp.app, "获取订单信息失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == mAddressValue) {
            Toast.makeText(SolraLixDragonApp.app, "请您选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", SolraLixDragonApp.user.getId());
        params.put("token", SolraLixDragonApp.token);
        params.put("ugid", commodityDetial.getId());
        // A group with values requires a choice; a group without values still sends its property
        // name with an empty value, so both property keys are always present.
        if (commodityDetial.getColorsConfigs().size() > 0) {
            if (!isSelectColors) {
                Toast.makeText(
                        SolraLixDragonApp.app,
                        SolraLixDragonApp.resources
                                .getString(R.string.select_configs),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                params.put("propertyname1", commodityDetial.getPropertyName1());
                // Takes the text of the first selected chip; the click handler keeps at most one
                // selected.
                for (int i = 0; i < gridColors.getChildCount(); i++) {
                    PropertyView pv = (PropertyView) gridColors.getChildAt(i);
                    if (pv.isSelect()) {
                        params.put("propertyvalue1", pv.getText());
                        break;
                    }
                }
            }
        } else {
            params.put("propertyname1", commodityDetial.getPropertyName1());
            params.put("propertyvalue1", "");
        }
        // Same rule as for colours, applied to the size group and the second property keys.
        if (commodityDetial.getSizeConfigs().size() > 0) {
            if (!isSelectSize) {
                Toast.makeText(
                        SolraLixDragonApp.app,
                        SolraLixDragonApp.resources
                                .getString(R.string.select_configs),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                params.put("propertyname2", commodityDetial.getPropertyName2());
                for (int i = 0; i < gridSize.getChildCount(); i++) {
                    PropertyView pv = (PropertyView) gridSize.getChildAt(i);
                    if (pv.isSelect()) {
                        params.put("propertyvalue2", pv.getText());
                        break;
                    }
                }
            }
        } else {
            params.put("propertyname2", commodityDetial.getPropertyName2());
            params.put("propertyvalue2", "");
        }
        // The address id is converted to a string, so a numeric or textual id both work here.
        params.put("addressid", String.valueOf(mAddressValue.getId()));
        String url = ServerStub.buildURL(params, Constants.SUBMIT_ORDER);
        // A null reply shows the network error. Status 200 refreshes shared state and shows the
        // success dialog; any other status is shown in a toast with its code.
        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                super.callback(url, object, status);
                if (object == null) {
                    Toast.makeText(SolraLixDragonApp.app,
                            SolraLixDragonApp.resources.getString(R.string.net_wrong),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // optInt yields 0 when "orderNum" is missing, so the dialog then shows 0.
                final int orderNum=object.getAvailableJsonObject().optInt("orderNum");
                if (object.getStatus()==200) {
                    // Clears InitRequest's cached data and sends two local broadcasts,
                    // data-changed and login-action, so receivers registered in the app can
                    // refresh after the purchase.
                    InitRequest.clearInitData();
                    Intent mIntent = new Intent("com.solralix.moneytree.data.changed");
                    LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(mIntent);
                    Intent intent = new Intent("com.solralix.moneytree.loginaction");
                    LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
                    // Both listeners set the same static flags and finish the activity; only the
                    // first also opens UserActivity on the order manager screen. Which button
                    // label goes with which listener is decided inside
                    // DialogMag.buildChioceDialog.
                    DialogMag.buildChioceDialog(
                            getActivity(),
                            "提示",
                            "提交订单成功! "+"\n订单编号："+ mCommodityID+"\n" + SolraLixDragonApp.resources
                                    .getString(R.string.order_deail)
                                    +orderNum+
                                    SolraLixDragonApp.resources.getString(R.string.order_arrange),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), UserActivity.class);
                                    intent.putExtra("fragment_name",
                                            "order_manager_fragment");
                                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing UserActivity
                                    // in the task and closes the activities above it, instead of
                                    // stacking a new copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // These static flags are set before finishing so that other
                                    // screens can read them when they come back.
                                    ExchangeTaskFragment.flag = true;
                                    SquareActivity.isChang = true;
                                    getActivity().finish();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SquareActivity.isChang = true;
                                    ExchangeTaskFragment.flag = true;
                                    getActivity().finish();
                                }
                            },
                            SolraLixDragonApp.resources.getString(R.string.continue_purhcase),
                            SolraLixDragonApp.resources.getString(R.string.order_deial)
                    ).show();
                } else {
                    Toast.makeText(SolraLixDragonApp.app, "提交订单失败!错误码："+ object.getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest() {
            // The anonymous request parses the reply only through parseBaseConstructure; the
            // callback then reads the status and orderNum from it.
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }

        });
    }

    /**
     * Requests page 1 with page size 1 of the address list, so only the first saved address is
     * used. The label changes between "修改收货地址" (change address) and "添加收货地址" (add address). The
     * click listener is attached only after a successful reply, so a failed reply leaves the label
     * without the picker.
     */
    private void getDefaultAddress(){
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", SolraLixDragonApp.user.getId());
        params.put("token", SolraLixDragonApp.token);
        params.put("pageno", "1");
        params.put("pagesize", "1");
        String url = ServerStub.buildURL(params, Constants.ADDRESS_LIST);
        mAquery.ajax(url, AddressListRequest.class, new AjaxCallback<AddressListRequest>() {
            @Override
            public void callback(String url, AddressListRequest object, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus()==200) {
                    if (object.getList().size()>0) {
                        // Showing the first entry also stores it as mAddressValue, which lets the
                        // order be submitted.
                        showAddress(object.getList().get(0));
                        mReceivingAddress.setText("修改收货地址");
                    } else {
                        mReceivingAddress.setText("添加收货地址");
                    }
                    mReceivingAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAddress();
                        }
                    });
                }
            }
        },new AddressListRequest());
    }

    /**
     * Opens UserActivity on the address list fragment with mode 1 and waits for a result;
     * onActivityResult reads the chosen address.
     */
    private void selectAddress(){
        Intent intent=new Intent(getActivity(),UserActivity.class);
        intent.putExtra("fragment_name", "address_list_fragment");
        intent.putExtra("mode",1);
        startActivityForResult(intent,GET_ADDRESS_CODE);
    }

    private void showAddress(Address address){
        mAddressValue=address;
        addressValueLayout.setVisibility(View.VISIBLE);
        mName.setText("姓名："+address.getName());
        mTel.setText("电话："+address.getTelNum());
        mAddress.setText(address.getProvice()+address.getCity()+address.getCounty()+"　"+address.getAddressDetail());
    }

    /**
     * Only GET_ADDRESS_CODE with RESULT_OK is handled; a cancelled pick or any other request keeps
     * the current address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==GET_ADDRESS_CODE&&resultCode==Activity.RESULT_OK) {
            // The chosen address comes back as a Serializable extra named "address" and replaces
            // the one shown.
            Address address=(Address)data.getSerializableExtra("address");
            showAddress(address);
        }
    }
}
