/*
 * Shows a confirm-order screen for one item. onCreateView inflates the layout and wires the views
 * in initView. If the network check passes, it fetches preorder details, whose option lists become
 * tappable chips in two FlowLayouts. Each onResume loads the first saved address, and tapping the
 * address label opens an address list whose result onActivityResult passes to showAddress. The buy
 * button runs submitOrder, which needs the fetched commodityDetail, an address in mAddressValue
 * and a chosen chip in each non-empty option list before it sends the order. On status 200 it
 * broadcasts success and shows a two-choice dialog.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.entity.Address;
import com.solralix.onesdk.entity.CommodityDetail;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.AddressListRequest;
import com.solralix.onesdk.request.impl.CommodityDetailsRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.widget.FlowLayout;
import com.solralix.views.PropertyView;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because of the Bundle-taking constructor. The framework
 * recreates fragments through the no-argument constructor, so onCreateView reads the id again from
 * getArguments.
 */
@SuppressLint("ValidFragment")
public class OrderCommodityFragment extends Fragment  {
	
	private String Tag = "CommitOrder";
	
	/**
	 * Bundle key for the item id. The value goes out as the id parameter of the preorder request
	 * and comes back as oid in the success broadcast and in the dialog text.
	 */
	public static final String ARG_ORDER_ID = "orderId";
	private String mCommodityID;

	private ImageView mCommodityIcon;
	private TextView mCommodityName;
	private TextView mCommodityColor;
	private TextView mCommoditySize;
	/**
	 * Holds one PropertyView chip per colour option; the click handlers keep at most one chip
	 * selected.
	 */
	private FlowLayout gridColors;
	private FlowLayout gridSize;
	private TextView mReceivingAddress;
	OrderInfo orderInfo;
	private TextView mName;
	private TextView mTel;
	private TextView mAddress;
	/**
	 * Stays hidden until showAddress fills the name, phone and address rows.
	 */
	private LinearLayout addressValueLayout;
	private int backSign;
	private View backUpView;

	/**
	 * Request code that marks the address-picker result in onActivityResult.
	 */
	public final static int GET_ADDRESS_CODE = 1875;
	/**
	 * Set to true when the only option is preselected or when any chip is tapped; nothing here
	 * sets it back to false.
	 */
	private boolean isSelectColors;
	private boolean isSelectSize;
	
	private AQuery mAquery;
	/**
	 * Counts buy taps within the current window. Only the tap that raises it to 1 submits, and a
	 * delayed runnable resets it to 0.
	 */
	private int clickLimit = 0 ;
	/**
	 * Null until the preorder response arrives; submitOrder refuses to send while it is null.
	 */
	CommodityDetail commodityDetail;
	/**
	 * The address whose id is sent as addressid; null until showAddress runs.
	 */
	Address mAddressValue;
	/**
	 * Reads the id at once and also stores the bundle as arguments, so the id survives recreation.
	 * A null bundle leaves mCommodityID null.
	 */
	public OrderCommodityFragment(Bundle bundle) {
		if(bundle != null)
			mCommodityID = bundle.getString(ARG_ORDER_ID);
		setArguments(bundle);
	}

	/**
	 * Needed by the framework to recreate the fragment; the id then comes only from the saved
	 * arguments.
	 */
	public OrderCommodityFragment() {

	}

