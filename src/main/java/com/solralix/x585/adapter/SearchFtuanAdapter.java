/*
 * Lists MyGroup entries with an icon, a fan count and a name, drawing a different divider under
 * the last row. A tap first saves the entry's app id, name and icon URL through initPreferences,
 * then runs an IconTask on the icon URL, and finally calls switchApp with the app id.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.MyGroup;
import com.solralix.x585.http.task.IconTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchFtuanAdapter extends BaseAdapter{

	/**
	 * The empty initial list is replaced by the constructor argument, so passing null there makes
	 * getCount fail.
	 */
	private List<MyGroup> appItems = new ArrayList<MyGroup>();
	private Context mContext;
	public SearchFtuanAdapter(Context c, List<MyGroup> myItems){
		this.mContext = c;
		this.appItems = myItems;
	}

	@Override
	public int getCount() {
		return appItems.size();
	}

	@Override
	public Object getItem(int position) {
		return appItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HoldView{
		ImageView headImage;
		TextView textFans;
		TextView textName;
		TextView marLine;
		TextView maxLine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView ;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.searchftuan_listitem, null);
			holdView = new HoldView();
			holdView.headImage = (ImageView) convertView.findViewById(R.id.searchftuan_listitem_image);
			holdView.textFans = (TextView) convertView.findViewById(R.id.searchftuan_listitem_fans);
			holdView.textName = (TextView) convertView.findViewById(R.id.searchftuan_listitem_name);
			holdView.marLine = (TextView) convertView.findViewById(R.id.searchftuan_listitem_marline);
			holdView.maxLine = (TextView) convertView.findViewById(R.id.searchftuan_listitem_maxline);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		final MyGroup myItem = appItems.get(position);
		// Shows default_vis until the icon loads.
		Picasso.with(mContext).load(myItem.getUrl()).placeholder(R.drawable.default_vis).into(holdView.headImage);
		// "$var" in the fan-count string is replaced by the number, for example 120. A count of 0
		// shows empty text instead.
		if(myItem.getNumberValue() != 0) {
			holdView.textFans.setText(SolraLixDragonApp.app.getString(R.string.searchftuan_fansnum).replace("$var", ""+myItem.getNumberValue()));
		} else {
			holdView.textFans.setText("");
		}
		holdView.textName.setText(myItem.getName());
		// The last row hides marLine and shows maxLine, so the list ends with a different divider.
		if(position==appItems.size()-1){
			holdView.marLine.setVisibility(View.GONE);
			holdView.maxLine.setVisibility(View.VISIBLE);
		}else{
			holdView.marLine.setVisibility(View.VISIBLE);
			holdView.maxLine.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preferences are written before the icon task starts and before switchApp is
				// called.
				SolraLixDragonApp.initPreferences(myItem.getAppId(), myItem.getName(),myItem.getUrl());
				IconTask task = new IconTask();
				task.execute(myItem.getUrl());	
				SolraLixDragonApp.switchApp(mContext, myItem.getAppId());
			}
		});
		return convertView;
	}

}
