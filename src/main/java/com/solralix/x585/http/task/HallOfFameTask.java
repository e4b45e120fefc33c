/*
 * Fetches hall-of-fame rankings from a URL in the background and hands them to a
 * HallOfFameListener. doInBackground requests params[0] through ServerStub, parses the reply with
 * FameRank.parseJSON and returns the list or null. onPostExecute turns that into one resultData
 * call, and any progress value is passed on as resultLocal.
 */
package com.solralix.x585.http.task;

import com.solralix.x585.entity.FameRank;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class HallOfFameTask extends AsyncTask<String, Object, ArrayList<FameRank>>{

	public HallOfFameTask(HallOfFameListener hallOfFameListener){
		mListener=hallOfFameListener;
	}
	private HallOfFameListener mListener;

	public interface HallOfFameListener{
		void resultData(boolean result,ArrayList<FameRank> ranks);
		void resultLocal(ArrayList<FameRank> ranks);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected ArrayList<FameRank> doInBackground(String... params) {
		dLog.i("url", params[0]);
		ArrayList<FameRank> serverFames = new ArrayList<FameRank>();
		JSONObject jdata = ServerStub.JSONRequest(params[0], true, false);
		if(null!=jdata&&!"".equals(jdata)){
			serverFames.addAll(FameRank.parseJSON(jdata));
		}else{
			// A null reply yields null rather than an empty list, and onPostExecute treats the two
			// cases the same way.
			serverFames=null;
		}
		return serverFames;
	}

	@Override
	protected void onPostExecute(ArrayList<FameRank> result) {
		super.onPostExecute(result);
		// Both a null result and an empty list reach the listener as resultData(false, null).
		if(null!=result&&result.size()>0){
			mListener.resultData(true,result);
		}else{
			mListener.resultData(false,null);
		}
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if(null!=values&&values.length!=0){
			// The first progress value must be an ArrayList<FameRank>, or the unchecked cast
			// throws ClassCastException.
			mListener.resultLocal((ArrayList<FameRank>)values[0]);
		}
	}
}
