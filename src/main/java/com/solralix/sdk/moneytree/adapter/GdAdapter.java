/*
 * A ListView adapter for exchange-header rows of commodities: a square thumbnail, the name and a
 * struck-through currency price. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag. Both a tap on the row and a tap on its button pass that row's commodity to the
 * OnFreePurchaseListener given to the constructor.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class GdAdapter extends BaseAdapter {

    private Context mContext;
    private OnFreePurchaseListener freePurchaseListener;
    private ArrayList<CommodityDetial> commodities = new ArrayList<CommodityDetial>(); // 商品列表
    private LayoutInflater mInflater;

    public GdAdapter(Context context,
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
        // Returns the position, not the commodity; the entity has to be read from the caller's
        // list.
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
        // Views are looked up only when a row is first inflated; later binds reuse the holder
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.solralix_sdk_exchange_task_sdk_head_item, null);
            viewHolder.tvExchangeHeadDes = (TextView) convertView.findViewById(R.id.tv_exchange_head_des);
            viewHolder.tvExchhangeHeadPrice = (TextView) convertView.findViewById(R.id.tv_exchange_head_price);
            viewHolder.ivExchangeHead=(ImageView) convertView.findViewById(R.id.iv_exchange_head);
            viewHolder.buttonExchangeHead=(Button) convertView.findViewById(R.id.button_exchange_head);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The icon side is two fifths of the screen width, e.g. 432 px on a 1080 px screen, while
        // the requested image width is a third, 360 px.
        int commodityheight = solraLixAgent.screenwidth * 2 / 5;
        viewHolder.ivExchangeHead.getLayoutParams().width = commodityheight;
        viewHolder.ivExchangeHead.getLayoutParams().height = commodityheight;
        // A null or empty thumbnail skips the Picasso load entirely.
        if (commodity.getThumb() != null && !commodity.getThumb().equals("")) {
            String url= Utils.getRectWidthPicture(commodity.getThumb(),solraLixAgent.screenwidth/3,".jpg");
            Picasso.with(solraLixAgent.app).load(url).into(viewHolder.ivExchangeHead);
        }
        viewHolder.tvExchangeHeadDes.setText(commodity.getName());
        // The currency instance uses the device's default locale, so the symbol and decimal digits
        // vary with settings.
        NumberFormat numberFormat=NumberFormat.getCurrencyInstance();
        // The official price must be a numeric string; Float.parseFloat throws
        // NumberFormatException on anything else and NullPointerException on null.
        String priceStr = numberFormat.format(Float.parseFloat(commodity.getOfficePrice()));
        SpannableString priceSpanStr = new SpannableString(priceStr);
        StrikethroughSpan stikeSpan = new StrikethroughSpan();
        // Passing true makes 17 a dip size, so the price text scales with screen density.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
        // The colour comes from the solralix_sdk_app_theme_write_bg resource.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_write_bg));
        // Size, strikethrough and colour each span the full string; EXCLUSIVE_EXCLUSIVE keeps them
        // from growing over text inserted at the edges.
        priceSpanStr.setSpan(absoluteSizeSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(stikeSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(foregroundColorSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceSpanStr != null && priceSpanStr.length() > 0){
            viewHolder.tvExchhangeHeadPrice.setText(priceSpanStr);
        }

        // Both click listeners are replaced on every bind so each holds the commodity for this
        // position, not one from an earlier use of a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        // The button and the row body lead to the same listener call, with no analytics event and
        // no stock check.
        viewHolder.buttonExchangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freePurchaseListener.freePurchaseClick(commodity);

            }
        });

        return convertView;
    }

    /**
     * Holds the four child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public ImageView ivExchangeHead;
        public TextView tvExchangeHeadDes;
        public TextView tvExchhangeHeadPrice;
        public Button buttonExchangeHead;
    }

    /**
     * Implemented by the host screen to receive the tapped commodity; the adapter calls it without
     * a null check, so it must be supplied.
     */
    public interface OnFreePurchaseListener {
        void freePurchaseClick(CommodityDetial commodity);
    }

}
