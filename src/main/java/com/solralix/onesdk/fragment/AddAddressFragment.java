/*
 * Lets the user enter a shipping address, or edit one passed in through newInstance, and submits
 * it to the server. onCreateView inflates the layout by resource name, picks the title from
 * whether mAddress is set, and makes the action view the save button that calls save(). initViews
 * looks up the inputs and, in edit mode, fills them from mAddress. The region field is filled
 * either from mAddress or from the RegionAcitivity result in onActivityResult, and save() splits
 * that text on commas again. save() validates the inputs, builds the request parameters, shows a
 * progress dialog and disables the save action until the callback reports back to the host through
 * mListener.
 */
package com.solralix.onesdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.RegionAcitivity;
import com.solralix.onesdk.entity.Address;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link OnFragmentInteractionListener} interface to handle
 * interaction events.
 * 
 */
public class AddAddressFragment extends Fragment {

	/**
	 * Host activity, set in onAttach and cleared in onDetach; the save callback checks it for null
	 * because the response can arrive after detach.
	 */
	private OnFragmentInteractionListener mListener;
	/**
	 * Address being edited; null means add mode. Non-null switches the title, prefills the inputs
	 * and makes save() send its id to the update endpoint instead of the add endpoint.
	 */
	private Address mAddress;
	/**
	 * Bound to the inflated root, so every id(...) lookup searches this fragment's layout.
	 */
	private AQuery mAquery;
	private EditText username;
	private EditText telNum;
	private EditText addressDetail;
	/**
	 * Region display holding "province,city" or "province,city,county"; save() splits this text on
	 * commas.
	 */
	private TextView address;

	private EditText mUsername;
	private EditText mTel;
	private EditText mAddressDetail;
	private CheckBox mDefaultAddress;

	private int backSign;

	/**
	 * Progress dialog shown while a save request runs; the callback dismisses it only while the
	 * activity is still alive.
	 */
	ProgressDialog mDlg;
	
	/**
	 * Request code matched in onActivityResult to take the region picked in RegionAcitivity.
	 */
	public static final int GET_REGION_REQUESTCODE=1005;

	/**
	 * A null bundle, or one without an "address" parcelable, leaves mAddress null and gives add
	 * mode.
	 */
	public static AddAddressFragment newInstance(Bundle b) {
		AddAddressFragment fragment = new AddAddressFragment();
		if (b != null) {
			Address address = b.getParcelable("address");
			fragment.mAddress = address;
		}
		return fragment;
	}

