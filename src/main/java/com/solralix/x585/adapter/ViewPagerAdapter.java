package com.solralix.x585.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solralix.x585.FTangMainActivity;
import com.solralix.x585.fragments.FindFragment;
import com.solralix.x585.fragments.MainBoardFragment;
import com.solralix.x585.fragments.MainFtangFragment;
import com.solralix.x585.fragments.MainGroupFragment;

/**
 * The four pages of the main app, in the order of its tabs: the stars' board, the fan hall, find
 * and the groups.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm, FTangMainActivity activity) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return MainBoardFragment.newInstance();
		case 1:
			// the main app's own tab bar stands in for the fan hall's title
			Bundle bundle = new Bundle();
			bundle.putBoolean("title", true);
			return MainFtangFragment.newInstance(bundle);
		case 2:
			return new FindFragment();
		default:
			return new MainGroupFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
