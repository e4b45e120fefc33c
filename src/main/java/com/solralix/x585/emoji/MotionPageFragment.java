/*
 * Shows one page of at most eight motion stickers in a grid and acts on a tap. onCreate reads the
 * page start and the album id from the arguments. onCreateView queries the sticker provider with
 * them and binds the resulting cursor to a MotionCursorAdapter, and onDestroy closes that cursor.
 * A tap reads the tapped row back out of the same cursor into a MotionItem. It then either
 * broadcasts the item locally with the action com.solralix.action.motion.send or opens
 * StickerDetailActivity, depending on the sticker's availability, its VIP flag and the user's VIP
 * value.
 */
package com.solralix.x585.emoji;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StickerDetailActivity;
import com.solralix.x585.adapter.MotionCursorAdapter;
import com.solralix.x585.db.StickerConfig;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.provider.StickerProvider;

import java.util.HashMap;

public class MotionPageFragment extends Fragment{
    /**
     * Shared by the grid query, the click listener and onDestroy. It stays null when no album id
     * was passed, so taps then do nothing.
     */
    Cursor cursor = null;
    private int begin = 0;
    /**
     * Replaced in onCreate by the "aid" argument, which can be null because the pager adapter only
     * adds it when its total count is positive.
     */
    private String aid ="";
    public static MotionPageFragment newInstance(Bundle bundle) {

        MotionPageFragment f = new MotionPageFragment();
        f.setArguments(bundle);

        return f;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        GridView gv = (GridView)inflater.inflate(R.layout.motion_grid, null);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The grid position equals the cursor position because the same cursor backs the
                // adapter; moveToPosition has to run before the column reads below.
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToPosition(pos);
                    MotionItem item = new MotionItem();
                    item.setAid(cursor.getString(cursor.getColumnIndexOrThrow("aid")));
                    item.setAdid(cursor.getString(cursor.getColumnIndexOrThrow("adid")));
                    XFile file = new XFile();
                    file.setMid(cursor.getString(cursor.getColumnIndexOrThrow("mid")));
                    file.setSuffix(cursor.getString(cursor.getColumnIndexOrThrow("suffix")));
                    // Both image URLs are stored under size keys: the "original" column under
                    // "300-0" and the "thumbnails" column under "300-350".
                    HashMap<String, RPicture> mediaInfoHashMap = new HashMap<String, RPicture>();
                    RPicture mt300_0 = new RPicture();
                    mt300_0.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("original")));
                    mediaInfoHashMap.put("300-0", mt300_0);
                    RPicture mt300_350 = new RPicture();
                    mt300_350.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbnails")));
                    mediaInfoHashMap.put("300-350", mt300_350);

                    file.setMediaInfoHashMap(mediaInfoHashMap);
                    item.setPicture(file);
                    // Routing: an unavailable sticker opens its detail page with only its aid. A
                    // non-VIP available sticker is broadcast at once. A VIP sticker is broadcast
                    // only when the user's VIP value is exactly 1. Otherwise its detail page opens
                    // with its version, or a failure toast shows when the version is 0.
                    if(Sticker.isItemAvailable(item.getAid())) {

                            if (Sticker.isItemVip(item.getAid())) {
                                if(SolraLixDragonApp.user.getVip()==1) {
                                    Intent intent = new Intent("com.solralix.action.motion.send");
                                    intent.putExtra("motionitem", item);
                                    LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
                                }else {
                                    long version = Sticker.getItemVersion(item.getAid());
                                    if (version != 0) {
                                        Intent intent = new Intent(getActivity(),StickerDetailActivity.class);
                                        intent.putExtra("aid", item.getAid());
                                        intent.putExtra("aid_version",version);
                                        // Marks the detail page as opened for a VIP sticker that
                                        // this user cannot send.
                                        intent.putExtra("vip_sticker", true);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SolraLixDragonApp.app, R.string.sticker_get_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Intent intent = new Intent("com.solralix.action.motion.send");
                                intent.putExtra("motionitem", item);
                                LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
                            }

                    }else {
                        Intent intent = new Intent(getActivity(),StickerDetailActivity.class);
                        intent.putExtra("aid", item.getAid());
                        getActivity().startActivity(intent);

                    }
                }


            }
        });
        // onCreate has already run by this point, so aid and begin hold the argument values.
        if(aid != null && !aid.equals("")) {
            // The selection arguments carry the album id, the page start and the page size 8.
            cursor = SolraLixDragonApp.app.getContentResolver().query(StickerProvider.CONTENT_URI, StickerConfig.STICKER_PROJECTION, "aid=?", new String[]{aid, String.valueOf(begin), String.valueOf(8)}, null);
            gv.setAdapter(new MotionCursorAdapter(getActivity(),cursor));
        }

        return gv;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because no cursor is opened when aid was null or empty.
        if(cursor != null){
            cursor.close();
        }
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        begin = getArguments().getInt("begin");
        aid = getArguments().getString("aid");
    }
}
