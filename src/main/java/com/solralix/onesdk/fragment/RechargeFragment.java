/*
 * Shows a phone top-up page for an order passed in a bundle, lets the user type a number or pick
 * one from the contacts, and commits the order with that number to the server. The bundle
 * constructor sets requestType and, for the order-list type, the order. onCreateView fills the
 * image, name and phone field, and wires the two click targets only when an order is present.
 * Submitting goes from click to confirmation dialog, then a network check, then requestServer on a
 * new thread, then a handler message that shows a success dialog or a failure toast. The phone
 * field is filled first from the in-memory user, then from the local user store, then from a
 * network user-info fetch.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.UserInfoRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RechargeFragment extends Fragment {


	/**
	 * These are the values of the RECHANGE_TYPE bundle entry. The task-list type leaves order null
	 * and skips both the order display and the oid request parameter.
	 */
	public static final int REQUEST_TYPE_TASK_LIST = 1;
	public static final int REQUEST_TYPE_ORDER_LIST = 2;
	
	/**
	 * These are the bundle keys read by the bundle constructor; claimIntent writes the type and
	 * order keys.
	 */
	public static final String RECHANGE_TYPE = "rechage_type";
	public static final String RECHANGE_COMMODITY_DETIAL = "commodity_detial";
	public static final String RECHANGE_ORDER_INFO  ="rechange_order_info";


	private View view;

	private AQuery aQuery;

	/**
	 * Set only when the bundle type is REQUEST_TYPE_ORDER_LIST. Its id becomes the oid parameter,
	 * and its icon and name fill the page.
	 */
	private OrderInfo order;
	private int requestType;
	
	private String phoneNum;
	private int backSign;

	// 用于交易提交成功返回的成功的消息
	public static final int RECHANGE_MESSAGE_WHAT_RESUCCESS = 200;
	/**
	 * Sent when the commit response status is anything other than 200.
	 */
	public static final int RECHANGE_MESSAGE_WHAT_REFAIL = 400;

	/* 打开系统的通讯录 */
	public static final int PICK_CONTACT = 108;
	// 购买物品的封面
	private ImageView contractImg;

	// 物品名称
	private TextView contractDesc;
	// 输入的号码
	private EditText phoneText;
	// 打开通讯录的图标按钮
	private ImageView contractListImg;

	// 提交兑换申请按钮
	private TextView submitText;

	/**
	 * Leaves requestType at 0, which matches neither request type, so onCreateView wires no click
	 * listeners.
	 */
	public RechargeFragment() {
		super();
	}

	/** Opens the recharge page for a won bill order: topping it up commits the order with the phone number. */
	public static Intent claimIntent(Context context, OrderInfo orderInfo) {
		Bundle bundle = new Bundle();
		// The order-list type is what makes the bundle constructor read the parcelable order back
		// out.
		bundle.putInt(RECHANGE_TYPE, REQUEST_TYPE_ORDER_LIST);
		bundle.putParcelable(RECHANGE_ORDER_INFO, orderInfo);
		return new Intent(context, UserActivity.class).putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.RECHARAGE_FRAGMENT)
				.putExtra("bundle", bundle);
	}

	public static RechargeFragment newInstance(Bundle bundle) {
		return new RechargeFragment(bundle);
	}

	/**
	 * Reads the request type and, for the order-list type only, the parcelable order; a null
	 * bundle leaves requestType at 0. The bundle is only copied into fields here and is not stored
	 * as the fragment's arguments.
	 */
	public RechargeFragment(Bundle bundle) {
		super();
		if (bundle != null) {
			requestType = bundle.getInt(RECHANGE_TYPE);
			if (requestType == REQUEST_TYPE_TASK_LIST) {
				return;
			} else if (requestType == REQUEST_TYPE_ORDER_LIST) {
				order = bundle.getParcelable(RECHANGE_ORDER_INFO);
			}
		}

	}
	/**
	 * Shared by the contact icon and the submit button, and each view id is looked up by resource
	 * name on every click. Submit opens the confirmation only when the trimmed field is non-empty;
	 * otherwise it shows the empty-number toast.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_contact_person", "id")){
				getContactsData();
			}else if (v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_sure_rechange_button", "id")) {
				if (phoneText.getText().toString().trim() != null && phoneText.getText().toString().trim().length() > 0) {
					showSubmitPromit();
				} else {
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_telnum_empty", "string")), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	/**
	 * Built when the fragment is constructed, so it delivers to that thread's looper.
	 * requestServer runs on a worker thread and uses this handler to show its dialog or toast.
	 */
	private  Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECHANGE_MESSAGE_WHAT_RESUCCESS:
				showRechangeSuccessDialog();
				break;
			case RECHANGE_MESSAGE_WHAT_REFAIL:
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_rechange_submit_fail", "string")), Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilds the application's shared state if it was never set up, since every resource
		// lookup below goes through it.
		if(OneBabyApplication.app == null){
    		OneBabyApplication.onCreate(getActivity().getApplication(), null);
    	}
		view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_recharge", "layout"), null);

		aQuery = new AQuery(view);
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_telephone_charge", "string")));
		contractImg = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_img", "id")).getImageView();
		contractDesc = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();
		phoneText = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_phone_num", "id")).getEditText();
		// The number is looked up in order: the in-memory user, then the stored user info, and
		// last an asynchronous fetch whose callback may fill the field later.
		if(OneBabyApplication.user.getTelphoneNum()!=null&&!TextUtils.isEmpty(OneBabyApplication.user.getTelphoneNum())){
			phoneText.setText(OneBabyApplication.user.getTelphoneNum());
		}else{//如果用户信息中没有存在手机号码
			String teleNum=UserInfoManager.getInstance(OneBabyApplication.app).getUserInfo().getTelphoneNum();
			if(teleNum!=null&&!TextUtils.isEmpty(teleNum)){
				phoneText.setText(teleNum);
			}else{
				getUserInfo();
			}
		}
		contractListImg = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_contact_person", "id"))
				.getImageView(); //打开通讯录按钮
		submitText = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_sure_rechange_button", "id")).getTextView();

		// Listeners are attached only for the order-list type with a non-null order, so in every
		// other case both buttons do nothing.
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			if (order != null) {
				putDataToView();
				submitText.setOnClickListener(clickListener);
				contractListImg.setOnClickListener(clickListener);
				// Copies the order's receiver mobile into the in-memory user only when the user's
				// number is null; an empty number is not replaced.
				if (OneBabyApplication.user.getTelphoneNum()==null&&order.getReceiverMobile()!=null) {
					OneBabyApplication.user.setTelphoneNum(order.getReceiverMobile());
				}
			}
		} else if (requestType == REQUEST_TYPE_TASK_LIST) {
		}
		// Replaces whatever the lookup above set with the in-memory user's current number, which
		// may be the receiver mobile just copied in.
		phoneText.setText(OneBabyApplication.user.getTelphoneNum());
		return view;

	}

	/**
	 * 为订单和任务列表中的订单充值费用时 页面显示数据
	 */
	public void putDataToView() {
		// For the task-list type url stays null, and Picasso then makes no request but still sets
		// the placeholder.
		String url = null;
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			// Passes a third of the screen width as the size, for example 360 on a screen 1080
			// pixels wide.
			url = Utils.getRectWidthPicture(String.valueOf(order.getIcon()), OneBabyApplication.screenwidth / 3, ".jpg"); // 商品图标
			contractDesc.setText(order.getName());
		} else if (requestType == REQUEST_TYPE_TASK_LIST) {
			
			
		}
		Picasso.with(OneBabyApplication.app).load(url)
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
				.into(contractImg);
	}


	/**
	 * Opens the system contact picker; the choice comes back through onActivityResult under
	 * PICK_CONTACT.
	 */
	public void getContactsData() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType(ContactsContract.Contacts.CONTENT_TYPE);
		startActivityForResult(i, PICK_CONTACT);
	}

	/**
	 * 请求服务器充值费用或者预约我的商品
	 */
	public void requestServer() {
		// Blocks on the synchronous AQuery call until the response arrives, which is why the
		// confirm dialog starts it on a new Thread.
		String phoneStr = phoneText.getText().toString().trim();
		if (phoneStr != null || phoneStr.length() > 0) {
			// isLogin 0 means the user is not logged in. The toast is posted through the handler
			// because this code runs off the main thread.
			if(OneBabyApplication.user.isLogin==0){
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(OneBabyApplication.app, "请先登录", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				// Parses only the base status structure; getStatus is read once sync has returned.
				BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
	
					@Override
					public void parse(JSONObject jOb) {
						parseBaseConstructure(jOb);
					}
	
				};
	
				HashMap<String, String> params = new HashMap<String, String>();
				if (requestType == REQUEST_TYPE_TASK_LIST) {
					// 从任务列表进行请求，不需要传商品的id
				} else if (requestType == REQUEST_TYPE_ORDER_LIST) {
					// Only the order-list type sends the order id; for the task-list type order is
					// null and is not touched.
					params.put("oid", String.valueOf(order.getId()));
				}
	
				params.put("mobile", phoneStr);
				params.put("uid", OneBabyApplication.user.getUid());
				params.put("token", OneBabyApplication.user.getToken());
	
				AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
				// Commits the bill order with oid, mobile, uid and token as parameters, and parses
				// the reply into baseJsonRequest.
				cb.url("https://api.lottery-backend.example/v/order/commitbillorder.json").params(params)
						.type(BaseJsonRequest.class).jsonResult(baseJsonRequest);
				aQuery.sync(cb);
	
				// Status 200 is the only success. The outcome goes through the handler so the
				// dialog or toast is shown on the handler's thread.
				if (baseJsonRequest.getStatus() == 200) {
					handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_RESUCCESS);
				} else {
					handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_REFAIL);
				}
			}
			
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns null data and is ignored.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_CONTACT:
			if ((requestCode == PICK_CONTACT) && (resultCode == Activity.RESULT_OK)) {

				ContentResolver reContentResolverol = getActivity().getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();

				// 下面两个方法得到联系人的手机号码
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));
				Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);

				// Each phone row overwrites the field, so a contact with several numbers leaves
				// the last one returned.
				while (phone.moveToNext()) {
					String usernumber = phone.getString(phone.getColumnIndex(Phone.DATA1));
					phoneText.setText(usernumber.trim().toString());

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确认提交兑换时的请求提示
	 */
	public void showSubmitPromit() {
		// On confirm, checks the trimmed number and then the network again before the worker
		// thread is started.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String phoneStr = phoneText.getText().toString().trim();
				if (phoneStr != null && phoneStr.length() > 0) {
					if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								requestServer();
							}
						}).start();
					} else {
						Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_telnum_empty", "string")), Toast.LENGTH_SHORT).show();
				}

			}
		};
		DialogMag.buildEnsureDialog(getActivity(),
									OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
									OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_submit_rechange_prompt", "string")),
									listener).show();
	}

	public void showRechangeSuccessDialog() {
		// The handler can deliver after the fragment has left its activity, and then there is
		// nothing to show the dialog on.
		if (getActivity() == null) {
			return;
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_layout", "layout"), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The positive button calls rechargeSuccess with flag 2 and the negative button with flag
		// 1. The dialog cannot be cancelled, so one of them must be chosen.
		builder.setPositiveButton(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_commoditylist", "string")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						rechargeSuccess(requestType, 2);

					}
				})
				.setNegativeButton(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_order", "string")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						rechargeSuccess(requestType, 1);
					}
				}).setCancelable(false).setView(layout).create().show();

	}

	/**
	 * 充值费用成功时的处理
	 */
	public void rechargeSuccess(int requestType, int rechangeFlag) {
		// 先退出本界面
		finishPage();
		// Flag 1 opens orderList and flag 2 calls continuePurchase. Both request types take the
		// same branch, and any other flag only finishes the page.
		if (rechangeFlag == 1){
			if (requestType == REQUEST_TYPE_ORDER_LIST) {
				// 充值成功后进去 订单主界面
				orderList();
			} else if (requestType == REQUEST_TYPE_TASK_LIST) {
				orderList();
			}
		} else if (rechangeFlag == 2) {
			if (requestType == REQUEST_TYPE_ORDER_LIST) {
				continuePurchase();
			} else if (requestType == REQUEST_TYPE_TASK_LIST) {
				continuePurchase();
			}
		}
	}

	// 先退出本页面
	public void finishPage() {
		// Pops this fragment if the back stack has entries; otherwise it finishes the whole host
		// activity.
		if(getActivity() != null){
			if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				getActivity().finish();
			}
		}
		
	}

	// 进行订单列表主界面
	public void orderList() {
		// Starts UserActivity again with the fragment name "recharage_fragment" and an empty
		// bundle.
		Intent intent = new Intent(getActivity(), UserActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("fragment_name", "recharage_fragment");
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	// 继续充值
	public void continuePurchase(){
		
	}
	/**
	 * 获取用户的信息
	 */
	public void getUserInfo(){
		HashMap<String, String> params = new HashMap<String,String>();
		// uid and token are sent as query parameters built into the URL.
		params.put("uid",OneBabyApplication.user.getUid());
		params.put("token",OneBabyApplication.user.getToken());
		String url = Utils.buildURL(params, "https://api.lottery-backend.example/v/user/mine.json");
		// The callback writes the fetched user (keeping the login flag) into OneBabyApplication.user
		// and the local store, and fills the phone field only when that user has a non-empty number.
		aQuery.ajax(url, UserInfoRequest.class, new AjaxCallback<UserInfoRequest>(){
			@Override
			public void callback(String url, UserInfoRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				//设置用户信息
				if(object != null && object.getStatus() == 200 && object.getUserInfo()!=null){
					object.getUserInfo().isLogin = OneBabyApplication.user.isLogin;
					OneBabyApplication.user = object.getUserInfo();
					UserInfoManager.getInstance(OneBabyApplication.app).updateUserInfo(object.getUserInfo());
					if(object.getUserInfo().getTelphoneNum()!=null&&!TextUtils.isEmpty(object.getUserInfo().getTelphoneNum())){
						phoneText.setText(object.getUserInfo().getTelphoneNum());
					}
				}
			}
		}, new UserInfoRequest());
	}//end getUserInfo

}
