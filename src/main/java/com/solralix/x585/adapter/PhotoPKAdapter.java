package com.solralix.x585.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.PhotoPkItemFragment;


/**
 * The picture contests, one page each: a PhotoPkItemFragment given its group of pictures as the
 * argument "files". setData replaces the groups; every page is built anew on the next
 * notifyDataSetChanged.
 */
public class PhotoPKAdapter extends FragmentStatePagerAdapter {
	private ArrayList<ArrayList<XFile>> groups;

	public PhotoPKAdapter(FragmentManager fm, ArrayList<ArrayList<XFile>> groups, Context context) {
		super(fm);
		this.groups = groups;
	}

	/** Refills the list handed in at construction (the fragment reads it too). */
	public void setData(ArrayList<ArrayList<XFile>> groups) {
		ArrayList<ArrayList<XFile>> copy = new ArrayList<ArrayList<XFile>>();
		copy.addAll(groups);
		this.groups.clear();
		this.groups.addAll(copy);
	}

	@Override
	public Fragment getItem(int position) {
		PhotoPkItemFragment fragment = new PhotoPkItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("files", groups.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
