package com.solralix.pictureselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.solralix.x585.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The pictures of one folder as a grid of thumbnails. In multi-pick mode each has a box; checking
 * or unchecking it reports (folder, picture, checked) to the listener, which keeps the count.
 */
public class ImgsAdapter extends BaseAdapter {
	private Context mContext;
	private List<PictureDetail> pictures;
	private int groupPosition;
	private int selectMode;
	private PictureDetailActionInterface listener;

	public ImgsAdapter(Context context, List<PictureDetail> pictures, int groupPosition, int selectMode,
			PictureDetailActionInterface listener) {
		this.mContext = context;
		this.pictures = pictures;
		this.groupPosition = groupPosition;
		this.selectMode = selectMode;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.imgsitem, parent, false);
		}
		PictureDetail picture = pictures.get(position);
		int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
		Picasso.with(mContext).load(new File(picture.getPath())).resize(size, size).centerCrop()
				.placeholder(R.drawable.loadingimage).into((ImageView) convertView.findViewById(R.id.img));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check_box);
		check.setOnCheckedChangeListener(null);
		if (selectMode == PictureSelectActivity.MULTI_PIC_MODE) {
			check.setVisibility(View.VISIBLE);
			check.setChecked(picture.isChecked());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (listener != null) {
						listener.checkedPosition(groupPosition, position, isChecked);
					}
				}
			});
		} else {
			check.setVisibility(View.GONE);
		}
		return convertView;
	}
}
