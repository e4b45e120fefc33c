package com.solralix.x585;

import com.solralix.x585.entity.Fmessage;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.entity.Letter;
import com.solralix.x585.entity.FtuanNewsConversation;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat of a fan group ("ftuan"): its members' messages and a text line to send one.
 */
public class TuanChatActivity extends ChatActivity {

	private Ftuan ftuan() {
		return (Ftuan) getIntent().getSerializableExtra("ftuan");
	}

	@Override
	protected String title() {
		return ftuan() == null ? "" : ftuan().getName();
	}

	@Override
	protected List<String> lines() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_FTUAN_NEWS), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		List<String> result = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			FtuanNewsConversation conversation = new FtuanNewsConversation();
			conversation.fillThis(array.optJSONObject(i));
			if (String.valueOf(ftuan().getId()).equals(conversation.getFtid())) {
				for (Fmessage message : conversation.getMessages()) {
					for (Letter letter : message.getLetters()) {
						result.add(message.getInfo().getNickname() + ": " + letter.getContent());
					}
				}
			}
		}
		return result;
	}

	@Override
	protected String sendTo(HashMap<String, String> paras) {
		paras.put("ftid", String.valueOf(ftuan().getId()));
		return Constants.FTUAN_SEND;
	}
}
