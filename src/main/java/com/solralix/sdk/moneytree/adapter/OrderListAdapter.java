/*
 * Binds a list of orders to rows that show each order's id, date, name, property text,
 * struck-through price and icon, plus one or two action buttons. The action buttons depend on the
 * order's status code and on whether it is virtual. getView chooses the row layout and attaches
 * click listeners. Those listeners open StubActivity-hosted fragments, open PublishOrderActivity,
 * show dialogs, or call the confirm-receipt and share endpoints. A confirmed receipt changes the
 * order to status 180 in place and redraws the list. requestType, set by the owner, decides the
 * confirm prompt and whether the hosting Activity finishes after it navigates.
 */
package com.solralix.sdk.moneytree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.PublishOrderActivity;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.entity.OrderInfo;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.sdk.moneytree.fragment.OrderCommodityFragment;
import com.solralix.sdk.moneytree.fragment.RechargeFragment;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.TimeUtil;
import com.solralix.sdk.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * The list is held by reference, so the owner changes mOrders and then calls notifyDataSetChanged
 * to refresh rows.
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * The code casts this to Activity for dialogs and finish(), so it must be an Activity.
	 */
	private Context mContext;
	private ArrayList<OrderInfo> mOrders;
	/**
	 * The only value tested is 100. It switches the confirm prompt, and after navigating to
	 * PublishOrderActivity it finishes the host Activity.
	 */
	private int requestType;

	/**
	 * items may be null; getCount and getItem treat that as an empty list.
	 */
	public OrderListAdapter(Context context, ArrayList<OrderInfo> items) {
		mContext = context;
		mOrders = items;
	}

	/**
	 * Takes effect on listeners created by the next getView calls. Existing listeners read the
	 * field when clicked, so they see the new value too.
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * Rows are recycled, so every branch below must reset each widget's text, visibility and
	 * listener. Otherwise state from the previous order leaks into the row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only once per row view; recycled views reuse the holder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.solralix_sdk_order_manager_item, null);
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_order_date);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
			viewHolder.colors = (TextView) convertView.findViewById(R.id.tv_order_sku);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_order_price);
			viewHolder.logistics = (TextView) convertView.findViewById(R.id.tv_order_operation2);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_order_operation1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners and async callbacks below can capture this order.
		final OrderInfo info = mOrders.get(position);
		viewHolder.orderId.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_order_id)+ info.getId());
		viewHolder.date.setText(TimeUtil.getTime(info.getOrderTime(),"yyyy-MM-dd"));
		viewHolder.name.setText(info.getName());
		// color
		viewHolder.colors.setVisibility(View.VISIBLE);
		// At status 100, a non-virtual order shows a prompt string instead of its property result;
		// virtual orders hide the line.
		if (info.getStatus() == 100) {
			if (info.getVirtual() == 0) {
				viewHolder.colors.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_please_make_order));
			} else {
				viewHolder.colors.setText("");
				viewHolder.colors.setVisibility(View.GONE);
			}
		} else {
			if (info.getVirtual() == 0) {
				// A null or empty property result hides the line rather than showing a blank gap.
				if (info.getPropertyResult() == null || "".equals(info.getPropertyResult())) {
					viewHolder.colors.setText("");
					viewHolder.colors.setVisibility(View.GONE);
				} else {
					viewHolder.colors.setText(info.getPropertyResult());
				}
			} else {
				viewHolder.colors.setText("");
				viewHolder.colors.setVisibility(View.GONE);
			}
		}
		// The price is stored in hundredths. For example, 1999 becomes 19.99 and is shown as
		// ￥19.99. With the "#.00" pattern, a value of 50 is shown as ￥.50.
		viewHolder.price.setText("￥" + new DecimalFormat("#.00").format(info.getOfficialPrice()/100f));
		// setFlags replaces the paint flags with the strike-through flag.
		viewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Concatenating with "" turns a null icon into the text "null" rather than throwing.
		String iconString = "" + info.getIcon();
		// Requests a 120 by 120 variant of the icon in .png form; Picasso then loads it
		// asynchronously into the row's ImageView.
		String url = Utils.getRectHeightPicture(iconString, 120, 120, 1,".png");
		Picasso.with(solraLixAgent.app).load(url).into(viewHolder.icon);
		// Only statuses 100, 150, 160, 170, 180 and 190 are handled; any other value leaves status
		// and logistics as the switch found them.
		switch (info.getStatus()) {
		case 100:
			// A non-virtual order opens the commodity screen. A virtual order opens recharge with
			// the order attached.
			if (info.getVirtual() == 0) {
				viewHolder.status.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_to_get_gift));
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
				viewHolder.logistics.setVisibility(View.GONE);
				viewHolder.status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳到相关商品详情界面
						Intent orderDetialIntent = new Intent(mContext, StubActivity.class);
						Bundle bundle = new Bundle();
						orderDetialIntent.putExtra("bundle", bundle);
						// The order id goes under CommodityDetialFragment's key, although the
						// hosted fragment is OrderCommodityFragment.
						bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(info.getId()));
						// StubActivity gets the fragment class in the "fragment" extra and its
						// arguments in the "bundle" extra.
						orderDetialIntent.putExtra("fragment", OrderCommodityFragment.class);
						mContext.startActivity(orderDetialIntent);
					}
				});
			} else {// 跳到充值界面。充值金额和类型已定
				viewHolder.status.setText("充值");
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
				viewHolder.logistics.setVisibility(View.GONE);
				viewHolder.status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent reChargeIntent = new Intent(mContext, StubActivity.class);
						Bundle bundle = new Bundle();
						// Recharge type 2 and the whole order are passed, so the recharge screen
						// starts with the amount and type already set.
						bundle.putInt("rechage_type", 2);
						bundle.putSerializable("rechange_order_info", info);
						reChargeIntent.putExtra("bundle", bundle);
						reChargeIntent.putExtra("fragment",RechargeFragment.class);
						mContext.startActivity(reChargeIntent);
					}
				});
			}
			break;
		// Statuses 150 and 190 share one inert gray label.
		case 150:
		case 190:
			viewHolder.status.setText("待审核");
			viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
			viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
			viewHolder.logistics.setVisibility(View.GONE);
			// Clears any listener left over from a recycled row so the gray label does nothing
			// when tapped.
			viewHolder.status.setOnClickListener(null);
			break;
		case 160:
			viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
			viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
			viewHolder.status.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_to_off_gift));
			viewHolder.logistics.setVisibility(View.GONE);
			viewHolder.status.setOnClickListener(null);
			break;
		case 170:// 已发货
			// Non-virtual shipped orders get a confirm-receipt button and a logistics button.
			// Virtual ones get a gray label and a details button.
			if (info.getVirtual() == 0) {
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.status.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_get_gift_ok));
				// A final copy of the holder is needed so the nested callback can restyle this row
				// after the server confirms.
				final ViewHolder holder1 = viewHolder;
				viewHolder.status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String message;
						// requestType is read at click time, not bind time.
						if (requestType == 100) {
							message = "确认收货并晒单吗?";
						} else {
							message = "您收到这个宝贝了吗?";
						}

						DialogMag.buildEnsureDialog((Activity) mContext,
								solraLixAgent.app.getResources().getString(R.string.solralix_sdk_prompt),
								message,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The confirm-receipt request is sent only after the user
										// accepts the dialog. getOk runs only when the server
										// answers with status 200.
										makeSureGetGoods(info, new GetGoodOkCallBack() {

											@Override
											public void getOk() {
												// Restyles the row at once to match what getView
												// will draw for status 180. notifyDataSetChanged
												// then rebinds it from the updated order.
												holder1.logistics.setVisibility(View.GONE);
												holder1.status.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_has_get_gift));
												holder1.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
												holder1.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
												holder1.status.setOnClickListener(null);
												// Changes the shared OrderInfo in place, so later
												// binds and other listeners see status 180.
												info.setStatus(180);
												notifyDataSetChanged();
												//跳到发布shai单页面
												if (requestType == 100) {
													Intent orderIntent = new Intent(mContext, PublishOrderActivity.class);
													orderIntent.putExtra("order_id",String.valueOf(info.getId()));
													mContext.startActivity(orderIntent);
													Activity mActivity = (Activity) mContext;
													mActivity.finish();
												}
											}
										});
									}
								}).show();
					}
				});
				// The logistics button is made visible again because earlier branches may have
				// hidden it on a recycled row.
				viewHolder.logistics.setVisibility(View.VISIBLE);
				viewHolder.logistics.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_show_logistics));
				viewHolder.logistics.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.logistics.setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
				viewHolder.logistics.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (info != null) {
							DialogMag
									.buildOKButtonDialog(
											(Activity) mContext,
											solraLixAgent.app.getResources()
													.getString(R.string.solralix_sdk_prompt),
											solraLixAgent.resources.getString(R.string.solralix_sdk_logistics_type)+ InitRequest.expressMap.get(info.getExpressType()) + "\n"
											+ solraLixAgent.resources.getString(R.string.solralix_sdk_logistics_id)+ info.getExpressNum());
							// Uses the older android.text.ClipboardManager, whose setText puts the
							// tracking number on the clipboard as plain text.
							ClipboardManager c = (ClipboardManager) solraLixAgent.app.getSystemService(Activity.CLIPBOARD_SERVICE);
							c.setText(info.getExpressNum());//将物流编号复制到剪贴板
							Toast.makeText(solraLixAgent.app,"物流编号已复制到剪贴板", Toast.LENGTH_LONG).show();

						}
					}
				});
			} else {
				// Virtual orders show a gray label and a details button that displays the
				// receiver's mobile number.
				viewHolder.status.setText("已发货");
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
				viewHolder.logistics.setVisibility(View.VISIBLE);
				viewHolder.logistics.setText("详情");
				viewHolder.logistics.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.logistics.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This call passes mContext without a cast, unlike the dialogs for
						// non-virtual orders.
						DialogMag.buildOKButtonDialog(
								mContext,
								solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
								solraLixAgent.resources.getString(R.string.solralix_sdk_rechange_mobile)+info.getReceiverMobile());
					}
				});
				// Status taps do nothing for virtual shipped orders.
				viewHolder.status.setOnClickListener(null);
			}

			break;
		case 180:// 已收货
			if (info.getVirtual() == 0) {
				// Built on every bind. It is handed to the share request below; its parse only
				// calls parseBaseConstructure when the JSON is not null.
				BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

					@Override
					public void parse(JSONObject jobject) {
						if (jobject != null) {
							parseBaseConstructure(jobject);
						}
					}
				};

				viewHolder.status.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_has_get_gift));
				viewHolder.status.setOnClickListener(null);
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
				// Shown by default; the branches below hide it once the order has been basked.
				viewHolder.logistics.setVisibility(View.VISIBLE);
				// 订单未晒单
				if (!info.isBaskState()) {
					viewHolder.logistics.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_bask_order));
				} else {
					// shai单状态
					if (info.getShaiStatus() == 10) {
						viewHolder.logistics.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_bask_order_share));
						viewHolder.logistics.setVisibility(View.GONE);
					} else {
						viewHolder.logistics.setVisibility(View.GONE);
					}
				}
				viewHolder.logistics.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.logistics.setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
				// The listener reads isBaskState and getShaiStatus at click time, so it follows
				// any change made to the order after the bind.
				viewHolder.logistics.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (info.isBaskState()) {
							if (info.getShaiStatus() == 10) {//社交分享
								// Calls the share endpoint with the user's uid and token and the
								// order id as ugid. The result is read from the "shai" object in
								// the response.
								AQuery listQuery = new AQuery(mContext);
								String shaiInfoUrl = "http://api.shop.example/v/shai/share.json";
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("uid", solraLixAgent.user.getUid());
								params.put("token", solraLixAgent.user
										.getToken());
								params.put("ugid", "" + info.getId());
								// buildURL adds the params map to the URL, so every request
								// carries the user's uid and token.
								shaiInfoUrl = Utils.buildURL(params,
										shaiInfoUrl);
								listQuery
										.ajax(shaiInfoUrl,
												BaseJsonRequest.class,
												-1L,
												new AjaxCallback<BaseJsonRequest>() {

													@Override
													public void callback(
															String url,
															BaseJsonRequest object,
															AjaxStatus status) {
														super.callback(url,
																object, status);
														// A failed request gives a null object, and then
														// nothing else happens.
														if (object != null) {
															JSONObject jobject = object
																	.getAvailableJsonObject();
															String iconUrl = jobject
																	.optJSONObject(
																			"shai")
																	.optString(
																			"shaiIcon");
															String shaiId = jobject
																	.optJSONObject(
																			"shai")
																	.optString(
																			"id");
														}
													}
												}, baseJsonRequest);
							}
						} else {
							// 跳到发布shai单页面
							Intent orderIntent = new Intent(mContext,PublishOrderActivity.class);
							// The order id is sent as a string extra named "order_id"; the confirm
							// path above uses the same key.
							orderIntent.putExtra("order_id",String.valueOf(info.getId()));
							mContext.startActivity(orderIntent);
							// Unlike the confirm path, this one opens the publish screen for every
							// requestType and finishes the host only when requestType is 100.
							if (requestType == 100) {
								Activity mActivity = (Activity) mContext;
								mActivity.finish();
							}
						}
					}
				});
			} else {
				// Virtual orders at status 180 get the same gray label and details button as at
				// status 170.
				viewHolder.status.setText("已发货");
				viewHolder.status.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
				viewHolder.status.setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
				viewHolder.logistics.setVisibility(View.VISIBLE);
				viewHolder.logistics.setText("详情");
				viewHolder.logistics.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				viewHolder.logistics.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogMag.buildOKButtonDialog(
								mContext,
								solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
								solraLixAgent.resources.getString(R.string.solralix_sdk_rechange_mobile)+info.getReceiverMobile());
					}
				});
				viewHolder.status.setOnClickListener(null);
			}
			break;
		}

		// The recycled or newly inflated view is returned with every field bound for this
		// position.
		return convertView;
	}

	/**
	 * Sends the confirm-receipt call for one order. Success shows a toast, sends a local broadcast
	 * and then calls callBack.getOk; failure shows only a toast.
	 */
	private void makeSureGetGoods(OrderInfo orderInfo,
			final GetGoodOkCallBack callBack) {
		AQuery locationQuery = new AQuery(mContext);
		String locationInfoUrl = "http://api.shop.example/v/usergoods/confirmreceive.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		params.put("ugid", String.valueOf(orderInfo.getId()));
		// The order's id is sent as ugid, the same key the share endpoint uses.
		locationInfoUrl = Utils.buildURL(params, locationInfoUrl);
		locationQuery.ajax(locationInfoUrl, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// Any response other than status 200, and any failed request, counts as
						// failure, so getOk is not called.
						if (object != null && object.getStatus() == 200) {
							Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_get_gift_suc),
									Toast.LENGTH_SHORT).show();
							// Other components listening for this action on LocalBroadcastManager
							// can refresh after a receipt is confirmed.
							Intent intent = new Intent(
									"com.solralix.moneytree.loginaction");
							LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
							// Runs on the AQuery callback, after the toast and the broadcast, so
							// the row is restyled last.
							callBack.getOk();
						} else {
							Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_get_gift_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject jobject) {
						// Parses the common response fields before reading availableJsonObject. A
						// missing bubbleCount gives 0 through optInt, which resets the shared
						// InitRequest.orderMsgCount.
						parseBaseConstructure(jobject);
						if (availableJsonObject != null) {
							int bubbleCount = availableJsonObject.optInt("bubbleCount");
							InitRequest.orderMsgCount = bubbleCount;
						}
					}
				});
	}

	/**
	 * Lets makeSureGetGoods report success to the row that started the request without knowing
	 * about views.
	 */
	private interface GetGoodOkCallBack {
		public void getOk();
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; each row view keeps one in
	 * its tag.
	 */
	static class ViewHolder {
		TextView orderId;
		TextView date;
		ImageView icon;
		TextView name;
		TextView colors;
		TextView price;
		TextView status;
		TextView logistics;
	}

	/**
	 * Uses the position as the id, so ids are not stable when orders are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was supplied, and throws for an out-of-range position
		// otherwise.
		return mOrders == null ? null : mOrders.get(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never called for it.
		return mOrders == null ? 0 : mOrders.size();
	}

}
