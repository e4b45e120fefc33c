/*
 * Lays out commodity search results two per list row. Each row is one container holding NUM
 * inflated cell views, and getView fills the cells with items 2*position and 2*position+1, hiding
 * cells that have no item. The mode set through setCommdifyType decides whether the seckill
 * countdown, progress bar and discount badge are shown. Tapping a cell runs a TaoBaoClickTask with
 * the item id and passes the item to PartnerUtil.showCommodity, casting the context to Activity.
 * setList only swaps the list reference and does not call notifyDataSetChanged.
 */
package com.solralix.x585.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.http.task.TaoBaoClickTask;
import com.solralix.x585.utils.PartnerUtil;
import com.solralix.x585.utils.TimeUtil;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SearchCommodityAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<CommodityDetail> mList;
	public static final int SEARCHCOMMODITY_TYPE_SKILL=1;
	public static final int SEARCHCOMMODITY_TYPE_HOT=2;
	public static final int SEARCHCOMMODITY_TYPE_PURCHASE=3;
	public static final int SEARCHCOMMODITY_TYPE_OTHER=4;
	
	/**
	 * Cells per row. getView slices the list with it, but getCount divides by the literal 2, so
	 * the two must agree.
	 */
	private static int NUM=2;
	public SearchCommodityAdapter(Context mContext, ArrayList<CommodityDetail> mList){
		this.mContext = mContext;
		this.mList = mList;
	}
	
	/**
	 * The default of 4 equals SEARCHCOMMODITY_TYPE_OTHER, so until setCommdifyType is called no
	 * seckill views are shown.
	 */
	private int commodifyType=4;
	public void setCommdifyType(int type){
		this.commodifyType=type;
	}

