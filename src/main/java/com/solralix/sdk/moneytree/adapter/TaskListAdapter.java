/*
 * Drives a ListView over TaskInfo rows of two kinds. Rows with isTab set show a section title, a
 * task count and a red percentage; all other rows show a task with its icon, name, time text and a
 * reward badge coloured by task state. Each task row's click listener checks state and typeId in a
 * fixed order and shows a toast or dialog, or else passes the task to one of the four
 * TaskCallBackListener methods. For typeId 7 it also schedules a daily repeating broadcast,
 * guarded by a "notification" flag in the "config" SharedPreferences. Views are recycled per type
 * through holders stored as view tags.
 */
package com.solralix.sdk.moneytree.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import com.squareup.picasso.Picasso;

public class TaskListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<TaskInfo> mTasks;
	private TaskCallBackListener mTaskCallBack;
	/**
	 * Icon edge length as a fixed fraction of screen width; the same value is recomputed as
	 * maxWidth for the icon URL.
	 */
	private int width=(int) (0.15297906f*solraLixAgent.screenwidth);
	/**
	 * Opened lazily on the first typeId-7 click and then reused.
	 */
	private SharedPreferences sp;
	
	
	public TaskListAdapter(Context mCtx,ArrayList<TaskInfo> tasks,TaskCallBackListener taskCallBack){
		mContext=mCtx;
		mTasks=tasks;
		mTaskCallBack=taskCallBack;
	}
	@Override
	public int getItemViewType(int position) {
		// Returns 0 for section rows and 1 for task rows; these values must stay below
		// getViewTypeCount().
		TaskInfo info = mTasks.get(position);
		if(info.isTab)
			return 0;
		else
			return 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return mTasks.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never called; the other methods
		// assume a non-null list.
		return mTasks==null?0:mTasks.size();
	}
	
	@Override
	public View getView(int position, View convertView,  ViewGroup parent) {
		View view =convertView;
		int type=getItemViewType(position);
		switch (type) {
		case 0:
			final HeaderHolder hHolder;
			// ListView only passes back a convertView of the same view type, so its tag is the
			// holder kind that matches this branch.
			if(view==null){
				hHolder=new HeaderHolder();
				view=View.inflate(mContext, R.layout.solralix_sdk_exchange_task_item1, null);
				hHolder.name=(TextView) view.findViewById(R.id.tv_list_tittle);
				hHolder.countpct=(TextView)view.findViewById(R.id.tv_list_countpct);
				view.setTag(hHolder);
			}else{
				hHolder=(HeaderHolder) view.getTag();
			}
			hHolder.name.setText(mTasks.get(position).tabName);
			// Two decimals are always shown, so 12.5 becomes "12.50"; the value is appended as red
			// HTML after the count text.
			DecimalFormat df = new DecimalFormat("######0.00");
			double d=mTasks.get(position).percent;
			hHolder.countpct.setText(
					mTasks.get(position).count+"个任务,共奖励:");
			
			hHolder.countpct.append(Html.fromHtml("<font color=#ff0000>"+df.format(d)+"%</font>"));
			break;
		case 1:
			final ViewHolder holder;
			if(view==null){
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.solralix_sdk_exchange_task_item, null);
				holder.icon=(ImageView)view.findViewById(R.id.iv_item_icon);
				holder.icon.getLayoutParams().width=width;
				holder.icon.getLayoutParams().height=width;
				holder.iconDisc=(ImageView)view.findViewById(R.id.iv_task_icon_disc);
				holder.name=(TextView)view.findViewById(R.id.tv_item_name);
				holder.allowance=(TextView)view.findViewById(R.id.tv_item_allowance);
				holder.iconNew=(ImageView)view.findViewById(R.id.iv_new);
				holder.taskTime=(TextView)view.findViewById(R.id.tv_item_time);
				holder.degree=(TextView)view.findViewById(R.id.tv_item_degree);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			
			final TaskInfo info = mTasks.get(position);
			int maxWidth=(int) (0.15297906f*solraLixAgent.screenwidth);
			String iconUrl=Utils.getRonudAnglePicture(String.valueOf(info.getPid()), maxWidth, 18, ".jpg");
			Picasso.with(mContext).load(iconUrl).into(holder.icon);
			
			holder.name.setText(info.getName());
			// TypeIds 7 to 9 hide the allowance but keep its space (INVISIBLE), and show textOne
			// in the time slot.
			if(info.getTypeId()>=7 && info.getTypeId() <=9){
				holder.allowance.setVisibility(View.INVISIBLE);
				holder.taskTime.setText(info.getTextOne());
				holder.iconNew.setVisibility(View.GONE);
				
			}else if(info.getEveryDayTime()>0 && info.getEveryDayTime() > System.currentTimeMillis()){
				holder.allowance.setVisibility(View.VISIBLE);
				holder.allowance.setText(info.getTextOne());
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(info.getEveryDayTime());
				int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
				holder.taskTime.setText("今日"+hour+":00更新任务");
				holder.iconNew.setVisibility(View.VISIBLE);
			}else{
				holder.allowance.setVisibility(View.VISIBLE);
				holder.allowance.setText(info.getTextOne());
				holder.taskTime.setText("预计花费" + info.getTaskTime() + "分钟");
				holder.iconNew.setVisibility(View.GONE);
			}
			
			double pf_text;
			// State 20 with typeId 8 shows getPerc(); every other task shows
			// getPercentageDouble().
			if(info.getTaskState() == 20 && info.getTypeId() == 8){
				pf_text = info.getPerc();
			}else
				pf_text = info.getPercentageDouble();
			 
			DecimalFormat decimalFormat=new DecimalFormat("#.0");
			// Values below 10 go through plain double-to-string, so 5.0 shows "+5.0%". Larger
			// values use "#.0", so 12.34 shows "+12.3%".
			holder.degree.setText("+"+(pf_text<10?pf_text:decimalFormat.format(pf_text))+"%");
			// Reset on every bind because rows are recycled; only the final state branch turns it
			// back on, for state 20.
			holder.iconDisc.setVisibility(View.GONE);
			
			// The first match wins: a pending daily update makes the badge gray whatever the
			// state. Then state 0 is red, and state 10 is green with its text replaced by a string
			// resource. Anything else is gray.
			if(info.getEveryDayTime()>0 && info.getEveryDayTime() > System.currentTimeMillis()){
				holder.degree.setTextColor(mContext.getResources().getColor(R.color.solralix_sdk_app_gray_font));
				holder.degree.setBackgroundResource(R.drawable.solralix_sdk_stroke_rectangle_gray);
			}else if(info.getTaskState() == 0){
				holder.degree.setTextColor(mContext.getResources().getColor(R.color.solralix_sdk_app_theme_red));
				holder.degree.setBackgroundResource(R.drawable.solralix_sdk_stroke_rectangle_red);
			}else if(info.getTaskState() == 10){
				holder.degree.setTextColor(mContext.getResources().getColor(R.color.solralix_sdk_app_task_list_green));
				holder.degree.setBackgroundResource(R.drawable.solralix_sdk_stroke_rectangle_green);
				holder.degree.setText(mContext.getResources().getString(R.string.solralix_sdk_task_in_starting));
			}else{
				if(info.getTaskState() == 20)
					holder.iconDisc.setVisibility(View.VISIBLE);
				holder.degree.setTextColor(mContext.getResources().getColor(R.color.solralix_sdk_app_gray_font));
				holder.degree.setBackgroundResource(R.drawable.solralix_sdk_stroke_rectangle_gray);
			}
			
			// A zero percentage hides the badge and the click only shows a toast, whatever the
			// state or type.
			if(pf_text == 0){
				holder.degree.setVisibility(View.GONE);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "你的签到奖励已到上限，可以完成别的任务来领取奖品", Toast.LENGTH_SHORT).show();
					}
				});
				
			}else{
				holder.degree.setVisibility(View.VISIBLE);
				// While the daily update time is still ahead, a click only shows a dialog.
				if(info.getEveryDayTime() > 0 && info.getEveryDayTime() > System.currentTimeMillis()){
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.showPromoteDialog(mContext, "任务还没更新", false, null);
						}
					});
					
				}else{
					view.setOnClickListener(new View.OnClickListener() {
							@Override
						public void onClick(View v) {
							
							// Checks run in order and the first match wins. TypeId 7 in state 20
							// or 40 gets a toast, and typeId 8 in state 20 gets a dialog with its
							// upper limit. Zero stock blocks the task unless its state is 10.
							// States 20 and 40 block every type except 12, and state 30 blocks all
							// types. Only tasks that pass every check reach the dispatch below.
							if((info.getTaskState()==20||info.getTaskState()==40)&&info.getTypeId() == 7){
								Toast.makeText(mContext, "您今天已经完成签到，请明天再来", Toast.LENGTH_SHORT).show();
							}
							else if((info.getTaskState()==20) && info.getTypeId() == 8){
								String up = "";
								// An upper limit of 0 is shown as "60%"; any other value is shown
								// with a percent sign added.
								if(info.getUplimit() == 0 || "".equals(info.getUplimit()))
									up = "60%";
								else
									up = info.getUplimit() + "%";
								
								String text = String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_invitation_has_max), up);
								Utils.showPromoteDialog(mContext, text, false, null);
								
							} 
							
							else if (info.getStock() == 0 && info.getTaskState() != 10){
								Utils.showPromoteDialog(mContext, solraLixAgent.resources.getString(R.string.solralix_sdk_task_has_no_num), false, null);
								
							} else if (info.getTaskState() == 20 && info.getTypeId() != 12) {
								Utils.showPromoteDialog(mContext, solraLixAgent.resources.getString(R.string.solralix_sdk_task_has_finished), false, null);
							} else if (info.getTaskState() == 30) {
								Utils.showPromoteDialog(mContext, solraLixAgent.resources.getString(R.string.solralix_sdk_task_cant_do), false, null);
							} else if (info.getTaskState() == 40 && info.getTypeId() != 12) {
								Utils.showPromoteDialog(mContext, solraLixAgent.resources.getString(R.string.solralix_sdk_task_others_do), false, null);
							}  else {
								// TypeIds 1 to 4, 8 and 11 to 21 go to commonTaskCallBack; 7, 9
								// and 10 each have their own callback. Any other id, such as 5, 6
								// or 22, only shows a toast.
								switch (info.getTypeId()) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 8: 
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
								case 16:
								case 17:
								case 18:
								case 19:
								case 20:
								case 21:
									mTaskCallBack.commonTaskCallBack(info);
									break;
								case 7:
									mTaskCallBack.signTaskCallBack(info);
									
									// The flag defaults to true and is set to false after the
									// alarm is scheduled, so later type-7 clicks skip scheduling.
									if(sp==null){
										sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
									}
									if(sp.getBoolean("notification", true)){
										Log.e("notification",""+sp.getBoolean("notification", false));
										notificationRemind();
										sp.edit().putBoolean("notification", false).commit();
									}
									break;
								case 9:
									mTaskCallBack.newUserTaskCallBack(info);
									break;
								case 10:
									mTaskCallBack.startAppTaskCallBack(info);
									break;
								default:
									Toast.makeText(mContext, solraLixAgent.resources.getString(R.string.solralix_sdk_task_wrong_please_update), Toast.LENGTH_SHORT).show();
									break;
								}
								
							}
						}
					});
				}
			}
			break;
		default:
			break;
		}

		return view;
	}
	
	/**
     * description: notification提醒
     **/
    private void  notificationRemind(){
   	 // Uses the same action and request code 0 each time, so AlarmManager replaces any earlier
   	 // alarm for this PendingIntent. It first fires 24 h (86,400,000 ms) from now, then repeats
   	 // every 24 h, waking the device (RTC_WAKEUP).
   	 Intent intent =new Intent("CONTINUE_TASK");
   	 PendingIntent  pi = PendingIntent.getBroadcast(mContext, 0,  intent, 0);
   	 AlarmManager  am= (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
   	 am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+24*60*60*1000L, 24*60*60*1000L,pi); 
    }
	/**
	 * Implemented by the host; getView picks one method per task typeId once all state checks
	 * pass.
	 */
	public interface TaskCallBackListener{
		public void commonTaskCallBack(TaskInfo info);
		public void signTaskCallBack(TaskInfo info);
		public void newUserTaskCallBack(TaskInfo info);
		public void startAppTaskCallBack(TaskInfo info);
	}
	/**
	 * Holder for task rows, kept in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView iconDisc;
		ImageView icon;
		TextView name;
		TextView degree;
		TextView allowance;
		TextView taskTime;
		ImageView iconNew;
	}
	
	/**
	 * Holder for section rows: the section title and the count-and-percentage line.
	 */
	static class HeaderHolder{
		TextView name;
		TextView countpct;
	}
	
}
