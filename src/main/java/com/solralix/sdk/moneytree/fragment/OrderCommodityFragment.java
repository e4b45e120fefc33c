/*
 * Shows an order-confirmation screen for one commodity and submits the order. onCreateView
 * inflates the layout, binds views through AQuery in initView, and, when the network check passes,
 * fetches the commodity's preorder details to fill the name, the struck-through price and two
 * option groups. onResume fetches the first address of the user's list each time the fragment
 * resumes, and a result from the address picker also goes through showAddress, which stores it in
 * mAddressValue. The buy button opens a confirmation dialog whose order choice calls submitOrder,
 * which reads commodityDetial, the selection flags, the selected option chips and the address,
 * then posts the order and broadcasts refresh events on success.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.UserActivity;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.widget.FlowLayout;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.AddressListRequest;
import com.solralix.sdk.request.impl.CommodityDetialsRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;
import com.solralix.sdk.view.PropertyView;

import java.util.HashMap;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * 确认订单
 *
 */
@SuppressLint("ValidFragment")
public class OrderCommodityFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult in selectAddress and matched in
     * onActivityResult, so only the address picker's result is taken as the receiving address.
     */
    public static final int GET_ADDRESS_CODE = 1875;
	/**
	 * Log tag used when the preorder request URL is logged.
	 */
	private String Tag = "CommitOrder";

	private ImageView mCommodityIcon;
	private TextView mCommodityName;
	private TextView mCommodityOriginalPrice;
	private TextView mCommodityColor;
	private TextView mCommoditySize;
	private TextView mReceivingAddress;

	private LinearLayout addressValueLayout;
	private TextView mName, mTel, mAddress;

	private AQuery mAquery;

	/**
	 * Commodity id read from the arguments bundle under the detail fragment's id key; sent as ugid
	 * in the preorder request and placed in the success dialog text.
	 */
	private String mCommodityID;


    /**
     * Back arrow from the title bar; made visible in initView and finishes the host activity when
     * tapped.
     */
    private View backUpView;

	/**
	 * Stores the id at once and also sets the bundle as arguments, so onCreateView can read it
	 * again when the framework recreates the fragment through the empty constructor.
	 */
	public OrderCommodityFragment(Bundle bundle) {
		mCommodityID = bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
		setArguments(bundle);
	}

	/**
	 * Used on recreation by the framework; mCommodityID is then filled from getArguments in
	 * onCreateView.
	 */
	public OrderCommodityFragment() {
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solralix_sdk_order_commodity_fragment,null);
        // Reads the id again each time the view is built, covering the empty-constructor path
        // where the field is still null.
        if (getArguments() != null) {
            mCommodityID = getArguments().getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
        }
        // AQuery is rooted at the new view, so every id lookup and the ajax calls go through it;
        // initView must run before the request so the view fields the callback writes are already
        // set.
        mAquery = new AQuery(view);
        initView();
        // Without a connection only a toast is shown and the detail fields stay empty, so
        // submitOrder later finds commodityDetial null and sends nothing.
        if(NetUtil.getInstance(solraLixAgent.app).checkNetwork()){
            getDataFromServer();
        }else{
            Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_no_network, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the address picker, so the one-item
        // address list is requested again each time the fragment becomes visible.
        getDefaultAddress();
    }
	


	/**
	 * Set by the preorder callback; null until a response with a detail arrives, which submitOrder
	 * checks before building an order.
	 */
	CommodityDetial commodityDetial;

	private FlowLayout gridColors;
	private FlowLayout gridSize;

	/**
	 * Both flags start false and turn true either when a group has a single preselected option or
	 * on the first tap of any chip in that group; submitOrder checks them only when that group has
	 * options.
	 */
	private boolean isSelectColors;
	private boolean isSelectSize;
	
	private void getDataFromServer() {
        // The request carries user id, token and the commodity id as ugid, joined into a query
        // string by Utils.buildURL.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", solraLixAgent.user.getUid());
        parmas.put("token", solraLixAgent.user.getToken());
        parmas.put("ugid", String.valueOf(mCommodityID));
        String giveUpUrl = Utils.buildURL(parmas,"http://api.shop-service.example/v/usergoods/preorder.json");
        // Logs only the part before the query string, so uid and token are not written to the log.
        dLog.d(Tag, giveUpUrl.split("\\?")[0]);
        mAquery.ajax(giveUpUrl, CommodityDetialsRequest.class, new AjaxCallback<CommodityDetialsRequest>(){
            @Override
            public void callback(String url, CommodityDetialsRequest object, AjaxStatus status) {
                // A null object means the request or its parsing failed, handled by the toast at
                // the end; a non-null object without a detail leaves the screen unchanged.
                if (object != null) {
                    commodityDetial = object.getCommodityDetial();
                    if (commodityDetial != null) {
                    	// The thumbnail is requested at half the screen width in both dimensions,
                    	// e.g. 540 by 540 on a 1080-pixel-wide screen; Picasso loads it only when
                    	// a URL comes back.
                    	String iconUrl = Utils.getRectHeightPicture(commodityDetial.getThumb(), solraLixAgent.screenwidth / 2, solraLixAgent.screenwidth / 2, 1, ".jpg");
                		if (iconUrl != null) {
                			Picasso.with(solraLixAgent.app).load(iconUrl).into(mCommodityIcon);
    					}

                		mCommodityName.setText(commodityDetial.getName());
                		mCommodityOriginalPrice.setText("￥" + commodityDetial.getOfficePrice());
                		// Setting the strike-through flag on the text paint shows the office price
                		// crossed out.
                		mCommodityOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                		if(!TextUtils.isEmpty(commodityDetial.getPropertyName1())) {
                			mCommodityColor.setText(commodityDetial.getPropertyName1());
                			mCommodityColor.setVisibility(View.VISIBLE);
                		} else {
                			mCommodityColor.setVisibility(View.GONE);
                		}
                		// The color_line divider is shown and hidden together with the color grid.
                		if (commodityDetial.getColorsConfigs().size() > 0) {
                			mAquery.id(R.id.color_line).visibility(View.VISIBLE);
                			gridColors.setVisibility(View.VISIBLE);
                			// With exactly one option the chip is preselected, gets no click
                			// listener, and the flag is set, so the user need not tap it.
                			if (commodityDetial.getColorsConfigs().size() == 1) {
                				PropertyView pv = new PropertyView(solraLixAgent.app);
    	                    	pv.setText(commodityDetial.getColorsConfigs().get(0));
    	                    	pv.setSelect();
                                isSelectColors = true;
    	                    	gridColors.addView(pv);
                			} else {
	                			for (int i = 0; i < commodityDetial.getColorsConfigs().size(); i++) {
	                				final PropertyView pv = new PropertyView(solraLixAgent.app);
	                    			pv.setText(commodityDetial.getColorsConfigs().get(i));
	                    			pv.unSelect();
	                    			// Tapping an unselected chip clears every chip in the grid and
	                    			// then selects this one, keeping at most one selected; tapping
	                    			// a selected chip keeps it. The flag is set on any tap.
	                    			pv.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
                                            isSelectColors = true;
											if (!pv.isSelect()) {
                                                for (int i = 0; i < gridColors.getChildCount(); i++) {
                                                    ((PropertyView)gridColors.getChildAt(i)).unSelect();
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

                		
						// The second property follows the first: label shown only when named, a
						// single option preselected, several options acting as a single-choice
						// group.
						if(!TextUtils.isEmpty(commodityDetial.getPropertyName2())) {
                			mCommoditySize.setText(commodityDetial.getPropertyName2());
                			mCommoditySize.setVisibility(View.VISIBLE);
                		} else {
                			mCommoditySize.setVisibility(View.GONE);
                		}
                		// Unlike the color group, no divider is toggled for the size grid.
                		if (commodityDetial.getSizeConfigs().size() > 0) {
                			gridSize.setVisibility(View.VISIBLE);
                			if (commodityDetial.getSizeConfigs().size() == 1) {
                				PropertyView pv = new PropertyView(solraLixAgent.app);
    	                    	pv.setText(commodityDetial.getSizeConfigs().get(0));
    	                    	pv.setSelect();
                                isSelectSize = true;
    	                    	gridSize.addView(pv);
                			} else {
	                			for (int i = 0; i < commodityDetial.getSizeConfigs().size(); i++) {
	                				final PropertyView pv = new PropertyView(solraLixAgent.app);
	                    			pv.setText(commodityDetial.getSizeConfigs().get(i));
	                    			pv.unSelect();
	                    			pv.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											isSelectSize = true;
                                            if (!pv.isSelect()) {
                                                for (int i = 0; i < gridSize.getChildCount(); i++) {
                                                    ((PropertyView)gridSize.getChildAt(i)).unSelect();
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
                	// Reached only when the response object is null.
                	Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_net_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        },new CommodityDetialsRequest());
    }

	
	private void initView() {
        // Every lookup here needs mAquery to have been created on the inflated view first.
        backUpView = mAquery.id(R.id.back).getView();
        backUpView.setVisibility(View.VISIBLE);
        backUpView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
		// Title text reads "confirm order".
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
		addressValueLayout= (LinearLayout)mAquery.id(R.id.address_value_layout).getView();
		mAquery.id(R.id.tv_order_commodity_buy).getTextView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater mInflater = LayoutInflater.from(solraLixAgent.app);
				View view = mInflater.inflate(R.layout.solralix_sdk_submit_order_dialog_view, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(view);
				builder.setPositiveButton("我要修改", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("OK,下单", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitOrder();
					}
				});
				builder.setCancelable(true);
		        builder.create();
		        builder.show();
			}
		});
		// The option grids are bound here; the preorder callback that fills them is started only
		// after onCreateView calls initView.
		gridColors = (FlowLayout) mAquery.id(R.id.grad_colors).getView();
		gridSize = (FlowLayout) mAquery.id(R.id.grad_size).getView();
	}
	
	/**
	 * 购买
	 */
	private void submitOrder() {
		// Checks run in order: detail loaded, then address present, then per group a selection
		// when options exist; each failure shows a toast and sends nothing.
		if (commodityDetial == null) {
			Toast.makeText(solraLixAgent.app, "获取订单信息失败!", Toast.LENGTH_SHORT).show();
    	} else if (mAddressValue == null) {
            Toast.makeText(solraLixAgent.app, "获取收货地址信息失败", Toast.LENGTH_SHORT).show();
        } else {
    		HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", solraLixAgent.user.getUid());
            params.put("token", solraLixAgent.user.getToken());
            params.put("ugid", commodityDetial.getId());
            // When the group has options, the value sent is the text of the first selected chip in
            // the grid, which is the user's choice since taps keep one selected. With no options
            // the name is still sent and the value is an empty string.
            if (commodityDetial.getColorsConfigs().size() > 0) {
            	if (!isSelectColors) {
            		Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_select_configs), Toast.LENGTH_SHORT).show();
            		// Returning here drops the params built so far; no request is made.
            		return;
            	}
            	params.put("propertyname1", commodityDetial.getPropertyName1());
            	for (int i = 0; i < gridColors.getChildCount(); i++) {
            		PropertyView pv = (PropertyView) gridColors.getChildAt(i);
            		if (pv.isSelect()) {
            			params.put("propertyvalue1", pv.getText());
            			break;
            		}
				}
            } else {
            	params.put("propertyname1", commodityDetial.getPropertyName1());
            	params.put("propertyvalue1", "");
            }
            if (commodityDetial.getSizeConfigs().size() > 0) {
            	if (!isSelectSize) {
            		Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_select_configs), Toast.LENGTH_SHORT).show();
            		return;
            	}
            	params.put("propertyname2", commodityDetial.getPropertyName2());
            	for (int i = 0; i < gridSize.getChildCount(); i++) {
            		PropertyView pv = (PropertyView) gridSize.getChildAt(i);
            		if (pv.isSelect()) {
            			params.put("propertyvalue2", pv.getText());
            			break;
            		}
				}
            } else {
            	params.put("propertyname2", commodityDetial.getPropertyName2());
            	params.put("propertyvalue2", "");
            }

            // The address id comes from mAddressValue, set by the default-address response or by
            // the picker result.
            params.put("addressid", String.valueOf(mAddressValue.getId()));
            String url = Utils.buildURL(params, "http://api.shop-service.example/v/usergoods/commitorder.json");
            mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
                @Override
                public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                    // super.callback runs the library's default handling before the checks below.
                    super.callback(url, object, status);
                    if (object == null) {
                        Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_net_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status 200 from the parsed body counts as success; any other code appears in
                    // the failure toast ("order submission failed, error code").
                    if (object.getStatus() == 200) {
                    	// optInt gives 0 when orderNum is missing from the available JSON object,
                    	// and that number goes into the dialog message.
                    	int orderNum = object.getAvailableJsonObject().optInt("orderNum");
                    	//刷新用户数据
                    	Intent intent=new Intent("com.solralix.moneytree.loginaction");
                    	LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
                    	
						// Success dialog with two choices: one opens UserActivity on the order
						// manager fragment with CLEAR_TOP and finishes this activity; the other
						// broadcasts a data-changed event with type_key 1 and a close action, then
						// finishes.
						DialogMag.buildChioceDialog(getActivity(),
								"提示", "提交订单成功! \n订单编号："+mCommodityID+"\n" +
                                        solraLixAgent.resources.getString(R.string.solralix_sdk_order_deail)+orderNum+solraLixAgent.resources.getString(R.string.solralix_sdk_order_arrange), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//跳转
										Intent intent = new Intent(getActivity(), UserActivity.class);
										intent.putExtra("fragment_name", "order_manager_fragment");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										getActivity().finish();
									}
								}, 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
                                        //通知数据变化
                                        Intent resintent = new Intent("com.solralix.moneytree.data.changed");
                                        resintent.putExtra("type_key", 1);
                                        LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(resintent);

                                        //返回
                                        Intent in=new Intent("com.solralix.close_action");
                                        LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(in);
                                        getActivity().finish();
									}
								}, solraLixAgent.resources.getString(R.string.solralix_sdk_continue_purhcase),solraLixAgent.resources.getString(R.string.solralix_sdk_order_deial)).show();
                        //添加后台清理任务标志
                        if (InitRequest.goodTaskId == 0){
                            // Sent after the dialog is shown, only when InitRequest.goodTaskId is
                            // 0, asking the exchange-task screen to clear its task data.
                            LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(new Intent(ExchangeTaskFragment.ACTION_CLEAR_TASKS_DATA));
                        }
					} else {
	                	Toast.makeText(solraLixAgent.app, "提交订单失败!错误码：" + object.getStatus(), Toast.LENGTH_SHORT).show();
	                }
                }
            },new BaseJsonRequest(){

				@Override
				public void parse(JSONObject json) {
					parseBaseConstructure(json);
				}});
    	}
    }


    private void getDefaultAddress(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        // Page 1 with page size 1, so at most one address returns, and it is treated as the
        // default.
        params.put("pageno", "1");
        params.put("pagesize", "1");
        String url = Utils.buildURL(params, "http://api.shop-service.example/v/address/list.json");
        mAquery.ajax(url, AddressListRequest.class, new AjaxCallback<AddressListRequest>(){
            @Override
            public void callback(String url, AddressListRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // On failure or a non-200 status nothing changes and the address label gets no
                // click listener.
                if (object != null && object.getStatus() == 200) {
                    // With an address it is shown and the label reads "change receiving address";
                    // with none the label reads "add receiving address" and mAddressValue keeps
                    // its previous value.
                    if(object.getList().size()>0){
                        Address address=object.getList().get(0);
                        showAddress(address);
                        mReceivingAddress.setText("修改收货地址");
                    }else{
                        mReceivingAddress.setText("添加收货地址");
                    }
                    // The label opens the picker only after a successful list response.
                    mReceivingAddress.setOnClickListener(new OnClickListener() {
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
     * Opens the address list in UserActivity with mode 1; the chosen address returns to
     * onActivityResult under GET_ADDRESS_CODE.
     */
    private void selectAddress(){
        Intent intent = new Intent(getActivity(), UserActivity.class);
        intent.putExtra("fragment_name", "address_list_fragment");
        intent.putExtra("mode",1);
        startActivityForResult(intent, GET_ADDRESS_CODE);
    }
    Address mAddressValue;
    /**
     * Keeps the address for submitOrder, reveals the address block, and shows name, phone, and
     * province, city and county joined, then a full-width space and the detail.
     */
    private void showAddress(Address address){
        mAddressValue=address;
        addressValueLayout.setVisibility(View.VISIBLE);
        mName.setText( "姓名："+ address.getName());
        mTel.setText( "电话："+ address.getTelNum());
        mAddress.setText( address.getProvice()+address.getCity()+address.getCounty() +"　"+ address.getAddressDetail());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the address request is used; the Address is read as a Serializable
        // extra under "address", and a cancel leaves the current address.
        if(requestCode==GET_ADDRESS_CODE){
            if(resultCode== Activity.RESULT_OK){
                Address ad= (Address) data.getSerializableExtra("address");
                showAddress(ad);
            }
        }
    }
}
