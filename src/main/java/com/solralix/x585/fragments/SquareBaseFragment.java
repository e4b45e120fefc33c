/*
 * Loads star-point lists from the server with three tasks and keeps them in public lists that
 * subclasses read. GetPagesTask fills datas and calls the abstract updateUI, GetBestTask fills
 * bestdatas, and GetTopTask fills topPoints, each telling its listener. Each task builds a URL
 * with ServerStub.buildURL and may publish a cached response as progress first. It then returns
 * the network response to onPostExecute. The waiting dialogs are guarded by
 * SolraLixDragonApp.isDialogShow, so none of these tasks opens one while the flag is set. A 450
 * status from the pages request is kept in status and tagname, and a no-right toast is broadcast
 * when the fragment becomes visible.
 */
package com.solralix.x585.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solralix.widget.ListenerTextView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class SquareBaseFragment extends Fragment implements RefreshInterface{
	public static ListenerTextView mLisTv = null;
	/**
	 * Red-point flags copied from the attachment object of each network pages response.
	 */
	public boolean mMySupportPoint;
	public boolean mHallOfPoint;
	public boolean mStartPoint;

	public ArrayList<StarPoint> datas = new ArrayList<StarPoint>();//场内混合数据
	public ArrayList<StarPoint> bestdatas = new ArrayList<StarPoint>();//场外热血数据
	public ArrayList<StarPoint> topPoints = new ArrayList<StarPoint>();//场女神男神数据
	public List<AdvertInfo> mAdverList = new ArrayList<AdvertInfo>();//广告数据
	public GetPagesTask task = null;
	public GetBestTask bestTask = null;
	
	public int start = 0;
	
	/**
	 * Records visibility in show, which getPages reads to decide whether to toast at once. If a
	 * 450 status was seen earlier, becoming visible broadcasts the toast with $var replaced by the
	 * tab's show name. It uses the noright text when Constants.PID is "32" and noright_all
	 * otherwise.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		show = menuVisible;
		if (menuVisible && status == 450) {
			if (Constants.PID.equalsIgnoreCase("32")) {
				Intent intent = new Intent("com.solralix.toast");
				intent.putExtra("str", SolraLixDragonApp.app.getString(R.string.noright).replace("$var", tagname));
				SolraLixDragonApp.app.sendBroadcast(intent);
			}else {
				Intent intent = new Intent("com.solralix.toast");
				intent.putExtra("str", SolraLixDragonApp.app.getString(R.string.noright_all).replace("$var", tagname));
				SolraLixDragonApp.app.sendBroadcast(intent);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	/**
	 * Set only by getPages on a 450 answer whose tag has a WebTab in tabNameMap; while it holds
	 * 450, every time the menu becomes visible repeats the toast.
	 */
	private int status = 0;
	private String tagname ="";

	private boolean show = false;

	/**
	 * GetPagesTask calls this after changing datas: fromCache is true for the cached publish and
	 * false for the network result. An empty network result calls it with reload false.
	 */
	public abstract void updateUI(boolean reload,boolean fromCache);
	
	/**
	 * Loads topPoints. With reload and loadLocalData (true unless the three-argument constructor
	 * says otherwise), the cached response is handled first.
	 */
	public class GetTopTask extends AsyncTask<Void, ArrayList<StarPoint>, ArrayList<StarPoint>> {

		private Activity act;
		private boolean reload;
		private Dialog waiting;
		OnGettopListener listener;
		private boolean loadLocalData = true;

		public GetTopTask(boolean reload, OnGettopListener listener){
			this.reload=reload;
			this.listener=listener;
		}
		
		public GetTopTask(boolean reload, OnGettopListener listener, boolean loadLocal){
			this.reload=reload;
			this.listener=listener;
			this.loadLocalData = loadLocal;
		}
		public void setAct(Activity act) {
			this.act = act;
		}
		
		/**
		 * Uses act from setAct rather than getActivity, so without setAct a cancelled task leaves
		 * its dialog open.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (act != null && !act.isFinishing()
					&& waiting != null && waiting.isShowing()) {
				waiting.dismiss();
				SolraLixDragonApp.isDialogShow = false;
			}
		}
		@Override
		protected void onProgressUpdate(ArrayList<StarPoint>... values) {
			super.onProgressUpdate(values);
			// A non-empty cached list replaces (on reload) or extends topPoints. An empty one
			// means nothing to show yet, so on reload a waiting dialog opens instead, unless
			// isDialogShow is already set.
			if (values[0].size() > 0) {
				if (reload) {
					topPoints.clear();
				}
				topPoints.addAll(values[0]);
				topPoints.setTotal(values[0].getTotal());
			} else {
				if (getActivity() != null && !getActivity().isFinishing()
						&& !SolraLixDragonApp.isDialogShow && !isDetached() && reload) {
					waiting = DialogMag.buildDialog2(getActivity(),
							getString(R.string.prompt), getString(R.string.waiting));
					waiting.show();
					SolraLixDragonApp.isDialogShow = true;
					// Clears the shared flag however the dialog is closed, including by the user.
					waiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							SolraLixDragonApp.isDialogShow = false;
						}
					});
				}
			}
			
			// The listener also runs for the cached data, so onGettop can be called twice for one
			// reload.
			if (topPoints != null && topPoints.size() > 0) {
				listener.onGettop(reload);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<StarPoint> rslt) {
			super.onPostExecute(rslt);
			if (getActivity() != null && !getActivity().isFinishing()
					&& !isDetached() && waiting != null && waiting.isShowing()) {
				waiting.dismiss();
				SolraLixDragonApp.isDialogShow = false;
			}
			// An empty network result leaves the cached items in place; only a non-empty one
			// clears them on reload.
			if (rslt.size() > 0) {
				if (reload) {
					topPoints.clear();
				}
				topPoints.addAll(rslt);	
			} 
			if (topPoints != null && topPoints.size() > 0) {
				listener.onGettop(reload);
			} 
		}

		@Override
		protected ArrayList<StarPoint> doInBackground(Void... voids) {
			
			ArrayList<StarPoint> rslt = getTops();
			
			return rslt;
		}
		
		/**
		 * Sends the user id and token from SolraLixDragonApp and the fixed 饭堂 tag; the four *mtfs
		 * keys all get the same size list.
		 */
		private ArrayList<StarPoint> getTops() {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETTOP;
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("sid", Constants.SID);
			paras.put("pmtfs", "300-250,300-150,400-200");
			paras.put("mmtfs", "300-250,300-150,400-200");
			paras.put("vmtfs", "300-250,300-150,400-200");
			paras.put("mvmtfs", "300-250,300-150,400-200");
			paras.put("tag", "饭堂");
			
			url = ServerStub.buildURL(paras, url);
			JSONObject json = null;
			
			ArrayList<StarPoint> temp = new ArrayList<StarPoint>();
			// On reload the cached copy (JSONRequest(url, false, true)) is published first for a
			// quick display; without reload it would be added again with the network one. A
			// network request (true, false) always follows, whatever the cache held.
			if (loadLocalData && reload) {
				 json = ServerStub.JSONRequest(url, false, true);
				 temp = StarPoint.parseJSON(json);
				 publishProgress(temp);
			}
			json = ServerStub.JSONRequest(url, true, false);	
			
			return StarPoint.parseJSON(json);		
		}
		
	}
	
	/**
	 * Loads bestdatas ten items at a time. Unlike GetTopTask, it opens its waiting dialog in
	 * onPreExecute on every reload, and it accepts empty lists as long as they are not null.
	 */
	public class GetBestTask extends AsyncTask<Void, ArrayList<StarPoint>, ArrayList<StarPoint>> {

		private Activity act;
		private String spid;
		private boolean reload;
		private Dialog waiting;
		OnGetBestListener listener;
		public boolean loadLocalData = true;
		public GetBestTask(String spid,boolean reload, OnGetBestListener listener){
			this.spid=spid;
			this.reload=reload;
			this.listener=listener;
		}
		public GetBestTask(String spid,boolean reload, OnGetBestListener listener, boolean loadLocalData){
			this.spid=spid;
			this.reload=reload;
			this.listener=listener;
			this.loadLocalData = loadLocalData;
		}
		public void setAct(Activity act) {
			this.act = act;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (act != null && !act.isFinishing()
					&& waiting != null && waiting.isShowing()) {
				waiting.dismiss();
				SolraLixDragonApp.isDialogShow = false;
			}
		}
		@Override
		protected void onProgressUpdate(ArrayList<StarPoint>... values) {
			super.onProgressUpdate(values);
			loadLocalData = false;
			if (values[0] != null) {
				// Cached items replace the list on reload. onPostExecute clears on reload before
				// adding the network items, so the cached ones are then replaced.
				if (reload) {
					bestdatas.clear();
				}
				bestdatas.addAll(values[0]);
				bestdatas.setTotal(values[0].getTotal());
			}
			// Unlike GetTopTask, the listener runs even when the cached list was empty.
			if (bestdatas != null) {
				listener.onGetBest(reload);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<StarPoint> rslt) {
			super.onPostExecute(rslt);
			if (getActivity() != null && !getActivity().isFinishing()
					&& !isDetached() && waiting != null && waiting.isShowing()) {
				waiting.dismiss();
				SolraLixDragonApp.isDialogShow = false;
			}
			// On reload the list is cleared even when the non-null result is empty, so an empty
			// network answer removes the cached items. The total always follows the network
			// result.
			if (rslt != null) {
				if (reload) {
					bestdatas.clear();
				}
				bestdatas.addAll(rslt);
				bestdatas.setTotal(rslt.getTotal());
			} 
			if (bestdatas != null) {
				listener.onGetBest(reload);
			} 
		}

		/**
		 * On reload the dialog opens before any request; onPostExecute or onCancelled closes it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null && !getActivity().isFinishing()
					&& !SolraLixDragonApp.isDialogShow && !isDetached() && reload) {
				waiting = DialogMag.buildDialog2(getActivity(),
						getString(R.string.prompt), getString(R.string.waiting));
				waiting.show();
				SolraLixDragonApp.isDialogShow = true;
				waiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						SolraLixDragonApp.isDialogShow = false;
					}
				});
			}
		}

		@Override
		protected ArrayList<StarPoint> doInBackground(Void... voids) {
			
			ArrayList<StarPoint> rslt = getBest(spid);
			
			return rslt;
		}
		
		private ArrayList<StarPoint> getBest(String spid) {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETBEST;
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("sid", Constants.SID);
			// spid is a String here, so String.valueOf sends a null spid as the text "null".
			paras.put("spid", String.valueOf(spid));
			paras.put("size", "10");
			paras.put("pmtfs", "300-250,300-150,400-200");
			paras.put("mmtfs", "300-250,300-150,400-200");
			paras.put("vmtfs", "300-250,300-150,400-200");
			paras.put("mvmtfs", "300-250,300-150,400-200");
			paras.put("tag", "饭堂");
			
			url = ServerStub.buildURL(paras, url);
			JSONObject json = null;
			// Only a reload shows the cached copy first; a next page's cached copy would be added
			// again with the network one.
			if (loadLocalData && reload) {
				 json = ServerStub.JSONRequest(url, false, true);
				 ArrayList<StarPoint> temp = StarPoint.parseJSON(json);
				 publishProgress(temp);
			}
			json = ServerStub.JSONRequest(url, true, false);	
			
			return StarPoint.parseJSON(json);		
		}
		
	}
	
	/**
	 * Loads datas for one tag. size defaults to 20, and loadLocalData defaults to false, so only
	 * the six-argument constructor can turn on the cached first pass.
	 */
	public class GetPagesTask extends AsyncTask<Void, ArrayList<StarPoint>, ArrayList<StarPoint>> {

		private Activity act;
		private String spid;
		private int size = 20;
		private String tag;
		private boolean reload;
		private boolean loadLocalData = false;
		private OnAddFeed addFeed;
		public GetPagesTask(String tag, String spid,boolean reload){
			this.tag=tag;
			this.spid=spid;
			this.reload=reload;
		}
		public GetPagesTask(String tag, String spid,boolean reload, int size){
			this.tag=tag;
			this.spid=spid;
			this.reload=reload;
			this.size = size;
		}
		
		public GetPagesTask(String tag, String spid, boolean reload, int size, boolean loadLocalDate, OnAddFeed addFeed){
			this.tag=tag;
			this.spid=spid;
			this.reload=reload;
			this.size = size;
			this.loadLocalData = loadLocalDate;
			this.addFeed = addFeed;
		}
		public void setAct(Activity act) {
			this.act = act;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onProgressUpdate(ArrayList<StarPoint>... values) {
			super.onProgressUpdate(values);
			loadLocalData = false;
			// Only a non-empty cached list reaches the UI, with fromCache true.
			if (values[0].size() > 0) {
				if (reload) {
					datas.clear();
				}
				datas.addAll(values[0]);
				datas.setTotal(values[0].getTotal());
				updateUI(reload, true);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<StarPoint> rslt) {
			super.onPostExecute(rslt);
			// addFeed is told before datas is touched, whatever the result.
			if (addFeed != null) {
				addFeed.onGetFeed();				
			}
			// An empty network result keeps the current items, so on reload the cached ones stay
			// on screen.
			if (rslt.size() > 0) {
				if (reload) {
					datas.clear();
				}
				datas.addAll(rslt);
				datas.setTotal(rslt.getTotal());
				updateUI(reload, false);
			}else {
				updateUI(false, false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected ArrayList<StarPoint> doInBackground(Void... voids) {
			ArrayList<StarPoint> rslt = getPages(spid);			
			return rslt;
		}
		
		private ArrayList<StarPoint> getPages(String spid) {
			HashMap<String, String> paras = new HashMap<String, String>();
			
			String url;
			
			// The 饭堂 tag uses GETFANSP and sends no tag parameter; any other tag uses GETSTARLINE
			// and adds tag.
			if (tag.equalsIgnoreCase("饭堂")) {
				url = Constants.GETFANSP;
			}else{
				url = Constants.GETSTARLINE;
			}
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("psize", "-1");
			paras.put("pmtfs", "300-150");
			paras.put("mmtfs", "300-150,400-200");
			paras.put("vmtfs", "300-150");
			paras.put("sid", Constants.SID);
			paras.put("spid", String.valueOf(spid));
			paras.put("size", ""+size);
			
			// put replaces the earlier psize of -1: tag 新闻 sends psize=3, 照片 sends 1, and other
			// tags keep -1.
			if (!tag.equalsIgnoreCase("饭堂")) {
				paras.put("tag", tag);	
				if (tag.contentEquals("新闻")) {
					paras.put("psize", "3");
				} else if (tag.contentEquals("照片")) {
					paras.put("psize", "1");
				}
			}		
			
			// imagetype is 100 on pads and 1 otherwise.
			if (SolraLixDragonApp.ispad) {
				paras.put("imagetype", "100");
			} else {
				paras.put("imagetype", "1");
			}
			url = ServerStub.buildURL(paras, url);
			JSONObject json = null;
			// Only a reload shows the cached copy first; otherwise it would be added again with
			// the network one.
			if (loadLocalData && reload) {
				 json = ServerStub.JSONRequest(url, false, true);
				 ArrayList<StarPoint> temp = StarPoint.parseJSON(json);
				 publishProgress(temp);
			}
			json = ServerStub.JSONRequest(url, true, false);	
			
			// Absent flag keys read as false. A popularityCount of 0 or a missing one leaves
			// Constants.STARSUPPORT unchanged, while e.g. 1200 replaces it.
			if (json!=null) {
				JSONObject jsonObject = json.optJSONObject("attachment");
				if (jsonObject!=null) {
					mMySupportPoint = jsonObject.optBoolean("redPointMyContributton");
					mHallOfPoint = jsonObject.optBoolean("redPointUserRank");
					mStartPoint = jsonObject.optBoolean("redPointStarRank");
					int totla = jsonObject.optInt("popularityCount");
					if (totla!=0) {
						Constants.STARSUPPORT = totla;
					}
					
				}
			}
			
			
			ArrayList<StarPoint> temp = StarPoint.parseJSON(json);
			if (json != null) {
				int status = json.optInt("status");
				// If the fragment is visible, the toast is broadcast now; otherwise
				// setMenuVisibility sends it once the fragment is shown.
				if (status == 450) {
					WebTab wt = SolraLixDragonApp.tabNameMap.get(tag);
					if (wt != null) {
						SquareBaseFragment.this.status = status;
						tagname = wt.getShowName();
						if (show) {
							if (Constants.PID.equalsIgnoreCase("32")) {
								Intent intent = new Intent("com.solralix.toast");
								intent.putExtra("str", SolraLixDragonApp.app.getString(R.string.noright).replace("$var", tagname));
								SolraLixDragonApp.app.sendBroadcast(intent);
							}else {
								Intent intent = new Intent("com.solralix.toast");
								intent.putExtra("str", SolraLixDragonApp.app.getString(R.string.noright_all).replace("$var", tagname));
								SolraLixDragonApp.app.sendBroadcast(intent);
							}
						}
					}
				}
			}
			// The parsed list is returned even when the status was 450.
			return temp;
		}
		
	}

	/**
	 * reload in each callback tells whether the list was replaced rather than extended.
	 */
	public interface OnGettopListener{
		void onGettop(boolean reload);
	}
	public interface OnGetBestListener{
		void onGetBest(boolean reload);
	}
	public interface OnAddFeed{
		void onGetFeed();
	}
	
}