	public AddAddressFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getResIdScript and the static fields used below rely on OneBabyApplication's static
		// state, so it is set up from the host's Application if nothing has done so yet.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate((getActivity()).getApplication(), null);
		}

		View view = inflater.inflate(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_fragment_add_address", "layout"),
				container, false);
		this.mAquery = new AQuery(view);
		// The title shows the edit string when an address was passed in, and the add string
		// otherwise.
		if (mAddress != null) {
			mAquery.id(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id"))
					.text(OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_edit_address", "string"));
		} else {
			mAquery.id(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id"))
					.text(OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_add_address", "string"));
		}

		// visibility(0) is View.VISIBLE; the shared action view becomes the save button here.
		mAquery.id(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view",
						"id"))
				.text(OneBabyApplication.getResIdScript(
						"com_solralix_onesdk_save", "string")).visibility(0)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// The keyboard is hidden through the action view's window token before
						// save() validates and sends anything.
						hideSoftBord(mAquery
								.id(OneBabyApplication
										.getResIdScript(
												"com_solralix_onesdk_action_view",
												"id")).getTextView());
						save();
					}
				});
		initViews();
		// Swallow clicks so they do not reach views underneath this fragment
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		return view;
	}

	private void initViews() {
		mUsername = this.mAquery
				.id(OneBabyApplication.getResIdScript(
						"com_solralix_onesdk_username", "id")).getEditText();
		// Focus and the keyboard are requested 500 ms later; getActivity() is checked because the
		// fragment may have been detached by then.
		mUsername.postDelayed(new Runnable() {

			@Override
			public void run() {
				mUsername.requestFocus();
				if(getActivity()!=null){
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mUsername, 0); 
				}
			}
		}, 500);
		mTel = this.mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_telnum","id"))
				.getEditText();
		mAddressDetail = this.mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address_detail","id")).getEditText();
		mDefaultAddress = this.mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address_default","id")).getCheckBox();
		address = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address_area","id")).getTextView();
		// Tapping the region opens RegionAcitivity for a result; the chosen text arrives in
		// onActivityResult under GET_REGION_REQUESTCODE.
		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),RegionAcitivity.class);
				startActivityForResult(i, GET_REGION_REQUESTCODE);
			}
		});
		if (mAddress != null) {
			fillViews();
		}
	}

	private void fillViews() {
		mUsername.setText(mAddress.getName());
		mTel.setText(mAddress.getTelNum());
		// The region text uses the comma format that save() splits: an empty county gives two
		// parts such as "P,C", otherwise three such as "P,C,X".
		if(TextUtils.isEmpty(mAddress.getCounty())){
			address.setText(mAddress.getProvice() + "," + mAddress.getCity());
		}else{
			address.setText(mAddress.getProvice() + "," + mAddress.getCity() + "," + mAddress.getCounty());
		}
		mAddressDetail.setText(mAddress.getAddressDetail());
		// Any nonzero getIsDefalut() value checks the box; only 0 leaves it unchecked.
		mDefaultAddress.setChecked(mAddress.getIsDefalut() == 0?false:true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void save() {
	
		// Checks run in the order name, phone, region, detail; the first failure shows its toast
		// (duration 0 is Toast.LENGTH_SHORT) and nothing is sent.
		if (TextUtils.isEmpty(mUsername.getText().toString())) {
			Toast.makeText(
					OneBabyApplication.app,
					OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_name_tip", "string"), 0).show();
			
		} else if (TextUtils.isEmpty(mTel.getText().toString())|| mTel.getText().length() != 11) {

			// The phone must be exactly 11 characters; an empty field and a wrong length get the
			// same message.
			Toast.makeText(
					OneBabyApplication.app,
					OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_telnum_empty", "string"), 0).show();

		} else if (TextUtils.isEmpty(address.getText().toString())) {
			Toast.makeText(
					OneBabyApplication.app,
					OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_region_tip", "string"), 0).show();


		} else if (TextUtils.isEmpty(mAddressDetail.getText().toString())) {
			Toast.makeText(
					OneBabyApplication.app,
					OneBabyApplication.getResIdScript(
							"com_solralix_onesdk_address_tip", "string"), 0).show();

		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", OneBabyApplication.user.getUid());
			params.put("token", OneBabyApplication.user.getToken());
			params.put("name", mUsername.getText().toString());
			params.put("mobile", mTel.getText().toString());
			// "P,C" gives province P, city C and an empty county, and "P,C,X" fills all three; any
			// other part count sends no province, city or county keys.
			String[] regions = address.getText().toString().split(",");
			if (regions != null) {
				int size = regions.length;
				if (size == 2) {
					params.put("province", regions[0]);
					params.put("city", regions[1]);
					params.put("county", "");
				} else if (size == 3) {
					params.put("province", regions[0]);
					params.put("city", regions[1]);
					params.put("county", regions[2]);
				}
			}
			params.put("location", mAddressDetail.getText().toString());

			// "type" is "1" for the default address and "0" otherwise.
			if (mDefaultAddress.isChecked()) {
				params.put("type", "1");
			} else {
				params.put("type", "0");
			}

			String url;
			// A new address goes to the add endpoint; editing adds the existing id under "id" and
			// sends the same parameters to the update endpoint.
			if (mAddress == null) {
				url = Utils.buildURL(params, "http://api.shop.example/v/address/add.json");
			} else {
				params.put("id", String.valueOf(mAddress.getId()));
				url = Utils.buildURL(params, "http://api.shop.example/v/address/update.json");
			}

			mDlg = DialogMag
					.buildDialog2(
							getActivity(),
							OneBabyApplication.app
									.getResources()
									.getString(
											OneBabyApplication
													.getResIdScript(
															"com_solralix_onesdk_prompt",
															"string")),
							OneBabyApplication.resources
									.getString(OneBabyApplication
											.getResIdScript(
													"com_solralix_onesdk_submitting",
													"string")));

			// The dialog is shown only if it is not already visible.
			if (!mDlg.isShowing()) {
				mDlg.show();
			}
			// The save action stays unclickable until the callback runs, so repeated taps cannot
			// start a second request while one is pending.
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view","id")).clickable(false);
			mAquery.ajax(url, BaseJsonRequest.class,
					new AjaxCallback<BaseJsonRequest>() {

						@Override
						public void callback(String url, BaseJsonRequest object,
								AjaxStatus status) {
							super.callback(url, object, status);
							// The action is re-enabled before the outcome is handled, so a failed
							// save can be retried.
							mAquery.id(
									OneBabyApplication.getResIdScript(
											"com_solralix_onesdk_action_view", "id"))
									.clickable(true);
							// Dismissal is skipped once the activity is gone or finishing, because
							// the dialog's window may no longer exist.
							if (mDlg != null && getActivity() != null && !getActivity().isFinishing()) {
								mDlg.dismiss();
							}
							// Only a parsed object with status 200 counts as success; a null
							// object or any other status shows the failure toast. On success the
							// host receives "updateAddressList" with no bundle.
							if (object != null && object.getStatus() == 200) {
								Toast.makeText(OneBabyApplication.app,
												OneBabyApplication.resources
												.getString(OneBabyApplication
														.getResIdScript(
																"com_solralix_onesdk_save_success",
																"string")), 0)
										.show();
								if(mListener!=null){
									mListener.onFragmentInteraction("updateAddressList", null);
								}
							} else {
								Toast.makeText(
										OneBabyApplication.app,
										OneBabyApplication.resources.getString(OneBabyApplication
														.getResIdScript(
																"com_solralix_onesdk_save_failed",
																"string")), 0)
										.show();
							}

							mAquery.id(OneBabyApplication
									.getResIdScript(
											"com_solralix_onesdk_action_view",
											"id")).clickable(true);
						}
					}, new BaseJsonRequest() {

						@Override
						public void parse(JSONObject json) {
							// A null JSON body is not parsed, so the callback's status check
							// decides the outcome from the unparsed object.
							if (json == null) {
								return;
							}
							parseBaseConstructure(json);
						}
					});
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
		// ClassCastException that names the activity.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener makes callbacks that arrive after detach skip the host
		// notification.
		mListener = null;
	}

	private boolean validateName() {
		if (TextUtils.isEmpty(username.getText().toString())) {
			Toast.makeText(OneBabyApplication.app, "name is null",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean validateNum() {
		String value = telNum.getText().toString();
		if (TextUtils.isEmpty(telNum.getText().toString())
				|| value.length() < 11) {
			Toast.makeText(OneBabyApplication.app, "tel is validate",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean validateDetail() {
		if (TextUtils.isEmpty(addressDetail.getText().toString())) {
			Toast.makeText(OneBabyApplication.app,
					"addressDetail is validate", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the region request updates the text; a cancelled pick keeps the
		// previous region.
		if (requestCode == GET_REGION_REQUESTCODE && Activity.RESULT_OK == resultCode) {
			String regionStr = data.getStringExtra("region");
			address.setText(regionStr);
		}
	}
		
	/**
	 * Hides the soft keyboard attached to the given view's window, using the application context's
	 * InputMethodManager, so any view in this layout can be passed.
	 */
	public void hideSoftBord(View et) {
		InputMethodManager imm = (InputMethodManager) OneBabyApplication.app
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
