/*
 * Flattens a three-level nested JSON area tree into DBAddress rows with synthetic ids and parent
 * ids, then stores all of them in one insertData call. Each level reads name, remark and a sub
 * array of children, and top-level rows get parent id 0.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.db.DBAddressManager;
import com.solralix.x585.db.DBAddress;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRunableRequest implements Runnable {
	public static final String TAG = "AddressRunableRequest";
	JSONArray jarr1;

	public AddressRunableRequest(JSONArray jarr) {
		jarr1 = jarr;
	}

	@Override
	public void run() {
		ArrayList<DBAddress> adds = new ArrayList<DBAddress>();

		JSONObject jobj1;
		JSONArray jarr2;
		JSONObject jobj2;
		JSONArray jarr3;
		JSONObject jobj3;
		DBAddress a1;
		DBAddress a2;
		DBAddress a3;
		// ids per level start at 1, 101 and 1001; each child points to its parent's id
		int first = 0;
		int second = 100;
		int third = 1000;
		// A null or empty array inserts nothing and only logs.
		if (jarr1 != null && jarr1.length() > 0) {
			for (int fir = 0; fir < jarr1.length(); fir++) {
				jobj1 = jarr1.optJSONObject(fir);
				a1 = new DBAddress();
				a1.setId(++first);
				a1.setName(jobj1.optString("name"));
				a1.setPid(0);
				a1.setRemark(jobj1.optString("remark"));
				jarr2 = jobj1.optJSONArray("sub");
				adds.add(a1);

				if (jarr2 != null && jarr2.length() > 0) {
					for (int sec = 0; sec < jarr2.length(); sec++) {
						a2 = new DBAddress();
						jobj2 = jarr2.optJSONObject(sec);
						a2.setId(++second);
						a2.setName(jobj2.optString("name"));
						// first has just been incremented for the enclosing row, so it holds that
						// parent's id; second plays the same role for third-level rows. For
						// example, top rows get ids 1 and 2, and if row 1 has one child (101), row
						// 2's first child gets 102 with pid 2.
						a2.setPid(first);
						a2.setRemark(jobj2.optString("remark"));
						jarr3 = jobj2.optJSONArray("sub");
						adds.add(a2);

						if (jarr3 != null && jarr3.length() > 0)
							for (int thi = 0; thi < jarr3.length(); thi++) {
								a3 = new DBAddress();
								jobj3 = jarr3.optJSONObject(thi);
								a3.setId(++third);
								a3.setName(jobj3.optString("name"));
								a3.setPid(second);
								a3.setRemark(jobj3.optString("remark"));
								adds.add(a3);
							}
					}
				}
			}
			DBAddressManager.getInstance().insertData(adds);
		} else {
			dLog.i(TAG, "address is null");
		}
	}
}
