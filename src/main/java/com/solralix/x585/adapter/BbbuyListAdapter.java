/*
 * Backs a list whose rows are each an ArrayList of one kind of object. The first element's class
 * picks the layout: ClassifyPoster gives an auto-advancing poster pager with dot indicators,
 * HotClassify a four-column classify grid, and anything else a product list. One poster view is
 * inflated up front and reused. A Handler runnable advances its pager every 5 seconds; it is
 * restarted on attach and on page change and stopped on detach. Taps open RecommendActivity, a
 * Taobao item through PartnerUtil, or PurchaseDetialActivity. Scrolling the product list to its
 * end broadcasts "com.solralix.list". pHolder, pAdapter, mPointList and mIndex persist across
 * binds, so the poster and its dots are built once.
 */
package com.solralix.x585.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.widget.NoSlideListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.PurchaseDetialActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.entity.BaseClassify;
import com.solralix.x585.entity.ClassifyPoster;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.entity.HotClassify;
import com.solralix.x585.fragments.BbbuyFragment;
import com.solralix.x585.http.task.TaoBaoClickTask;
import com.solralix.x585.utils.PartnerUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class BbbuyListAdapter extends BaseAdapter {
	private final int TYPE_ID_POSTER = 0;
	private final int TYPE_ID_FRONT = 1;
	private final int TYPE_ID_HOT = 2;

	/**
	 * Every element must be an ArrayList<Object>, because getItemViewType and getView cast it; an
	 * empty row throws on get(0).
	 */
	private List<Object> mDataSrc = null;
	/**
	 * Built from the first poster row bound; later poster binds only call notifyDataSetChanged on
	 * it.
	 */
	private CommodityThumbAdapter pAdapter;
	/**
	 * One holder shared by the single poster view. The runnable dereferences pHolder.vp, so the
	 * attach listener starts the timer only once a poster row has been bound.
	 */
	PosterHolder pHolder = null;
	/**
	 * One dot per poster; the selected one is index mIndex modulo the poster count.
	 */
	private ArrayList<View> mPointList = new ArrayList<>();
	/**
	 * Grows by one on each automatic advance and is reset to the page index on every page
	 * selection; it is never wrapped here.
	 */
	private int mIndex = 0;
	Handler handler = new Handler();
	// advances the poster pager every 5 seconds
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Moves one page, then reposts itself, so it loops every 5 seconds until
			// removeCallbacks stops it.
			mIndex++;
			pHolder.vp.setCurrentItem(mIndex);
			handler.postDelayed(this, 5000);
		}
	};
	private Context mContext;
	LayoutInflater mInflater;
	private View posterView;

	public BbbuyListAdapter(List<Object> mDataSrc, Context mContext) {
		super();
		this.mDataSrc = mDataSrc;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// Inflated once so the poster row keeps one view, and its pager, across recycling; the
		// attach listener ties the timer to whether that view is on screen.
		posterView = mInflater.inflate(R.layout.bbbuy_item_poster, null);
		posterView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				if (pHolder != null && pHolder.vp != null) {
					// Removing before posting keeps at most one pending runnable, so repeated
					// attaches do not stack timers and speed up paging.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 5000);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(runnable);
			}
		});
	}

	@Override
	public int getCount() {
		return mDataSrc == null ? 0 : mDataSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		ArrayList<Object> objs = (ArrayList<Object>) mDataSrc.get(position);

		// CommodityDetail and any unrecognised first element both map to TYPE_ID_HOT.
		int type = objs.get(0) instanceof ClassifyPoster ? TYPE_ID_POSTER
				: objs.get(0) instanceof HotClassify ? TYPE_ID_FRONT
						: objs.get(0) instanceof CommodityDetail ? TYPE_ID_HOT
								: TYPE_ID_HOT;

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants, since recycling hands each row only a view of
		// its own type.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The tag is read before any branch so recycled views can be cast back to their holder
		// below.
		Object tag = convertView == null ? null: convertView.getTag();
		
		final ArrayList<Object> infos = (ArrayList<Object>) mDataSrc.get(position);

		int type = getItemViewType(position);

		// 所有品牌馆的holder
		FrontHolder fHolder = null;
		// 宝贝都喜欢的holder
		HotHolder hHolder = null;

		if (convertView == null) {

			switch (type) {
			case TYPE_ID_POSTER:
				if (pHolder == null) {
					pHolder = new PosterHolder();
				}
				// Every poster row returns the same posterView instead of a freshly inflated one.
				convertView = posterView;
				pHolder.vp = (ViewPager) convertView.findViewById(R.id.vp_bbbuy_item_poster);
				// The pager is sized to screen width by POSTER_HEIGHT.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						SolraLixDragonApp.screenwidth, SolraLixDragonApp.POSTER_HEIGHT);
				pHolder.vp.setLayoutParams(params);
				pHolder.points = (LinearLayout) convertView.findViewById(R.id.ll_points);
				pHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Syncs mIndex with manual swipes. The dot index is the position modulo
						// the row size; for example, with 3 posters, position 7 lights dot 1.
						mIndex = position;
						int index = 0;
						if (infos.size() != 0)
							index = mIndex % (infos.size());
						for (int i = 0; i < mPointList.size(); i++) {
							if (index == i) {
								mPointList.get(i).setBackgroundResource(R.drawable.option_curection);
							} else {
								mPointList.get(i).setBackgroundResource(R.drawable.option_nocurection);
							}
						}

						if (handler != null)
							handler.removeCallbacks(runnable);
						if (handler == null)
							handler = new Handler();
						// Restarting the 5-second delay here means a manual swipe postpones the
						// next automatic advance.
						handler.postDelayed(runnable, 5000);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

				convertView.setTag(pHolder);

				break;
			case TYPE_ID_FRONT:
				
				fHolder = new FrontHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_front,
						null);
				fHolder.title = (TextView) convertView
						.findViewById(R.id.tv_front_title);
				fHolder.gv = (GridView) convertView
						.findViewById(R.id.gv_front_list);
				convertView.setTag(fHolder);
				break;
			case TYPE_ID_HOT:
			default:
				hHolder = new HotHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_hot, null);
				hHolder.title = (TextView) convertView
						.findViewById(R.id.tv_bbbuy_item_hot_title);
				hHolder.lv = (NoSlideListView) convertView
						.findViewById(R.id.lv_bbbuy_item_hots);
				convertView.setTag(hHolder);

				break;
			}

		} else {

			switch (type) {

			case TYPE_ID_POSTER:
				// Recycled views are cast by type, which works only because getItemViewType keeps
				// each recycled view to its own row type.
				pHolder = (PosterHolder) tag;
				break;
			case TYPE_ID_FRONT:
				fHolder = (FrontHolder) tag;
				break;
			case TYPE_ID_HOT:
			default:
				hHolder = (HotHolder) tag;
				break;
			}
		}

		switch (type) {

		case TYPE_ID_POSTER:
			
			if(pAdapter == null){
				
				final ArrayList<ClassifyPoster> vs = new ArrayList<>();
				turnSrcListToTargets(infos, vs);
				
				pAdapter = new CommodityThumbAdapter(mContext, vs, new CommodityThumbAdapter.onClickPlacardListener() {
					
					@Override
					public void clickPlacard(int position) {
						
						ClassifyPoster cp = vs.get(position);
						
						// Poster type 0 opens its value as a "url" in RecommendActivity. Type 2
						// opens PurchaseDetialActivity with purchase_type 3, the value as id and
						// the extend field as title. Other types do nothing.
						switch (cp.getType()) {
						case 0:
							Intent intent = new Intent(mContext,
									RecommendActivity.class);
							intent.putExtra("url", cp.getValue());
							mContext.startActivity(intent);
							break;
						case 1:
							// The value is split on commas. For example, "123,1" parses 123 as the
							// long item id sent to TaoBaoClickTask and PartnerUtil, and 1 as the
							// int first argument. A missing part or a bad number is caught and
							// logged instead of crashing.
							String[] strings = cp.getValue().split(",");
							try {
								new TaoBaoClickTask().executeA(
										(String) String.valueOf(strings[0]),
										null);
								PartnerUtil.showCommodity(
										Integer.parseInt(strings[1]),
										(Activity) mContext,
										(Long.parseLong(strings[0])), 1);
							} catch (Exception e) {
								dLog.e("showTaoKeItemDetail", e.toString());
							}
							break;
						case 2:
							Intent intent1 = new Intent(mContext,
									PurchaseDetialActivity.class);

							String str = String.valueOf(cp.getValue());
							intent1.putExtra("purchase_id", str);
							intent1.putExtra("purchase_type", 3);

							intent1.putExtra("purchase_title", cp.getExtend());
							intent1.putExtra("purchase_ismiddle", false);
							mContext.startActivity(intent1);
							break;
						default:
							break;
						}
						
						
					}
				});
				
				pHolder.vp.setAdapter(pAdapter);
				
			}else{
				pAdapter.notifyDataSetChanged();
			}
			
			// Dots are created only while both the dot list and the container are empty, so they
			// are built once for the first poster row. They are 8dp squares with a 5-pixel right
			// margin. The dot at mIndex starts highlighted, then the auto-advance timer is
			// started.
			if (mPointList.size() == 0 && pHolder.points.getChildCount() == 0) {

				pHolder.points.removeAllViews();
				mPointList.clear();

				for (int i = 0; i < infos.size(); i++) {
					View v = new View(mContext);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							PtrLocalDisplay.dp2px(8),
							PtrLocalDisplay.dp2px(8));
					ll.rightMargin = 5;
					v.setLayoutParams(ll);
					if (i == mIndex) {
						v.setBackgroundResource(R.drawable.option_curection);
					} else {
						v.setBackgroundResource(R.drawable.option_nocurection);
					}
					mPointList.add(v);
					pHolder.points.addView(v);
				}

				if (handler != null)
					handler.removeCallbacks(runnable);
				if (handler == null)
					handler = new Handler();
				handler.postDelayed(runnable, 5000);
			}
			break;
			
		case TYPE_ID_FRONT:
			
			// A new grid adapter is built on every bind from the row's elements, cast to
			// BaseClassify. The grid uses 4 columns with 3dp vertical and 8dp horizontal spacing.
			ArrayList<BaseClassify> hots = new ArrayList<>();

			turnSrcListToTargets(infos, hots);

			fHolder.title.setText(SolraLixDragonApp.resources
					.getString(R.string.bbbuy_front_title));
			fHolder.gv.setNumColumns(4);
			SystemClassifyAdapter sAdapter = new SystemClassifyAdapter(hots,
					mContext, false);
			fHolder.gv
					.setVerticalSpacing((int) Utils.dip2px(mContext, 3.0f));
			fHolder.gv
					.setHorizontalSpacing((int) Utils.dip2px(mContext, 8.0f));
			fHolder.gv.setAdapter(sAdapter);
			// A tapped classify opens its items, as the classify poster (type 2) does.
			fHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked item comes back from the grid's adapter and must be a
					// BaseClassify.
					BaseClassify classify = (BaseClassify) parent.getItemAtPosition(position);
					Intent intent = new Intent(mContext, PurchaseDetialActivity.class);
					intent.putExtra("purchase_id", String.valueOf(classify.getId()));
					intent.putExtra("purchase_type", 3);
					intent.putExtra("purchase_title", classify.getName());
					intent.putExtra("purchase_ismiddle", false);
					mContext.startActivity(intent);
				}
			});

			break;
		case TYPE_ID_HOT:
		default:
			hHolder.title.setText(SolraLixDragonApp.resources
					.getString(R.string.bbbuy_hot_title));
			// A new SearchCommodityAdapter with commodity type 2 is created on each bind and
			// placed in the NoSlideListView.
			ArrayList<CommodityDetail> cds = new ArrayList<>();
			turnSrcListToTargets(infos, cds);
			
			SearchCommodityAdapter adapter = new SearchCommodityAdapter(mContext,
					cds);
			adapter.setCommdifyType(2);
			hHolder.lv.setAdapter(adapter);
			hHolder.lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					// Fires one "com.solralix.list" broadcast when scrolling stops at the last row.
					// BbbuyFragment.isListRefresh blocks repeats until something resets it.
					if (view.getCount() - 1 == view.getLastVisiblePosition()) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (!BbbuyFragment.isListRefresh ) {
								BbbuyFragment.isListRefresh = true;
								LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.list"));
							}
						}
					}
					
				}

				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2,
						int arg3) {
				}
			});
			
			break;
		}

		return convertView;
	}

	/**
	 * The cast is unchecked and erased at runtime, so a wrong element type surfaces only later,
	 * when the target list is read as T. Elements are appended to targets, which is also returned.
	 */
	private <T> List<T> turnSrcListToTargets(List<Object> srcs, List<T> targets) {

		for (Object obj : srcs) {
			targets.add((T) obj);
		}

		return targets;
	}

	/**
	 * Only one instance exists, shared by the single poster view.
	 */
	class PosterHolder {

		ViewPager vp;
		LinearLayout points;

	}

	// 存货系统品牌
	class SysemHolder {

		GridView gv;

	}

	// 存货中级分类
	class MiddleHolder {

		LinearLayout middles;

	}

	// 存货品牌
	class BrandHolder {

		TextView title;
		LinearLayout brands;

	}

	// 存货前台分类
	class FrontHolder {

		TextView title;
		GridView gv;

	}

	// 存货宝贝都喜欢分类
	class HotHolder {

		TextView title;
		NoSlideListView lv;

	}

}
