/*
 * A ListView adapter for commodity rows: a square thumbnail, the name, a struck-through currency
 * price, a sent-out count and a purchase label. Rows reuse inflated views through a ViewHolder
 * stored in the view's tag. The label is greyed and dimmed when stock is zero or below, or status
 * is 15 or 20; otherwise it shows the active style. The row, its icon and its label all report the
 * row's commodity to the OnFreePurchaseListener. Only the row click also logs an analytics event
 * first.
 */
package com.solralix.sdk.moneytree.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class CommodityListAdapter extends BaseAdapter {

    private Context mContext;
    private OnFreePurchaseListener freePurchaseListener;
    private ArrayList<CommodityDetial> commodities = new ArrayList<CommodityDetial>(); // 商品列表
    private LayoutInflater mInflater;

    public CommodityListAdapter(Context context,
                                ArrayList<CommodityDetial> arrayList,OnFreePurchaseListener listener) {
        mContext = context;
        commodities = arrayList;
        mInflater = LayoutInflater.from(mContext);
        this.freePurchaseListener = listener;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the commodity; callers look the entity up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final CommodityDetial commodity = commodities.get(position);

        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows take the cached
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.solralix_sdk_commodity_list_item, null);

            viewHolder.commodityIcon = (ImageView) convertView
                    .findViewById(R.id.commodity_icon);
            viewHolder.commodityDesc = (TextView) convertView
                    .findViewById(R.id.commodity_desc);
            viewHolder.commodityPrice = (TextView) convertView
                    .findViewById(R.id.commodity_price);
            viewHolder.commoditySendOutCount = (TextView) convertView
                    .findViewById(R.id.send_count);
            viewHolder.commodityFreeGet = (TextView) convertView
                    .findViewById(R.id.free_get);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Example: on a 1080 px wide screen the icon is a 432 px square, and the image URL asks
        // for width 360.
        int commodityheight = solraLixAgent.screenwidth * 2 / 5;
        viewHolder.commodityIcon.getLayoutParams().width = commodityheight;
        viewHolder.commodityIcon.getLayoutParams().height = commodityheight;
        // A null or empty thumbnail skips the Picasso load.
        if (commodity.getThumb() != null && !commodity.getThumb().equals("")) {
            String url=Utils.getRectWidthPicture(commodity.getThumb(),solraLixAgent.screenwidth/3,".jpg");
            Picasso.with(solraLixAgent.app).load(url).into(viewHolder.commodityIcon);
        }
        viewHolder.commodityDesc.setText(commodity.getName());
        // Formats with the default locale's currency, so the symbol and decimals follow the device
        // settings.
        NumberFormat numberFormat=NumberFormat.getCurrencyInstance();
        // getOfficePrice must hold a parseable number; Float.parseFloat throws
        // NumberFormatException on other text and NullPointerException on null.
        String priceStr = numberFormat.format(Float.parseFloat(commodity.getOfficePrice()));
        SpannableString priceSpanStr = new SpannableString(priceStr);
        StrikethroughSpan stikeSpan = new StrikethroughSpan();
        // The true flag makes 17 a dip size, not raw pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
        // Each span covers the whole price string; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either end outside the span.
        priceSpanStr.setSpan(absoluteSizeSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(stikeSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(foregroundColorSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceSpanStr != null && priceSpanStr.length() > 0){
            viewHolder.commodityPrice.setText(priceSpanStr);
        }
        viewHolder.commoditySendOutCount.setText(solraLixAgent.app.getResources().getString(R.string.solralix_sdk_send_out)+commodity.getScalesCount());
        // Stock of zero or below, or status 15 or 20, picks the grey style; every other case takes
        // the active one.
        if(commodity.getStock()<=0||commodity.getStatus()==15||commodity.getStatus()==20){
            viewHolder.commodityFreeGet.setBackgroundResource(R.drawable.solralix_sdk_button_shape_tab1_grey);
            viewHolder.commodityFreeGet.setText("补货中");
            viewHolder.commodityFreeGet.setAlpha(0.25f);
        }else{
            viewHolder.commodityFreeGet.setBackgroundResource(R.drawable.solralix_sdk_button_shape_tab1);
            viewHolder.commodityFreeGet.setText("0元购");
            // Alpha is reset to 1 here because a recycled view may still carry the 0.25 set for an
            // earlier greyed row.
            viewHolder.commodityFreeGet.setAlpha(1.0f);
        }
        // Listeners are replaced on every bind so they hold this row's commodity, not the one a
        // recycled view last showed. The label calls the listener in both styles.
        viewHolder.commodityFreeGet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only a click on the row body logs the "commodity_item" event; the icon and label
                // clicks go straight to the listener.
                Analytic.onAnalyticEvent("commodity_item");
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        viewHolder.commodityIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView commodityIcon;
        public TextView commodityDesc;
        public TextView commodityPrice;
        public TextView commoditySendOutCount;
        public TextView commodityFreeGet;
    }

    /**
     * Implemented by the host screen; it is called with the tapped row's commodity. The adapter
     * calls it without a null check, so it must be supplied.
     */
    public interface OnFreePurchaseListener {
        void freePurchaseClick(CommodityDetial commodity);
    }

}
