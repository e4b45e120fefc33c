/*
 * Feeds an expandable list of alarms grouped by day. Each group is a one-entry map whose key is a
 * yyyy-MM-dd date string and whose value is that day's alarms. Group rows show a relative day
 * label. Child rows show the time, title, type icon and an on/off toggle. The toggle writes the
 * new switcher value to AppDB, sets or cancels the system alarm through AlarmUtils, then redraws.
 * Tapping a child opens AlarmAddActivity in edit mode. setGroupAlarms swaps the list without
 * notifying the view.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.AlarmAddActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.utils.AlarmUtils;
import com.solralix.x585.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmListAdapter extends BaseExpandableListAdapter{

	/**
	 * Only the first entry each map's iterator returns is ever read, so a map is expected to hold
	 * exactly one date; any further entries are ignored.
	 */
	private List<HashMap<String, List<AlarmEntity>>> groupAlarms = new ArrayList<>();
	
	private Context mContext;
	
	/**
	 * Only forwarded to AlarmAddActivity as the "main_app" extra when a row is tapped.
	 */
	private boolean mainApp;
	

	public AlarmListAdapter(Context mContext){
		this.mContext = mContext;
	}

	public boolean isMainApp() {
		return mainApp;
	}

	public void setMainApp(boolean mainApp) {
		this.mainApp = mainApp;
	}

	public List<HashMap<String, List<AlarmEntity>>> getGroupAlarms() {
		return groupAlarms;
	}

	public void setGroupAlarms(List<HashMap<String, List<AlarmEntity>>> groupAlarms) {
		this.groupAlarms = groupAlarms;
	}

	@Override
	public int getGroupCount() {
		return groupAlarms.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the alarms in the group's first entry; an empty map makes next() throw
		// NoSuchElementException.
		return groupAlarms.get(groupPosition).entrySet().iterator().next().getValue().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupAlarms.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupAlarms.get(groupPosition).entrySet().size();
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder gHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(SolraLixDragonApp.app).
					inflate(R.layout.alarm_list_group_item, null);
			gHolder = new GroupHolder();
			gHolder.groupTitle = (TextView) convertView.findViewById(R.id.alarm_group_title);
			gHolder.alarmDate = (TextView) convertView.findViewById(R.id.alarm_date);
			convertView.setTag(gHolder);
		}else{
			gHolder = (GroupHolder) convertView.getTag();
		}
		
		// The first group hides its title view; every later group shows it.
		if(groupPosition == 0){
			gHolder.groupTitle.setVisibility(TextView.GONE);
		}else{
			gHolder.groupTitle.setVisibility(TextView.VISIBLE);
		}
		
		
		// Today's day, month and year are compared with the group's date to choose a label.
		long cDate = System.currentTimeMillis();
		int cDay = TimeUtil.getIntDay(cDate);
		int cMonth = TimeUtil.getIntMonth(cDate);
		int cYear = TimeUtil.getIntYear(cDate);
		// group keys are dates in the form yyyy-MM-dd
		String dateStr = groupAlarms.get(groupPosition).keySet().iterator().next();
		// Day is taken from index 8 on, month from 5–7 and year from 0–4; a key not in yyyy-MM-dd
		// form throws NumberFormatException or StringIndexOutOfBoundsException.
		int iDay = Integer.parseInt(dateStr.substring(8));
		int iMonth = Integer.parseInt(dateStr.substring(5, 7));
		int iYear = Integer.parseInt(dateStr.substring(0, 4));
		// Relative labels apply only within the current year and month. For example, with today
		// being day 10, day 10 shows today, 11 tomorrow, 12 after_tomorrow, and 3 or 25 just the
		// number. A date in another month prints as year-month-day without zero padding, so month
		// 3 day 7 shows as "...-3-7".
		if(iYear == cYear && iMonth == cMonth){
			if(cDay == iDay){
				gHolder.alarmDate.setText(R.string.today);
			}else if(iDay == cDay + 1){
				gHolder.alarmDate.setText(R.string.tomorrow);
			}else if(iDay == cDay + 2){
				gHolder.alarmDate.setText(R.string.after_tomorrow);
			}else{
				gHolder.alarmDate.setText(String.valueOf(iDay));
			}
		}else{
			gHolder.alarmDate.setText(iYear + "-" + iMonth + "-" + iDay);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(SolraLixDragonApp.app).
					inflate(R.layout.alarm_list_child_item, null);
			holder = new Holder();
			holder.titleView = (TextView) convertView.findViewById(R.id.alarm_title);
			holder.alarmIconRes = (ImageView) convertView.findViewById(R.id.alarm_type_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.alarm_time);
			holder.alarmSwitcher = (TextView) convertView.findViewById(R.id.alarm_switcher);
			holder.lastLine = convertView.findViewById(R.id.last_line);
			convertView.setTag(holder);
			
		}else{
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, List<AlarmEntity>> map = groupAlarms.get(groupPosition);
		Map.Entry<String, List<AlarmEntity>> listEntry = map.entrySet().iterator().next();
		// The child is picked by position from the same first-entry list that getChildrenCount
		// measured.
		final AlarmEntity alarm = listEntry.getValue().get(childPosition);
		holder.timeView.setText(TimeUtil.getTime(alarm.getDate(), "HH:mm"));
		holder.titleView.setText(alarm.getTitle());
		// Any nonzero switcher counts as on; turning it back on always stores 1.
		if(alarm.getSwitcher() != 0){
			holder.alarmSwitcher.setText(R.string.had_open);
			holder.alarmSwitcher.setBackgroundResource(R.drawable.alarm_preview_bg);
		}else{
			holder.alarmSwitcher.setText(R.string.had_close);
			holder.alarmSwitcher.setBackgroundResource(R.drawable.alarm_save_bg);
		}
		holder.alarmIconRes.setImageResource(getIconRes(alarm.getEventType()));
		// Listeners are set again on every bind because recycled views would otherwise keep a
		// listener bound to an earlier alarm.
		holder.alarmSwitcher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entity is changed first, so the database row (matched by alarm action) and
				// the scheduled or cancelled alarm both see the new state. notifyDataSetChanged
				// then rebinds the label and background.
				if(alarm.getSwitcher() != 0){
					alarm.setSwitcher(0);
					AppDB.getInstance().updateAlarmByAction(alarm, alarm.getAlarmAction());
					AlarmUtils.cancleAlarm(SolraLixDragonApp.app, alarm.getAlarmAction());
					notifyDataSetChanged();
				}else{
					alarm.setSwitcher(1);
					AppDB.getInstance().updateAlarmByAction(alarm, alarm.getAlarmAction());
					AlarmUtils.setAlarm(SolraLixDragonApp.app, alarm);
					notifyDataSetChanged();
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The alarm entity travels as the "alarm_entity" extra, with "editor" set to true
				// so the screen opens an existing alarm.
				Intent intent = new Intent(mContext, AlarmAddActivity.class);
				intent.putExtra("alarm_entity", alarm);
				intent.putExtra("main_app", mainApp);
				intent.putExtra("editor", true);
				mContext.startActivity(intent);
			}
		});
		
		// The bottom divider shows only under the final child of the final group, and is hidden on
		// recycled views everywhere else.
		if(groupPosition == groupAlarms.size() - 1 && childPosition == listEntry.getValue().size() - 1){
			holder.lastLine.setVisibility(View.VISIBLE);
		}else{
			holder.lastLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class Holder{
		TextView titleView;
		ImageView alarmIconRes;
		TextView timeView;
		TextView alarmSwitcher;
		View lastLine;
	}
	
	
	class GroupHolder{
		TextView groupTitle;
		TextView alarmDate;
	}

	
	/**
	 * Maps an event type to an icon. For example, 1 gives alarm_type1, 3 gives alarm_type5, 7
	 * gives alarm_type2 and 10 gives alarm_type3, while 0, 11 or any other value falls back to
	 * alarm_type4.
	 */
	public static int getIconRes(int fgType){
		int resId;
		switch (fgType) {
		case 1:
			resId = R.drawable.alarm_type1;
			break;
		case 2:
		case 3:
		case 4:
			resId = R.drawable.alarm_type5;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			resId = R.drawable.alarm_type2;
			break;
		case 10:
			resId = R.drawable.alarm_type3;
			break;
		default:
			resId = R.drawable.alarm_type4;
			break;
		}
		return resId;
	}
	
}
