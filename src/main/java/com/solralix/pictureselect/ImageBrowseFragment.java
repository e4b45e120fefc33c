/*
 * Shows the pictures of one PictureDir full screen in a swipeable pager, with a page counter and a
 * check box for the current picture. onCreateView copies each picture's path into urls and its
 * checked flag into selected, then hands urls to the pager adapter. Page changes read selected to
 * set the box, and box changes write selected and call checkListener when the picture's stored
 * flag differs. dir and index must be set before the view is created.
 */
package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.x585.R;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ImageBrowseFragment extends Fragment {

	GalleryViewPager pager;
	TextView tip;
	List<String> urls = new ArrayList<String>();
	private UrlPagerAdapter adapter;
	boolean[] selected;
	CheckBox checkBox;
	private PictureDetailActionInterface checkListener;
	private int groupPosition;
	private boolean editorMode = true;
	PictureDir dir;
	private int index;

	public ImageBrowseFragment(){

	}

	/**
	 * A non-null Bundle supplies dir under "p_dir" and the start index under "index", and sets
	 * editorMode to false, so onCreateView hides the check box and the view is read-only.
	 */
	public ImageBrowseFragment(Bundle args){
		if (args!=null) {
			this.dir = (PictureDir) args.getSerializable("p_dir");
			this.index = args.getInt("index");
			editorMode = false;
		}
	}

	public static ImageBrowseFragment newInstance(PictureDir dir, int groupPosition, PictureDetailActionInterface listener, int index){
		// Passing null keeps editorMode true, so the check box stays visible, and the fields are
		// assigned directly instead of from arguments.
		ImageBrowseFragment fragment = new ImageBrowseFragment(null);
		fragment.dir = dir;
		fragment.groupPosition = groupPosition;
		fragment.checkListener = listener;
		fragment.index = index;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.browser_select, null);
		selected = new boolean[dir.getPictures().size()];
		urls = new ArrayList<String>();
		for(int i=0; i<dir.getPictures().size(); i++){
			urls.add(dir.getPictures().get(i).getPath());
			if (dir.getPictures().get(i).isChecked()) {
				selected[i] = true;
			}
		}
		pager = (GalleryViewPager)view.findViewById(R.id.vPager);
		pager.setOffscreenPageLimit(1);
		tip = (TextView)view.findViewById(R.id.tip);
		checkBox = (CheckBox)view.findViewById(R.id.check_box);
		if (!editorMode) {
			checkBox.setVisibility(View.GONE);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// keep the per-page state in sync so paging back restores the right check state
				selected[pager.getCurrentItem()] = isChecked;
				// This compares the box with the model so that checkListener fires only on a real
				// change. Calls to setChecked from onPageSelected also trigger this listener, and
				// without the check updateSelectedData would count the same picture again on each
				// swipe.
				if (dir.getPictures().get(pager.getCurrentItem()).isChecked() != isChecked) {
					checkListener.checkedPosition(groupPosition, pager.getCurrentItem(), isChecked);
				}
			}
		});

		adapter = new UrlPagerAdapter(getActivity(), urls);

		pager.setAdapter(adapter);
		// The counter is 1-based, so index 0 of 5 pictures shows "1/5".
		tip.setText((index+1)+"/"+urls.size());
		pager.setCurrentItem(index);
		
		// The page listener is added only after setCurrentItem, so onPageSelected does not run for
		// the start page. This sets that page's box by hand, and only when the picture is
		// selected.
		if (selected[index]) {
			checkBox.setChecked(true);
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tip.setText((position+1)+"/"+urls.size());
				tip.setVisibility(View.VISIBLE);
				if (selected[position]) {
					checkBox.setChecked(true);
				}else {
					checkBox.setChecked(false);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		musicAlbumsLogo = view.findViewById(R.id.music_albums_logo);
		musicAlbumsLogo.setVisibility(View.GONE);
		return view;
	}
	
	View musicAlbumsLogo;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}	

}
