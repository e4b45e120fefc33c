/*
 * Shows one goods item's detail screen: a header with the image, sales count, name, struck-through
 * office price and description, a list of detail pictures under it, a grid preview of user
 * show-order pictures and a zero-price purchase button. The detail either arrives serialized in
 * the arguments or, for the placard type, comes from a network request keyed by the goods id, and
 * both paths end in putDataToView. onCreateView must inflate both layouts and create the AQuery
 * before initView looks up views, and initView must run before either request, because the
 * callbacks write to those views. Pressing the purchase button checks the task state held in
 * InitRequest, returns the goods id to the calling activity as a result and finishes that
 * activity.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.CommodityDetialImgAdapter;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.CommodityDetialRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * 商品详情页面。
 */
@SuppressLint("ValidFragment")
public class CommodityDetialFragment extends Fragment {

	/**
	 * The two request-type values are compared against the int stored under
	 * COMMODITY_REQUEST_TYPE, both in the constructor and in onCreateView. Any other value skips
	 * both branches in each place.
	 */
	public static int COMMODITY_TYPE_COMMODITYLIST = 1;
	public static int COMMODITY_TYPE_PLACARD = 2;
	/**
	 * Bundle keys for the arguments; COMMODITY_METHOD and COMMODITY_BUNDLE are the extra names of
	 * the result intent built in validateStatus.
	 */
	public static String COMMODITY_DETIAL = "commodity_detial";
	public static String COMMODITY_DETIAL_ID = "goods_id";
	public static String COMMODITY_REQUEST_TYPE = "request_type";
	public static String COMMODITY_CANNOT_SHOP = "order_forward";
	public static String COMMODITY_METHOD = "method";
	public static String COMMODITY_BUNDLE = "bundle";

	private ImageView mCommodityImg;
	private TextView mCommodityScale, commodityExplan;
	private TextView mCommodityName;
	private TextView mOfficePrice;
	private TextView mCommodityPrice;
	private TextView mFreePurchase;

	private ProgressBar progressBar;
	private TextView commodityShowEmpty;
	private GridView commodityShowGridView;
	/**
	 * Rows backing the show-order grid, each a map with a single "pic" entry; the show-order
	 * callback clears and refills it, then hands it to a new adapter.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ShowOrderAdapter showOrderAdapter;

	private AQuery aQuery;
	private View view;

	private String commodityId;
	/**
	 * Starts as an empty detail and is replaced either from the arguments (list type) or by the
	 * detail request's answer (placard type).
	 */
	private CommodityDetial commodityDetial = new CommodityDetial();
	/**
	 * When true, initView hides the purchase button; putDataToView changes its text and look but
	 * never its visibility, so it stays hidden.
	 */
	public boolean orderCommodity = false;

	private int requestType;
	private View headView;

	private SharedPreferences sp;

	private ListView mImageList;
	private CommodityDetialImgAdapter mImageAdapter;

	public CommodityDetialFragment() {

	}

