/*
 * Loads the signed-in user's addresses from the server into a RecyclerView and lets the user act
 * on them according to mode. In EDIT_MODE a tap hands the address to the host as "updateAddress"
 * and a long press asks to delete it; in SELECT_MODE a tap sets it as default on the server and
 * reports it as "select_address". The action view asks the host for "addAddress", but only while
 * fewer than five addresses are loaded. datas is the list handed to the adapter, so each change to
 * it is followed by a notify call, and an empty result switches to emptyView. The host must
 * implement OnFragmentInteractionListener and can call update() to reload.
 */
package com.solralix.onesdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.adapter.AddressAdapter;
import com.solralix.onesdk.entity.Address;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.AddressListRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link OnFragmentInteractionListener} interface to handle
 * interaction events.
 *
 */
public class AddressListFragment extends Fragment {

    /**
     * Values for mode, passed to AddressAdapter and tested in onCreateViewHolder to choose which
     * listeners each row gets.
     */
    public static final int EDIT_MODE=0;
    public static final int SELECT_MODE=1;


    /**
     * Host activity, set in onAttach and cleared in onDetach; every notification checks it for
     * null because replies can arrive after detach.
     */
    private OnFragmentInteractionListener mListener;


    private RecyclerView mAddressListView;
    /**
     * Backing list given to mAdapter: fetched rows replace its content, deletions remove from it,
     * and view-holder positions index into it.
     */
    ArrayList<Address> datas= new ArrayList<>();

    private AQuery mAquery;

    private TextView actionView;

    private int backSign;
    private int mode;
    private View emptyView;

    AddressAdapter mAdapter;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddressListFragment.
     */
    public static AddressListFragment newInstance(int mode,int backSign) {
        // The values are set on the fields and also stored as arguments, so onCreate can restore
        // them when the system recreates the fragment through the empty constructor.
        AddressListFragment fragment = new AddressListFragment();
        fragment.mode=mode;
        fragment.backSign=backSign;
        Bundle args=new Bundle();
        args.putInt("mode", mode);
        args.putInt("backSign", backSign);
        fragment.setArguments(args);
        return fragment;
    }

