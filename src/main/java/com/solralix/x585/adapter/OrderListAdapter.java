/*
 * Renders a list of OrderInfo records as order rows showing the id, date, name, property text, a
 * struck-through price and an icon. It sets up the two action buttons according to each order's
 * status and virtual flag. Depending on that state, a button opens StubActivity with
 * OrderCommodityFragment or RechargeFragment, shows a dialog, or copies the tracking number to the
 * clipboard. For status 170, a confirmation dialog calls makeSureGetGoods, which requests
 * Constants.MAKESURE_GETGOODS_URL. On a 200 reply it shows a toast, sends a local broadcast, and
 * runs a GetGoodOkCallBack that repaints the row and sets the order's status to 180 in memory.
 */
package com.solralix.x585.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.fragments.CommodityDetialFragment;
import com.solralix.x585.fragments.OrderCommodityFragment;
import com.solralix.x585.fragments.RechargeFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.OrderInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.TimeUtil;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference. getCount and getItem treat null as an empty list, so getView only runs
	 * for existing positions.
	 */
	private ArrayList<OrderInfo> mOrders;

	public OrderListAdapter(Context ctx, ArrayList<OrderInfo> infos) {
		this.mContext = ctx;
		this.mOrders = infos;
	}

	@Override
	public View getView(int position, View itemview, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are found once, then cached as the tag for
		// reuse.
		if (itemview == null) {

			holder = new ViewHolder();
			itemview = View.inflate(mContext, R.layout.order_manager_item, null);
			holder.orderId = (TextView) itemview
					.findViewById(R.id.tv_order_id);
			holder.date = (TextView) itemview
					.findViewById(R.id.tv_order_date);
			holder.icon = (ImageView) itemview
					.findViewById(R.id.iv_order_icon);
			holder.name = (TextView) itemview
					.findViewById(R.id.tv_order_name);
			holder.colors = (TextView) itemview
					.findViewById(R.id.tv_order_sku);
			holder.price = (TextView) itemview
					.findViewById(R.id.tv_order_price);
			holder.logistics = (TextView) itemview
					.findViewById(R.id.tv_order_operation2);
			holder.status = (TextView) itemview
					.findViewById(R.id.tv_order_operation1);
			itemview.setTag(holder);
		} else {
			holder = (ViewHolder) itemview.getTag();
		}
		// Final so that the listeners created below can capture it; each listener acts on the
		// order bound at this time.
		final OrderInfo info = mOrders.get(position);
			holder.orderId.setText(SolraLixDragonApp.resources.getString(R.string.order_id)
					+ info.getId());

			// TimeUtil formats the order time with the pattern yyyy-MM-dd.
			holder.date.setText(TimeUtil.getTime(info.getOrderTime(), "yyyy-MM-dd"));

			holder.name.setText(info.getName());
			// Reset to visible on every bind because several branches below hide this view, and a
			// recycled row would otherwise stay hidden.
			holder.colors.setVisibility(View.VISIBLE);
		// In status 100 a non-virtual order asks the user to fill in the order. A virtual one
		// hides the property text.
		if (info.getStatus() == 100) {
			if (info.getVirtual() == 0){
			holder.colors.setText(SolraLixDragonApp.resources.getString(R.string.please_make_order));
			}else {
				holder.colors.setText("");
				holder.colors.setVisibility(View.GONE);
			}
		}else {
		// For statuses other than 100, a non-virtual order shows its property result, which is
		// hidden when null or empty. A virtual order always hides it.
		if (info.getVirtual() == 0) {
			if(info.getPropertyResult() == null || "".equals(info.getPropertyResult())){
				holder.colors.setText("");
				holder.colors.setVisibility(View.GONE);
			}else {
				holder.colors.setText(info.getPropertyResult());
			}
			
		}else {
			holder.colors.setText("");
			holder.colors.setVisibility(View.GONE);
		}
		}
			// The official price is divided by 100 and formatted with two decimals. For example,
			// 12345 becomes 123.45, and 5 becomes .05 because the pattern has no required integer
			// digit.
			holder.price.setText("￥" + new DecimalFormat("#.00")
					.format((float) info.getOfficialPrice() / 100));
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Builds a 120 by 120 png thumbnail address from the icon value before Picasso loads
			// it into the row.
			String avanIcon = Utils.getRectHeightPicture(info.getIcon() + "",
					120, 120, 1, ".png");
			Picasso.with(SolraLixDragonApp.app).load(avanIcon).into(holder.icon);

			// Only statuses 100, 150, 160, 170 and 180 are handled here; other statuses change
			// neither button.
			switch (info.getStatus()) {
			case 100:
				if (info.getVirtual() == 0){
					holder.status.setText(SolraLixDragonApp.resources.getString(R.string.to_get_gift));
					holder.status.setTextColor(SolraLixDragonApp.resources
							.getColor(R.color.app_theme_red));
					holder.status.setBackgroundResource(R.drawable.red_line_white_content);
					holder.logistics.setVisibility(View.GONE);
					// Opens StubActivity with OrderCommodityFragment, passing the order id as a
					// string under CommodityDetialFragment.COMMODITY_DETIAL_ID inside the bundle
					// extra.
					holder.status.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent startOrder = new Intent(mContext,StubActivity.class);
							Bundle bundle = new Bundle();
							startOrder.putExtra("bundle", bundle);
							bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(info.getId()));
							startOrder.putExtra("fragmentclass", OrderCommodityFragment.class);
							mContext.startActivity(startOrder);
						}
					});
					
				}else {
					holder.status.setText("充值");
					holder.status.setTextColor(SolraLixDragonApp.resources
							.getColor(R.color.app_theme_red));
					holder.status.setBackgroundResource(R.drawable.red_line_white_content);
					holder.logistics.setVisibility(View.GONE);
					// A virtual order at status 100 instead opens RechargeFragment, with
					// rechage_type set to 2 and the whole order serialized under
					// rechange_order_info.
					holder.status.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent startOrder = new Intent(mContext,StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("rechage_type", 2);
							bundle.putSerializable("rechange_order_info", info);
							startOrder.putExtra("bundle", bundle);
							startOrder.putExtra("fragmentclass", RechargeFragment.class);
							mContext.startActivity(startOrder);
						}
					});
				}
				break;
			case 150:// 待审核
				holder.status.setText("待审核");
				holder.status.setTextColor(SolraLixDragonApp.resources
						.getColor(R.color.app_gray_font));
				holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
				holder.logistics.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row from keeping the action of its
				// previous status.
				holder.status.setOnClickListener(null);
				break;
			case 160:// 待发放
				holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
				holder.status.setTextColor(SolraLixDragonApp.resources
						.getColor(R.color.app_gray_font));
				holder.status.setText(SolraLixDragonApp.resources.getString(R.string.to_off_gift));
				holder.logistics.setVisibility(View.GONE);
				holder.status.setOnClickListener(null);
				break;
			case 170:// 已发放
				holder.status.setBackgroundResource(R.drawable.red_line_white_content);
				holder.status.setTextColor(SolraLixDragonApp.resources
						.getColor(R.color.app_theme_red));
				holder.status.setText(SolraLixDragonApp.resources.getString(R.string.get_gift_ok));
				// A final copy of the holder lets the nested success callback repaint this same
				// row's views.
				final ViewHolder holder1 = holder;
				holder.status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming the dialog sends the request. The row changes only after the
						// server answers with status 200, through getOk.
						DialogMag.buildEnsureDialog(
								(Activity) mContext,
								SolraLixDragonApp.app.getResources().getString(
										R.string.prompt),
								SolraLixDragonApp.resources.getString(R.string.to_get_gift_ok_and_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										makeSureGetGoods(info,new GetGoodOkCallBack() {
											@Override
											public void getOk() {
												// On success the row switches to the status-180 look
												// without a reload. Setting the status to 180 on the
												// order keeps later binds of this row consistent
												// with that look.
												holder1.logistics.setVisibility(View.GONE);
												holder1.status.setText(SolraLixDragonApp.resources.getString(R.string.has_get_gift));
												holder1.status.setTextColor(SolraLixDragonApp.resources
														.getColor(R.color.app_gray_font));
												holder1.status.setBackgroundResource(R.drawable.gray_line_white_content);
												holder1.status.setOnClickListener(null);
												info.setStatus(180);
											}
										});
									}
								}).show();
					}
				});
				// The logistics button is visible only here and for virtual orders in status 180;
				// every other branch hides it.
				holder.logistics.setVisibility(View.VISIBLE);
				holder.logistics.setText(SolraLixDragonApp.resources.getString(R.string.show_logistics));
				holder.logistics.setTextColor(SolraLixDragonApp.resources
						.getColor(R.color.app_theme_red));
				holder.logistics.setBackgroundResource(R.drawable.red_line_white_content);
				holder.logistics.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(info != null) {
							
							// Shows the carrier name, looked up in InitRequest.expressMap by the
							// order's express type, together with the tracking number. It then
							// copies that number to the clipboard and confirms with a toast.
							DialogMag.buildOKButtonDialog((Activity)mContext, SolraLixDragonApp.app.getResources().getString(
									R.string.prompt), SolraLixDragonApp.resources.getString(R.string.logistics_type) + InitRequest.expressMap.get(info.getExpressType()) + "\n"
									+ SolraLixDragonApp.resources.getString(R.string.logistics_id)+ info.getExpressNum());
							
							ClipboardManager clip = (ClipboardManager)SolraLixDragonApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setText(info.getExpressNum());
							Toast.makeText(SolraLixDragonApp.app,
									"物流编号已复制到剪贴板", Toast.LENGTH_LONG).show();
						}
					}
				});
				break;
			case 180:// 已领奖
				// A non-virtual order shows the received label with no logistics button. A virtual
				// one shows a details button that opens a dialog with the receiver's mobile
				// number.
				if (info.getVirtual() == 0){
					holder.status.setText(SolraLixDragonApp.resources.getString(R.string.has_get_gift));
					holder.status.setTextColor(SolraLixDragonApp.resources
							.getColor(R.color.app_gray_font));
					holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
					holder.logistics.setVisibility(View.GONE);
				}else {
					holder.status.setText("已发货");
					holder.status.setTextColor(SolraLixDragonApp.resources
							.getColor(R.color.app_gray_font));
					holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
					holder.logistics.setVisibility(View.VISIBLE);
					holder.logistics.setText("详情");
					holder.logistics.setTextColor(SolraLixDragonApp.resources
							.getColor(R.color.app_theme_red));
					holder.status.setBackgroundResource(R.drawable.red_line_white_content);
					
					holder.logistics.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogMag.buildOKButtonDialog(mContext, SolraLixDragonApp.resources.getString(R.string.prompt), SolraLixDragonApp.resources.getString(R.string.rechange_mobile) + info.getReceiverMobile());
						}
					});
				}
				// After either branch, the status button ends with the gray background and no
				// listener.
				holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
				holder.status.setOnClickListener(null);
				break;
			}
			
		return itemview;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here and a count of 0 below, so the ListView shows no rows.
		return mOrders == null ? null : mOrders.get(position);
	}

	@Override
	public int getCount() {
		return mOrders == null ? 0 : mOrders.size();
	}

	/**
	 * Caches one row's child views as its tag.
	 */
	static class ViewHolder {
		TextView orderId;
		TextView date;
		ImageView icon;
		TextView name;
		TextView colors;
		TextView price;
		TextView logistics;
		TextView status;
	}
	
	/**
	 * Sends the user id, the token, and the order id as ugid to Constants.MAKESURE_GETGOODS_URL,
	 * building the request with ServerStub.buildURL. AQuery parses the reply with the
	 * BaseJsonRequest passed last and hands it to the callback.
	 */
	private void makeSureGetGoods(OrderInfo orderInfo, final GetGoodOkCallBack callBack){
		
		AQuery aQuery = new AQuery(mContext);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		params.put("ugid", String.valueOf(orderInfo.getId()));
		
		aQuery.ajax(ServerStub.buildURL(params, Constants.MAKESURE_GETGOODS_URL), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A null reply or any status other than 200 shows the failure toast and leaves the
				// row unchanged. On success, the local broadcast is sent before the callback
				// repaints the row.
				if (object != null && object.getStatus() == 200) {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.get_gift_suc), 0).show();
					Intent intent = new Intent("com.solralix.moneytree.loginaction");
					LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
					callBack.getOk();
					
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.get_gift_fail), 0).show();
				}
			}
		}, new BaseJsonRequest() {
			
			@Override
			public void parse(JSONObject json) {
				// parseBaseConstructure fills availableJsonObject. When it is present, its
				// bubbleCount is stored in InitRequest.orderMsgCount, as 0 if the key is absent,
				// because optInt returns 0 then.
				parseBaseConstructure(json);
				if (availableJsonObject != null) {
					int count = availableJsonObject.optInt("bubbleCount");
					InitRequest.orderMsgCount = count;
				}
			}
		});
	}
	
	/**
	 * Lets makeSureGetGoods hand the success case back to the row that started the request.
	 */
	private interface GetGoodOkCallBack{
		void getOk();
	}

}
