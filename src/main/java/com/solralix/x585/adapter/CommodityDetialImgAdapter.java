/*
 * Shows commodity detail pictures, one screen-width ImageView per URL string in the given list.
 * Each bind stretches the image view to the screen width, builds a sized picture URL through
 * Utils.getRectWidthPicture and loads it with Picasso over a default background.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商品详情图片适配器
 */
public class CommodityDetialImgAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mPictureList = new ArrayList<>();
    private LayoutInflater inflater;

    public CommodityDetialImgAdapter(Context context, ArrayList<String> pictureList) {
        mContext = context;
        // Keeps the caller's list reference in place of the empty default; getCount and getView
        // read it directly, so it must not be null.
        mPictureList = pictureList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPictureList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the URL at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.commodity_viewpager_item, null);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.commodity_viewpager_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Width is set on every bind and the image is centre-cropped, so each picture fills the
        // screen width whatever its source size.
        viewHolder.mImg.getLayoutParams().width = SolraLixDragonApp.screenwidth;
        viewHolder.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String commodityExplanUrl = Utils.getRectWidthPicture(mPictureList.get(position), SolraLixDragonApp.screenwidth, ".jpg");
        Picasso.with(SolraLixDragonApp.app).load(commodityExplanUrl).placeholder(R.mipmap.default_bg)
                .into(viewHolder.mImg);
        return convertView;
    }

    class ViewHolder {
        ImageView mImg;
    }
}
