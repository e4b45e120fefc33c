/*
 * Lets the user top up a phone number for either a commodity or an existing order. The Bundle
 * constructor uses the request type to pick which entity backs the screen, and onCreateView shows
 * that entity's image and name. The submit button goes through a confirmation dialog, after which
 * requestServer posts the order on a worker thread; a contact can be picked to fill the number
 * field through onActivityResult. requestServer reports back through the handler, which shows
 * either a failure toast or a success dialog whose two buttons route through rechargeSuccess to
 * the order list or back to purchasing. requestType, commodityDetial and order are set once in the
 * constructor and read by every later step.
 */
package com.solralix.x585.fragments;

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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserActivity;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.moneytree.entity.OrderInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the chosen entity and the views for one recharge; all of its data comes from the Bundle
 * constructor.
 */
@SuppressLint("ValidFragment")
public class RechargeFragment extends Fragment{

	/**
	 * Bundle keys read by the Bundle constructor; the value under RECHANGE_TYPE decides which of
	 * the two entity keys is read.
	 */
	public static final String RECHANGE_COMMODITY_DETIAL = "commodity_detial";
	public static final String RECHANGE_ORDER_INFO = "rechange_order_info";
	public static final String  RECHANGE_TYPE = "rechage_type";

	/**
	 * Request type for a screen backed by a CommodityDetial; REQUEST_TYPE_ORDER_LIST means the
	 * screen is backed by an OrderInfo instead.
	 */
	public static final int REQUEST_TYPE_TASK_LIST = 1;

	public static final int REQUEST_TYPE_ORDER_LIST = 2;

	/**
	 * Handler message codes; requestServer sends 200 when the parsed status equals 200 and 400 for
	 * any other status.
	 */
	public static final int RECHANGE_MESSAGE_WHAT_RESUCCESS = 200;
	public static final int RECHANGE_MESSAGE_WHAT_REFAIL = 400;


	private int requestType;
	private CommodityDetial commodityDetial;
	private OrderInfo order;

	private View view;
	private AQuery aQuery;
	private ImageView contractImg;
	private ImageView contractListImg;
	private EditText phoneText;
	private TextView contractDesc;
	private TextView submitText;
	private String phoneNum;

