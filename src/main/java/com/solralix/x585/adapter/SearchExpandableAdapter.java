/*
 * Shows FtuanClassify categories as an expandable list, using the one layout
 * search_expandable_groupitem for both groups and children and switching between its group section
 * and child section by visibility. A group with no children acts as a leaf: it shows its count,
 * and tapping it opens SearchStarsActivity with the group and index -1. A group with children
 * shows a down arrow and sets no click listener. Tapping a child opens the same activity with the
 * parent group and the child's position.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.SearchStarsActivity;
import com.solralix.x585.entity.FtuanClassify;

import java.io.Serializable;
import java.util.List;

public class SearchExpandableAdapter extends BaseExpandableListAdapter {

	private List<FtuanClassify> list;
	private Context mContext;
	private Resources resources;

	public SearchExpandableAdapter(Context c, List<FtuanClassify> list){
		this.list = list;
		this.mContext = c;
		// The inflater field is declared further down but must be set here, because both
		// getGroupView and getChildView use it.
		inflater = LayoutInflater.from(c);
		this.resources = c.getResources();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		final int group = groupPosition;
		// A group view is inflated fresh on every call and convertView is ignored, so listeners
		// and colours never carry over from another group.
		View view = inflater.inflate(R.layout.search_expandable_groupitem, null);
		View groupView = view.findViewById(R.id.search_expandable_group_layout);
		View childView = view.findViewById(R.id.search_expandable_layout);
		ImageView imageView = (ImageView) view.findViewById(R.id.search_expandable_image);
		TextView num = (TextView) view.findViewById(R.id.search_expandable_group_number);
		// An empty children list marks a leaf category, which is opened directly instead of
		// expanding.
		if(list.get(groupPosition).getChildren().size()==0){
			groupView.setVisibility(View.VISIBLE);
			childView.setVisibility(View.GONE);
			TextView name = (TextView) view.findViewById(R.id.search_expandable_group);
			name.setTextColor(resources.getColor(R.color.app_search_expandable_group));
			num.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.main_mygroup_detailflag);
			name.setText(list.get(groupPosition).getName());
			num.setText("("+list.get(groupPosition).getAppCount()+")");
			view.setBackgroundColor(resources.getColor(R.color.app_main_theme_color));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SearchStarsActivity.class);
					// The cast requires FtuanClassify to implement Serializable; otherwise the tap
					// fails with a ClassCastException.
					intent.putExtra(KEY_FOR_SEARCHSTAR, (Serializable)list.get(group));
					// -1 marks a whole-group selection, as opposed to the 0-based child positions
					// sent from getChildView.
					intent.putExtra(KEY_FOR_SEARCHINDEX, -1);
					mContext.startActivity(intent);
				}
			});
		} else{
			groupView.setVisibility(View.VISIBLE);
			childView.setVisibility(View.GONE);
			TextView textView = (TextView) view.findViewById(R.id.search_expandable_group);
			textView.setText(list.get(groupPosition).getName());
			textView.setTextColor(resources.getColor(R.color.app_search_expandable_group));
			num.setVisibility(View.GONE);
			// No click listener is set on this branch, so the tap is left to the list's own group
			// handling.
			imageView.setImageResource(R.drawable.main_search_firstitem_downflag);
		}
		return view;
	}

	private LayoutInflater inflater;

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public interface ForExpand {
		void expand(boolean isExpand, int pos);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final int groupId = groupPosition;
		final int childId = childPosition;
		HoldView hv;
		// Children reuse the shared layout through a holder. Because the layout also contains the
		// group section, that section is hidden on every bind.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.search_expandable_groupitem, null);
			hv = new HoldView();
			hv.childView = convertView.findViewById(R.id.search_expandable_layout);
			hv.textViewChild = (TextView) convertView.findViewById(R.id.search_expandable_child);
			hv.textViewNum = (TextView) convertView.findViewById(R.id.search_expandable_child_number);
			hv.groupView = convertView.findViewById(R.id.search_expandable_group_layout);
			hv.shortLine = convertView.findViewById(R.id.search_child_shortline);
			hv.underLine = (TextView)convertView.findViewById(R.id.search_child_underline);
			convertView.setTag(hv);
		}else{
			hv = (HoldView) convertView.getTag();
		}
		hv.groupView.setVisibility(View.GONE);
		hv.childView.setVisibility(View.VISIBLE);
		hv.textViewNum.setText("("+list.get(groupPosition).getChildren().get(childPosition).getAppCount()+")");
		hv.textViewChild.setText(list.get(groupPosition).getChildren().get(childPosition).getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchStarsActivity.class);
				intent.putExtra(KEY_FOR_SEARCHSTAR, (Serializable)list.get(groupId));
				intent.putExtra(KEY_FOR_SEARCHINDEX, childId);
				mContext.startActivity(intent);
			}
		});
		// Only the last child of a group gets the coloured underline and a white short line; other
		// children get the reverse. With 3 children, only child 2 shows the underline.
		if (childPosition==(list.get(groupPosition).getChildren().size()-1)) {
			hv.shortLine.setBackgroundColor(SolraLixDragonApp.app.getResources().getColor(R.color.white));
			hv.underLine.setBackgroundColor(SolraLixDragonApp.app.getResources().getColor(R.color.having_line_color));
		}else {
			hv.shortLine.setBackgroundColor(SolraLixDragonApp.app.getResources().getColor(R.color.having_line_color));
			hv.underLine.setBackgroundColor(SolraLixDragonApp.app.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	class HoldGroup{
		boolean isExpan;
		ImageView imageView;
	}
	
	class HoldView{
		View childView;
		TextView textViewChild;
		TextView textViewNum;
		View groupView;
		View shortLine;
		TextView underLine;
	}
	/**
	 * Intent extra keys under which the clicked category and the selected index are sent.
	 */
	public static final String KEY_FOR_SEARCHSTAR="searchstar";
	public static final String KEY_FOR_SEARCHINDEX="index";
}
