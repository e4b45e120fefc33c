/*
 * Shows a form for adding a new shipping address or editing an existing one, checks the fields,
 * and sends them as request parameters to an add or update endpoint. newInstance can store an
 * Address from the bundle. Whether that address is present decides the title, whether initViews
 * prefills the form, and which endpoint save calls. The region text is filled from a
 * region-picking activity through onActivityResult, and save splits that text back into province,
 * city and county. After a successful save, the host activity is told to refresh its list;
 * onAttach requires the host to implement OnFragmentInteractionListener.
 */
package com.solralix.sdk.moneytree.fragment;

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

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.RegionAcitivity;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.sdk.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddAddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddAddressFragment extends Fragment {
    /**
     * Request code used when opening RegionAcitivity. onActivityResult reads the region result
     * only when the returned code matches this value.
     */
    public static final int GET_REGION_REQUESTCODE = 1005;

    private OnFragmentInteractionListener mListener;

    private EditText username;
    private EditText telNum;
    private EditText addressDetail;
    private TextView address;
    private AQuery mAquery;

    /**
     * Address being edited, or null when adding. It is set only by newInstance, from the bundle's
     * "address" entry. save uses it to choose the update endpoint and to add the "id" parameter.
     */
    private Address mAddress;

    private EditText mUsername;
    private EditText mTel;
    private EditText mAddressDetail;
    private CheckBox mDefaultAddress;

    /**
     * Progress dialog shown while save's request is pending and dismissed in that request's
     * callback.
     */
    ProgressDialog mDlg;

    /**
     * Use this factory method to create a new instance of
     * this fragment, optionally editing the address in the bundle.
     *
     * @return A new instance of fragment AddAddressFragment.
     */
    public static AddAddressFragment newInstance(Bundle bundle) {
        AddAddressFragment fragment = new AddAddressFragment();
        if (bundle != null) {
            // The address is assigned straight to the field. A null bundle, or one with no
            // "address" entry, leaves it null, so the fragment runs in add mode.
            fragment.mAddress = (Address) bundle.getSerializable("address");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.solralix_sdk_fragment_add_address, container, false);
        mAquery = new AQuery(view);
        if (mAddress != null) {
            mAquery.id(R.id.title).text(R.string.solralix_sdk_edit_address);
        } else {
            mAquery.id(R.id.title).text(R.string.solralix_sdk_add_address);
        }
        // The save button hides the soft keyboard before save runs its checks and submits the
        // form.
        mAquery.id(R.id.action_view).text(R.string.solralix_sdk_save).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftBord(mAquery.id(R.id.action_view).getTextView());
                save();
            }
        });
        initViews();
        // Consume clicks so they do not reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    private void initViews() {
        mUsername = mAquery.id(R.id.username).getEditText();
        // Focuses the name field and shows the keyboard after 500 ms. getActivity is checked
        // because the fragment may be detached by the time the runnable runs.
        mUsername.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUsername.requestFocus();
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mUsername, 0);
                }
            }
        }, 500);

        mTel = mAquery.id(R.id.telnum).getEditText();
        mAddressDetail = mAquery.id(R.id.address_detail).getEditText();
        mDefaultAddress = mAquery.id(R.id.address_default).getCheckBox();
        address = mAquery.id(R.id.address_area).getTextView();
        // Tapping the region text opens RegionAcitivity for a result. The chosen region string
        // replaces this text in onActivityResult.
        address.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),RegionAcitivity.class);
                startActivityForResult(intent, GET_REGION_REQUESTCODE);
            }
        });

        if (mAddress != null) {
            fillViews();
        }
    }

    /**
     * Copies the edited address into the form. The region text is built in the same comma-joined
     * form that save splits later.
     */
    private void fillViews() {
        mUsername.setText(mAddress.getName());
        mTel.setText(mAddress.getTelNum());
        // The county is left out when it is empty. For example, province "A" and city "B" give
        // "A,B", and adding county "C" gives "A,B,C".
        if (TextUtils.isEmpty(mAddress.getCounty())) {
            address.setText(mAddress.getProvice() + "," + mAddress.getCity());
        } else {
            address.setText(mAddress.getProvice() + "," + mAddress.getCity() + "," + mAddress.getCounty());
        }
        mAddressDetail.setText(mAddress.getAddressDetail());
        // Any non-zero default flag ticks the checkbox; only 0 leaves it unticked.
        mDefaultAddress.setChecked(mAddress.getIsDefalut() == 0 ? false : true);
    }

    /**
     * Checks run in this order: name, phone, region, detail. The first failure shows a toast and
     * returns before any request is built.
     */
    private void save() {
        if (TextUtils.isEmpty(mUsername.getText().toString())) {
            Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_name_tip,Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone must be exactly 11 characters. A 10-character or 12-character number is
        // rejected with the same toast as an empty one.
        if (TextUtils.isEmpty(mTel.getText().toString()) || mTel.getText().length() != 11) {
            Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_telnum_empty,Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString())) {
            Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_region_tip,Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mAddressDetail.getText().toString())) {
            Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_address_tip,Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        params.put("name",mUsername.getText().toString());
        params.put("mobile", mTel.getText().toString());
        // "A,B" splits into two parts and is sent with an empty county; "A,B,C" splits into three
        // parts. Any other number of parts leaves province, city and county out of the parameters.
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
        // The default checkbox is sent as type "1" when ticked and "0" when not.
        if (mDefaultAddress.isChecked()) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        String url;
        // Adding and updating send the same parameters. The update call also carries the id of the
        // address being edited.
        if (mAddress == null) {
            url = Utils.buildURL(params, "http://api.shopapp.example/v/address/add.json");
        } else {
            params.put("id", String.valueOf(mAddress.getId()));
            url = Utils.buildURL(params, "http://api.shopapp.example/v/address/update.json");
        }
        mDlg = DialogMag.buildDialog2(getActivity(), solraLixAgent.app.getResources().getString(R.string.solralix_sdk_prompt), "正在提交请稍候");
        if (!mDlg.isShowing())
            mDlg.show();
        // The save button stays unclickable until the callback runs, so repeated taps cannot start
        // a second request while one is pending.
        mAquery.id(R.id.action_view).clickable(false);
        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {

            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                mAquery.id(R.id.action_view).clickable(true);
                // The dialog is dismissed only while the hosting activity exists and is not
                // finishing.
                if (mDlg != null && getActivity() != null && !getActivity().isFinishing()) {
                    mDlg.dismiss();
                }
                // Success means a parsed response with status 200. The host then receives
                // "updateAddressList" with a null bundle. Any other result shows the failure
                // toast, and the button is clickable again either way.
                if (object != null && object.getStatus() == 200) {
                    Toast.makeText(solraLixAgent.app, "保存成功", Toast.LENGTH_SHORT).show();
                    if (mListener != null) {
                        mListener.onFragmentInteraction("updateAddressList", null);
                    }
                } else {
                    Toast.makeText(solraLixAgent.app, "保存失败", Toast.LENGTH_SHORT).show();
                }
                mAquery.id(R.id.action_view).clickable(true);
            }
        },new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                // The base fields are parsed only when JSON arrived.
                if (json != null) {
                    parseBaseConstructure(json);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the listener makes attaching fail with a
            // ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach makes a save callback that arrives later skip the
        // notification, because of the null check there.
        mListener = null;
    }

    private boolean validateName(){

        if(TextUtils.isEmpty(username.getText().toString())){
            Toast.makeText(solraLixAgent.app,"name is null",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean validateNum(){
        String value=telNum.getText().toString();
        if(TextUtils.isEmpty(telNum.getText().toString())||value.length()<11){
        Toast.makeText(solraLixAgent.app,"tel is validate",Toast.LENGTH_SHORT).show();
        return false;
        }
        return true;
    }

    private boolean validateDetail(){
        if(TextUtils.isEmpty(addressDetail.getText().toString())){
            Toast.makeText(solraLixAgent.app,"addressDetail is validate",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for GET_REGION_REQUESTCODE replaces the region text with the
        // "region" extra. A cancelled pick keeps the previous text.
        switch (requestCode) {
            case GET_REGION_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    address.setText(data.getStringExtra("region"));
                }
            default:
                break;
        }
    }

    /**
     * Hides the keyboard for the window that holds the given view, using the input method service
     * from the application context.
     */
    public void hideSoftBord(View view) {
        InputMethodManager imm = (InputMethodManager) solraLixAgent.app.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
