/*
 * Lists the user's delivery addresses in a RecyclerView and lets the user add, edit, delete or
 * pick one, depending on mode. The list is fetched from the server when the view is built and
 * again whenever update() is called. The same datas list backs the adapter and the delete and
 * select handlers. In EDIT_MODE a tap asks the host to edit an address and a long press confirms
 * and deletes it. In SELECT_MODE a tap makes the address the default on the server, then reports
 * it to the host.
 */
package com.solralix.x585.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.AddressListRequest;
import android.support.v7.widget.DividerItemDecoration;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.AddressAdapter;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activities that create an instance of this fragment must implement the
 * {@link OnFragmentInteractionListener} interface to handle interaction
 * events. Use the {@link AddressListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddressListFragment extends Fragment {

	private OnFragmentInteractionListener mListener;
	private RecyclerView mAddressListView;
	private AQuery mAquery;
	private View emptyView;
	private TextView actionView;
	public static final int EDIT_MODE = 0;
	public static final int SELECT_MODE = 1;
	/**
	 * Either EDIT_MODE or SELECT_MODE; it chooses which item listeners get attached.
	 */
	private int mode;
	
	/**
	 * Holds the displayed addresses. It is cleared and refilled in place rather than replaced,
	 * since this list object is the one given to the adapter's constructor.
	 */
	ArrayList<Address> datas = new ArrayList<Address>();
	AddressAdapter mAdapter;
	

	public static AddressListFragment newInstance(int mode) {
		AddressListFragment fragment = new AddressListFragment();
		// The mode is set on the instance and also saved in the arguments. onCreate reads it back
		// from there, defaulting to EDIT_MODE if the key is missing.
		fragment.mode = mode;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}
	public AddressListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mode = getArguments().getInt("mode", EDIT_MODE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_list, null);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(R.string.address);
		actionView = mAquery.id(R.id.action_view).getTextView();
		actionView.setVisibility(View.VISIBLE);
		actionView.setText(R.string.add);
		emptyView = mAquery.id(R.id.empty_view).getView();
		actionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
					Toast.makeText(SolraLixDragonApp.app, R.string.no_network, Toast.LENGTH_SHORT).show();
					return;
				}
				// At most five addresses are allowed: with five or more already listed, the add
				// request is refused with a toast.
				if(datas.size() >= 5){
					Toast.makeText(SolraLixDragonApp.app, "最多添加5条收货地址!", Toast.LENGTH_SHORT).show();
					return;
				}
				mListener.onFragmentInteraction("addAddress", null);
			}
		});
		
		mAddressListView = (RecyclerView) mAquery.id(R.id.address_listview).getView();
		mAddressListView.setItemAnimator(new DefaultItemAnimator());
		mAddressListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mAddressListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		mAdapter = new AddressAdapter(datas, mode){
			@Override
			public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
				// Listeners are attached once per created holder. Each click reads the holder's
				// current position, so a recycled holder acts on the item it now shows.
				final ViewHolder vh = super.onCreateViewHolder(viewGroup, i);
				if(mode == EDIT_MODE){
					vh.mItemRoot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int position = vh.getPosition();
							if (mode== EDIT_MODE) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("address", datas.get(position));
								if (mListener != null)
									mListener.onFragmentInteraction("updateAddress", bundle);
							}
						}
					});
					
					// The long press returns true, so it consumes the gesture. The position is
					// taken at press time and passed to deleteAddress once the user confirms.
					vh.mItemRoot.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							final int position = vh.getPosition();
							DialogMag.buildEnsureDialog(getActivity(), SolraLixDragonApp.app.getString(R.string.prompt), "确定要删除吗？", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteAddress(position);
								}
							}).show();
							return true;
						}
					});
				}else{
					vh.mItemRoot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int position = vh.getPosition();
							Address address = datas.get(position);
							setDefaultAddress(address);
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
	 * Deletes the address at index on the server by sending its id as "ids". The Address object is
	 * captured before the request, and on success it is found again with indexOf. If the list was
	 * reloaded meanwhile and no longer contains it, nothing is removed. An empty list afterwards
	 * switches to the empty view.
	 */
	private void deleteAddress(final int index){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		final Address target = datas.get(index);
		params.put("ids", String.valueOf(target.getId()));
		mAquery.ajax(ServerStub.buildURL(params, Constants.DELETE_ADDRESS), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url,
					BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null && object.getStatus() == 200){
					Toast.makeText(SolraLixDragonApp.app, "删除地址成功!", Toast.LENGTH_SHORT).show();
					// The item that was sent is removed on success, at its current index.
					int pos = datas.indexOf(target);
					if(pos >= 0){
						datas.remove(pos);
						mAdapter.notifyItemRemoved(pos);
					}
					if(datas.size() == 0){
						showEmptyView();
					}
				}else{
					Toast.makeText(SolraLixDragonApp.app, "删除地址失败!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
	
	/**
	 * Sends the address id to the default-address endpoint. On status 200 the tapped address goes
	 * to the host as "select_address"; on failure only a toast is shown.
	 */
	private void setDefaultAddress(final Address address){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		params.put("id", String.valueOf(address.getId()));
		mAquery.ajax(ServerStub.buildURL(params, Constants.DEFAULT_ADDRESS), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url,
					BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null && object.getStatus() == 200){
					Toast.makeText(SolraLixDragonApp.app, "设置收货地址成功!", Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					// The selection passes the tapped address, now the default.
					bundle.putSerializable("address", address);
					if (mListener != null)
						mListener.onFragmentInteraction("select_address", bundle);
				}else{
					Toast.makeText(SolraLixDragonApp.app, "设置失败!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
	
	/**
	 * Fetches the full list for the current user. On status 200 it shows the empty view or the
	 * list view according to the reply's size, then replaces datas with the reply and refreshes
	 * the whole adapter. A null reply or any other status leaves the current list and views
	 * unchanged, with no toast.
	 */
	private void getAddressList(){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		mAquery.ajax(ServerStub.buildURL(params, Constants.ADDRESS_LIST), AddressListRequest.class, new AjaxCallback<AddressListRequest>(){

			@Override
			public void callback(String url,
					AddressListRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null && object.getStatus() == 200){
					if(object.getList().size() == 0){
						showEmptyView();
					}else{
						showAddressView();
					}
					datas.clear();
					datas.addAll(object.getList());
					mAdapter.notifyDataSetChanged();
				}
			}
			
		}, new AddressListRequest());
	}
	
	/**
	 * Hides the list and shows the placeholder. This runs when a load returns no addresses or when
	 * the last address is deleted.
	 */
	private void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		mAddressListView.setVisibility(View.GONE);
	}
	
	private void showAddressView(){
		emptyView.setVisibility(View.GONE);
		mAddressListView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnFragmentInteractionListener, or attaching throws
			// a ClassCastException naming it.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Item clicks and the select reply check for a null listener, so after detach they skip
		// the host call.
		mListener = null;
	}
	
	/**
	 * Public entry point that reloads the whole list from the server, replacing whatever is shown.
	 */
	public void update() {
		getAddressList();
	}


}