	public static OrderCommodityFragment newInstance(Bundle bundle) {
		OrderCommodityFragment orderCommodifyFragment = new OrderCommodityFragment(bundle);
		return orderCommodifyFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Initialises the static application object if it is missing, so the resource-name lookups
		// and the static user below have something to work with.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
		// Layouts, ids and strings are resolved by name at runtime through getResIdScript, not
		// through generated R fields.
		View view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_commodity_fragment", "layout"), null);
		// Arguments take precedence over the constructor value, which also covers the no-argument
		// path.
		if (getArguments() != null)
			mCommodityID = getArguments().getString(ARG_ORDER_ID);
		// AQuery is bound to the inflated root, so every later id lookup searches this view tree.
		mAquery = new AQuery(view);
		initView();
		// Without network only a toast is shown. commodityDetail then stays null, so a later buy
		// tap reports the order-data failure.
		if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			getDataFromServer();
		} else {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string"), Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the address picker, so the first saved
		// address is requested each time.
		getDefaultAddress();
	}
	//获取数据回调
	private void getDataFromServer(){

		// Sends uid, token and the item id as query parameters built by Utils.buildURL.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid",OneBabyApplication.user.getUid());
		parmas.put("token",OneBabyApplication.user.getToken());
		parmas.put("id",mCommodityID);
		String giveUpUrl = Utils.buildURL(parmas,"http://api.shop.example/v/order/preorder.json");
		mAquery.ajax(giveUpUrl, CommodityDetailsRequest.class, new AjaxCallback<CommodityDetailsRequest>() {
			@Override
			public void callback(String url, CommodityDetailsRequest object, AjaxStatus status) {
				// A null object means the request or parsing failed, and the else branch reports
				// it with the no-network text.
				if(object != null){
					commodityDetail = object.getCommodityDetail();
					orderInfo = object.getOrderInfo();
					if(commodityDetail !=null){
						// Requests a square image at half the screen width; for example, a
						// 1080-pixel-wide screen asks for 540 by 540.
						String icon = Utils.getRectHeightPicture(commodityDetail.getMid(),OneBabyApplication.screenwidth/2,OneBabyApplication.screenwidth/2,1,".jpg");
						if(icon != null){
							Picasso.with(OneBabyApplication.app).load(icon).into(mCommodityIcon);
						}
						mCommodityName.setText(commodityDetail.getLongName());
						if(!TextUtils.isEmpty(commodityDetail.getPropertyName1())){
							mCommodityColor.setText(commodityDetail.getPropertyName1());
							mCommodityColor.setVisibility(View.VISIBLE);
						} else {
							mCommodityColor.setVisibility(View.GONE);
						}
						// The divider between the colour and size rows appears only when both
						// option lists are non-empty.
						if(commodityDetail.getColorsConfigs().size() > 0 && commodityDetail.getSizeConfigs().size() > 0){
							mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_color_line", "id")).visibility(View.VISIBLE);
						} else {
							mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_color_line", "id")).visibility(View.GONE);
						}
						if(commodityDetail.getColorsConfigs().size()  > 0){
							gridColors.setVisibility(View.VISIBLE);
							// A single option is preselected and gets no click listener. Its flag
							// is set immediately, so the user never has to tap it.
							if(commodityDetail.getColorsConfigs().size() == 1){
								PropertyView pv = new PropertyView(OneBabyApplication.app);
								pv.setText(commodityDetail.getColorsConfigs().get(0));
								pv.setSelect();
								isSelectColors = true;
								gridColors.addView(pv);
							} else {
								for (int i = 0; i < commodityDetail.getColorsConfigs()
										.size(); i++) {
									// Declared final so the click listener can check and select
									// this exact chip.
									final PropertyView pv = new PropertyView(OneBabyApplication.app);
									pv.setText(commodityDetail.getColorsConfigs().get(i));
									pv.unSelect();
									pv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The flag is set even if the tapped chip was already
											// selected. Otherwise every chip is cleared first and
											// then this one is selected, so exactly one remains
											// selected; tapping the selected chip changes nothing.
											isSelectColors = true;
											if(!pv.isSelect()){
												for (int i = 0; i < gridColors
														.getChildCount(); i++) {
													((PropertyView) gridColors.getChildAt(i)).unSelect();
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
						}
						
						// The size row mirrors the colour row: its label shows only with a
						// non-empty second property name.
						if(!TextUtils.isEmpty(commodityDetail.getPropertyName2())){
							mCommoditySize.setText(commodityDetail.getPropertyName2());
							mCommoditySize.setVisibility(View.VISIBLE);
						}  else {
							mCommoditySize.setVisibility(View.GONE);
						}
						if(commodityDetail.getSizeConfigs().size() > 0){
							gridSize.setVisibility(View.VISIBLE);
							// Same single-option shortcut as for colours: preselected, no
							// listener, flag set at once.
							if(commodityDetail.getSizeConfigs().size() == 1){
								PropertyView pv = new PropertyView(OneBabyApplication.app);
								pv.setText(commodityDetail.getSizeConfigs().get(0));
								pv.setSelect();
								isSelectSize = true;
								gridSize.addView(pv);
							} else {
								for (int i = 0; i < commodityDetail.getSizeConfigs()
										.size(); i++) {
									final PropertyView pv = new PropertyView(OneBabyApplication.app);
									pv.setText(commodityDetail.getSizeConfigs().get(i));
									pv.unSelect();
									pv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same exclusive selection as the colour chips,
											// applied to the size FlowLayout.
											isSelectSize = true;
											if(!pv.isSelect()){
												for (int i = 0; i < gridSize
														.getChildCount(); i++) {
													((PropertyView) gridSize.getChildAt(i)).unSelect();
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
				} else{
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
				}
			}
		}, new CommodityDetailsRequest());
	}

	private void initView() {

		// Looked up and stored, but no listener is attached in this code.
		backUpView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_back", "id")).getView();
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).getTextView().setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_confirm_order", "string")));
		
		mCommodityIcon = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_order_commodity_picture", "id")).getImageView();
		mCommodityName = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_commodity_name", "id")).getTextView();
		mReceivingAddress = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_address", "id")).getTextView();
		mName = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_name", "id")).getTextView();
		mTel = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_tel", "id")).getTextView();
		mAddress = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_address", "id")).getTextView();
		mCommodityColor = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_color", "id")).getTextView();
		mCommoditySize = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_size", "id")).getTextView();
		
		addressValueLayout = (LinearLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address_value_layout", "id")).getView();
		
		// The buy button is throttled so repeated taps do not send duplicate orders.
		mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_buy", "id")).getTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, taps at 0 s and 2 s give counts 1 and 2, so only the first submits.
				// At 5 s the count resets, and a tap at 6 s submits again.
				clickLimit ++;
				if(clickLimit > 1){
					return;
				}else{
					submitOrder();
				  //进行点击限制
				    Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							clickLimit=0;
						}
					};
					handler.postDelayed(runnable, 5000);
				}
			
				
			}
		});
		
		// These lookups run before any response can arrive, so the preorder callback always finds
		// both layouts.
		gridColors = (FlowLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_grad_colors", "id")).getView();
		gridSize = (FlowLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_grad_size", "id")).getView();
	}
	//生成订单
	private void submitOrder(){
		// The checks run in a fixed order: item data, then address, then each option row. The
		// first failure shows a toast and stops the submission.
		if(commodityDetail == null){
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_orders_failed", "string")), Toast.LENGTH_SHORT).show();
			return;
		}
		if(mAddressValue == null){
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_address_failed", "string")), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		// When colour options exist, one must be chosen, and the text of the first selected chip
		// becomes propertyvalue1. Without options, the name is still sent with an empty value.
		if(commodityDetail.getColorsConfigs().size() > 0){
			if(!isSelectColors){
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_select_configs", "string")), Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("propertyname1", commodityDetail.getPropertyName1());
			for (int i = 0; i < gridColors
					.getChildCount(); i++) {
				PropertyView pv = (PropertyView) gridColors.getChildAt(i);
				if(pv.isSelect()){
					params.put("propertyvalue1", pv.getText());
					break;
				}
			}
		} else {
			params.put("propertyname1", commodityDetail.getPropertyName1());
			params.put("propertyvalue1","");
		}
		// Size uses the same rule, filling propertyname2 and propertyvalue2.
		if(commodityDetail.getSizeConfigs().size() > 0){
			if(!isSelectSize){
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_select_configs", "string")), Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("propertyname2", commodityDetail.getPropertyName2());
			for (int i = 0; i < gridSize
					.getChildCount(); i++) {
				PropertyView pv = (PropertyView) gridSize.getChildAt(i);
				if(pv.isSelect()){
					params.put("propertyvalue2", pv.getText());
					break;
				}
			}
		} else {
			params.put("propertyname2", commodityDetail.getPropertyName2());
			params.put("propertyvalue2","");
		}
		params.put("addressid", String.valueOf(mAddressValue.getId()));
		// The snapshot, tucky and goodsId parameters are added only if the preorder response
		// included order info.
		if(orderInfo !=null){
			params.put("gsid",String.valueOf(orderInfo.getGoodsSnapshotId()));
			params.put("tucky",String.valueOf(orderInfo.getSnatchType()));
			params.put("goodsId",String.valueOf(orderInfo.getGoodsId()));
		}
		
		final String url = Utils.buildURL(params, "http://api.shop.example/v/order/commitorder.json");
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// A null parse result ends the callback silently, with no toast.
				if (object == null) {
					return;
				}
				// On status 200 a local broadcast named get_success carries the item id as oid;
				// LocalBroadcastManager delivers it only to receivers in this process.
				if (object.getStatus() == 200) {
					Intent intent =new Intent("get_success");
					intent.putExtra("oid",mCommodityID);
					LocalBroadcastManager.getInstance(OneBabyApplication.app).sendBroadcast(intent);
					// The dialog's message is the success text plus the item id. Its first
					// listener closes the host activity; the second opens OneBabyMainActivity
					// showing CommodityFragment as top and then closes this activity.
					DialogMag.buildChioceDialog(getActivity(),
                            OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                            OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commit_order_success", "string"))+mCommodityID+"\n",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), OneBabyMainActivity.class);
									Bundle bundle = new Bundle();
									intent.putExtra("bundle", bundle);
									intent.putExtra("isTop", true);
									intent.putExtra("fragment", CommodityFragment.class);
									startActivity(intent);
									getActivity().finish();
                                }
                            }, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_continue_purhcase", "string")),
                            OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_deial", "string")))
                            .show();
				} else {
					// Any other status is shown together with its number and the server message.
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commit_order_failed", "string"))+object.getStatus()+" "+object.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				super.parseBaseConstructure(json);
			}
		});
	}
	

	private void getDefaultAddress() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		// Page 1 with page size 1 returns at most the first saved address, which serves as the
		// default.
		params.put("pageno", "1"); 
		params.put("pagesize", "1");

		String url = Utils.buildURL(params, "http://api.shop.example/v/address/list.json");
		mAquery.ajax(url, AddressListRequest.class, new AjaxCallback<AddressListRequest>() {
			@Override
			public void callback(String url, AddressListRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// The label reads update when an address exists and add when the list is empty. It
				// becomes clickable only after a response with status 200, so on failure it stays
				// inert.
				if (object != null && object.getStatus() == 200) {
					if (object.getList().size() > 0) {
						showAddress(object.getList().get(0));
						mReceivingAddress.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_update_address", "string")));
					} else {
						mReceivingAddress.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_address", "string")));
					}
					mReceivingAddress.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectAddress();
						}
					});
				}
			}
		}, new AddressListRequest());
	}
	
	//选择地址
	private void selectAddress(){
		// Opens the address list in selection mode 1 and expects the chosen address back under
		// GET_ADDRESS_CODE.
		Intent intent = new Intent(getActivity(), UserActivity.class);
		intent.putExtra("fragment_name", "address_list_fragment");
		intent.putExtra("mode", 1);
		startActivityForResult(intent, GET_ADDRESS_CODE);
	}

	/**
	 * Stores the address as the one submitOrder sends. Name and phone get localized prefixes;
	 * province, city and county are joined directly, and a full-width space separates the street
	 * detail.
	 */
	private void showAddress(Address address) {
		mAddressValue = address;
		addressValueLayout.setVisibility(View.VISIBLE);
		mName.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_name", "string"))+address.getName());
		mTel.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_tel_symbol", "string"))+address.getTelNum());
		mAddress.setText(address.getProvice() + address.getCity() + address.getCounty() + "　" + address.getAddressDetail());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only this fragment's request code with RESULT_OK. The chosen address is read
		// from the Parcelable extra named address and replaces the shown one.
		if (requestCode == GET_ADDRESS_CODE ) {
			if(resultCode == Activity.RESULT_OK){
				Address address = data.getParcelableExtra("address");
				showAddress(address);
			}
		} 
	}

}
