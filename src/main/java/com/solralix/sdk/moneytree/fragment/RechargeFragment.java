/*
 * Shows a phone-recharge screen for one item, taken either from a commodity detail or from an
 * existing order, and submits a recharge order for the entered mobile number. The bundle
 * constructor picks the mode and its entity, and onCreateView fills the views and wires the
 * clicks. A submit tap passes a confirm dialog, then a background thread, which calls
 * requestServer synchronously. The thread reports the outcome to the main thread through the
 * Handler, which shows a result dialog whose buttons finish the page and move on. The shared
 * solraLixAgent.user supplies and receives the phone number, uid and token.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.UserActivity;
import com.solralix.sdk.moneytree.db.UserInfoManager;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.entity.OrderInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.request.impl.UserInfoRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * 充值
 *
 */
@SuppressLint("ValidFragment")
public class RechargeFragment extends Fragment {

	
	private View view;
	
	private ImageView contractImg;
	private TextView contractDesc;
	
	private EditText phoneText;
	
	private ImageView contractListImg;
	
	private TextView submitText;
	public static final int PICK_CONTACT = 108 ;
	
	/**
	 * Set only in REQUEST_TYPE_TASK_LIST mode; null otherwise.
	 */
	private CommodityDetial commodityDetial;
	
	private AQuery aQuery;
	
	public static final String RECHANGE_TYPE = "rechage_type";
	
	/**
	 * Mode values read from RECHANGE_TYPE; any other value (including 0 from the no-arg
	 * constructor) leaves both listeners unset, so the screen is display-only.
	 */
	public static final int REQUEST_TYPE_TASK_LIST = 1;
	public static final int REQUEST_TYPE_ORDER_LIST = 2;
	
	public static final String RECHANGE_COMMODITY_DETIAL = "commodity_detial";
	public static final String RECHANGE_ORDER_INFO = "rechange_order_info";
	
	private int requestType;
	
	private String phoneNum;
	
	/**
	 * Set only in REQUEST_TYPE_ORDER_LIST mode; null otherwise.
	 */
	private OrderInfo order;
	
	
	/**
	 * Message codes posted by requestServer and handled by handler.
	 */
	public static final int RECHANGE_MESSAGE_WHAT_RESUCCESS = 200;
	public static final int RECHANGE_MESSAGE_WHAT_REFAIL = 400;
	
	
	
	
	
	public RechargeFragment(){
		
	}
	
	/**
	 * The mode is read first because it decides which serializable key holds the entity; a null
	 * bundle leaves requestType at 0.
	 */
	public RechargeFragment(Bundle bundle){
		if (bundle != null) {
			requestType = bundle.getInt(RECHANGE_TYPE);
			if (requestType == REQUEST_TYPE_TASK_LIST) {
				commodityDetial = (CommodityDetial) bundle.getSerializable(RECHANGE_COMMODITY_DETIAL);
		    } else if (requestType == REQUEST_TYPE_ORDER_LIST) {
		    	order = (OrderInfo) bundle.getSerializable(RECHANGE_ORDER_INFO);
			}
		}
		
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.solralix_sdk_fragment_recharge, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).visibility(View.VISIBLE).text(solraLixAgent.resources.getString(R.string.solralix_sdk_telephone_charge));

