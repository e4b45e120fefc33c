package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StickerDetailActivity;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sticker store: the VIP packs, then the others (free, or their price in coins), from
 * GETEMOJIPCK; a tap opens the pack (StickerDetailActivity).
 */
public class StickerStoreFragment extends Fragment {

	private List<JSONObject> packs = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;
	private TextView emptyView;

	public StickerStoreFragment() {
	}

	public StickerStoreFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText(R.string.vip_sticker);
		emptyView = (TextView) view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, packs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				JSONObject pack = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(pack.optString("name"));
				String price = pack.optInt("vip") == 1 ? "VIP" : pack.optInt("free") != 0 ? "免费" : pack.optInt("price") + "金币";
				((TextView) row.findViewById(android.R.id.text2)).setText(price);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), StickerDetailActivity.class);
				intent.putExtra("aid", packs.get(position).optString("aid"));
				intent.putExtra("aid_version", packs.get(position).optLong("version"));
				intent.putExtra("vip_sticker", packs.get(position).optInt("vip") == 1);
				startActivity(intent);
			}
		});
		new GetPacksTask().executeA(null, null);
		return view;
	}

	class GetPacksTask extends AsyncTask<Void, Void, List<JSONObject>> {

		@Override
		protected List<JSONObject> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("cmtfs", "300-0,300-350");
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GETEMOJIPCK), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			List<JSONObject> result = new ArrayList<JSONObject>();
			JSONArray vip = json == null ? null : json.optJSONArray("vipAimojis");
			for (int i = 0; vip != null && i < vip.length(); i++) {
				try {
					result.add(vip.getJSONObject(i).put("vip", 1));
				} catch (Exception e) {
				}
			}
			JSONArray others = json == null ? null : json.optJSONArray("aimojiminis");
			for (int i = 0; others != null && i < others.length(); i++) {
				if (others.optJSONObject(i) != null) {
					result.add(others.optJSONObject(i));
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<JSONObject> result) {
			super.onPostExecute(result);
			packs.clear();
			packs.addAll(result);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(packs.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
