package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.ChatActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.Letter;
import com.solralix.x585.entity.UserLetters;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's private letters: one row per person written with, showing the last letter and how
 * many of theirs are unread (letterMap); a tap opens the chat with that person.
 */
public class PrivateLetterFragment extends Fragment {

	/** Unread letters by the id of the user who wrote them. */
	public static Map<String, List<UserLetters>> letterMap = new ConcurrentHashMap<String, List<UserLetters>>();

	private List<UserLetters> conversations = new ArrayList<UserLetters>();
	private LetterAdapter adapter;
	private TextView emptyView;

	public PrivateLetterFragment() {
	}

	public PrivateLetterFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText("私信");
		emptyView = (TextView) view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new LetterAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				UserLetters conversation = conversations.get(position);
				if (conversation.getInfo().getId() != null) {
					letterMap.remove(conversation.getInfo().getId());
				}
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userinfo", conversation.getInfo());
				startActivity(intent);
			}
		});
		new GetLettersTask().executeA(null, null);
		return view;
	}

	class GetLettersTask extends AsyncTask<Void, Void, List<UserLetters>> {

		@Override
		protected List<UserLetters> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_LETTERS), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			JSONArray array = json == null ? null : json.optJSONArray("list");
			List<UserLetters> result = new ArrayList<UserLetters>();
			for (int i = 0; array != null && i < array.length(); i++) {
				UserLetters one = new UserLetters();
				one.fillThis(array.optJSONObject(i));
				result.add(one);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UserLetters> result) {
			super.onPostExecute(result);
			conversations.clear();
			conversations.addAll(result);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(conversations.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	class LetterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_item, parent, false);
			}
			UserLetters conversation = conversations.get(position);
			Picasso.with(getActivity()).load(TextUtils.isEmpty(conversation.getInfo().getHeadimage()) ? null : conversation.getInfo().getHeadimage())
					.placeholder(R.drawable.default_circle_user_img).into((ImageView) convertView.findViewById(R.id.headface));
			((TextView) convertView.findViewById(R.id.nickname)).setText(conversation.getInfo().getNickname());
			List<Letter> letters = conversation.getLetters();
			String last = "";
			if (letters.size() > 0) {
				Letter letter = letters.get(letters.size() - 1);
				last = letter.getCtype() == 0 ? letter.getContent() : "[" + getString(R.string.pic) + "]";
			}
			((TextView) convertView.findViewById(R.id.content)).setText(last);
			String id = conversation.getInfo().getId();
			List<UserLetters> unread = id == null ? null : letterMap.get(id);
			TextView count = (TextView) convertView.findViewById(R.id.unread_count);
			count.setVisibility(unread != null && unread.size() > 0 ? View.VISIBLE : View.GONE);
			count.setText(unread == null ? "" : String.valueOf(unread.size()));
			return convertView;
		}
	}
}
