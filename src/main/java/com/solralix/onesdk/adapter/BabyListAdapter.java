/*
 * Renders a ListView of SnatchInfo entries, and each row switches among a progress layout, a
 * countdown layout and a result layout according to the entry's status code. getView reuses row
 * views through a ViewHolder stored as the view's tag, calls dealView to choose the visible
 * layout, then fills that layout's widgets. When a row's countdown ends, the adapter tells the
 * optional CountDownStopListener, marks matching entries as waiting, and calls
 * requestPublishSnatch, whose network callback puts in a fresh SnatchInfo and redraws the list.
 * Tapping a row opens a detail fragment in the hosting activity's container.
 */
package com.solralix.onesdk.adapter;

import static com.solralix.onesdk.OneBabyApplication.app;
import static com.solralix.onesdk.OneBabyApplication.getResIdScript;
import static com.solralix.onesdk.OneBabyApplication.mCircleTransformation;
import static com.solralix.onesdk.OneBabyApplication.resources;
import static com.solralix.onesdk.OneBabyApplication.screenwidth;
import static com.solralix.onesdk.OneBabyApplication.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.entity.Commodity;
import com.solralix.onesdk.entity.CountDownTimer;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.fragment.SnatchDetialFragment;
import com.solralix.onesdk.request.impl.SnatchInfoRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.views.RoundCornerProgressBar;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class BabyListAdapter extends BaseAdapter {

	/**
	 * Optional; while it is null, a countdown end is handled only inside the adapter.
	 */
	private CountDownStopListener listener;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * An AQuery bound to the context, used for the refresh requests; getView creates separate
	 * per-row instances only to find child views.
	 */
	private AQuery aQuery;
	private ArrayList<SnatchInfo> snatchCommodities = new ArrayList<SnatchInfo>();

	public BabyListAdapter(Context context, ArrayList<SnatchInfo> snatchCommodities) {
		this.mContext = context;
		// The field initializer is replaced by the caller's list, so the adapter and the caller
		// share one list that timeEnd and the refresh callback both change.
		this.snatchCommodities = snatchCommodities;
		this.inflater = LayoutInflater.from(context);
		this.aQuery = new AQuery(context);
	}
	
	public void setOnCountDownListener(CountDownStopListener l){
		listener = l;
	}

	@Override
	public int getCount() {
		return snatchCommodities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the SnatchInfo; code that needs the entry must read the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SnatchInfo snatchInfo = snatchCommodities.get(position);
		final Commodity commodity = snatchInfo.getCommodity();
		final ViewHolder holder;
		
		// Child views are looked up only once per inflated row and cached in the tagged holder; a
		// recycled view reuses it, so every visibility and text set below has to be set again on
		// each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(getResIdScript("com_solralix_onesdk_baby_list_item", "layout"), null);
			AQuery aQuery = new AQuery(convertView);

			holder.luckSign = aQuery.id(getResIdScript("com_solralix_onesdk_luck_img_sign", "id")).getImageView();//中奖标示
			holder.commodityThume = aQuery.id(getResIdScript("com_solralix_onesdk_commodity_thumb", "id")).getImageView();// 商品缩略图
			holder.commodityDesc = aQuery.id(getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();//商品描述
			holder.snatchPeriods = aQuery.id(getResIdScript("com_solralix_onesdk_snatch_periods", "id")).getTextView();//期数
			holder.progressBar = (RoundCornerProgressBar) aQuery.id(getResIdScript("com_solralix_onesdk_snatch_progress", "id")).getView();//抢号条
			holder.joinUser = aQuery.id(getResIdScript("com_solralix_onesdk_join_user", "id")).getTextView();//已参与与其他已添加项目做区分
			holder.totalUser = aQuery.id(getResIdScript("com_solralix_onesdk_total_num", "id")).getTextView();//还差个人数量
			holder.time = (CountDownTimer) aQuery.id(getResIdScript("com_solralix_onesdk_time", "id")).getView();//云购截至时间
			holder.userHead = aQuery.id(getResIdScript("com_solralix_onesdk_user_head", "id")).getImageView();//获奖用户头像
			holder.userNick = aQuery.id(getResIdScript("com_solralix_onesdk_luck_user_nick","id")).getTextView();//获奖用户昵称
			holder.mySnatchCount = aQuery.id(getResIdScript("com_solralix_onesdk_my_santch_count", "id")).getTextView();//我的参与次数
			
			holder.pefercentLayout = (LinearLayout) aQuery.id(getResIdScript("com_solralix_onesdk_snatch_state_count_down", "id")).getView();
			holder.countDownLayout = (LinearLayout) aQuery.id(getResIdScript("com_solralix_onesdk_snatch_count_down_layourt", "id")).getView();
			holder.publishLayout = (LinearLayout) aQuery.id(getResIdScript("com_solralix_onesdk_snatch_publish_layout", "id")).getView();
			holder.snatchCountDownTitle = aQuery.id(getResIdScript("com_solralix_onesdk_snatch_count_down_title", "id")).getTextView();
			holder.goldIcon = aQuery.id(getResIdScript("com_solralix_onesdk_my_gold_icon", "id")).getImageView();//我的金奖标记
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**填充数据*/
		holder.commodityThume.getLayoutParams().width = screenwidth / 24 * 7;
		// The thumbnail width is 7/24 of the screen width, with the integer division done first:
		// on a 1080-pixel screen, 1080 / 24 = 45, times 7 = 315 pixels, and the image URL asks for
		// that same width.
		String url = Utils.getRectWidthPicture(commodity.getMid(), screenwidth / 24 * 7, ".jpg");
		Picasso.with(app)
		.load(url)
		.placeholder(getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
		.into(holder.commodityThume);
		holder.commodityDesc.setText(commodity.getLongName());
		
		holder.snatchPeriods.setText(resources.getString(getResIdScript("com_solralix_onesdk_news_periods", "string")) + snatchInfo.getIssue() + resources.getString(getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
		if(snatchInfo.getSnatchType()==1){
			holder.luckSign.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the sign's space, so the row layout does not shift.
			holder.luckSign.setVisibility(View.INVISIBLE);
		}
		
		final int snatchState = snatchInfo.getStatus();
		// dealView first picks which layout is visible for the status, and the switch below then
		// fills only the widgets in that layout; a status other than 10, 15, 20 or 30 changes no
		// visibility.
		dealView(snatchState,holder);
		switch (snatchState) {
		case 10:
			/*进度条相关*/
			BigDecimal bg = new BigDecimal((float) snatchInfo.getCurrentPool()/snatchInfo.getTotalNum());
			bg.setScale(1, BigDecimal.ROUND_HALF_UP);
			// Progress is the pool fraction times 100: a currentPool of 30 out of a totalNum of
			// 120 gives 0.25, printed as "0.25" and parsed back, so the bar is set to 25.
			holder.progressBar.setProgress((int) (Float.parseFloat(bg.toString()) * 100));
			/*我参加的次数*/
			String str = String.format(resources.getString(getResIdScript("com_solralix_onesdk_my_join_baby", "string")), snatchInfo.getMyVoteAmount());
			// The vote count is coloured in the theme red inside the formatted sentence.
			holder.joinUser.setText(Utils.getRegionColorString(str, String.valueOf(snatchInfo.getMyVoteAmount()),resources.getColor(getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
			/*还差的人数*/
			String str1 = String.format(resources.getString(getResIdScript("com_solralix_onesdk_residue_to", "string")), snatchInfo.getStock());
			holder.totalUser.setText(Utils.getRegionColorString(str1, String.valueOf(snatchInfo.getStock()),resources.getColor(getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
			holder.goldIcon.setVisibility(View.GONE);
			break;
		case 15:
			/*倒计时*/
			holder.goldIcon.setVisibility(View.GONE);
			// timeEnd sets the time to zero, so such a row is drawn in the waiting style of state
			// 20, which also stops any clock left over from the recycled view.
			if(snatchInfo.getSnatchTime()==0){
				dealView(20,holder);
				holder.snatchCountDownTitle.setVisibility(View.GONE);
				holder.time.setTextSize(12);
				holder.time.setTextColor(resources.getColor(getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
				holder.time.setText(resources.getString(getResIdScript("com_solralix_onesdk_wait_sscai", "string")));
			}else{
				holder.snatchCountDownTitle.setVisibility(View.VISIBLE);
				holder.time.setTextColor(resources.getColor(getResIdScript("com_solralix_onesdk_app_black_font", "color")));
				holder.time.setTextSize(15);
				/*重置时间，重新开始被回调*/
				holder.time.setText("");
				holder.time.setEndTime(snatchInfo.getSnatchTime());
				holder.time.setSnatchId(snatchInfo.getSnatchId());
				final ViewHolder h = holder;
				// The clock is restarted on every bind and carries the snatch id, so the callback
				// reports which entry ended.
				holder.time.startClock(new CountDownTimer.ClockListener() {
					
					@Override
					public void timeEnd(String snatchId) {
						if(listener!=null){
							listener.onCountDownStop(snatchId);
						}
						h.time.stopColock();
						// Every entry with that id is marked status 15 with time 0, so the next
						// bind takes the waiting branch above instead of starting the clock again.
						for(int i=0 ;i<snatchCommodities.size();i++){
							if(snatchCommodities.get(i).getSnatchId().equals(snatchId)){
								snatchCommodities.get(i).setSnatchTime(0);
								snatchCommodities.get(i).setStatus(15);
							}
						}
						BabyListAdapter.this.notifyDataSetChanged();
						/*** 倒计时结束，请求网络去刷新该item*/
						requestPublishSnatch(-1, snatchInfo.getSnatchId());
					}
				});
			}
			break;
		case 30:
			/***用户头像*/
			String luckUserHead = Utils.getRectWidthPicture(snatchInfo.getLuckyUser().getSnatchUserInfo().getHeadface(), screenwidth / 3, ".jpg");
			Picasso.with(app)
			.load(luckUserHead)
			.placeholder(getResIdScript("com_solralix_onesdk_default_head", "drawable"))
			.transform(mCircleTransformation)
			.into(holder.userHead);
			String userNick = snatchInfo.getLuckyUser().getSnatchUserInfo().getNickName();
			// The gold icon shows only when the signed-in user's uid equals the winner's uid;
			// user.getUid() must not be null here, or equals throws.
			if(user.getUid().equals(snatchInfo.getLuckyUser().getSnatchUserInfo().getUid())){
				holder.goldIcon.setVisibility(View.VISIBLE);
			}else{
				holder.goldIcon.setVisibility(View.GONE);
			}
			/**用户昵称*/
			if(userNick != null && userNick.length() > 0){
				holder.userNick.setText(userNick);
			}else{
				holder.userNick.setText(Utils.getSpecialMobileNum(snatchInfo.getLuckyUser().getSnatchUserInfo().getTelphoneNum()));
			}
			holder.mySnatchCount.setText(Utils.getRegionColorString(String.format(resources.getString(getResIdScript("com_solralix_onesdk_my_join_baby", "string")), snatchInfo.getMyVoteAmount()),snatchInfo.getMyVoteAmount()+"人次",resources.getColor(getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
			break;
		}

		// A new listener is attached on every bind, so in a recycled row it always captures the
		// entry being shown now.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", 1);
				bundle.putParcelable("request_snatch_info", snatchInfo);
				Fragment details = new SnatchDetialFragment();
				details.setArguments(bundle);
				// The context given to the constructor must be a FragmentActivity, or this cast
				// throws ClassCastException.
				FragmentActivity snatchActivity = (FragmentActivity) mContext;
				FragmentTransaction t = snatchActivity.getSupportFragmentManager().beginTransaction();
				t.replace(getResIdScript("com_solralix_onesdk_container", "id"), details);
				t.addToBackStack(null);
				// commitAllowingStateLoss lets the transaction run even after the activity has
				// saved its state, but such a change is not restored with that state.
				t.commitAllowingStateLoss();
			}
		});
		return convertView;
	}
	
	/**
	 * 单个刷新数据
	 */
	public void requestPublishSnatch(final int requestValue,final String snatchId) {
		// With no network, this shows a toast and returns without changing the list.
		if (!NetUtil.getInstance(app).checkNetwork()) {
			Toast.makeText(app, resources.getString(getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String full = "";
		// A logged-in user is queried with uid, token and gsid on one endpoint; anyone else uses a
		// second endpoint keyed only by id, and Utils.buildURL appends the parameters.
		if (user.isLogin == 1) {
			full = "http://api.service.example/v/goodsissue/ismylucky.json";
			map.put("uid", user.getUid());
			map.put("token", user.getToken());
			map.put("gsid", snatchId);
		} else {
			full = "http://api.service.example/goodsissue/get.json";
			map.put("id", snatchId);
		}
		String url = Utils.buildURL(map, full);
		aQuery.ajax(url, SnatchInfoRequest.class, requestValue, new AjaxCallback<SnatchInfoRequest>(){
			@Override
			public void callback(String url, SnatchInfoRequest s, AjaxStatus status) {
				super.callback(url, s, status);
				// Only a non-null response with status 200 changes anything, and every entry with
				// a matching id is replaced by the same new object.
				if (s != null && s.getStatus() == 200) {
					SnatchInfo sinfo = s.getSnatchInfo();
					for(int i=0;i<snatchCommodities.size();i++){
						if(snatchCommodities.get(i).getSnatchId().equals(snatchId)){
							snatchCommodities.set(i, sinfo);
						}
					}
					notifyDataSetChanged();
				}
			}
		}, new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_ONEBABY_ADAPTER));
	}
	
	/**
	 * Sets only visibility, plus the waiting text for 20, and fills no data; case 20 serves both
	 * status 20 and a status-15 entry whose time is zero.
	 */
	public void dealView(int snatchState,ViewHolder holder){
		switch (snatchState) {
		case 10:
			/*进度条模式*/
			holder.pefercentLayout.setVisibility(View.VISIBLE);
			holder.countDownLayout.setVisibility(View.GONE);
			holder.publishLayout.setVisibility(View.GONE);
			break;
		case 15:
			/*倒计时*/
			holder.pefercentLayout.setVisibility(View.GONE);
			holder.countDownLayout.setVisibility(View.VISIBLE);
			holder.publishLayout.setVisibility(View.GONE);
			/*标题*/
			holder.snatchCountDownTitle.setVisibility(View.VISIBLE);
			break;
		case 20:
			/*待开奖*/
			holder.goldIcon.setVisibility(View.GONE);
			holder.pefercentLayout.setVisibility(View.GONE);
			holder.countDownLayout.setVisibility(View.VISIBLE);
			holder.publishLayout.setVisibility(View.GONE);
			/*标题*/
			holder.snatchCountDownTitle.setVisibility(View.GONE);
			// Stops a clock that may still be running from the row's previous binding.
			notifyCountDownTimer(holder);
			holder.time.setTextSize(12);
			holder.time.setTextColor(resources.getColor(getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
			holder.time.setText("");
			holder.time.setText(resources.getString(getResIdScript("com_solralix_onesdk_wait_sscai", "string")));
			break;
		case 30:
			/*公布结果*/
			holder.pefercentLayout.setVisibility(View.GONE);
			holder.countDownLayout.setVisibility(View.GONE);
			holder.publishLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Skips the stop when the holder has no countdown view.
	 */
	public void notifyCountDownTimer(ViewHolder holder){
		if(holder.time != null){
			holder.time.stopColock();
		}
	}
	
	/**
	 * Per-row cache of child views, kept as the row view's tag.
	 */
	class ViewHolder {
		ImageView luckSign;//中奖标示
		ImageView commodityThume;// 商品缩略图
		TextView commodityDesc;//商品描述
		TextView snatchPeriods;//期数
		RoundCornerProgressBar progressBar;//抢号条
		TextView joinUser;//已参与与其他已添加项目做区分
		TextView totalUser;//还差个人数量
		CountDownTimer time;//云购截至时间
		ImageView userHead;//获奖用户头像
		TextView userNick;//获奖用户昵称
		TextView mySnatchCount;//我的参与次数
		
		LinearLayout pefercentLayout;//进度条模式布局
		LinearLayout countDownLayout;//倒计时模式
		LinearLayout publishLayout;//公布结果模式
		TextView snatchCountDownTitle;//title
		ImageView goldIcon;//金牌小图标
	}
	
	/**
	 * 倒计时结束listener
	 */
	public static interface CountDownStopListener{
		/**
		 * Receives the snatch id of the row whose countdown reached its end, before the adapter
		 * marks and refreshes that entry.
		 */
		public void onCountDownStop(String snatchId);
	}
}