public void setList(ArrayList<CommodityDetail> list) {
		this.mList = list;
	}
	
	public ArrayList<CommodityDetail> getmList() {
		return mList;
	}
	
	class HoldView{
		ViewGroup viewGroup;
	}

	@Override
	public int getCount() {
		// Row count is the item count divided by two, rounded up: 5 items give 2 + 1 = 3 rows, and
		// a null list gives 0.
		return mList==null?0:(mList.size()%2==0?(mList.size()/2):(mList.size()/2+1));
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.null_layout, null);
			holdView = new HoldView();
			holdView.viewGroup = (ViewGroup)convertView;
			for(int i=0; i<NUM; i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.search_commodity_griditem, null);
				holdView.viewGroup.addView(view);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Each cell is half of what remains after 28dp is taken from the screen width. On
				// a 1080px screen at density 3 that is (1080 - 84) / 2 = 498px.
				lp.width = (SolraLixDragonApp.screenwidth-dp2px(28))/2;
				view.setLayoutParams(lp);
			}
			convertView.setTag(holdView);
		} else{
			holdView = (HoldView)convertView.getTag();
		}
		// Swallow clicks on the row itself; only the item cells react
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		final ArrayList<CommodityDetail> list = new ArrayList<CommodityDetail>();
		// The slice for this row is [start, end), clipped to the list size. For position 2 of 5
		// items, start is 4 and end 6 becomes 5, so only the first cell gets an item.
		int start = NUM*position;
		int end = NUM*position+NUM;
		if(end>mList.size()){
			end = mList.size();
		}
		list.clear();
		for(int i= start; i<end; i++){
			list.add(mList.get(i));
		}
		// Hide every cell before filling, because a recycled row may still show cells from a
		// longer slice.
		int childCount = holdView.viewGroup.getChildCount();
		for(int i=0; i<childCount; i++){
			View view = holdView.viewGroup.getChildAt(i);
			view.setVisibility(View.GONE);
		}
		for(int i=0; i<list.size(); i++){
			final CommodityDetail commodityDetail = list.get(i);
			View view = holdView.viewGroup.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			AQuery viewAQuery = new AQuery(view);
			
			// The cover image is a square whose side uses 29dp rather than 28dp, so it is slightly
			// narrower than the cell.
			int width = (SolraLixDragonApp.screenwidth-(dp2px(29)))/2;
			final ImageView imageView2 = (ImageView) view.findViewById(R.id.search_commodity_item_stroke);
			// The stroke overlay is reset to hidden on every bind and only shown once Picasso
			// reports a successful load.
			imageView2.setVisibility(View.GONE);
			imageView2.getLayoutParams().width = width;
			imageView2.getLayoutParams().height = width;
			final ImageView imageView = (ImageView) view.findViewById(R.id.search_commodity_item_image);
			imageView.getLayoutParams().width = width;
			imageView.getLayoutParams().height = width;
			// The theme colour stays visible behind the image while it loads, and remains if the
			// load fails.
			imageView.setBackgroundColor(SolraLixDragonApp.app.getResources().getColor(R.color.app_main_theme_color));
			Picasso.with(mContext).load(commodityDetail.getCoverPicture()).into(imageView, new Callback() {
				
				@Override
				public void onSuccess() {
					imageView2.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onError() {
				}
			});
			if(commodifyType==SEARCHCOMMODITY_TYPE_SKILL){
				(viewAQuery.id(R.id.commodity_venus)).visibility(View.GONE);
				 (viewAQuery.id(R.id.seckill_progress)).visibility(View.VISIBLE);
				 (viewAQuery.id(R.id.seckill_time_layout)).visibility(View.VISIBLE);
				 (viewAQuery.id(R.id.commodity_discount)).visibility(View.VISIBLE);
				 ((RelativeLayout)(viewAQuery.id(R.id.seckill_progress_layout).visibility(View.VISIBLE).getView())).getLayoutParams().width=SolraLixDragonApp.screenwidth/2;
				TextView skillTime=viewAQuery.id(R.id.seckill_time).getTextView();
				TextView commdityDiscount=viewAQuery.id(R.id.commodity_discount).getTextView();
				TextView unit=viewAQuery.id(R.id.commodity_unit).getTextView();
				TextView priceText=viewAQuery.id(R.id.search_commodity_item_price).getTextView();
				// Once the current time passes the seckill end time, the prices turn grey, the
				// "ended" text is shown and the ended discount background is used.
				if(System.currentTimeMillis()>commodityDetail.getSeckillEndTime()){
					unit.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_dark_gray_common));
					priceText.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_dark_gray_common));
					skillTime.setText(SolraLixDragonApp.resources.getString(R.string.purchase_seckill_end));
					commdityDiscount.setBackgroundResource(R.drawable.purchase_seckill_discount_end);
				}else{
					unit.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red_color));
					priceText.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red_color));
					TextView skillTimeProgress=viewAQuery.id(R.id.seckill_progress).visibility(View.VISIBLE).getTextView();
					// The progress bar width is the remaining share of the seckill window times
					// half the screen. With a one-hour window and 15 minutes left, the proportion
					// is 0.25, so the bar is a quarter of screenwidth/2.
					long surplusTime=commodityDetail.getSeckillEndTime()-System.currentTimeMillis();
					long intervalTime=commodityDetail.getSeckillEndTime()-commodityDetail.getSeckillStartTime();
					float proportion=(float)surplusTime/(float)intervalTime;
					skillTimeProgress.getLayoutParams().width=(int)(SolraLixDragonApp.screenwidth/2*proportion);
					String seckillStr=TimeUtil.getSurplusTimeStr(commodityDetail.getSeckillEndTime()-System.currentTimeMillis());
					skillTime.setText(SolraLixDragonApp.resources.getString(R.string.purchase_seckill_surplustime)+seckillStr);
					commdityDiscount.setBackgroundResource(R.drawable.purchase_seckill_discount_on);
				}
				// The discount badge is shown only when the original price is nonzero and its
				// string differs from the price. For a price of 39.90 and an original of 99, the
				// ratio rounds half-up to 0.40, which is multiplied by 10 and formatted to at most
				// one decimal, giving "4" plus the discount suffix.
				if(Double.parseDouble(commodityDetail.getOriginalPrice())!=0&&!commodityDetail.getOriginalPrice().equals(commodityDetail.getPrice())){
					BigDecimal priceDecimal=new BigDecimal(commodityDetail.getPrice());
					BigDecimal originalPrice=new BigDecimal(commodityDetail.getOriginalPrice());
					BigDecimal disCountDecimal=priceDecimal.divide(originalPrice, 2, BigDecimal.ROUND_HALF_UP);
					NumberFormat numberFormat=NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(1);
					commdityDiscount.setText(numberFormat.format(Float.parseFloat(disCountDecimal.toString())*10F)+SolraLixDragonApp.resources.getString(R.string.purchase_seckill_discount));
				}else{
					(viewAQuery.id(R.id.commodity_discount)).visibility(View.GONE);
				}
				
			}else{
				(viewAQuery.id(R.id.seckill_progress)).visibility(View.GONE);
				 (viewAQuery.id(R.id.seckill_time_layout)).visibility(View.GONE);
				 (viewAQuery.id(R.id.commodity_discount)).visibility(View.GONE);
				 (viewAQuery.id(R.id.seckill_progress_layout)).visibility(View.GONE);
				
			}
			if(commodifyType!=SEARCHCOMMODITY_TYPE_OTHER){
				String oranglePrice = SolraLixDragonApp.resources.getString(R.string.rmb_sign) +  commodityDetail.getOriginalPrice();
				SpannableString spanString = new SpannableString(oranglePrice);
		        StrikethroughSpan span = new StrikethroughSpan();
		        spanString.setSpan(span, 0, oranglePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			TextView priceText=(TextView)view.findViewById(R.id.search_commodity_item_price);
			// Price text is drawn bold italic in every mode.
			priceText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
			priceText.setText(commodityDetail.getPrice());
			TextView introduce=(TextView)view.findViewById(R.id.search_commodity_item_introduce);
			introduce.setText(commodityDetail.getName());
			ImageView styleImage=(ImageView) view.findViewById(R.id.commodity_styles);
			ImageView qualityImage=(ImageView) view.findViewById(R.id.commodity_quality);
			// The new-product badge takes precedence: an item flagged both new and official shows
			// only the style badge.
			if(commodityDetail.getNewProduct()==1){
				styleImage.setVisibility(View.VISIBLE);
				qualityImage.setVisibility(View.GONE);
			}else if(commodityDetail.getOfficial()==1){
				qualityImage.setVisibility(View.VISIBLE);
				styleImage.setVisibility(View.GONE);
			}else{
				styleImage.setVisibility(View.GONE);
				qualityImage.setVisibility(View.GONE);
			}
			// Every cell gets a 10dp top margin. Only the first cell gets an 8dp right margin,
			// which separates the two columns.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = dp2px(10);
			if(i==0)
				layoutParams.rightMargin = dp2px(8);
			view.setLayoutParams(layoutParams);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any exception, including a context that is not an Activity, is logged rather
					// than propagated out of the click.
					try {
						TaoBaoClickTask task = new TaoBaoClickTask();
						// The task receives a two-element array whose second element is null.
						task.executeA(new String[]{String.valueOf(commodityDetail.getItemId()), null});
						PartnerUtil.showCommodity(commodityDetail.getTaoke(), (Activity)mContext, commodityDetail.getItemId(), 1);
					} catch (Exception e) {
						dLog.e("showTaoKeItemDetail", e.toString());
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Converts dp to pixels using the context's display metrics, truncating any fraction toward
	 * zero.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
}
