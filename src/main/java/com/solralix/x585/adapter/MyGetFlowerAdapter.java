/*
 * Shows a ranked list of UserNews entries. Each row has the sender's rounded avatar, a numbered
 * nickname, gender, VIP and level marks, a news picture and a flower count. getView fills the row
 * from the entry at its position through a cached HoldView and wires two clicks: the picture opens
 * the content screen for the entry's spid, and the rest of the row opens the sender's homepage.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.ContentActivity;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.entity.UserNews;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.WidgetUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class MyGetFlowerAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows; it is stored by reference and read by
     * position on every bind and click.
     */
    private ArrayList<UserNews> mList;
    private Context mContext;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    public MyGetFlowerAdapter(ArrayList<UserNews> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers read entries from the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.my_receive_flower, null);
            holdView = new HoldView();
            holdView.headface = (ImageView) convertView.findViewById(R.id.head_image);
            holdView.nick = (TextView) convertView.findViewById(R.id.nickname);
            holdView.underName = (TextView) convertView.findViewById(R.id.underName);
            holdView.vipIcon = (ImageView) convertView.findViewById(R.id.user_vip);
            holdView.level = (TextView) convertView.findViewById(R.id.user_level);
            holdView.userGender = (ImageView) convertView.findViewById(R.id.user_gender);
            holdView.userPosition = (ImageView) convertView.findViewById(R.id.user_position);
            holdView.newsPic = (ImageView) convertView.findViewById(R.id.news_pic);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        final UserInfo info = mList.get(position).getUserInfo();
        XFile file = mList.get(position).getxFile();
        // The avatar loads through a transformation that rounds its corners. Its key is the
        // anonymous class name, so Picasso caches the rounded result apart from other loads of the
        // same URL. Picasso expects a transformation that returns a new bitmap to recycle its
        // input, which is done after the rounded copy is made.
        Picasso.with(mContext).load(info.getHeadimage()).transform(new Transformation() {

            @Override
            public String key() {
                return getClass().getName();
            }

            @Override
            public Bitmap transform(Bitmap arg0) {
                Bitmap bitmap = SolralixBitmapDisplayer.getRoundedCornerBitmap(arg0);
                if (arg0 != null) {
                    arg0.recycle();
                }
                return bitmap;
            }
        }).into(holdView.headface);
        // 1 + position is added as ints before the string is joined, so position 0 gives the
        // prefix "1." and position 4 gives "5.".
        SpannableStringBuilder html = ParseMsgUtil.convetToHtml(1 + position + "." + info.getNickname(), mContext);
        holdView.nick.setText(html, TextView.BufferType.SPANNABLE);
        // Gender 0 clears the icon, so a recycled row does not keep the previous user's icon.
        if (info.getGender() == 0) {
            holdView.userGender.setImageDrawable(null);
        }
        // Gender 1 and 2 select the male and female icons.
        if (info.getGender() == 1) {
            holdView.userGender.setImageResource(R.drawable.male_icon);
        }
        if (info.getGender() == 2) {
            holdView.userGender.setImageResource(R.drawable.female_icon);
        }
        // VIP rows show the badge and a red nickname. Other rows hide the badge and use the grey
        // 0xff313131, so both branches reset a recycled row's colour.
        if (info.getVip() == 1) {
            holdView.vipIcon.setVisibility(View.VISIBLE);
            holdView.nick.setTextColor(Color.RED);
        } else {
            holdView.vipIcon.setVisibility(View.GONE);
            holdView.nick.setTextColor(0xff313131);
        }
        holdView.level.setText("LV" + info.getUser_level());
        WidgetUtils.setUserRcode(holdView.userPosition, info.getRcode());
        // Loads the first non-empty URL among the media sizes 300-200, 300-0 and 300-100, in that
        // order. When file is non-null, each key tried must exist in the map, since getUrl is
        // called on its entry directly.
        if (file != null && file.getMediaInfoHashMap().get("300-200").getUrl() != null && !file.getMediaInfoHashMap().get("300-200").getUrl().equals("")) {
            Picasso.with(mContext).load(file.getMediaInfoHashMap().get("300-200").getUrl()).into(holdView.newsPic);
        } else if (file != null && file.getMediaInfoHashMap().get("300-0").getUrl() != null && !file.getMediaInfoHashMap().get("300-0").getUrl().equals("")) {
            Picasso.with(mContext).load(file.getMediaInfoHashMap().get("300-0").getUrl()).into(holdView.newsPic);
        } else if (file != null && file.getMediaInfoHashMap().get("300-100").getUrl() != null && !file.getMediaInfoHashMap().get("300-100").getUrl().equals("")) {
            Picasso.with(mContext).load(file.getMediaInfoHashMap().get("300-100").getUrl()).into(holdView.newsPic);
        }
        // The empty-string prefix turns the flower count into text; passing the int alone to
        // setText would make it a string resource id.
        holdView.underName.setText("" + mList.get(position).getFlower());
        // Both listeners are replaced on each bind and capture this position and user, so clicks
        // act on the entry currently shown.
        holdView.newsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id, taken from the entry's spid, is set on the StarPoint passed as slm.
                StarPoint starPoint = new StarPoint();
                starPoint.setId(mList.get(position).getSpid());
                Intent intent = new Intent(mContext,
                        ContentActivity.class);
                intent.putExtra("slm", starPoint);
                mContext.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext,
                        StubActivity.class);
                Bundle bundle = new Bundle();
                // The guid in the bundle is the sender's user id, handed with HomepageFragment to
                // StubActivity.
                bundle.putString("guid", info.getId());
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragmentclass", HomepageFragment.class);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class HoldView {

        ImageView headface;
        TextView nick;
        ImageView userGender;
        ImageView vipIcon;
        TextView level;
        ImageView userPosition;
        ImageView newsPic;
        TextView underName;
    }

}
