/*
 * Wraps a raw list of OptionalObject items and reports which are checked. getCheckedList walks the
 * list in order and collects each element whose isCheck() is true. It returns an empty list when
 * the list is null or nothing is checked.
 */
package com.solralix.x585.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solralix.x585.data.OptionalObject;
import com.solralix.x585.entity.ArrayList;

import java.util.List;

public class CheckAdapter extends BaseAdapter {
	private List checkableList;

	public List getCheckableList() {
		return checkableList;
	}

	public void setCheckableList(List checkableList) {
		this.checkableList = checkableList;
	}

	public CheckAdapter(List checkableList) {
		super();
		this.checkableList = checkableList;
	}

	@Override
	public int getCount() {
		return checkableList == null ? 0 : checkableList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the element at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public final ArrayList getCheckedList() {
		ArrayList<Object> checkedList = new ArrayList<Object>();
		if (checkableList != null)
			for (int i = 0; i < this.checkableList.size(); i++) {
				// Every element must be an OptionalObject, or this cast throws ClassCastException.
				OptionalObject checkObject = (OptionalObject) this.checkableList
						.get(i);
				if (checkObject.isCheck()) {
					checkedList.add(checkObject);
				}
			}
		return checkedList;
	}
}
