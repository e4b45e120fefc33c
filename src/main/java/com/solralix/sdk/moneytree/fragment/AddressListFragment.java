/*
 * Lists the user's saved addresses in a RecyclerView. Depending on the mode, the user can edit or
 * delete them, or pick one as the default. The mode comes from newInstance through the fragment
 * arguments, and onCreate reads it again from there. onCreateView binds an AddressAdapter to the
 * shared datas list and loads it right away with getAddressList. Delete and set-default requests
 * carry the user's uid and token, and their callbacks either change datas or notify the host.
 * Adding, editing and selection are passed to the host's OnFragmentInteractionListener as string
 * actions.
 */
package com.solralix.sdk.moneytree.fragment;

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

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.adapter.AddressAdapter;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.AddressListRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddressListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddressListFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private RecyclerView mAddressListView;
    private AQuery mAquery;
    private View emptyView;
    private TextView actionView;
    /**
     * In EDIT_MODE, a tap opens an item for editing and a long press offers deletion. In
     * SELECT_MODE, a tap sets that address as the default and reports it to the host.
     */
    public static final int  EDIT_MODE = 0;
    public static final int SELECT_MODE = 1;
    private int mode;

    /**
     * Use this factory method to create a new instance of
     * this fragment in the given mode.
     *
     * @return A new instance of fragment AddressListFragment.
     */
    public static AddressListFragment newInstance(int mode) {
        AddressListFragment fragment = new AddressListFragment();
        // The mode is stored both on the field and in the arguments. onCreate restores it from the
        // arguments and falls back to EDIT_MODE when the key is missing.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.solralix_sdk_fragment_address_list, null);
        mAquery = new AQuery(view);
        mAquery.id(R.id.title).text(R.string.solralix_sdk_address);
        actionView = mAquery.id(R.id.action_view).getTextView();
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.solralix_sdk_add);
        emptyView = mAquery.id(R.id.empty_view).getView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs a network connection. It is also capped by the number of addresses
                // currently loaded: with 5 loaded the add is refused, with 4 it goes to the host
                // as "addAddress".
                if (!NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
                    Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (datas.size() >= 5) {
                    Toast.makeText(solraLixAgent.app, "最多添加5条收货地址!", Toast.LENGTH_SHORT).show();
                    return;
                }
                mListener.onFragmentInteraction("addAddress", null);
            }
        });
        mAddressListView=(RecyclerView)mAquery.id(R.id.address_listview).getView();
        mAddressListView.setItemAnimator(new DefaultItemAnimator());
        mAddressListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // An orientation value of 1 draws the dividers between items of this vertical list.
        mAddressListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter is subclassed so click handlers are attached per holder according to the
        // mode. It shares the datas list, so changing datas and then notifying the adapter updates
        // what is shown.
        mAdapter = new AddressAdapter(datas, mode) {

            @Override
            public AddressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                final ViewHolder vh = super.onCreateViewHolder(viewGroup, viewType);
                if (AddressListFragment.this.mode == EDIT_MODE) {
                    vh.mItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read from the holder when the click happens rather
                            // than when the holder is created, because holders are reused for
                            // different rows.
                            int position = vh.getPosition();
                            if (AddressListFragment.this.mode == EDIT_MODE) {
                                Bundle bundle = new Bundle();
                                // The address is passed under the "address" key, which is the key
                                // AddAddressFragment.newInstance reads.
                                bundle.putSerializable("address", AddressListFragment.this.datas.get(position));
                                if (mListener != null) {
                                    mListener.onFragmentInteraction("updateAddress", bundle);
                                }
                            }
                        }
                    });
                    vh.mItemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The position is captured at long-press time. deleteAddress looks up
                            // the Address at that position before it sends the request.
                            final int position = vh.getPosition();
                            DialogMag.buildEnsureDialog(getActivity(), solraLixAgent.app.getString(R.string.solralix_sdk_prompt), "确定要删除吗？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteAddress(position);
                                }
                            }).show();
                            return true;
                        }
                    });
                } else {
                    vh.mItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = vh.getPosition();
                            Address address = AddressListFragment.this.datas.get(position);
                            // In select mode, a tap sends a set-default request with the address
                            // id. The host hears about it only when the request succeeds.
                            setDefaultAddress(address.getId());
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
     * Backing list shared with the adapter. getAddressList replaces its whole contents, and
     * deleteAddress removes single entries.
     */
    ArrayList<Address> datas = new ArrayList<>();

    AddressAdapter mAdapter ;

    private void deleteAddress(final int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        // The target is captured before the request. The callback finds it again with indexOf, so
        // a list reloaded in the meantime is changed at the target's current position, and nothing
        // is removed if the target is gone.
        final Address target = datas.get(index);
        params.put("ids", String.valueOf(target.getId()));
        mAquery.ajax(Utils.buildURL(params,"http://api.shopapp.example/v/address/delete.json"), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    Toast.makeText(solraLixAgent.app, "删除地址成功!", Toast.LENGTH_SHORT).show();
                    int pos = datas.indexOf(target);
                    if (pos >= 0) {
                        datas.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                    }
                    // Removing the last entry switches to the empty view.
                    if (datas.size() == 0) {
                        showEmptyView();
                    }
                } else {
                    Toast.makeText(solraLixAgent.app, "删除地址失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    private void setDefaultAddress(int id) {
        // The callback uses this id to find the chosen Address in datas and hand it to the host.
        final int selectedId = id;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        params.put("id", String.valueOf(id));
        mAquery.ajax(Utils.buildURL(params, "http://api.shopapp.example//v/address/default.json"), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    Toast.makeText(solraLixAgent.app, "设置收货地址成功!", Toast.LENGTH_SHORT).show();
                    if (mListener != null) {
                        Bundle bundle = new Bundle();
                        // If no loaded address has the id, the bundle stays empty, but
                        // "select_address" is still sent.
                        for (Address address : datas) {
                            if (address.getId() == selectedId) {
                                bundle.putSerializable("address", address);
                                break;
                            }
                        }
                        mListener.onFragmentInteraction("select_address", bundle);
                    }
                } else {
                    Toast.makeText(solraLixAgent.app, "设置失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    private void getAddressList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        mAquery.ajax(Utils.buildURL(params, "http://api.shopapp.example/v/address/list.json"), AddressListRequest.class, new AjaxCallback<AddressListRequest>() {

            @Override
            public void callback(String url, AddressListRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // On success, the empty or list view is chosen from the size of the new list
                // before datas is replaced and the whole adapter is refreshed. A failed or
                // unparsed response keeps the old list and views.
                if (object != null && object.getStatus() == 200) {
                    if (object.getList().size() == 0) {
                        showEmptyView();
                    } else {
                        showAddressView();
                    }
                    datas.clear();
                    datas.addAll(object.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new AddressListRequest());
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        mAddressListView.setVisibility(View.GONE);
    }

    private void showAddressView() {
        emptyView.setVisibility(View.GONE);
        mAddressListView.setVisibility(View.VISIBLE);
    }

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
        mListener = null;
    }

    /**
     * Public entry point for reloading the list from the server, for example after the host
     * returns from adding or editing an address.
     */
    public void update() {
        getAddressList();
    }

}
