package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.entity.VipPrice;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Buying VIP: the server's VIP options (VipPrice), each bought with the user's coins; the row on
 * top opens the pay page (PaySelectFragment) to recharge coins.
 */
public class BuyVipFragment extends Fragment {

	private List<VipPrice> prices = new ArrayList<VipPrice>();
	private ArrayAdapter<VipPrice> adapter;
	private TextView emptyView;

	public BuyVipFragment() {
	}

	public BuyVipFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText(R.string.become_vip);
		emptyView = (TextView) view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		TextView recharge = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
		recharge.setText(R.string.vip_recharge);
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				intent.putExtra("bundle", new Bundle());
				intent.putExtra("fragmentclass", PaySelectFragment.class);
				startActivity(intent);
			}
		});
		list.addHeaderView(recharge);
		adapter = new ArrayAdapter<VipPrice>(getActivity(), R.layout.buy_vip_listitem, R.id.buy_vip_alloted_time, prices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				final VipPrice price = getItem(position);
				((TextView) row.findViewById(R.id.buy_vip_alloted_time)).setText(price.getTitle());
				((TextView) row.findViewById(R.id.buy_vip_discount)).setText(price.getIntro());
				((TextView) row.findViewById(R.id.buy_vip_price)).setText(price.getPrice() + "金币");
				row.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new BuyTask(price).executeA(null, null);
					}
				});
				return row;
			}
		};
		list.setAdapter(adapter);
		new PricesTask().executeA(null, null);
		return view;
	}

	private static HashMap<String, String> userParams() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		return paras;
	}

	class PricesTask extends AsyncTask<Void, Void, List<VipPrice>> {

		@Override
		protected List<VipPrice> doInBackground(Void... params) {
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(userParams(), Constants.VIP_PRICES), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			JSONArray array = json == null ? null : json.optJSONArray("list");
			List<VipPrice> result = new ArrayList<VipPrice>();
			for (int i = 0; array != null && i < array.length(); i++) {
				VipPrice price = new VipPrice();
				price.fillThis(array.optJSONObject(i));
				result.add(price);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<VipPrice> result) {
			super.onPostExecute(result);
			prices.clear();
			prices.addAll(result);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(prices.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Buys one VIP option with coins; the server answers 200, or why not (too few coins ...). */
	class BuyTask extends AsyncTask<Void, Void, JSONObject> {

		private VipPrice price;

		BuyTask(VipPrice price) {
			this.price = price;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> paras = userParams();
			paras.put("xptype", String.valueOf(price.getXptype()));
			return ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.BUY_VIP), true, false);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json != null && json.optInt("status") == 200) {
				SolraLixDragonApp.user.setVip(1);
				Toast.makeText(SolraLixDragonApp.app, R.string.become_vip, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SolraLixDragonApp.app, json == null ? getString(R.string.no_network) : json.optString("message"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
