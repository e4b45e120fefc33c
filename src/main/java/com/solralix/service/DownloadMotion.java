/*
 * download() and updateMotion() run the same task. It shows a shared progress dialog, requests the
 * pack detail for aid from GETEMOJIPCKDETAIL, and stores the image of every entry in aimojidetails
 * through StickerProvider. It then dismisses the dialog and reports to MotionCallback.
 * updateMotion differs only in first deleting every stored row for aid and in calling onUpdate
 * instead of onDownload.
 */
package com.solralix.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.text.TextUtils;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.emoji.MotionItem;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.provider.StickerProvider;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads and updates the images of a sticker pack.
 *
 * @see DownloadMotionThread
 */
public class DownloadMotion {

    /**
     * Pack id, used both as the request parameter and as the key that updateMotion deletes by.
     */
    private String aid;
    /**
     * When non-empty, requests are built with ServerStub.buildAppIdURL instead of buildURL.
     */
    private String appId;
    private Activity act;
    private MotionCallback callback;
    /**
     * Written into every row this instance inserts.
     */
    private long aid_version;
    /**
     * Created lazily by the first task and reused by later download or update calls on the same
     * instance.
     */
    private Dialog progressDialog;



    /**
     * No network or UI work happens here; nothing runs until download() or updateMotion() is
     * called.
     */
    public DownloadMotion(Activity act, String aid, String appId, long aid_version, MotionCallback callback){
        this.aid = aid;
        this.appId = appId;
        this.act = act;
        this.callback = callback;
        this.aid_version = aid_version;
    }

    public  void download(){
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Built only once; the dialog takes its strings from act, so act must be non-null
                // here.
                if(progressDialog == null)
                    progressDialog = DialogMag.buildDialog2(act, act.getString(R.string.prompt), act.getString(R.string.downloading), false);
                // Not shown for a finishing activity, whose window can no longer host a dialog.
                if(act!=null&&!act.isFinishing())
                    progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                HashMap<String, String> paras = new HashMap<String, String>();
                String url = Constants.GETEMOJIPCKDETAIL;

                paras.put("uid", SolraLixDragonApp.myuserid);
                paras.put("token", SolraLixDragonApp.token);
                paras.put("aid", String.valueOf(aid));
                // downloadAndSaveImage2Db later reads the keys "300-0" and "300-350" from each
                // entry.
                paras.put("mtfs", "300-0,300-350,300-150");

                if(!TextUtils.isEmpty(appId)){
                    url = ServerStub.buildAppIdURL(paras, url, appId);
                } else {
                    url = ServerStub.buildURL(paras, url);
                }

                // A null response leaves b false, so the callback receives false.
                JSONObject jsonObject = ServerStub.JSONRequest(url, true, true);
                boolean b = false;
                if(jsonObject!=null){
                    jsonObject = jsonObject.optJSONObject("attachment");
                    if(jsonObject!=null){
                        JSONArray jsonArray = jsonObject.optJSONArray("aimojidetails");
                        if(jsonArray!=null){
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject oneObject = jsonArray.optJSONObject(i);

                                MotionItem item = new MotionItem();
                                item.fillOne(oneObject);

                                // Images are fetched one by one in array order; a failed image
                                // skips only that entry.
                                downloadAndSaveImage2Db(item);

                            }
                        }
                        // Success means the response had an attachment object, so a missing
                        // aimojidetails array or skipped images still report true; for example, an
                        // attachment with no array stores nothing and returns true.
                        b = true;
                    }
                }
                return b;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Dismissed only when it is showing and the activity is still alive.
                if(progressDialog!=null&&progressDialog.isShowing()&&!act.isFinishing())
                    progressDialog.dismiss();
                // callback must be non-null; it is called whatever the result.
                callback.onDownload(result);
            }

        }.executeA(new Void[]{null,null});
    }


    /**
     *
     * remove image record from db with aid,
     * then update it.
     */
    public void updateMotion(){
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(progressDialog == null)
                    progressDialog = DialogMag.buildDialog2(act, act.getString(R.string.prompt), act.getString(R.string.downloading), false);
                if(act!=null&&!act.isFinishing())
                    progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Rows for aid are deleted before the request, so if the request then fails the
                // pack has no stored images and onUpdate receives false.
                SolraLixDragonApp.app.getContentResolver().delete(StickerProvider.CONTENT_URI, "aid=?", new String[]{aid});

                HashMap<String, String> paras = new HashMap<String, String>();
                String url = Constants.GETEMOJIPCKDETAIL;

                paras.put("uid", SolraLixDragonApp.myuserid);
                paras.put("token", SolraLixDragonApp.token);
                paras.put("aid", String.valueOf(aid));
                paras.put("mtfs", "300-0,300-350,300-150");

                if(!TextUtils.isEmpty(appId)){
                    url = ServerStub.buildAppIdURL(paras, url, appId);
                } else {
                    url = ServerStub.buildURL(paras, url);
                }

                JSONObject jsonObject = ServerStub.JSONRequest(url, true, true);
                boolean b = false;
                if(jsonObject!=null){
                    jsonObject = jsonObject.optJSONObject("attachment");
                    if(jsonObject!=null){
                        JSONArray jsonArray = jsonObject.optJSONArray("aimojidetails");
                        if(jsonArray!=null){
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject oneObject = jsonArray.optJSONObject(i);

                                MotionItem item = new MotionItem();
                                item.fillOne(oneObject);

                                downloadAndSaveImage2Db(item);

                            }
                        }
                        b = true;
                    }
                }
                return b;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(progressDialog!=null&&progressDialog.isShowing()&&!act.isFinishing())
                    progressDialog.dismiss();
                callback.onUpdate(result);
            }

        }.executeA(new Void[]{null,null});
    }


    /**
     * onDownload answers download() and onUpdate answers updateMotion(), each with the same
     * success flag.
     */
    public static interface MotionCallback{
        void onDownload(boolean success);
        void onUpdate(boolean success);
    }

    /**
     * Stores the "300-350" thumbnail bytes with the pack identifiers, the image URLs and
     * aid_version. If the stream cannot be opened or read in full, the item is skipped and nothing
     * is inserted.
     */
    private void downloadAndSaveImage2Db(MotionItem item){
        InputStream inputstream = ServerStub.getFromServer(item.getPicture().getPicUrl("300-350"));
        if(inputstream!=null){
            byte[] bytes;
            try {
                // readFully loads the whole thumbnail into memory before the insert, so each row
                // holds the complete image.
                bytes = Utils.readFully(inputstream);
            } catch (IOException e) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("aid", item.getAid());
            values.put("adid", item.getAdid());
            values.put("mid", item.getPicture().getMid());
            values.put("suffix", item.getPicture().getSuffix());
            values.put("original", item.getPicture().getPicUrl("300-0"));
            values.put("thumbnails", item.getPicture().getPicUrl("300-350"));
            values.put("image", bytes);
            values.put("aid_version", aid_version);
            SolraLixDragonApp.app.getContentResolver().insert(StickerProvider.CONTENT_URI, values);
        }
    }
}
