/*
 * Builds a form that adds a new delivery address or edits an existing one, then submits it to the
 * server. newInstance stores an Address taken from the bundle. When that Address is present, the
 * title changes, the fields are prefilled, and save() sends an update with the address id instead
 * of an add. The region is picked in RegionAcitivity and kept as comma-joined text in the address
 * view; save() splits that text back into province, city and county. On a status 200 reply, the
 * host activity is told "updateAddressList".
 */
package com.solralix.x585.fragments;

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

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.RegionAcitivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.x585.utils.DialogMag;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activities that create an instance of this fragment must implement the
 * {@link OnFragmentInteractionListener} interface to handle interaction
 * events. Use the {@link AddAddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddAddressFragment extends Fragment {
	private OnFragmentInteractionListener mListener;
	/**
	 * Request code that onActivityResult uses to recognise the region picker's result.
	 */
	public static final int GET_REGION_REQUESTCODE = 1005;
	private EditText username;
	private EditText telNum;
	private EditText addressDetail;
	private TextView address;
	/**
	 * The address being edited; null means the form creates a new address.
	 */
	private Address mAddress;
	private AQuery mAquery;
	private EditText mUsername;
	private EditText mTel;
	private EditText mAddressDetail;
	private CheckBox mDefaultAddress;
	ProgressDialog mDlg;

	public static AddAddressFragment newInstance(Bundle bundle) {
		AddAddressFragment fragment = new AddAddressFragment();
		// A null bundle, or one without an "address" entry, leaves mAddress null, which puts the
		// form in add mode.
		if (bundle != null)
			fragment.mAddress = (Address) bundle.getSerializable("address");
		return fragment;
	}

	public AddAddressFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_add_address, container,
				false);
		mAquery = new AQuery(view);
		if (mAddress != null)
			mAquery.id(R.id.title).text(R.string.edit_address);
		else
			mAquery.id(R.id.title).text(R.string.add_address);
		mAquery.id(R.id.action_view).text(R.string.save)
				.visibility(View.VISIBLE)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The keyboard is closed first, whether or not the validation in save()
						// then passes.
						hideSoftBord(mAquery.id(R.id.action_view)
								.getTextView());
						save();
					}
				});
		initViews();
		// An empty click listener makes the root view clickable, so taps on blank areas are
		// consumed here rather than reaching views behind the fragment.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	private void initViews() {
		mUsername = mAquery.id(R.id.username).getEditText();
		// Focus and the soft keyboard are requested 500 ms after initViews runs. getActivity() is
		// checked because the fragment may be detached by then.
		mUsername.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mUsername.requestFocus();
				if(getActivity() != null){
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mUsername, 0);
				}
			}
		}, 500);
		mTel = mAquery.id(R.id.telnum).getEditText();
		mAddressDetail = mAquery.id(R.id.address_detail).getEditText();
		mDefaultAddress = mAquery.id(R.id.address_default).getCheckBox();
		address = mAquery.id(R.id.address_area).getTextView();
		// Tapping the region text opens the region picker; its result comes back through
		// onActivityResult with GET_REGION_REQUESTCODE.
		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), RegionAcitivity.class);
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
		// The region text uses the same comma format that save() splits. For example, province P
		// and city C with an empty county give "P,C", and with county X they give "P,C,X".
		if (TextUtils.isEmpty(mAddress.getCounty()))
			address.setText(mAddress.getProvice() + "," + mAddress.getCity());
		else
			address.setText(mAddress.getProvice() + ","+ mAddress.getCity() + "," + mAddress.getCounty());
		mAddressDetail.setText(mAddress.getAddressDetail());
		// Any nonzero isDefalut value checks the box; only 0 leaves it unchecked.
		mDefaultAddress.setChecked(mAddress.getIsDefalut() == 0 ? false : true);
	}

	private void save() {
		// Checks run in order and only the first failing one shows its toast. Nothing is sent
		// until the name, a phone number of exactly 11 characters, the region and the detail are
		// all filled.
		if (TextUtils.isEmpty(mUsername.getText().toString())) {
			Toast.makeText(SolraLixDragonApp.app, R.string.name_tip, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mTel.getText().toString())|| mTel.getText().length() != 11) {
			Toast.makeText(SolraLixDragonApp.app, R.string.telnum_empty,	Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address.getText().toString())) {
			Toast.makeText(SolraLixDragonApp.app, R.string.region_tip, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mAddressDetail.getText().toString())) {
			Toast.makeText(SolraLixDragonApp.app, R.string.address_tip, Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolraLixDragonApp.user.getId());
			params.put("token", SolraLixDragonApp.token);
			params.put("name", mUsername.getText().toString());
			params.put("mobile", mTel.getText().toString());

			// For example, "P,C" sends county as an empty string and "P,C,X" sends X. Any other
			// part count, such as a region with an extra comma, sends no province, city or county
			// keys at all.
			String[] regions = address.getText().toString().split(",");
			if (regions != null) {
				if (regions.length == 2) {
					params.put("province", regions[0]);
					params.put("city", regions[1]);
					params.put("county", "");
				} else if (regions.length == 3) {
					params.put("province", regions[0]);
					params.put("city", regions[1]);
					params.put("county", regions[2]);
				}
			}
			params.put("location", mAddressDetail.getText().toString());
			// type is "1" for a default address and "0" otherwise, the same mapping fillViews
			// reads back.
			if (mDefaultAddress.isChecked())
				params.put("type", "1");
			else
				params.put("type", "0");
			String url;
			// Add mode calls ADD_ADDRESS_URL. Edit mode also sends the stored address id and calls
			// UPDATE_ADDRESS_URL.
			if (mAddress == null) {
				url = ServerStub.buildURL(params, Constants.ADD_ADDRESS_URL);
			} else {
				params.put("id", String.valueOf(mAddress.getId()));
				url = ServerStub.buildURL(params, Constants.UPDATE_ADDRESS_URL);
			}
			// A progress dialog is shown and the save button is made unclickable while the request
			// runs, so a second tap cannot submit again.
			mDlg = DialogMag.buildDialog2(getActivity(),
					SolraLixDragonApp.app.getResources().getString(R.string.prompt),
					"正在提交请稍候");
			if(!mDlg.isShowing()){
				mDlg.show();
			}
			mAquery.id(R.id.action_view).clickable(false);
			mAquery.ajax(url,
					BaseJsonRequest.class,
					new AjaxCallback<BaseJsonRequest>() {
						@Override
						public void callback(String url,
								BaseJsonRequest object, AjaxStatus status) {
							super.callback(url, object, status);
							mAquery.id(R.id.action_view)
									.clickable(true);
							// The dialog is dismissed only while the host activity is alive; if
							// the fragment was detached, getActivity() is null and the dismiss is
							// skipped.
							if(mDlg != null && getActivity() != null && !getActivity().isFinishing()){
								mDlg.dismiss();
							}
							// A null result or any status other than 200 counts as failure. Only
							// success notifies the host, and only while the listener is still set.
							if (object != null && object.getStatus() == 200) {
								Toast.makeText(SolraLixDragonApp.app, "保存成功",	Toast.LENGTH_SHORT) .show();
								if (mListener != null) {
									mListener.onFragmentInteraction("updateAddressList", null);
								}
							} else {
								Toast.makeText(SolraLixDragonApp.app, "保存失败", Toast.LENGTH_SHORT) .show();
							}
							mAquery.id(R.id.action_view).clickable(true);
						}

					}, new BaseJsonRequest() {
						@Override
						public void parse(JSONObject json) {
							// parseBaseConstructure runs only for a non-null JSON object.
							if (json != null)
								parseBaseConstructure(json);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnFragmentInteractionListener; otherwise attaching
			// fails with a ClassCastException naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener makes a save reply that arrives after detach skip the host
		// notification.
		mListener = null;
	}

	private boolean validateName() {
		boolean valid = true;
		if (TextUtils.isEmpty(username.getText().toString())) {
			Toast.makeText(SolraLixDragonApp.app, "name is null",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = false;
		}
		return !valid;
	}

	private boolean validateNum() {

		boolean valid = true;
		String tempTelNum = telNum.getText().toString();
		if (TextUtils.isEmpty(telNum.getText().toString())
				|| tempTelNum.length() < 11) {
			Toast.makeText(SolraLixDragonApp.app, "tel is validate",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = false;
		}
		return !valid;
	}

	private boolean validateDetail() {

		boolean valid = true;
		if (TextUtils.isEmpty(addressDetail.getText().toString())) {
			Toast.makeText(SolraLixDragonApp.app, "addressDetail is validate",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = false;
		}
		return !valid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The region text changes only for this request code with RESULT_OK, so a cancelled picker
		// leaves the old text.
		if (requestCode == GET_REGION_REQUESTCODE && resultCode == Activity.RESULT_OK) {
			address.setText(data.getStringExtra("region"));
		}
	}

	/**
	 * Hides the soft keyboard for the window of the given view, using the application context's
	 * input method service.
	 */
	public void hideSoftBord(View view) {
		InputMethodManager imm = (InputMethodManager) SolraLixDragonApp.app.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
