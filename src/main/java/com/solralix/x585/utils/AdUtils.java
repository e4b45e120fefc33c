/*
 * Turns pushed ad records into clickable rows and starts ad fetches. showAd inflates one ad_item
 * row per usable PushAd into the given layout, sets the row text to the ad name, and attaches a
 * click listener chosen by the ad type that opens a web page, a fragment inside StubActivity, or
 * another screen; it stops once the layout holds two children. requestAd keeps the most recent
 * AdTask in a static field so that a new request can flag a running one before replacing it.
 */
package com.solralix.x585.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.MessageActivity;
import com.solralix.x585.MoreScoreActivity;
import com.solralix.x585.NotifyBroadcastReceiver;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.entity.PushAd;
import com.solralix.x585.fragments.AboutVipFragment;
import com.solralix.x585.fragments.BuyVipFragment;
import com.solralix.x585.fragments.GroupListFragment;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.fragments.PaySelectFragment;
import com.solralix.x585.fragments.PhotoPKFragment;
import com.solralix.x585.http.task.AdTask;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

public class AdUtils {

	/**
	 * Shared by every requestAd call in the process; null until the first request.
	 */
	private static AdTask adTask;
	
	
	/**
	 * 显示广告,最多显示两条
	 * 这个广告是首页 我的设置 消息等界面调用的
	 * @param layout
	 * @param context
	 * @param ads
	 */
	public static void showAd(LinearLayout layout,final Activity context,final List<PushAd> ads) {
		
		// Created on the first ad only, from SolraLixDragonApp.app rather than the passed
		// activity, so an empty list inflates nothing.
		LayoutInflater inflater = null;
		
		for (int i = 0; i < ads.size(); i++) {
			final PushAd ad = ads.get(i);
			if (inflater == null) {
				inflater = LayoutInflater.from(SolraLixDragonApp.app);
			}
			
			// Each case handled below adds at most one row; types with no case, such as 5, 8 or
			// 11, add nothing and do not count toward the limit.
			int type = ad.getType();
			switch (type) {
			case 0://连接
				// Types 0 and 7 skip an ad whose URL is null or empty, so it adds no row.
				if (!TextUtils.isEmpty(ad.getUrl())) {
					View view = inflater.inflate(R.layout.ad_item, null);
					TextView tView = (TextView) view.findViewById(R.id.ad_name);
					tView.setText(ad.getName());
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Types 0, 2, 3 and 9 log detailContentAd after starting their screen;
							// type 1 logs its own event inside the login listener, and the other
							// types log nothing.
							Intent intent = new Intent(context, RecommendActivity.class);
							intent.putExtra("title", ad.getName());
							intent.putExtra("url", ad.getUrl());
							context.startActivity(intent);
							Analytic.onAnalyticEvent("detailContentAd");
						}
					});
					layout.addView(view);
				}
				
