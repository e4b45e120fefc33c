/*
 * Parses a talent response. fillThis reads the nested attachment object and fills the help text,
 * the greek flag, the tq and attention string lists and a Status string. It also fills three
 * TalentInfo parts (flower, share, trueLove), each built fresh and handed its own sub-object. All
 * fields are public and also have getters and setters.
 */
package com.solralix.x585.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalentEntity {
	public List<String> tq = new ArrayList<String>();
	public List<String> attention = new ArrayList<String>();
	public String help;
	public Boolean greek;
	public TalentInfo flower;
	public TalentInfo share;
	public TalentInfo trueLove;
	public String Status;

	public List<String> getTq() {
		return tq;
	}

	public void setTq(List<String> tq) {
		this.tq = tq;
	}

	public List<String> getAttention() {
		return attention;
	}

	public void setAttention(List<String> attention) {
		this.attention = attention;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public Boolean getGreek() {
		return greek;
	}

	public void setGreek(Boolean greek) {
		this.greek = greek;
	}

	public TalentInfo getFlower() {
		return flower;
	}

	public void setFlower(TalentInfo flower) {
		this.flower = flower;
	}

	public TalentInfo getShare() {
		return share;
	}

	public void setShare(TalentInfo share) {
		this.share = share;
	}

	public TalentInfo getTrueLove() {
		return trueLove;
	}

	public void setTrueLove(TalentInfo trueLove) {
		this.trueLove = trueLove;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * A null json returns at once and leaves every field as it was. Otherwise, each TalentInfo
	 * field is replaced by a new instance on every call.
	 */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONObject object = json.optJSONObject("attachment");
		help = object.optString("help");
		flower = new TalentInfo();
		JSONObject Talent_flower = object.optJSONObject("flower");
		flower.fillThis(Talent_flower);
		greek = object.optBoolean("greek");
		JSONArray tqJson = object.optJSONArray("tq");
		
		// Each string is inserted at index i. On a freshly built object the lists start empty, so
		// entries end up in the same order as in the JSON array.
		for (int i = 0; i <tqJson.length(); i++) {
			
			String   s1= tqJson.optString(i);
               tq.add(i, s1);
		}
		     
		
		JSONArray attentionJson = object.optJSONArray("attention");
		for (int i = 0; i < attentionJson.length(); i++) {
			String   s2= attentionJson.optString(i);
             attention.add(i, s2);
		}
		
		JSONObject Talent_share = object.optJSONObject("share");
		share = new TalentInfo();
		share.fillThis(Talent_share);
		JSONObject Talent_trueLove = object.optJSONObject("trueLove");
		trueLove = new TalentInfo();
		trueLove.fillThis(Talent_trueLove);
		Status = object.optString("Status");
	}

}
