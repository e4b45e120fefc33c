package com.solralix.pictureselect;

/**
 * Told when the picture at childPosition of folder groupPosition is ticked or unticked.
 */
public interface PictureDetailActionInterface {

	void checkedPosition(int groupPosition, int childPosition, boolean isChecked);
}
