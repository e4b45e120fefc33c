/*
 * Shows one PictureDir's pictures as a grid titled with the folder name, and passes the list,
 * groupPosition, selectMode and checkListener to ImgsAdapter. A tap in multi mode opens the
 * full-screen browser on that picture through the hosting PictureSelectActivity. In any other mode
 * a tap checks the picture, sets the folder's count to 1 and returns the result at once.
 * newInstance must be used so that dir is set before onCreateView runs.
 */
package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;

import java.util.Collections;
import java.util.HashMap;

public class ImageThumbsFragment extends Fragment {

	private int selectMode;
	private TextView titleView;
	private PictureDetailActionInterface checkListener;
	PictureDir dir;
	HashMap<Integer, ImageView> hashImage;
	GridView imgGridView;
	ImgsAdapter imgsAdapter;
	private int groupPosition;
	
	public static ImageThumbsFragment newInstance(PictureDir dir, int groupPosition, int selectMode, PictureDetailActionInterface listener){
		ImageThumbsFragment fragment = new ImageThumbsFragment();
		fragment.dir = dir;
		fragment.selectMode = selectMode;
		fragment.groupPosition = groupPosition;
		fragment.checkListener = listener;
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photogrally, null);
		titleView = (TextView)view.findViewById(R.id.title);
		titleView.setText(dir.getDirName());
		imgGridView = (GridView) view.findViewById(R.id.gridView1);
		// This reverses the folder's shared list in place, so grid positions and the indexes
		// passed to the browser and to checkedPosition follow the reversed order. Each time
		// onCreateView runs, the list flips again.
		Collections.reverse(dir.getPictures());
		imgsAdapter = new ImgsAdapter(getActivity(),dir.getPictures(), groupPosition, selectMode, checkListener);  
		imgGridView.setAdapter(imgsAdapter);
		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The cast requires the host activity to be a PictureSelectActivity.
				if (selectMode == PictureSelectActivity.MULTI_PIC_MODE) {
					((PictureSelectActivity) getActivity())
					.swithcPictureBrowseFragment(dir, groupPosition, position);
				}else {
					// The count is set to 1 directly rather than through updateSelectedData.
					// getSelectedPictures needs a positive count and a checked flag to include the
					// picture.
					dir.getPictures().get(position).setChecked(true);
					dir.setSelectedCount(1);
					((PictureSelectActivity) getActivity()).setSelectResult();
				}
			}
		});

		hashImage = new HashMap<Integer, ImageView>();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


}
