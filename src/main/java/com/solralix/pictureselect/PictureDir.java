package com.solralix.pictureselect;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of pictures on the device and how many of them are ticked.
 */
public class PictureDir implements Serializable {

	private static final long serialVersionUID = 3047551908468616707L;

	private String dirName;
	private ArrayList<PictureDetail> pictures = new ArrayList<PictureDetail>();
	private int selectedCount;

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public ArrayList<PictureDetail> getPictures() {
		return pictures;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
}