		contractImg = aQuery.id(R.id.commodity_img).getImageView();
		contractDesc = aQuery.id(R.id.commodity_desc).getTextView();
		phoneText = aQuery.id(R.id.phone_num).getEditText();
		// Prefill order: the agent's current user number, else the number saved through
		// UserInfoManager, else an asynchronous fetch that fills the field later.
		if (solraLixAgent.user.getTelphoneNum()!=null&&!TextUtils.isEmpty(solraLixAgent.user.getTelphoneNum())) {
			phoneText.setText(solraLixAgent.user.getTelphoneNum());
		}else {
			String tel=UserInfoManager.getInstance().getUserInfo().getTelphoneNum();
			if (tel!=null&&!TextUtils.isEmpty(tel)) {
				phoneText.setText(tel);
			}else {
				getUserInfo();
			}
		}
		contractListImg = aQuery.id(R.id.contact_person).getImageView();
		submitText = aQuery.id(R.id.sure_rechange_button).getTextView();
		// Listeners are attached only when the entity for the mode exists, because putDataToView
		// and requestServer dereference it without a null check.
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			if(order != null ){
				putDataToView();
				submitText.setOnClickListener(clickListener);
				contractListImg.setOnClickListener(clickListener);
				// In order mode the order's receiver mobile becomes the user's number when none is
				// set, so the overwrite below shows it.
				if(solraLixAgent.user.getTelphoneNum() == null && order.getReceiverMobile()!=null)
					solraLixAgent.user.setTelphoneNum(order.getReceiverMobile());
				}
		} else if (requestType == REQUEST_TYPE_TASK_LIST) {
			if (commodityDetial != null) {
			  putDataToView();
			  submitText.setOnClickListener(clickListener);
			  contractListImg.setOnClickListener(clickListener);
		   }
		}
		
		// Runs after the mode branches so a number copied from the order replaces whatever the
		// prefill wrote.
		if (!TextUtils.isEmpty(solraLixAgent.user.getTelphoneNum())) {
			phoneText.setText(solraLixAgent.user.getTelphoneNum());
		}
		return view;
	}
	
	/**
	 * Builds a thumbnail URL sized to a third of the screen width (e.g. 1080 gives 360) from the
	 * order icon or the commodity thumb, then loads it with a placeholder.
	 */
	public void putDataToView(){
		String url = null;
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			url = Utils.getRectWidthPicture(String.valueOf(order.getIcon()),solraLixAgent.screenwidth/3, ".jpg");
			contractDesc.setText(order.getName());
		} else if (requestType == REQUEST_TYPE_TASK_LIST) {
			url = Utils.getRectWidthPicture(commodityDetial.getThumb(),solraLixAgent.screenwidth/3, ".jpg");
			contractDesc.setText(commodityDetial.getName());
		}
		Picasso.with(solraLixAgent.app).load(url).placeholder(R.drawable.solralix_sdk_default_head_icon).into(contractImg);
		
	}
	
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The same listener serves both views and branches on the view id.
			if (v.getId() == R.id.contact_person) {
				getContactsData();
			} else if (v.getId() == R.id.sure_rechange_button) {
				// A blank or whitespace-only number is rejected here and again in the confirm
				// dialog, because the field can change between the two.
				if(phoneText.getText().toString().trim() == null || 
						phoneText.getText().toString().trim().length()<= 0){
					Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_telnum_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				showSubmitPromit();
				
			}
			
		}
	};
	
	
	/**
	 * The chosen contact comes back through onActivityResult under PICK_CONTACT.
	 */
	public void getContactsData(){
		Intent intent = new Intent(Intent.ACTION_PICK); 
		intent.setType("vnd.android.cursor.dir/contact");   
		startActivityForResult(intent,PICK_CONTACT );
	}
	
	
	/**
	 * Blocks on aQuery.sync, so it must run off the main thread; showSubmitPromit starts it on its
	 * own thread.
	 */
	public void requestServer(){
		String phoneStr = phoneText.getText().toString().trim();
		if (phoneStr == null && phoneStr.length() <= 0) {
			return;
		}
		// The response JSON is parsed into this object by parseBaseConstructure, and its status is
		// read after sync returns.
		BaseJsonRequest baseJsonRequest=new BaseJsonRequest() {
			
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};
		HashMap<String, String> params=new HashMap<String, String>();
		// ugid is the id of the order or commodity, matching the mode chosen in the constructor.
		if (requestType==REQUEST_TYPE_ORDER_LIST) {
			params.put("ugid", String.valueOf(order.getId()));
		}else if (requestType==REQUEST_TYPE_TASK_LIST) {
			params.put("ugid", String.valueOf(commodityDetial.getId()));
		}
		params.put("mobile", phoneStr);
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		AjaxCallback<BaseJsonRequest> cb=new AjaxCallback<BaseJsonRequest>();
		cb.url("http://api.rewardshop.example/v/usergoods/commitbillorder.json").params(params).type(BaseJsonRequest.class).jsonResult(baseJsonRequest);
		aQuery.sync(cb);
		// Only status 200 counts as success; every other status is reported as failure via the
		// handler, since toasts and dialogs need the main thread.
		if (baseJsonRequest.getStatus() == 200) {
			handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_RESUCCESS);
		} else {
			handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_REFAIL);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can return null data, so it is ignored before any cursor work.
		if(data == null)
			return;
		switch (requestCode) {
		case PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				
				ContentResolver reContentResolverol = getActivity().getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				
				// The picked contact URI yields only the contact id; the numbers are stored as
				// Phone data rows, queried next.
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				
				Cursor phone = reContentResolverol.query(
						Phone.CONTENT_URI,null, 
						Phone.CONTACT_ID + " = ?", 
						new String[] { contactId }, 
						null);
				
				// Each phone row overwrites the field, so the last number listed wins, and a toast
				// shows each one.
				while (phone.moveToNext()) { 
					String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.DATA1));
					phoneText.setText(strPhoneNumber.trim().toString());
					Toast.makeText(solraLixAgent.app, phoneText.getText(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	
	/**
	 * Created with the no-arg constructor, so it runs on the looper of the thread that built the
	 * fragment, which is where the worker thread's messages arrive.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECHANGE_MESSAGE_WHAT_REFAIL:
				Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_rechange_submit_fail), Toast.LENGTH_SHORT).show();
				break;
			case RECHANGE_MESSAGE_WHAT_RESUCCESS:
				showRechangeSuccessDialog();
				// The clear-tasks broadcast is sent only when InitRequest.goodTaskId is 0.
				if(InitRequest.goodTaskId ==0)
					LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(new Intent(ExchangeTaskFragment.ACTION_CLEAR_TASKS_DATA));
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Confirm handler rechecks the number and the network before starting the worker thread; with
	 * no network nothing is sent.
	 */
	public void showSubmitPromit(){
		
		DialogMag.buildEnsureDialog(getActivity(),
				solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
				solraLixAgent.resources.getString(R.string.solralix_sdk_submit_rechange_prompt), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String phoneStr = phoneText.getText().toString().trim();
						if (phoneStr == null || phoneStr.length() <= 0) {
							Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_telnum_empty), Toast.LENGTH_SHORT).show();
							return;
						}
						if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									requestServer();
								}
							}).start();
							
						} else {
							Toast.makeText(solraLixAgent.app,solraLixAgent.resources.getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
						}
						
					}
				}).show();
	}
	
	public void showRechangeSuccessDialog(){
		// The handler may fire after the fragment has detached, so no dialog is built without an
		// activity.
		if (getActivity() == null) {
			return;
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout1 = inflater.inflate(R.layout.solralix_sdk_layout, null);
		// Not cancelable, so the user must choose a button; positive passes clickValue 2 and
		// negative passes 1 to rechargeSuccess.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(solraLixAgent.resources.getString(R.string.solralix_sdk_go_to_commoditylist), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				rechargeSuccess(requestType, 2);
			}
		})
		.setNegativeButton(solraLixAgent.resources.getString(R.string.solralix_sdk_go_to_order), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				rechargeSuccess(requestType, 1);
			}
		})
		.setCancelable(false)
		.setView(layout1)
		.create().show();
		 
		
	}
	
	/**
	 * Always finishes the page first. Then clickValue 1 in task-list mode opens StubActivity
	 * hosting OrderManagerFragment with an empty bundle, and in order mode does nothing more.
	 * clickValue 2 calls continuePurchase in both modes.
	 */
	public void rechargeSuccess(int requestValue,int clickValue){
		finishPage();
		if (clickValue == 1) {
			if (requestValue == REQUEST_TYPE_ORDER_LIST) {
			} else if (requestValue == REQUEST_TYPE_TASK_LIST) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", OrderManagerFragment.class);
				startActivity(intent);
			}
		} else if (clickValue == 2) {
			if (requestValue == REQUEST_TYPE_ORDER_LIST) {
				continuePurchase();
		    } else if (requestValue == REQUEST_TYPE_TASK_LIST) {
		    	continuePurchase();
			}
		}
	}
	
	/**
	 * Pops this fragment when the activity has back-stack entries; otherwise closes the whole
	 * activity.
	 */
	public void finishPage(){
		if (getActivity() != null) {
			if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
				getActivity().getSupportFragmentManager().popBackStack();
			}else {
				getActivity().finish();
			}
		}
		
	}
	
	/**
	 * Opens UserActivity on the order manager with FLAG_ACTIVITY_CLEAR_TOP, then finishes the
	 * current activity.
	 */
	public void orderList() {
		Intent intent = new Intent(getActivity(),UserActivity.class);
		intent.putExtra("fragment_name", "order_manager_fragment");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * Sends a data-changed broadcast with type_key 1 and a close broadcast through the local
	 * manager, so only receivers in this process get them, then finishes the activity.
	 */
	public void continuePurchase() {
		Intent intent = new Intent("com.solralix.moneytree.data.changed");
		intent.putExtra("type_key", 1);
		LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
		Intent closeIntent = new Intent("com.solralix.close_action");
		LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(closeIntent);
		getActivity().finish();
	}
	
	/**
	 * Asynchronous; on status 200 with user info it replaces the agent's user, persists it, and
	 * fills the phone field if the new info has a number.
	 */
	public void getUserInfo() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		String url =Utils.buildURL(params, "http://api.rewardshop.example/v/user/detail.json");
		aQuery.ajax(url, UserInfoRequest.class, new AjaxCallback<UserInfoRequest>(){
			@Override
			public void callback(String url, UserInfoRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null && object.getStatus()==200) {
					if (object.getUserInfo()!=null) {
						solraLixAgent.user=object.getUserInfo();
						UserInfoManager.getInstance().updateUserInfo(object.getUserInfo());

						if (object.getUserInfo().getTelphoneNum()!=null&&!TextUtils.isEmpty(object.getUserInfo().getTelphoneNum())) {
							phoneText.setText(object.getUserInfo().getTelphoneNum());
						}
					}
				}
			}
		},new UserInfoRequest());
	}
}
