/*
 * Lists commodities as rows with a square thumbnail, name, struck-through office price, sent-out
 * count and a free-get button. getView reuses holders, sizes the icon from the screen width,
 * formats the price as currency and styles it with spans, and greys the button when the item
 * cannot be claimed. Taps on the button, the row and the icon all go to the same
 * OnFreePurchaseListener with the row's commodity. getAppointBitmap separately decodes a drawable
 * resource with a sample size taken from a requested size.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CommodityListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;
    private ArrayList<CommodityDetial> commodities = new ArrayList<>();
    /**
     * Receives every click from the rows; it comes from the constructor and must be non-null
     * before any row is tapped.
     */
    private OnFreePurchaseListener freePurchaseListener;

    public CommodityListAdapter(Context mContext, ArrayList<CommodityDetial> commodities, OnFreePurchaseListener freePurchaseListener) {
        this.mContext = mContext;
        this.commodities = commodities;
        mInflater = LayoutInflater.from(mContext);
        this.freePurchaseListener = freePurchaseListener;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the commodity.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final CommodityDetial commodity = commodities.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.commodity_list_item, null);
            viewHolder.commodityIcon = (ImageView) convertView.findViewById(R.id.commodity_icon);
            viewHolder.commodityDesc = (TextView) convertView.findViewById(R.id.commodity_desc);
            viewHolder.commodityPrice = (TextView) convertView.findViewById(R.id.commodity_price);
            viewHolder.commoditySendOutCount = (TextView) convertView.findViewById(R.id.send_count);
            viewHolder.commodityFreeGet = (TextView) convertView.findViewById(R.id.free_get);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is a square two fifths of the screen width: on a 1080-pixel-wide screen that is
        // 432 by 432.
        int width = SolraLixDragonApp.screenwidth * 2 / 5;
        viewHolder.commodityIcon.getLayoutParams().width = width;
        viewHolder.commodityIcon.getLayoutParams().height = width;
        // Starts an image request only for a non-null, non-empty thumb; otherwise no load is made
        // for this row.
        if (commodity.getThumb() != null && !commodity.getThumb().equals("")) {
            // The requested picture width is one third of the screen, which is smaller than the
            // two fifths it is displayed at.
            String url = Utils.getRectWidthPicture(commodity.getThumb(), SolraLixDragonApp.screenwidth / 3, "jpg");
            Picasso.with(SolraLixDragonApp.app).load(url).placeholder(R.mipmap.default_head_icon).into(viewHolder.commodityIcon);
        }
        viewHolder.commodityDesc.setText(commodity.getName());

        // The currency format follows the default locale; parseFloat throws if the office price is
        // null or not a number, so that field must hold a numeric string.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String priceStr = SolraLixDragonApp.app.getResources().getString(R.string.office_price)
                + numberFormat.format(Float.parseFloat(commodity.getOfficePrice()));

        SpannableString priceSpanStr = new SpannableString(priceStr);
        StrikethroughSpan stikeSpan = new StrikethroughSpan();
        // A size of 17 with dip set to true means 17 density-independent pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SolraLixDragonApp.app.getResources().getColor(R.color.app_black_font));
        // All three spans run from index 5 to the end, so the first five characters of the label
        // keep the default style; if the office_price string changes length, the styled range
        // shifts relative to the price.
        priceSpanStr.setSpan(absoluteSizeSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(stikeSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(foregroundColorSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.commodityPrice.setText(priceSpanStr);
        viewHolder.commoditySendOutCount.setText(SolraLixDragonApp.app.getResources().getString(R.string.send_out) + commodity.getScalesCount());
        // An item can be claimed when its stock is above zero and its status is not 15; any other
        // item gets the grey background at 25% alpha. Both branches set the alpha, so recycled
        // rows are reset.
        if (commodity.getStock() > 0 && commodity.getStatus() != 15) {
            viewHolder.commodityFreeGet.setBackgroundResource(R.drawable.button_shape_tab1);
            viewHolder.commodityFreeGet.setAlpha(1f);
        } else {
            viewHolder.commodityFreeGet.setBackgroundResource(R.drawable.button_shape_tab1_grey);
            viewHolder.commodityFreeGet.setAlpha(0.25f);
        }
        // The listener is attached whatever the stock or status, so a greyed button still forwards
        // its clicks and any availability check is left to the listener.
        viewHolder.commodityFreeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        viewHolder.commodityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freePurchaseListener.freePurchaseClick(commodity);
            }
        });
        return convertView;
    }

    /**
     * Decodes a drawable resource scaled down toward requestW by requestH: a bounds-only pass
     * reads the image size, and the second decode applies the computed sample size.
     */
    public Bitmap getAppointBitmap(int requestW, int requestH, int imgResource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(SolraLixDragonApp.app.getResources(), imgResource, options);
        int widthSize = options.outWidth;
        int heightSize = options.outHeight;
        // Both divisions are done on ints before widening to double, so any fraction is dropped; a
        // request size of zero throws ArithmeticException.
        double finallyWidthSize = widthSize / requestW;
        double finallyHeightSize = heightSize / requestH;
        // Takes the smaller of the two ratios: an 800x600 image requested at 200x200 gives ratios
        // of 4 and 3, and so a sample size of 3; a ratio below 1 decodes at full size.
        double finalSize = finallyHeightSize > finallyWidthSize ? finallyWidthSize : finallyHeightSize;
        options.inSampleSize = (int) finalSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(SolraLixDragonApp.app.getResources(), imgResource, options);
    }

    class ViewHolder {
        ImageView commodityIcon;
        TextView commodityDesc;
        TextView commodityPrice;
        TextView commoditySendOutCount;
        TextView commodityFreeGet;
    }

    public interface OnFreePurchaseListener {
        public void freePurchaseClick(CommodityDetial commodity);
    }
}