	/**
	 * Only the two known request types read the bundle. A placard brings just an id and is fetched
	 * later, while a list entry brings the whole serialized detail. Any other type keeps the empty
	 * default detail. The bundle is kept as the arguments, which a rebuilt fragment reads the same way.
	 */
	public CommodityDetialFragment(Bundle bundle) {
		requestType = bundle.getInt(COMMODITY_REQUEST_TYPE);
		if (requestType == COMMODITY_TYPE_PLACARD) {
			commodityId = bundle.getString(COMMODITY_DETIAL_ID);
			orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
		} else if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
			orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
			commodityDetial = (CommodityDetial) bundle.getSerializable(COMMODITY_DETIAL);
		}
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read again here because a fragment rebuilt by the framework goes through
		// the no-argument constructor, which sets none of these fields.
		Bundle bundle = getArguments();
		if (bundle != null) {
			requestType = bundle.getInt(COMMODITY_REQUEST_TYPE);
			if (requestType == COMMODITY_TYPE_PLACARD) {
				commodityId = bundle.getString(COMMODITY_DETIAL_ID);
				orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
			} else if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
				orderCommodity = bundle.getBoolean(COMMODITY_CANNOT_SHOP);
				commodityDetial = (CommodityDetial) bundle.getSerializable(COMMODITY_DETIAL);
			}
		}
		view = inflater.inflate(R.layout.solralix_sdk_commodity_detial_fragment, null);
		aQuery = new AQuery(view);
		// This fixed title is only a placeholder; putDataToView overwrites the same view with the
		// goods short name.
		aQuery.id(R.id.title).visibility(View.VISIBLE).text(solraLixAgent.resources.getString(R.string.solralix_sdk_commodity_detial));

		headView = inflater.inflate(R.layout.solralix_sdk_commodity_detial_headview, null);

		// initView depends on aQuery and headView, both created just above, so this order must
		// stay.
		initView();

		// The list type already carries the full detail and fills the views at once; the placard
		// type has only an id and must fetch first. Offline it shows just a toast, and the header
		// keeps its defaults.
		if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
			putDataToView();
		} else if (requestType == COMMODITY_TYPE_PLACARD) {
			if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
				requestCommodityDetial(-1);
			} else {
				Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
			}
		}

		// Runs for every request type and without any network check, so the show-order area always
		// leaves its loading state once the request answers.
		requestGoodsShowOrder(-1);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initView() {
		AQuery headAquery = new AQuery(headView);
		mCommodityImg = headAquery.id(R.id.commodity_img).getImageView();

		mCommodityScale = headAquery.id(R.id.commodity_sceal_count).getTextView();
		mCommodityName = headAquery.id(R.id.commodity_desc).getTextView();
		commodityExplan = headAquery.id(R.id.commodity_desc_info).getTextView();
		mOfficePrice = headAquery.id(R.id.office_price).getTextView();
		mCommodityPrice = headAquery.id(R.id.commodity_price).getTextView();
		// The purchase button and the picture list come from the main layout through aQuery, while
		// the other views come from the header layout.
		mFreePurchase = aQuery.id(R.id.free_purchase).getTextView();
		mImageList = aQuery.id(R.id.commodity_img_list).getListView();

		progressBar = headAquery.id(R.id.commodity_show_progressbar).getProgressBar();
		commodityShowEmpty = headAquery.id(R.id.commodity_show_empty).getTextView();
		commodityShowGridView = headAquery.id(R.id.commodity_show_grid).getGridView();

		// The header is attached here, before putDataToView sets the list adapter, which older
		// ListView versions require.
		mImageList.addHeaderView(headView);
		mImageList.setDivider(null);

		String freePurchaseStr = "¥ 0";
		SpannableString zeroRmbSpan = new SpannableString(freePurchaseStr);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(27, true);
		// Both spans cover indexes 0 to 3, the whole three-character "¥ 0" text; the size span is
		// 27 in dip units because of the true flag.
		zeroRmbSpan.setSpan(styleSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		zeroRmbSpan.setSpan(absoluteSizeSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommodityPrice.setGravity(Gravity.CENTER_VERTICAL);
		mCommodityPrice.setText(zeroRmbSpan);

		if (orderCommodity) {
			mFreePurchase.setVisibility(View.GONE);
		} else {
			mFreePurchase.setVisibility(View.VISIBLE);
		}
	}

	public void requestCommodityDetial(int requestValue) {
		String url = "http://api.freebuy.example/goods/detail.json";

		HashMap<String, String> params = new HashMap<String, String>();
		// Only meaningful for the placard type, the only type that sets commodityId.
		params.put("id", commodityId);
		url = Utils.buildURL(params, url);

		aQuery.ajax(url, CommodityDetialRequest.class, requestValue, new AjaxCallback<CommodityDetialRequest>() {
			@Override
			public void callback(String url, CommodityDetialRequest request, AjaxStatus status) {
				super.callback(url, request, status);

				// A null answer leaves the current detail and views unchanged; otherwise the new
				// detail replaces the field and the views are refilled.
				if (request != null) {
					commodityDetial = request.getCommodityDetial();
					putDataToView();
				}
			}
		}, new CommodityDetialRequest());
	}

	public void requestGoodsShowOrder(int requestValue) {
		progressBar.setVisibility(View.VISIBLE);
		commodityShowEmpty.setVisibility(View.GONE);

		String url = "http://api.freebuy.example/shai/goodsShowList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses commodityId whenever the detail's getId() returns null. For a placard this request
		// goes out right after the detail request, before that one can have answered.
		params.put("goodsId", commodityDetial.getId() == null ? commodityId : commodityDetial.getId());
		params.put("pageno", "1");
		params.put("pagesize", "1");
		url = Utils.buildURL(params, url);

		// The callback works on these captured view references, fixed when the request is made.
		final ProgressBar progressBar_week = this.progressBar;
		final TextView commodityShowEmpty_week = commodityShowEmpty;
		final GridView commodityShowGridView_week = commodityShowGridView;
		aQuery.ajax(url, ShowOrderRequest.class, requestValue, new AjaxCallback<ShowOrderRequest>() {

			@Override
			public void callback(String url, ShowOrderRequest request, AjaxStatus status) {
				super.callback(url, request, status);

				// Default to empty strings, so the empty-state click opens WebFragment with empty
				// values when the answer lacks these keys.
				String title = "";
				String titleUrl = "";

				String[] picArray = null;
				try {
					// A null request or missing key throws here and is caught below; picArray then
					// stays null and the empty-state branch is shown.
					title = request.getJson().getString("title");
					titleUrl = request.getJson().getString("titleUrl");
					JSONArray list = request.getJson().getJSONArray("list");
					if (list != null && list.length() > 0) {
						JSONObject showOrder = list.getJSONObject(0);

						String pids = showOrder.getString("pids");
						// Pictures are comma-separated ids: "a,b,c" gives three entries, while a
						// value without a comma gives one entry holding the whole string.
						if (pids.indexOf(",") >= 0) {
							picArray = pids.split(",");
						} else {
							picArray = new String[] { pids };
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				final String titleUrl_week = titleUrl;
				final String title_wek = title;

				progressBar_week.setVisibility(View.GONE);
				commodityShowEmpty_week.setVisibility(View.VISIBLE);
				if (picArray != null && picArray.length > 0) {
					commodityShowEmpty_week.setText("查看全部晒单");
					commodityShowEmpty_week.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("goodsId", commodityDetial.getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", GoodsShowOrderFragment.class);
							startActivity(intent);
						}
					});
					// This is the list field; the JSONArray of the same name is scoped to the try
					// block and is no longer visible here.
					list.clear();
					int i = 0;
					for (String pic : picArray) {
						// Keeps at most four pictures: with six ids, i runs 0 to 3 adding four
						// rows, then i is 4 and the loop stops.
						if (i > 3) {
							break;
						}
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("pic", pic);
						list.add(row);
						i++;
					}
					showOrderAdapter = new ShowOrderAdapter(list, solraLixAgent.app);
					commodityShowGridView_week.setAdapter(showOrderAdapter);
					commodityShowGridView_week.setVisibility(View.VISIBLE);
					// Tapping any grid cell opens the same full show-order page as the text above;
					// the position is not used.
					commodityShowGridView_week.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getActivity(), StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("goodsId", commodityDetial.getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", GoodsShowOrderFragment.class);
							startActivity(intent);
						}
					});
				} else {
					// With no pictures, the text instead opens WebFragment with the title and link
					// read from the answer.
					commodityShowEmpty_week.setText("还没有用户晒单。晒单有礼，每天都有精美礼品!");
					commodityShowGridView_week.setVisibility(View.GONE);
					commodityShowEmpty_week.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(WebFragment.GOTOURL, titleUrl_week);
							bundle.putString(WebFragment.TITLE, title_wek);
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", WebFragment.class);
							startActivity(intent);
						}
					});
				}

			}
		}, new ShowOrderRequest());

	}

	public void putDataToView() {
		aQuery.id(R.id.title).getTextView().setText(commodityDetial.getShortName());

		// The main image is sized as a square of screen width, and the picture URL is requested
		// for that same width.
		mCommodityImg.getLayoutParams().width = solraLixAgent.screenwidth;
		mCommodityImg.getLayoutParams().height = solraLixAgent.screenwidth;
		String commodityImgUrl = Utils.getRectWidthPicture(commodityDetial.getThumb(), solraLixAgent.screenwidth, ".jpg");

		// Tagging with the activity lets the scroll listener below pause and resume this load
		// together with the grid and list images that use the same tag.
		Picasso.with(getActivity()).load(commodityImgUrl).fit().tag(getActivity()).into(mCommodityImg);

		mCommodityScale.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_commodity_scales) + String.valueOf(commodityDetial.getScalesCount()));
		mCommodityName.setText(commodityDetial.getName());

		String officePrice = String.valueOf("¥" + commodityDetial.getOfficePrice());
		SpannableString officeSpanStr = new SpannableString(officePrice);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();// 删除线

		ForegroundColorSpan forColorSpan = new ForegroundColorSpan(solraLixAgent.resources.getColor(R.color.solralix_sdk_office_price_color));// 前景色

		officeSpanStr.setSpan(strikethroughSpan, 0, officePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		officeSpanStr.setSpan(forColorSpan, 0, officePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mOfficePrice.setText(officeSpanStr);

		commodityExplan.setTextSize(14.0f);
		commodityExplan.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));

		LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsText.leftMargin = Utils.dip2px(getActivity(), 8);

		// The width set here replaces the WRAP_CONTENT given in the constructor, so the
		// description spans the screen width, shifted by the 8dp left margin.
		paramsText.width = solraLixAgent.screenwidth;
		paramsText.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		commodityExplan.setLayoutParams(paramsText);
		commodityExplan.setText(commodityDetial.getDesc());

		mImageAdapter = new CommodityDetialImgAdapter(getActivity(), commodityDetial.getPrictures());
		mImageList.setAdapter(mImageAdapter);
		// The listener is only installed when there are detail pictures.
		if (commodityDetial.getPrictures().size() > 0) {
			mImageList.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					Picasso picasso = Picasso.with(getActivity());
					// Loads continue while the list is idle or dragged by touch, and pause only
					// while it flings.
					if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						picasso.resumeTag(getActivity());
					} else {
						picasso.pauseTag(getActivity());
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}

		// Stock must be positive and status not 15, else the button reads sold out; with both met,
		// status 20 gives the other disabled text. For example, stock 5 with status 20 shows the
		// sold-down string, grey at 0.25 alpha. Only the enabled case gets a click listener.
		if ((commodityDetial.getStock() > 0) && (commodityDetial.getStatus() != 15)) {
			if ((commodityDetial.getStock() > 0) && (commodityDetial.getStatus() != 20)) {
				mFreePurchase.setText("0元购");
				mFreePurchase.setBackgroundResource(R.drawable.solralix_sdk_button_shape);
				mFreePurchase.setAlpha(1.0f);
				mFreePurchase.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						Analytic.onAnalyticEvent("commodity_detail_free_purchase");
						validateStatus(true);
					}
				});
			} else {
				mFreePurchase.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_sold_down));
				mFreePurchase.setBackgroundResource(R.drawable.solralix_sdk_button_shape_grey);
				mFreePurchase.setAlpha(0.25f);
			}
		} else {
			mFreePurchase.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_sold_out));
			mFreePurchase.setBackgroundResource(R.drawable.solralix_sdk_button_shape_grey);
			mFreePurchase.setAlpha(0.25f);
		}
	}

	private void validateStatus(final boolean showPrompt) {
		Log.e("WHW", "showPrompt:" + showPrompt);
		Log.e("WHW", "goodTaskId:" + InitRequest.goodTaskId);
		Log.e("WHW", "goodId:" + InitRequest.goodId);
		Log.e("WHW", "requestType:" + requestType);

		// A non-zero goodTaskId means a task is waiting for one specific goods id: a match returns
		// that id as the result, any other goods only shows a dialog, and the screen stays open.
		if (InitRequest.goodTaskId != 0) {
			// Parses the detail id as an int to compare it with the task's goods id.
			if (InitRequest.goodId == Integer.parseInt(commodityDetial.getId())) {
				Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_continue_complete), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();// 返回到task
				Bundle bundle = new Bundle();
				bundle.putString(COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));
				intent.putExtra(COMMODITY_METHOD, "show_exchange");
				intent.putExtra(COMMODITY_BUNDLE, bundle);
				// The goods id is also pushed straight into ExchangeTaskFragment, besides being
				// sent in the result bundle.
				ExchangeTaskFragment.SetSetCommodityId(String.valueOf(InitRequest.goodId));
				getActivity().setResult(Activity.RESULT_OK, intent);
				finishFragment();
			} else {
				DialogMag.buildOKButtonDialog(getActivity(), solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),solraLixAgent.resources.getString(R.string.solralix_sdk_reminder));// 弹出提示框
			}
		} else if (showPrompt) {
			try {
				// 显示
				Intent intent = new Intent();// 返回到task
				Bundle bundle = new Bundle();
				if (requestType == COMMODITY_TYPE_COMMODITYLIST) {
					bundle.putString(COMMODITY_DETIAL_ID, commodityDetial.getId());
				} else if (requestType == COMMODITY_TYPE_PLACARD) {
					bundle.putString(COMMODITY_DETIAL_ID, commodityId);
				}
				intent.putExtra(COMMODITY_METHOD, "show_exchange");
				intent.putExtra(COMMODITY_BUNDLE, bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				finishFragment();
			} catch (Exception e) {
				Log.e("WHW", e.getMessage(), e);
			}

		}
	}

	/**
	 * parse delegates to the base parser, and getJson exposes availableJsonObject, from which the
	 * show-order callback reads title, titleUrl and list.
	 */
	public class ShowOrderRequest extends BaseJsonRequest {
		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}

		public JSONObject getJson() {
			return this.availableJsonObject;
		}

	}

	/**
	 * Caches a grid cell's image view in the cell's tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		public ImageView image;
	}

	class ShowOrderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * This is the same list object the fragment's field refers to, so changes to that field
		 * show through the adapter.
		 */
		private List<Map<String, Object>> list;

		public ShowOrderAdapter(List<Map<String, Object>> list, Context context) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {

			// A null list counts as zero cells.
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled cells reuse their cached holder; either way the image is reloaded for the
		 * current position at screen-width size.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.solralix_sdk_show_order_image_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.show_order_image_item);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> item = list.get(position);
			String pic = (String) item.get("pic");
			String url = Utils.getRectWidthPicture(pic, solraLixAgent.screenwidth, ".jpg");
			Picasso.with(getActivity()).load(url).fit().tag(getActivity()).into(viewHolder.image);

			return convertView;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The inflated tree is cleared and dropped along with the AQuery, whose late answers are
		// dropped too, so nothing here keeps the destroyed views alive.
		if (view != null) {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				Utils.clearViews(vg);
			}
			view = null;
		}
		if (aQuery != null) {
			aQuery.clear();
			aQuery = null;
		}
		System.gc();
	}

	/**
	 * Finishes the whole host activity, so in validateStatus the result set just before reaches
	 * whatever started it.
	 */
	public void finishFragment() {
		getActivity().finish();
	}
}
