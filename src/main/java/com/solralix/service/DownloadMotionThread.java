/*
 * Refreshes the static Sticker.stickers list from the GETEMOJIPCK pack listing when call() runs.
 * The list is cleared first and then rebuilt from the response. VIP packs from vipAimojis come
 * first, unless SolraLixDragonApp.internationalVersion is set. Entries from aimojiminis follow,
 * and the international build keeps only the free ones. Readers of Sticker.stickers see it empty
 * while the request is in flight.
 */
package com.solralix.service;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.emoji.MotionItem;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.provider.StickerProvider;
import com.solralix.x585.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadMotionThread implements Callable<Void> {

	/**
	 * Null when the no-argument constructor is used, which makes call() build its URL with
	 * ServerStub.buildURL.
	 */
	private String appId;

	public DownloadMotionThread() {

	}

	public DownloadMotionThread(String appId) {
		this.appId = appId;
	}

	@Override
	public Void call() throws Exception {
		// Clearing before the network call means a failed or thrown request leaves the list empty
		// rather than stale.
		Sticker.stickers.clear();
		
		
		/*
		 * attachment: aimojiminis:[AIMojiMini]
		 */

		getAdidList();
		new ArrayList<Sticker>();

		ArrayList<Sticker> some = new ArrayList<Sticker>();

		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.GETEMOJIPCK;

		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("cmtfs", "300-0,300-350");

		if (!TextUtils.isEmpty(appId)) {
			url = ServerStub.buildAppIdURL(paras, url, appId);
		} else {
			url = ServerStub.buildURL(paras, url);
		}

		JSONObject json = ServerStub.JSONRequest(url, true, true);

		if (json != null) {

			// getJSONObject throws when attachment is missing, and the JSONException leaves call()
			// with the list still empty.
			json = json.getJSONObject("attachment");

			if (json != null) {
				if (!SolraLixDragonApp.internationalVersion) {// 国际版不添加vip表情
					JSONArray vipJsonArray = json
							.optJSONArray("vipAimojis");
					if (vipJsonArray != null && vipJsonArray.length() > 0) {
						for (int i = 0; i < vipJsonArray.length(); i++) {
							JSONObject oneObject = vipJsonArray.optJSONObject(i);
							if (oneObject != null) {
								Sticker one = new Sticker();
								one.fillOne(oneObject);
								// Each VIP entry is flagged with setVip(1) before it joins the
								// list, and VIP packs precede the regular ones.
								one.setVip(1);
								some.add(one);
							}
						}
					}
				}

                JSONArray jsonArray = json.optJSONArray("aimojiminis");

                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject oneObject = jsonArray.optJSONObject(i);

                       // Entries that are not JSON objects are skipped.
                       if (oneObject != null) {
                            Sticker one = new Sticker();
                            one.fillOne(oneObject);

                            // Kept when free is non-zero or the build is not international: with
                            // free 0, the international build drops the pack and any other build
                            // keeps it.
                            if(one.getFree()!=0 || !SolraLixDragonApp.internationalVersion){// 国际版不获取金币表情
                                some.add(one);
                            }

                        }
                    }
                }
            }
        }

		// The list is replaced in one clear-and-addAll step; a null response skips parsing and
		// leaves it empty.
		Sticker.stickers.clear();
		Sticker.stickers.addAll(some);

		return null;
	}

	private JSONObject getPackDetail(String aid) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.GETEMOJIPCKDETAIL;

		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("aid", String.valueOf(aid));
		paras.put("mtfs", "300-0,300-350,300-150");

		if (!TextUtils.isEmpty(appId)) {
			url = ServerStub.buildAppIdURL(paras, url, appId);
		} else {
			url = ServerStub.buildURL(paras, url);
		}

		JSONObject json = ServerStub.JSONRequest(url, true, true);
        return json;
    }

    private void deleteImageFromDbByAdid(String adid){
        Uri uri = ContentUris.withAppendedId(StickerProvider.CONTENT_URI, Long.parseLong(adid));
        SolraLixDragonApp.app.getContentResolver().delete(uri, "adid=?",new String[]{adid});
    }

    /**
     * Unlike DownloadMotion, this writes no aid_version and does not check for a null stream. A
     * stream that fails part-way stores nothing.
     */
    private void downloadAndSaveImage2Db(MotionItem item){
        InputStream inputstream = ServerStub.getFromServer(item.getPicture().getPicUrl("300-350"));
        byte[] bytes;
        try {
            bytes = Utils.readFully(inputstream);
        } catch (IOException e) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("aid",item.getAid());
        values.put("adid",item.getAdid());
        values.put("mid",item.getPicture().getMid());
        values.put("suffix",item.getPicture().getSuffix());
        values.put("original",item.getPicture().getPicUrl("300-0"));
        values.put("thumbnails",item.getPicture().getPicUrl("300-350"));
        values.put("image",bytes);
        SolraLixDragonApp.app.getContentResolver().insert(StickerProvider.CONTENT_URI, values);
    }

    /**
     * Queries StickerProvider at CONTENT_URI with 101 appended, for the adid column only. Returns
     * every row's adid in cursor order, or an empty list when the cursor is null or empty; the
     * cursor is closed before returning.
     */
    private ArrayList<String> getAdidList(){
        Uri uri = ContentUris.withAppendedId(StickerProvider.CONTENT_URI, 101);
        Cursor cursor = SolraLixDragonApp.app.getContentResolver().query(uri, new String[]{"adid"}, null, null, null);
        ArrayList<String> adids = new ArrayList<String>();
        if(cursor!= null)
        {
            if(cursor.getCount() >0){
                while(cursor.moveToNext()){
                    adids.add(cursor.getString(cursor.getColumnIndexOrThrow("adid")));
                }
            }
            cursor.close();
        }
        return adids;
    }
	
}
