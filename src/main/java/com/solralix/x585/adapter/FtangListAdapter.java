package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.ContentActivity;
import com.solralix.x585.R;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The posts of a fan hall, one row each (author, date, title, text, first picture, comment count);
 * a tap opens the post.
 */
public class FtangListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StarPoint> points;

	public FtangListAdapter(Context context, List<StarPoint> points) {
		this.mContext = context;
		this.points = points;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindStarPoint(mContext, convertView, parent, points.get(position), false);
	}

	/**
	 * Fills a post row (R.layout.ftang_item), inflating it when convertView is null; a tap on the
	 * row opens the post, for review when verify is true. Also used by the other post lists.
	 */
	static View bindStarPoint(final Context context, View convertView, ViewGroup parent, final StarPoint point,
			final boolean verify) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ftang_item, parent, false);
		}
		UserInfo user = point.getUser();
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		TextView name = (TextView) convertView.findViewById(R.id.nickname);
		if (user != null) {
			name.setText(user.getNickname());
			Picasso.with(context).load(TextUtils.isEmpty(user.getHeadimage()) ? null : user.getHeadimage())
					.placeholder(R.drawable.default_circle_user_img).into(head);
		} else {
			name.setText("");
			head.setImageResource(R.drawable.default_circle_user_img);
		}
		((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil.getTime(Long.parseLong(point.getSpDate()), "yyyy-MM-dd"));
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(point.getTitle());
		title.setVisibility(TextUtils.isEmpty(point.getTitle()) ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.content)).setText(point.getContent());
		ImageView picture = (ImageView) convertView.findViewById(R.id.img);
		String url = point.getPhotos().isEmpty() ? null : point.getPhotos().get(0).getPicUrl("300-150");
		if (url == null) {
			picture.setVisibility(View.GONE);
		} else {
			picture.setVisibility(View.VISIBLE);
			Picasso.with(context).load(url).placeholder(R.drawable.loadingimage).into(picture);
		}
		((TextView) convertView.findViewById(R.id.comment_count)).setText(String.valueOf(point.getCommentCount()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("slm", point);
				intent.putExtra("type", "news");
				intent.putExtra("verify", verify);
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
