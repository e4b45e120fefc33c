package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.widget.CustomItemView;
import com.solralix.x585.ContentActivity;
import com.solralix.x585.R;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.ViewData;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A board's time line: one row per day (ViewData), headed by the date, with a line per post of
 * that day (picture and title); a tap on a line opens that post. Each row is a CustomItemView
 * holding the index of its first post in the board's list. Tag type 4 (a picture board) shows the
 * pictures without the titles.
 */
public class TimeDataAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ViewData> rows;
	private int tagType;

	public TimeDataAdapter(Context context, ArrayList<ViewData> rows, int tagType) {
		this.mContext = context;
		this.rows = rows;
		this.tagType = tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public void resetData(ArrayList<ViewData> rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.time_line_item, parent, false);
		}
		ViewData data = rows.get(position);
		CustomItemView row = (CustomItemView) convertView;
		row.setIndex(data.getIndexes().isEmpty() ? 0 : data.getIndexes().get(0));
		((TextView) row.findViewById(R.id.date)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(data.getTime())));
		LinearLayout lines = (LinearLayout) row.findViewById(R.id.image_container);
		lines.removeAllViews();
		int thumb = (int) (64 * mContext.getResources().getDisplayMetrics().density);
		for (final StarPoint point : data.getStarPoints()) {
			LinearLayout line = new LinearLayout(mContext);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding(0, 4, 0, 4);
			String url = point.getPhotos().isEmpty() ? null : point.getPhotos().get(0).getPicUrl("300-150");
			if (url != null) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso.with(mContext).load(url).placeholder(R.drawable.loadingimage).into(image);
				line.addView(image, tagType == 4 ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thumb * 3)
						: new LinearLayout.LayoutParams(thumb, thumb));
			}
			if (tagType != 4 || url == null) {
				TextView title = new TextView(mContext);
				title.setText(TextUtils.isEmpty(point.getTitle()) ? point.getContent() : point.getTitle());
				title.setMaxLines(2);
				title.setPadding(8, 0, 0, 0);
				line.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContentActivity.class);
					intent.putExtra("type", "news");
					intent.putExtra("slm", point);
					mContext.startActivity(intent);
				}
			});
			lines.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return row;
	}
}
