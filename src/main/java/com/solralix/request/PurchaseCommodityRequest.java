/*
 * Parses "itemModelList" from an object-valued "attachment" into CommodityDetail entries, each
 * sized to half the screen width less 30dp. The jsonKey given to the constructor chooses which
 * fill method each item uses.
 */
package com.solralix.request;

import android.util.TypedValue;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseCommodityRequest extends BaseJsonArrayRequest {
	ArrayList<CommodityDetail> cds = new ArrayList<>();
	/**
	 * Set once in the constructor. It must be non-null whenever the list has items, because it is
	 * compared with "icon" for each one.
	 */
	private String jsonKey;
	
	public PurchaseCommodityRequest(String jsonKey) {
		super();
		this.jsonKey = jsonKey;
	}

	public ArrayList<CommodityDetail> getCommodityDetails() {
		return cds;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		// The base method only logs on null input, so this return keeps the attachment lookup
		// below from dereferencing a null object.
		if (null == jsonObject) {
			return;
		}
		if (null == availableJsonArray) {
			dLog.e("availableJsonArray", "availableJsonArray is null");

			JSONArray josnArray = jsonObject.optJSONObject("attachment")
					.optJSONArray("itemModelList");
			for (int i = 0; i < josnArray.length(); i++) {
				JSONObject object = josnArray.optJSONObject(i);
				CommodityDetail poster = new CommodityDetail();
				// "icon" uses fillThis, as in HotCommodityRequest. Any other key uses
				// fillPurchaseCommidtys with the fixed key "mids", so jsonKey only picks the
				// branch.
				if (jsonKey.equals("icon")) {
					poster.fillThis(object, (SolraLixDragonApp.screenwidth - dp2px(30)) / 2,
							(SolraLixDragonApp.screenwidth - dp2px(30)) / 2, "icon");
				}else {
					poster.fillPurchaseCommidtys(object, (SolraLixDragonApp.screenwidth - dp2px(30)) / 2,
							(SolraLixDragonApp.screenwidth - dp2px(30)) / 2, "mids");
				}
				
				cds.add(poster);
			}
		}

	}

	private int dp2px(int num) {
		return (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						num,
						SolraLixDragonApp.app.getResources()
								.getDisplayMetrics());
	}
	
}
