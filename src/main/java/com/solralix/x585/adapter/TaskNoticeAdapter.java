/*
 * Binds AdminNotice items to rows that show a rounded avatar, an optional picture, the nickname
 * converted by ParseMsgUtil, the title and a relative time. Tapping the avatar opens StubActivity
 * hosting HomepageFragment for that user. Tapping the row opens EateryContentActivity with a
 * StarPoint built from the notice id and user. Callers replace the contents with clearTaskData and
 * addData and must then notify the adapter themselves. stopTask cancels the held AdminInspectTask
 * only while it is running.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.EateryContentActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.AdminNotice;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.task.AdminInspectTask;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.TimeUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class TaskNoticeAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument and held by reference, so
	 * clearTaskData and addData change the caller's list; the argument must not be null.
	 */
	private List<AdminNotice> adminNotices=new ArrayList<AdminNotice>();

	private Context mContext;
	public TaskNoticeAdapter(List<AdminNotice> adminNotices,Context mContext) {
		this.adminNotices=adminNotices;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return adminNotices.size();
	}

	@Override
	public Object getItem(int position) {

		return adminNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private AdminInspectTask task;
	/**
	 * Neither this method nor addData calls notifyDataSetChanged, so the caller must call it after
	 * changing the data.
	 */
	public void clearTaskData() {
		adminNotices.clear();
	}
	public void addData(List<AdminNotice> list) {
		adminNotices.addAll(list);
	}
	
	class Holder {
		ImageView headFace;
		ImageView image;
		TextView nick;
		TextView content;
		TextView date;
		View reComment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_item,
					null);
			holder = new Holder();

			holder.headFace = (ImageView) convertView.findViewById(R.id.headface);
			holder.image = (ImageView) convertView.findViewById(R.id.p_image);
			holder.nick = (TextView) convertView.findViewById(R.id.nick_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.reComment = (View) convertView.findViewById(R.id.re_comment);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Uses the application context, so the load is not tied to the hosting screen's lifetime.
		Picasso.with(SolraLixDragonApp.app)
        .load(adminNotices.get(position).getUser().getHeadimage())
        .placeholder(R.drawable.default_circle_user_img)
        .transform(new Transformation()
        {
			@Override
			public Bitmap transform(Bitmap source) 
			{
				// Picasso expects a transform that returns a new bitmap to recycle its input,
				// which is why the source is recycled once the rounded copy exists.
				Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if (source != null) {
					source.recycle();
				}
				return bmp;
			}

			@Override
			public String key()
			{
				return "";
			}
        }).into(holder.headFace);
		
		// The image is loaded only when a "300-150" variant exists. Otherwise the row's image is
		// cleared.
		if (adminNotices.get(position).getFile() != null
				&& adminNotices.get(position).getFile().getMediaInfoHashMap()
						.get("300-150") != null) {
			Picasso.with(SolraLixDragonApp.app)
	        .load(adminNotices.get(position).getFile().getPicUrl("300-150"))
	        .into(holder.image);
		} else {
			// Cancelling first stops a pending load from an earlier bind of this recycled row from
			// landing after the image has been cleared.
			Picasso.with(SolraLixDragonApp.app).cancelRequest(holder.image);
			holder.image.setImageDrawable(null);
		}
		// ParseMsgUtil turns the nickname into styled text, and the SPANNABLE buffer type keeps
		// those spans.
		SpannableStringBuilder html = ParseMsgUtil.convetToHtml(adminNotices.get(position).getUser().getNickname(), mContext);
		holder.nick.setText(html,TextView.BufferType.SPANNABLE);
		holder.content.setText(adminNotices.get(position).getTitle());
		holder.date.setText(TimeUtil.getBeforeTimeStr(adminNotices.get(position).getTime()));

		// Always hidden in this adapter, including on recycled rows.
		holder.reComment.setVisibility(View.GONE); 
		holder.headFace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id travels as "guid" inside a nested Bundle under "bundle", with the
				// fragment class to host; FLAG_ACTIVITY_CLEAR_TOP reuses an existing StubActivity
				// in the task and removes the activities above it.
				Intent intent = new Intent(mContext, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("guid", adminNotices.get(position).getUser().getId());
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", HomepageFragment.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EateryContentActivity.class);
				// The notice id is sent both inside the StarPoint under "slm" and as the string
				// "spid"; "task_item" and "position" tell the target where the tap came from.
				StarPoint sp = new StarPoint();
				sp.setId(String.valueOf(adminNotices.get(position).getTheId()));
				sp.setUser(adminNotices.get(position).getUser());
				intent.putExtra("slm", sp);
				intent.putExtra("task_item", true);
				intent.putExtra("spid",
						String.valueOf(adminNotices.get(position).getTheId()));
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	

	/** 停止任务 */
	public void stopTask() {
		// Only a running task is cancelled, with interruption, and its reference is dropped; a
		// pending or finished task is left as it is.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

}
