/*
 * Flattens a three-level address tree, where each level keeps its children under "sub", into
 * DBAddress rows linked by parent id. All rows are written in a single DBAddressManager.insertData
 * call. InitRequest runs this on its own thread.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.db.DBAddressManager;
import com.solralix.x585.db.DBAddress;
import com.solralix.sdk.util.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRunableRequest implements Runnable{
	public static final String TAG = "AddressRunableRequest";
	JSONArray jarr1;
	public AddressRunableRequest(JSONArray jarr) {
		this.jarr1 = jarr;
	}
	@Override
	public void run() {
		DBAddress a1, a2, a3;
		JSONArray jarr2, jarr3;
		JSONObject jobj1, jobj2, jobj3;
		ArrayList<DBAddress> adds = new ArrayList<DBAddress>();
		
		int fir = 0, sec = 0, thi = 0;
		// Id counters are shared across all parents: top-level ids start at 1, second level at
		// 101, third at 1001. Two top-level entries, the first with two children, give ids 1 and
		// 2, then 101 and 102 with pid 1. The ranges stay apart only while there are fewer than
		// 100 top-level and 900 second-level entries.
		int pro = 0, city = 100, area = 1000;
		
		if(jarr1 != null && jarr1.length() > 0)
		for (fir = 0; fir < jarr1.length(); fir++) {
			jobj1 = jarr1.optJSONObject(fir);
			a1 = new DBAddress();
			a1.setId(++pro);
			a1.setName(jobj1.optString("name"));
			a1.setPid(0);
			a1.setRemark(jobj1.optString("remark"));

			jarr2 = jobj1.optJSONArray("sub");

			adds.add(a1);
			if (jarr2 != null && jarr2.length() > 0)
			for (sec = 0; sec < jarr2.length(); sec++) {
				a2 = new DBAddress();
				jobj2 = jarr2.optJSONObject(sec);
				a2.setId(++city);
				a2.setName(jobj2.optString("name"));
				// pro was incremented just above, so it equals a1's id.
				a2.setPid(pro);
				a2.setRemark(jobj2.optString("remark"));
				
				jarr3 = jobj2.optJSONArray("sub");
				
				adds.add(a2);
				if (jarr3 != null && jarr3.length() > 0)
				for (thi = 0; thi < jarr3.length(); thi++) {
					a3 = new DBAddress();
					jobj3 = jarr3.optJSONObject(thi);
					a3.setId(++area);
					a3.setName(jobj3.optString("name"));
					// city holds the id just given to a2, linking each third-level row to its
					// parent.
					a3.setPid(city);
					a3.setRemark(jobj3.optString("remark"));
					adds.add(a3);
				}
			}
		}
		
		// Nothing is inserted for a null or empty input; the log line is the only effect.
		if(jarr1 != null && jarr1.length() > 0){
			DBAddressManager.getInstance().insertData(adds);
		}else {
			dLog.i(TAG, "address is null");
		}
	}
}
