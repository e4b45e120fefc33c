/*
 * Lets the user pick pictures from local image folders and returns them to the caller. onCreate
 * reads the mode, loads the folders into locallist and shows the folder list. Choosing a folder
 * replaces that list with the thumbnail grid, and in multi mode a tapped thumbnail replaces the
 * grid with the browser, with each step added to the back stack. Check changes come back through
 * updateSelectedData. setSelectResult gathers every checked picture and finishes, or shows a toast
 * when nothing is checked.
 */
package com.solralix.pictureselect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

import java.util.ArrayList;

public class PictureSelectActivity extends AnalyticBaseFragmentActivity{

	public static final int SINGLE_PIC_MODE = 0;
	public static final int MULTI_PIC_MODE = 1;
	TextView addPicture;
	/**
	 * This is the running total of checked pictures across all folders, shown on the send button,
	 * and it changes only in updateSelectedData.
	 */
	private int count = 0;
	ArrayList<PictureDir> locallist;
	public int selectMode = SINGLE_PIC_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.picture_select_activity);
		// The mode defaults to single when the caller sets no "select_mode" extra.
		selectMode = getIntent().getIntExtra("select_mode", SINGLE_PIC_MODE);
		addPicture = (TextView) findViewById(R.id.send_pic);
		locallist = new Util(SolraLixDragonApp.app).LocalImgDirFileList();


		addPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectResult();
			}
		});
		
		addImageFileDirListFragment();
	}

	private void addImageFileDirListFragment(){

		ImageDirListFragment f = ImageDirListFragment.newInstantce(locallist, new ImageDirListFragment.PictureThumbmsFragmentListener() {

			@Override
			public void switchFragment(PictureDir dir, int position) {
				switchPictureThumbsFragment(dir, position, selectMode);
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.picture_detail_container, f);
		// commitAllowingStateLoss lets the transaction run even after the state has been saved, at
		// the cost of dropping it if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	private void switchPictureThumbsFragment(PictureDir dir, int position, int selectMode){

		ImageThumbsFragment f = ImageThumbsFragment.newInstance(dir, position, selectMode, new PictureDetailActionInterface() {

			@Override
			public void checkedPosition(int groupPosition, int childPosition, boolean isChecked) {
				updateSelectedData(groupPosition, childPosition, isChecked);
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.picture_detail_container, f);
		// The back stack entry lets Back return from the grid to the folder list.
		ft.addToBackStack("detail_list");
		ft.commitAllowingStateLoss();
	}

	public void swithcPictureBrowseFragment(PictureDir dir, int groupPosition, int index){
		ImageBrowseFragment f = ImageBrowseFragment.newInstance(dir, groupPosition, new PictureDetailActionInterface() {

			@Override
			public void checkedPosition(int groupPosition, int childPosition, boolean isChecked) {
				updateSelectedData(groupPosition, childPosition, isChecked);
			}
		}, index);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.picture_detail_container, f);
		ft.addToBackStack("detail_browse_list");
		ft.commitAllowingStateLoss();
	}

	/**
	 * groupPosition indexes locallist, and childPosition indexes that folder's picture list. For
	 * example, checking a picture in a folder whose selectedCount is 2 while count is 3 gives 3
	 * and 4, and the button shows the add string followed by "(4)".
	 */
	private void updateSelectedData(int groupPosition, int childPosition, boolean isChecked){
		int groupCount = locallist.get(groupPosition).getSelectedCount();
		if (isChecked) {
			count++;
			groupCount++;
		}else {
			count--;
			groupCount--;
		}
		locallist.get(groupPosition).getPictures().get(childPosition).setChecked(isChecked);
		locallist.get(groupPosition).setSelectedCount(groupCount);
		addPicture.setText(getString(R.string.add)+"("+count+")");
	}

	/**
	 * This is called both by the send button and by a single-mode tap in ImageThumbsFragment.
	 */
	public void setSelectResult(){
		Intent i = getSelectedPictures();
		if (i == null) {
			Toast.makeText(SolraLixDragonApp.app, R.string.no_select_any_pic, Toast.LENGTH_SHORT).show();
		}else {
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Intent getSelectedPictures(){
		Intent i = new Intent();
		ArrayList<PictureDetail> selectedList = new ArrayList<PictureDetail>();
		for(PictureDir dir: locallist){
			// Folders whose selectedCount is 0 or less are skipped, so a checked flag counts only
			// when its folder's count is positive.
			if (dir.getSelectedCount()>0) {
				for(PictureDetail picture: dir.getPictures()){
					if(picture.isChecked()){
						selectedList.add(picture);
					}
				}
			}
		}
		if (selectedList.size()==0) {
			// A null return means nothing was selected, and setSelectResult turns it into a toast
			// instead of finishing.
			i = null;
		}else {
			i.putExtra("picture_list", selectedList);
		}
		return i;
	}
}