	public RechargeFragment(){
		
	}
	/**
	 * Reads only the entity that matches the type and leaves the other null. A missing bundle or
	 * an unknown type leaves both entities null and requestType at 0. The system recreates
	 * fragments through the no-arg constructor, so after recreation onCreateView fills no views
	 * and attaches no listeners.
	 */
	public RechargeFragment(Bundle bundle){
		if (bundle != null) {
			requestType = bundle.getInt(RECHANGE_TYPE);
			if (requestType == REQUEST_TYPE_TASK_LIST) {
				commodityDetial = (CommodityDetial) bundle.getSerializable(RECHANGE_COMMODITY_DETIAL);
			}else if (requestType == REQUEST_TYPE_ORDER_LIST) {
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

		view = inflater.inflate(R.layout.fragment_recharge, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).visibility(View.VISIBLE).text(SolraLixDragonApp.resources.getString(R.string.telephone_charge));
		contractImg = aQuery.id(R.id.commodity_img).getImageView();
		contractDesc = aQuery.id(R.id.commodity_desc).getTextView();
		phoneText = aQuery.id(R.id.phone_num).getEditText();
		contractListImg = aQuery.id(R.id.contact_person).getImageView();
		submitText = aQuery.id(R.id.sure_rechange_button).getTextView();
		// Listeners are attached only when the entity for the current type exists; without it, the
		// submit and contact buttons do nothing.
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			if (order!=null) {
				putDataToView();
				submitText.setOnClickListener(clickListener);
				contractListImg.setOnClickListener(clickListener);
			}
		}else if (requestType == REQUEST_TYPE_TASK_LIST) {
			if (commodityDetial!=null) {
				putDataToView();
				submitText.setOnClickListener(clickListener);
				contractListImg.setOnClickListener(clickListener);
			}
		}


		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.contact_person:
				getContactsData();
				break;
			case R.id.sure_rechange_button:
				// A number that is empty or only whitespace shows a toast instead of the
				// confirmation dialog.
				if (phoneText.getText().toString().trim() != null && phoneText.getText().toString().trim().length() > 0) {
					showSubmitPromit();
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.telnum_empty), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * show up order or commodity info
	 */
	public void putDataToView() {
		String url = null;
		if (requestType == REQUEST_TYPE_ORDER_LIST) {
			// The thumbnail width is a third of the screen: a 1080 px wide screen gives 360. The
			// order icon is turned into a String first, while the commodity already supplies one.
			url = Utils.getRectWidthPicture(String.valueOf(order.getIcon()), SolraLixDragonApp.screenwidth/3, ".jpg");
			contractDesc.setText(order.getName());
		}else if (requestType == REQUEST_TYPE_TASK_LIST) {
			url = Utils.getRectWidthPicture(commodityDetial.getThumb(), SolraLixDragonApp.screenwidth/3, ".jpg");
			contractDesc.setText(commodityDetial.getName());
		}
		// The default head icon is shown until the picture has loaded.
		Picasso.with(SolraLixDragonApp.app).load(url).placeholder(R.mipmap.default_head_icon).into(contractImg);
	}

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int PICK_CONTACT = 108;
	/**
	 * 跳转到联系人列表
	 */
	public void getContactsData(){
		// Opens the system contact picker; the chosen contact comes back in onActivityResult under
		// PICK_CONTACT.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent, PICK_CONTACT);
	}
	
	/**rechange submit request*/
	public void requestServer() {

		// Runs on the thread started from showSubmitPromit, because aQuery.sync blocks until the
		// server answers; the outcome goes to handler instead of touching views here.
		String phoneStr = phoneText.getText().toString().trim();
		if (phoneStr!= null || phoneStr.length() > 0) {
			BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

				@Override
				public void parse(JSONObject json) {
					parseBaseConstructure(json);
				}
			};
			String url = "https://apiv3.shop-api.example/app/v/usergoods/commitbillorder.json";
			HashMap<String, String> params = new HashMap<String, String>();
			// ugid comes from whichever entity backs the screen; with neither type set, no ugid is
			// sent.
			if (requestType == REQUEST_TYPE_ORDER_LIST) {
				params.put("ugid", String.valueOf(order.getId()));
			}else if (requestType == REQUEST_TYPE_TASK_LIST) {
				params.put("ugid", String.valueOf(commodityDetial.getId()));
			}
			params.put("mobile", phoneStr);
			// uid and token come from the logged-in user held by the app object.
			params.put("uid", ""+SolraLixDragonApp.user.getUid());
			params.put("token", SolraLixDragonApp.user.getToken());
			ServerStub.buildURL(params, url);
			AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
			cb.url(url).params(params).type(BaseJsonRequest.class)
			.jsonResult(baseJsonRequest);
			// Blocks until the response has been parsed into baseJsonRequest through parse, so the
			// status check below sees the finished result.
			aQuery.sync(cb);
			if (baseJsonRequest.getStatus() == 200) {
				handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_RESUCCESS);
			}else {
				handler.sendEmptyMessage(RECHANGE_MESSAGE_WHAT_REFAIL);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns null data, and the field is then left unchanged.
		if (data != null) {
			switch (requestCode) {
			case PICK_CONTACT: // choose contact
				if (resultCode == Activity.RESULT_OK) {
					ContentResolver reContentResolverol = getActivity().getContentResolver();
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					// Selects the phone rows whose CONTACT_ID equals that id, with the id built
					// directly into the selection string.
					Cursor phone = reContentResolverol.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + contactId, null, null);
					// Each number overwrites the field and is shown in a toast, so for a contact
					// with two numbers the field ends up holding the second.
					while (phone.moveToNext()) {
						phoneText
						.setText(phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
										.trim().toString());
						Toast.makeText(SolraLixDragonApp.app, phoneText.getText(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**ask for confirmation before submitting*/
	public void showSubmitPromit() {
		// On confirm, the trimmed number is checked again and the network is tested before
		// requestServer starts on a new thread; if either check fails, a toast is shown and
		// nothing is sent.
		DialogMag.buildEnsureDialog(getActivity(), SolraLixDragonApp.resources.getString(R.string.prompt), SolraLixDragonApp.resources.getString(R.string.submit_rechange_prompt), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String phoneStr = phoneText.getText().toString().trim();
				if (phoneStr != null && phoneStr.length() > 0) {
					if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
						new Thread(new Runnable(){
							@Override
							public void run() {
								requestServer();
							}
						}).start();
					}else {
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.telnum_empty), Toast.LENGTH_SHORT).show();
				}
			}}).show();

	}
	

	public void showRechangeSuccessDialog() {
		// The handler can deliver after the fragment has left its activity, and without an
		// activity there is nothing to inflate the dialog from or show it on.
		if (getActivity() == null) {
			return;
		}
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.layout, null);
		// The dialog cannot be cancelled: the positive button calls rechargeSuccess with
		// REQUEST_TYPE_ORDER_LIST and the negative button with REQUEST_TYPE_TASK_LIST.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(SolraLixDragonApp.resources.getString(R.string.go_to_commoditylist), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				rechargeSuccess(requestType,REQUEST_TYPE_ORDER_LIST);
			}
		})
		.setNegativeButton(SolraLixDragonApp.resources.getString(R.string.go_to_order), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// go to order list
				rechargeSuccess(requestType,REQUEST_TYPE_TASK_LIST);
			}
		})
		.setCancelable(false).setView(layout).create().show();
	}
	
	/**
	 * clickValue is the pressed dialog button and requestValue is the screen's type. The page is
	 * closed first. The TASK_LIST button opens OrderManagerFragment only for a commodity screen,
	 * and the ORDER_LIST button calls continuePurchase for either type. For example, a commodity
	 * screen plus the negative button gives finishPage and then a StubActivity.
	 */
	public void rechargeSuccess(int requestValue, int clickValue) {
		finishPage();
		if (clickValue == REQUEST_TYPE_TASK_LIST) {
			// go to order list
			if (requestValue == REQUEST_TYPE_TASK_LIST) {
				Intent intent = new Intent(getActivity(),StubActivity.class);
				Bundle bundle = new Bundle();
				// StubActivity receives an empty bundle together with the fragment class it should
				// host.
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", com.solralix.x585.fragments.OrderManagerFragment.class);
				startActivity(intent);
			}
		}else if(clickValue == REQUEST_TYPE_ORDER_LIST){

			if(requestValue == REQUEST_TYPE_ORDER_LIST){
				continuePurchase();
			}else if (requestValue == REQUEST_TYPE_TASK_LIST) {
				continuePurchase();
			}

		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			requestServer();
		}
	};

	/**
	 * The no-arg Handler binds to the looper of the thread that builds the fragment, so messages
	 * sent from the request thread are handled there, where dialogs and toasts can be shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECHANGE_MESSAGE_WHAT_RESUCCESS:
				showRechangeSuccessDialog();
				break;
			case RECHANGE_MESSAGE_WHAT_REFAIL:
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.rechange_submit_fail), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**finish current page*/
	public void finishPage(){

		if (getActivity() != null) {
			// Pops this fragment if the back stack has entries; otherwise it closes the whole
			// activity.
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
				getActivity().getSupportFragmentManager().popBackStack();
			}else {
				getActivity().finish();
			}
		}		
	}


	public void orderList() {

		// CLEAR_TOP removes activities above an existing UserActivity; the fragment name tells
		// that activity what to show, and the current activity is then finished.
		Intent intent = new Intent(getActivity(),UserActivity.class);
		intent.putExtra("fragment_name", "order_manager_fragment");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	public void continuePurchase() {

		// Sends two local broadcasts: the first carries type_key 1 on the data-changed action, the
		// second carries the close action. The current activity is finished afterwards.
		Intent updateOpenSwitch = new Intent("com.solralix.moneytree.data.changed");
		updateOpenSwitch.putExtra("type_key", 1);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(updateOpenSwitch);
		Intent intent = new Intent("com.solralix.close_action");
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
		getActivity().finish();
	}

}