    public AddressListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument values override the fields; the field values are used only when a key is
        // missing.
        if(getArguments()!=null){
            mode=getArguments().getInt("mode", mode);
            backSign=getArguments().getInt("backSign", backSign);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getResIdScript and the static user and resources fields rely on OneBabyApplication's
        // static state, so it is set up from the host's Application if needed.
        if(OneBabyApplication.app==null){
            OneBabyApplication.onCreate(getActivity().getApplication(), null);
        }
        // The layout is inflated with a null parent, so layout params declared on its root are not
        // applied.
        View view=inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_address_list", "layout"), null);
        mAquery=new AQuery(view);
        mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.getResIdScript("com_solralix_onesdk_address", "string"));
        actionView = this.mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view","id")).getTextView();
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(OneBabyApplication.getResIdScript("com_solralix_onesdk_add", "string"));
        emptyView=mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_empty_view","id")).getView();
        // The empty view stays hidden until getAddressList learns whether the list is empty.
        emptyView.setVisibility(View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // With no network, a toast is shown and the host is not asked to add.
                if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network","string"), 0).show();
                    return;
                }
                // Adding is refused once five addresses are loaded; the count is datas.size(), so
                // it reflects the last successful fetch minus later deletions.
                if(datas.size()>=5){
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_has_to_max","string")), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mListener!=null){
                    // The bundle carries no "address" entry, which is what separates adding from
                    // "updateAddress".
                    Bundle bundle=new Bundle();
                    mListener.onFragmentInteraction("addAddress", bundle);
                }
            }
        });
        mAddressListView=(RecyclerView) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_address_listview","id")).getView();
        // Vertical list with dividers; the 1 passed to DividerItemDecoration is its VERTICAL
        // orientation constant.
        mAddressListView.setItemAnimator(new DefaultItemAnimator());
        mAddressListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAddressListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // Listeners are attached once per ViewHolder when it is created, and each reads the
        // holder's position at click time, so recycled holders act on the row they currently show.
        mAdapter=new AddressAdapter(datas,mode){
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                final ViewHolder vh=super.onCreateViewHolder(viewGroup, i);
                if(mode==EDIT_MODE){
                    vh.mItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position=vh.getPosition();
                            if(mode==EDIT_MODE){
                                Bundle b=new Bundle();
                                // The row's Address itself is parceled, so the edit screen starts
                                // from this row's data.
                                b.putParcelable("address", datas.get(position));
                                if(mListener!=null){
                                    mListener.onFragmentInteraction("updateAddress", b);
                                }
                            }
                        }
                    });
                    // The position is read at long-press time and kept until the dialog is
                    // confirmed; returning true consumes the long press.
                    vh.mItemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            final int position=vh.getPosition();
                            Dialog dlg = DialogMag.buildEnsureDialog(getActivity(), OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")),
                                    OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_sure_to_del","string")), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteAddress(position);

                                        }
                                    });
                            dlg.show();
                            return true;
                        }
                    });
                }else{
                    // In SELECT_MODE a tap only requests the default change; datas is left as it
                    // is, and the host hears of the row only after the server confirms.
                    vh.mItemRoot.setOnClickListener(new View.OnClickListener() {



                        @Override
                        public void onClick(View v) {
                            int position=vh.getPosition();
                            Address mAddress=datas.get(position);
                            setDefaultAddress(mAddress);
                        }
                    });
                }
                return vh;
            }
        };
        mAddressListView.setAdapter(mAdapter);
        getAddressList();
        return view;
    }

    /**
     * The Address object, not the index, is kept across the request, and indexOf finds its
     * position when the reply arrives; -1 means it is no longer in datas, and nothing is removed.
     */
    private void deleteAddress(int index){
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        final Address target=datas.get(index);
        // The server receives the single id under the key "ids".
        params.put("ids", String.valueOf(target.getId()));
        mAquery.ajax(Utils.buildURL(params, "http://api.shop.example/v/address/delete.json"), BaseJsonRequest.class,
                new AjaxCallback<BaseJsonRequest>() {
                    @Override
                    public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if(object!=null&&object.getStatus()==200){
                            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_del_address_success","string")), 0).show();
                            int pos=datas.indexOf(target);
                            if(pos>=0){
                                datas.remove(pos);
                                // notifyItemRemoved, rather than a full refresh, lets the
                                // DefaultItemAnimator set above animate the removal.
                                mAdapter.notifyItemRemoved(pos);
                            }
                            // Deleting the last row switches to the empty view.
                            if(datas.size()==0){
                                showEmptyView();
                            }

                        }else{
                            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_del_address_failed","string")), 0).show();
                        }
                    }
                },new BaseJsonRequest() {

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });

    }

    /**
     * Asks the server to make this address the default; on status 200 the same Address object is
     * passed to the host as "select_address", and any other reply shows only the failure toast.
     */
    private void setDefaultAddress(final Address address){
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        params.put("id", String.valueOf(address.getId()));
        mAquery.ajax(Utils.buildURL(params, "http://api.shop.example/v/address/default.json"), BaseJsonRequest.class,
                new AjaxCallback<BaseJsonRequest>() {
                    @Override
                    public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if(object!=null&&object.getStatus()==200){
                            Toast.makeText(OneBabyApplication.app,
                                    OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_set_receive_address_success","string")), 0).show();
                            Bundle bundle=new Bundle();
                            bundle.putParcelable("address", address);
                            if(mListener!=null){
                                mListener.onFragmentInteraction("select_address", bundle);
                            }

                        }else{
                            Toast.makeText(OneBabyApplication.app,
                                    OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_set_receive_address_failed","string")), 0).show();
                        }
                    }
                },new BaseJsonRequest() {

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    /**
     * Fetches the whole list; on status 200 the visible view is chosen from the new size and datas
     * is refilled. Any other reply leaves datas and both views as they were.
     */
    private void getAddressList(){
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        mAquery.ajax(Utils.buildURL(params, "http://api.shop.example/v/address/list.json"), AddressListRequest.class,
                new AjaxCallback<AddressListRequest>() {
                    @Override
                    public void callback(String url, AddressListRequest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if(object!=null&&object.getStatus()==200){
                            if(object.getList().size()==0){
                                showEmptyView();
                            }else{
                                showAddressView();
                            }
                            // datas is refilled in place, keeping the same instance that was
                            // handed to AddressAdapter, before the full-refresh notify.
                            datas.clear();
                            datas.addAll(object.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                },new AddressListRequest());
    }

    /**
     * After either helper, exactly one of the empty view and the list is visible.
     */
    private void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
        mAddressListView.setVisibility(View.GONE);
    }

    private void showAddressView(){
        emptyView.setVisibility(View.GONE);
        mAddressListView.setVisibility(View.VISIBLE);
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

    /**
     * Public hook for the host to reload the list from the server; it goes through the same path
     * as the first load.
     */
    public void update() {
        getAddressList();
    }

    private void addAddress(Bundle bundle){


        FragmentManager fm=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"), AddAddressFragment.newInstance(bundle));
        transaction.addToBackStack(null);
        transaction.commit();

    }

}
