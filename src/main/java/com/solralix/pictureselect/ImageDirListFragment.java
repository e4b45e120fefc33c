package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's first page: the folders holding pictures, each with its first picture, name and
 * number of pictures. A tap hands the folder and its position to the listener.
 */
public class ImageDirListFragment extends Fragment {

	public interface PictureThumbmsFragmentListener {
		void switchFragment(PictureDir dir, int position);
	}

	private ArrayList<PictureDir> dirs = new ArrayList<PictureDir>();
	private PictureThumbmsFragmentListener listener;

	public static ImageDirListFragment newInstantce(ArrayList<PictureDir> dirs, PictureThumbmsFragmentListener listener) {
		ImageDirListFragment fragment = new ImageDirListFragment();
		fragment.dirs = dirs;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.imgfilelist, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new DirAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (listener != null) {
					listener.switchFragment(dirs.get(position), position);
				}
			}
		});
		return view;
	}

	class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dirs.size();
		}

		@Override
		public Object getItem(int position) {
			return dirs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imgfileadapter, parent, false);
			}
			PictureDir dir = dirs.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.img);
			if (dir.getPictures().size() > 0) {
				Picasso.with(parent.getContext()).load(new File(dir.getPictures().get(0).getPath())).resize(120, 120)
						.centerCrop().placeholder(R.drawable.loadingimage).into(cover);
			} else {
				cover.setImageResource(R.drawable.loadingimage);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(dir.getDirName());
			((TextView) convertView.findViewById(R.id.tip)).setText(dir.getPictures().size() + "张");
			return convertView;
		}
	}
}
