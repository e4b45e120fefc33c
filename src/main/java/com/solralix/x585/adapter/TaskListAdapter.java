/*
 * Binds a list of TaskInfo entries to list rows and reuses inflated rows through a ViewHolder kept
 * in each row's tag. Each row shows a square icon loaded by Picasso and sized from the screen
 * width, the task name, two text lines and a percentage badge whose colour and text follow the
 * task state. Rows of type 7 also show a talent block whose apply button depends on the shared
 * role in InitRequest. A row tap first checks state and stock and may show a prompt dialog; only
 * when no check matches is the task handed to one of the TaskCallBackListener methods, chosen by
 * type id.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.request.impl.InitRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.TalentGiftActivity;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount treats null as an empty list, but getItem and getView index it
     * directly.
     */
    private ArrayList<TaskInfo> mTasks;
    private Context mContext;
    private Drawable mAllowanceLeft;
    private TaskCallBackListener mTaskCallBack;
    /**
     * Icon side in pixels, about 15.3% of the screen width read at construction time; for example,
     * a screen width of 1080 gives (int) 165.2 = 165.
     */
    private int width = (int) (0.15297906f * SolraLixDragonApp.screenwidth);
    /**
     * Receives only the row taps that pass every state check in the row click listener; getView
     * picks the method by type id.
     */
    public interface TaskCallBackListener{
    	void newUserTaskCallBack(TaskInfo info);
    	void commonTaskCallBack(TaskInfo info);
    	void startAppTaskCallBack(TaskInfo info);
    	void signTaskCallBack(TaskInfo info);
    }

    public TaskListAdapter(Context mCtx, ArrayList<TaskInfo> tasks, TaskCallBackListener taskCallBack) {
        super();
        mContext = mCtx;
        mTasks = tasks;
        mTaskCallBack=taskCallBack;
        mAllowanceLeft = mContext.getResources().getDrawable(R.drawable.task_item_allowance);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set
        // once here to the minimum size and reused by every row.
        mAllowanceLeft.setBounds(0, 0, mAllowanceLeft.getMinimumWidth(), mAllowanceLeft.getMinimumHeight());
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return mTasks.get(position);
    }

    public int getCount() {
        // A null list yields zero rows.
        return mTasks == null ? 0 : mTasks.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout, looks up its children and fixes the icon size; a
        // recycled row reuses the holder from its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.exchange_task_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.icon.getLayoutParams().width = width;
            holder.icon.getLayoutParams().height = width;
            holder.iconDisc = (ImageView) convertView.findViewById(R.id.iv_task_icon_disc);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.allowance = (TextView) convertView.findViewById(R.id.tv_item_allowance);
            holder.disc = (TextView) convertView.findViewById(R.id.tv_item_disc);
            holder.degree = (TextView) convertView.findViewById(R.id.tv_item_degree);
            //人才计划的布局
            holder.talentTaskItem = (LinearLayout) convertView.findViewById(R.id.talent_task_item);
            holder.roleText = (TextView) convertView.findViewById(R.id.roleText);//用户身份
            holder.applytalent = (TextView) convertView.findViewById(R.id.applytalent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TaskInfo info = mTasks.get(position);
        //判断登录用户属于哪个身份
        if(7==info.getTypeId())
        {
        	switch (InitRequest.role) {
        	case 1:
        		holder.applytalent.setVisibility(View.GONE);
				break;
        	case 2://申请中
        		holder.applytalent.setVisibility(View.GONE);
				break;
        	case 1110://工薪 认证
        		holder.applytalent.setVisibility(View.GONE);
				break;
        	case 1100://工薪 未 认证
        		holder.applytalent.setVisibility(View.GONE);
				break;
        	case 1999://高富帅
        		holder.applytalent.setVisibility(View.GONE);
				break;
        	default:
        		holder.applytalent.setVisibility(View.VISIBLE);
				break;
			}
        	holder.roleText.setText(InitRequest.roleText);
        	holder.talentTaskItem.setVisibility(View.VISIBLE);
        	// Passing null still makes the block clickable, so taps on it are consumed and do not
        	// reach the row listener.
        	holder.talentTaskItem.setOnClickListener(null);
        }else{
        	// Must be hidden explicitly because a recycled row may have shown it for an earlier
        	// type 7 task.
        	holder.talentTaskItem.setVisibility(View.GONE);
        }
        int iconWidth = (int) (0.15297906f * SolraLixDragonApp.screenwidth);
        // The image is requested at the same pixel size as the icon view.
        String iconUrl = Utils.getRectHeightPicture(String.valueOf(info.getPid()), iconWidth, iconWidth, 1, ".jpg");
        Picasso.with(mContext).load(iconUrl).into(holder.icon);
        holder.name.setText(info.getName());
        // Type ids below 3 get the allowance drawable; other rows clear it so a recycled row does
        // not keep it.
        if(info.getTypeId()<3){
            holder.allowance.setCompoundDrawables(mAllowanceLeft, null, null, null);
        }else{
        	holder.allowance.setCompoundDrawables(null, null, null, null);
        }
        holder.allowance.setText(info.getTextOne());

        holder.disc.setText(info.getTextTwo());
        double pf_text = info.getPercentageDouble();
        DecimalFormat df = new DecimalFormat("#.0");
        // Values below 10 use Double's default text, so 5.0 shows "+5.0%"; values of 10 or more go
        // through "#.0", so 12.345 shows "+12.3%".
        holder.degree.setText("+" + ((pf_text < 10) ? pf_text : df.format(pf_text)) + "%");

        // Reset on every bind; only state 20 shows it again below.
        holder.iconDisc.setVisibility(View.GONE);

        // State 0 is red, state 10 is green with the percentage replaced by a text string, and any
        // other state is gray.
        if (info.getTaskState() == 0) {
        	holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
        	holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_red);
		}else if (info.getTaskState() == 10) {
			holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_task_list_green));
			holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_green);
			holder.degree.setText(mContext.getResources().getString(R.string.task_in_starting));
		}else {
			if(info.getTaskState() == 20){
				holder.iconDisc.setVisibility(View.VISIBLE);
			}
			holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_gray_font));
			holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_gray);
		}

        // The checks run in this order and the first match shows a dialog: state 20 with type 8,
        // then zero stock unless the state is 10, then state 20 or 40 except for type 12, then
        // state 30. For example, a type 8 task in state 20 gets the invitation message rather than
        // the finished one, and a type 12 task in state 20 with stock left falls through to the
        // callback.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.getTaskState() == 20 && info.getTypeId() == 8) {
                    Utils.showPromoteDialog(mContext, SolraLixDragonApp.resources.getString(R.string.invitation_has_max), false, null);
                } else if (info.getStock() == 0 && info.getTaskState() != 10) {
                    Utils.showPromoteDialog(mContext, SolraLixDragonApp.resources.getString(R.string.task_has_no_num), false, null);
                } else if (info.getTaskState() == 20 && info.getTypeId() != 12) {
                    Utils.showPromoteDialog(mContext, SolraLixDragonApp.resources.getString(R.string.task_has_finished), false, null);
                } else if (info.getTaskState() == 30) {
                    Utils.showPromoteDialog(mContext, SolraLixDragonApp.resources.getString(R.string.task_cant_do), false, null);
                } else if (info.getTaskState() == 40 && info.getTypeId() != 12) {
                    Utils.showPromoteDialog(mContext, SolraLixDragonApp.resources.getString(R.string.task_others_do), false, null);
                }
                else {

                    // Types 1 to 4, 8, 11, 12 and 13 go to the common callback; 7 goes to sign, 9
                    // to new user and 10 to start app; any other type shows a toast asking the
                    // user to update.
                    switch (info.getTypeId()) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 8:
						case 11:
						case 12:
						case 13:
							mTaskCallBack.commonTaskCallBack(info);
							break;
						case 7:
							mTaskCallBack.signTaskCallBack(info);
							break;
						case 9:
							mTaskCallBack.newUserTaskCallBack(info);
							break;
						case 10:
							mTaskCallBack.startAppTaskCallBack(info);
							break;
						default:
							// 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(mContext, SolraLixDragonApp.resources.getString(R.string.task_wrong_please_update), 0).show();
							break;
					}
                }
            }
        });
        // The listener is set on every row, but the button is only visible on type 7 rows with a
        // role outside the hiding codes.
        holder.applytalent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//去人才计划详情页
				Intent intent = new Intent(mContext,TalentGiftActivity.class);
				mContext.startActivity(intent);
			}
		});
        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView icon,iconDisc;
        TextView name, allowance, disc, degree;
        LinearLayout talentTaskItem;//人才计划布局
		TextView roleText,applytalent; //申请人才
    }
}
