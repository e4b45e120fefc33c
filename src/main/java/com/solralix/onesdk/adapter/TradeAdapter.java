package com.solralix.onesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.TradeInfo;
import com.solralix.onesdk.utils.Utils;

import java.util.ArrayList;

/**
 * The balance's history: each row the kind of trade (or the goods it bought), its time and the
 * coins in (+) or out (-).
 */
public class TradeAdapter extends BaseAdapter {

	private final Context activity;
	private final ArrayList<TradeInfo> trades;

	public TradeAdapter(Context activity, ArrayList<TradeInfo> trades) {
		this.activity = activity;
		this.trades = trades;
	}

	@Override
	public int getCount() {
		return trades.size();
	}

	@Override
	public Object getItem(int position) {
		return trades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_trade_detial_item", "layout"), parent, false);
		}
		TradeInfo trade = trades.get(position);
		TextView type = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_trade_type", "id"));
		TextView time = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_trade_time", "id"));
		TextView money = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_trade_money", "id"));
		String goods = trade.getGoodsShortName();
		type.setText(goods != null && goods.length() > 0 && !trade.isIncome() ? goods : trade.getTradeType());
		time.setText(Utils.getFormatTime(trade.getTradeTime()));
		money.setText((trade.isIncome() ? "+" : "-") + trade.getMoney());
		money.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
				trade.isIncome() ? "com_solralix_onesdk_app_theme_red" : "com_solralix_onesdk_app_black_font", "color")));
		return convertView;
	}
}