				break;
			case 1://我要赚钱
				View getScoreView = inflater.inflate(R.layout.ad_item, null);
				TextView getScoreName = (TextView) getScoreView.findViewById(R.id.ad_name);
				getScoreName.setText(ad.getName());
				getScoreView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// MoreScoreActivity is opened only from the listener handed to
						// LoginHelper.login, so whether and when it appears depends on that
						// helper.
						LoginHelper.login(context, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, MoreScoreActivity.class);
								context.startActivity(intent);
								Analytic.onAnalyticEvent("scroepage_from_newsAD");
							}
						});
						
					}
				});
				layout.addView(getScoreView);
				break;
			case 2://VIP
				View vipView = inflater.inflate(R.layout.ad_item, null);
				TextView vipName = (TextView) vipView.findViewById(R.id.ad_name);
				vipName.setText(ad.getName());
				vipView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// StubActivity receives a bundle and the fragment class to show; types 2,
						// 3, 6, 9 and 12 pass an empty bundle, while types 4 and 10 put a guid in
						// it.
						Intent intent = new Intent(context, StubActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", AboutVipFragment.class);
						context.startActivity(intent);
						Analytic.onAnalyticEvent("detailContentAd");
					}
				});
				layout.addView(vipView);
				break;
			case 3://充值
				View chargeView = inflater.inflate(R.layout.ad_item, null);
				TextView chargeName = (TextView) chargeView.findViewById(R.id.ad_name);
				chargeName.setText(ad.getName());
				chargeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, StubActivity.class);
						Bundle bundle = new Bundle();
						i.putExtra("bundle", bundle);
						i.putExtra("fragmentclass", PaySelectFragment.class);
						context.startActivity(i);
						Analytic.onAnalyticEvent("detailContentAd");
					}
				});
				layout.addView(chargeView);
				break;

			case 4://个人中心
				final String params = ad.getParams();
				// params is used as the guid of the homepage to open, so a null or empty value
				// skips the ad with no row.
				if (params == null || params.length() <= 0) {
					break;
				}
				View homeView = inflater.inflate(R.layout.ad_item, null);
				TextView homeName = (TextView) homeView.findViewById(R.id.ad_name);
				homeName.setText(ad.getName());
				homeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("guid", params);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
						// StubActivity in the task.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
				layout.addView(homeView);
				break;
				
			case 6://购买会员
				View buyVipView = inflater.inflate(R.layout.ad_item, null);
				TextView buyVipName = (TextView) buyVipView.findViewById(R.id.ad_name);
				buyVipName.setText(ad.getName());
				buyVipView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,StubActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", BuyVipFragment.class);
						context.startActivity(intent);
					}
				});
				layout.addView(buyVipView);
				break;

			case 7://全屏网页
				if (!TextUtils.isEmpty(ad.getUrl())) {
					View fullSgView = inflater.inflate(R.layout.ad_item, null);
					TextView fullSgName = (TextView) fullSgView.findViewById(R.id.ad_name);
					fullSgName.setText(ad.getName());
					fullSgView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, RecommendActivity.class);
							intent.putExtra("title", ad.getName());
							intent.putExtra("url", ad.getUrl());
							// no_title is the only extra that sets type 7 apart from type 0, which
							// otherwise builds the same RecommendActivity intent.
							intent.putExtra("no_title", true);
							context.startActivity(intent);
						}
					});
					layout.addView(fullSgView);
				}
				
				break;
				
			case 9://图片PK广告
				View photoView = inflater.inflate(R.layout.ad_item, null);
				TextView photoPkName = (TextView) photoView.findViewById(R.id.ad_name);
				photoPkName.setText(ad.getName());
				photoView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, StubActivity.class);
						Bundle bundle = new Bundle();
						i.putExtra("bundle", bundle);
						i.putExtra("fragmentclass", PhotoPKFragment.class);
						context.startActivity(i);
						Analytic.onAnalyticEvent("detailContentAd");
					}
				});
				layout.addView(photoView);
				break;
			case 10://我的首页
				View homeView1 = inflater.inflate(R.layout.ad_item, null);
				TextView homeName1 = (TextView) homeView1.findViewById(R.id.ad_name);
				homeName1.setText(ad.getName());
				homeView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StubActivity.class);
						Bundle bundle = new Bundle();
						// The guid is read from SolraLixDragonApp.user at click time, so it
						// follows the user logged in then, not when the row was built.
						bundle.putString("guid", SolraLixDragonApp.user.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
				layout.addView(homeView1);
				break;
				
			case 12://圈子界面
				View groupView = inflater.inflate(R.layout.ad_item, null);
				TextView groupName = (TextView) groupView.findViewById(R.id.ad_name);
				groupName.setText(ad.getName());
				groupView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StubActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", GroupListFragment.class);
						context.startActivity(intent);
					}
				});
				layout.addView(groupView);
				break;
				
			case 13://消息界面
				View notifyView = inflater.inflate(R.layout.ad_item, null);
				TextView notifyTitle = (TextView) notifyView.findViewById(R.id.ad_name);
				notifyTitle.setText(ad.getName());
				notifyView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears the shared noticesMap of NotifyBroadcastReceiver before opening
						// MessageActivity.
						NotifyBroadcastReceiver.noticesMap.clear();
						Intent it=new Intent(context,MessageActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(it);
					}
				});
				layout.addView(notifyView);
				break;
			case 14://搜索频道
				View searchView = inflater.inflate(R.layout.ad_item, null);
				TextView searchTitle = (TextView) searchView.findViewById(R.id.ad_name);
				searchTitle.setText(ad.getName());
				searchView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,UserListAcitvity.class);
						intent.putExtra("from", "fans_list");
						context.startActivity(intent);
					}
				});
				layout.addView(searchView);
				break;
				
			case 16://意见反馈
				View feedbackView = inflater.inflate(R.layout.ad_item, null);
				TextView feedbackTitle = (TextView) feedbackView.findViewById(R.id.ad_name);
				feedbackTitle.setText(ad.getName());
				feedbackView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new FeedbackAgent is built per click, and sync runs before the
						// feedback screen is started.
						FeedbackAgent fb = new FeedbackAgent(context);
						fb.sync();
						fb.startFeedbackActivity();
					}
				});
				layout.addView(feedbackView);
				break;

			default:
				break;
			}
			
			// getChildCount includes rows already in the layout, so with two children present at
			// most one row is added. Example on an empty layout with types [0 without URL, 1, 5,
			// 2, 3]: types 1 and 2 add rows, the count reaches 2, and type 3 is never shown.
			if (layout.getChildCount() >= 2) {
				//数量达到2个,就不再显示了
				break;
			}
		}
	}
	
	/**网络请求广告
	 * @param ads
	 * @param headers
	 */
	public static void requestAd(List<String> ads,List<String> headers) {
		// Only a task whose status is RUNNING gets setFlag(false); a pending or finished one is
		// simply replaced in the field, and the new task is built from the given ads and headers.
		if (adTask != null) {
			if (adTask.getStatus() == AsyncTask.Status.RUNNING) {
				adTask.setFlag(false);
			}
		}
		adTask = new AdTask(ads, headers);
		adTask.executeA(null, null);
	}
}
