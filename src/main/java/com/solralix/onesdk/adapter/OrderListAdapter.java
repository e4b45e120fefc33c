package com.solralix.onesdk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The user's prize orders: picture, name and what can be done next. A won prize not yet claimed
 * (status 100) offers claiming it (callBackGet); on the show-off list (request type 100) a
 * delivered prize (170) not yet shown off offers showing it off (callBackSun).
 */
public class OrderListAdapter extends BaseAdapter {

	private static final int REQUEST_TYPE_BASK_LIST = 100;

	private final FragmentActivity activity;
	private final ArrayList<OrderInfo> orders;
	private final clickCallBack callBack;
	private int requestType;

	public OrderListAdapter(FragmentActivity activity, ArrayList<OrderInfo> orders, clickCallBack callBack) {
		this.activity = activity;
		this.orders = orders;
		this.callBack = callBack;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String string(String name) {
		return OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(name, "string"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_order_manager_item", "layout"), parent, false);
		}
		final OrderInfo info = orders.get(position);
		ImageView icon = (ImageView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_order_commodity_picture", "id"));
		TextView name = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_commodity_name", "id"));
		TextView operation = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_order_operation", "id"));
		Picasso.with(OneBabyApplication.app)
				.load(Utils.getRectHeightPicture(String.valueOf(info.getIcon()), 120, 120, 1, ".png"))
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
				.into(icon);
		name.setText(info.getName());
		operation.setOnClickListener(null);
		operation.setEnabled(false);
		if (info.getStatus() == 100) {
			operation.setText(string("com_solralix_onesdk_to_get_gift"));
			operation.setEnabled(true);
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.callBackGet(info);
					}
				}
			});
		} else if (info.getStatus() == 170 && requestType == REQUEST_TYPE_BASK_LIST && info.getHasSun() == 0) {
			operation.setText(string("com_solralix_onesdk_to_sun"));
			operation.setEnabled(true);
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.callBackSun(info);
					}
				}
			});
		} else if (info.getStatus() == 170) {
			operation.setText(string("com_solralix_onesdk_order_sent"));
		} else if (info.getStatus() > 170) {
			operation.setText(string("com_solralix_onesdk_order_done"));
		} else {
			operation.setText(string("com_solralix_onesdk_order_checking"));
		}
		return convertView;
	}

	public interface clickCallBack {
		void callBackSun(OrderInfo info);

		void callBackGet(OrderInfo info);
	}
}
