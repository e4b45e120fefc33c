/*
 * Feeds a ListView timeline of StarPoint entries and, when an ad list is present, slots an ad row
 * after every nine entries. getCount, getItemViewType and getView all turn a row position into an
 * entry index the same way, skipping the ad rows already passed. getItemViewType picks one of five
 * layouts from showType and photo count. getView inflates or reuses a view for that type with a
 * holder stored as its tag, fills it, and sets clicks that open content, a user homepage or an ad
 * target, or that post a message to the handler. The inflater and context are static fields that
 * the constructor sets, so every instance shares them.
 */
package com.solralix.x585.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.onesdk.OneBabyActivity;
import com.solralix.onesdk.entity.OBUser;
import com.solralix.sdk.moneytree.ForwardActivity;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.widget.HorizontalListView;
import com.solralix.x585.ContentActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.MediaEntity;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.LoadAdInfoTask;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ListView hands back a convertView only for the same view type, so each holder class below
 * belongs to one layout, and getView casts the tag by the type it has just computed.
 */
public class TimeLineAdapter extends BaseAdapter{

	/**
	 * The constructor swaps this for the caller's list, so the adapter reads that same list object
	 * rather than a copy.
	 */
	private ArrayList<StarPoint> starPoints = new ArrayList<StarPoint>();
	/**
	 * Static, like mContext and mActivity: building another adapter replaces the inflater, context
	 * and activity for every existing instance.
	 */
	private static LayoutInflater mInflater;
	private static final int TYPE_DEFAULT=0;
	private static final int TYPE_SINGLEPIC=1;
	private static final int TYPE_MULTPIC=2;
	private static final int TYPE_NEWSRECOMMEND=3;
	private static final int TYPE_ADDAD=4;
	private static final int TYPE_ONE_BABY=5;
	/**
	 * Ad period: rows 9, 19, 29 and so on are ad slots, so each block of INDEX rows holds INDEX -
	 * 1 entries and one ad.
	 */
	private static final int INDEX = 10;

	/**
	 * The constructor overwrites this with advertTotal. A null or empty list turns ad slots off in
	 * getCount, getItemViewType and getView alike.
	 */
	private List mAdstypeList =  SolraLixDragonApp.mAdsTypeList;
	private static Context mContext;
	private static Activity mActivity;
	private TextView newType;
	private boolean verify;
	/**
	 * getView always sets this from the screen width right before reading it, in the ad,
	 * single-picture and multi-picture branches.
	 */
	private int scale;
	/**
	 * getItemViewType sets this to 1 when the position went through the ad-shifted mapping and to
	 * 2 when it was used directly, and reads it back within the same call.
	 */
	private int typeTag;
	/**
	 * The recommend row buttons send it the empty messages 6 and 7. What they trigger is up to the
	 * handler's owner.
	 */
	private Handler handler;
	
	/**
	 * context must be an Activity, because the ad login path casts mContext to Activity when
	 * clicked.
	 */
	public TimeLineAdapter(ArrayList<StarPoint> starPoints,Context context,boolean verify,Handler handler, List advertTotal, Activity activity){
		this.starPoints =starPoints;
		mContext = context;
		// This one inflater serves both the row layouts and the genre badge layouts that getView
		// renders into title images.
		mInflater = LayoutInflater.from(mContext);
		this.verify = verify;
		this.handler = handler;
		mAdstypeList = advertTotal;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// When ads exist and there are at least INDEX items, one ad slot follows every INDEX - 1
		// items, so the last row is an item; e.g. 25 items give 25 + 2 = 27 rows. Both branches
		// of the inner check return the same count.
		if(mAdstypeList !=null && mAdstypeList.size() > 0 && starPoints.size() >= INDEX){
			if((starPoints.size() / INDEX) <= mAdstypeList.size())
				return starPoints.size() +  (starPoints.size() - 1) / (INDEX - 1) ;
			else
				return starPoints.size() + (starPoints.size() - 1) / (INDEX - 1);
		}else{
			return starPoints.size();
		}
	}

	/**
	 * This returns null for every position, so row data cannot be reached through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, ad rows included.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int showType;
		// Ad rows are the positions where position + 1 is a multiple of INDEX: 9, 19, 29. This
		// check comes first, so an ad row never reads starPoints here.
		if(mAdstypeList !=null && mAdstypeList.size() > 0 && position != 0 && (position+1)%INDEX == 0){
			return TYPE_ADDAD;
		}
		// From row INDEX on, the ad slots already passed are subtracted to map a row back
		// to its StarPoint; e.g. position 12 maps to 12 - 1 = 11. Positions below INDEX map
		// one to one, which must stay in step with the same mapping in getView.
		if(position >= INDEX && mAdstypeList !=null && mAdstypeList.size() > 0){
			showType = starPoints.get(position - ((position+1) /INDEX)).getShowType();
			typeTag = 1;
		}else{
			showType = starPoints.get(position).getShowType();
			typeTag = 2;
		}
		// showType 1 and 2 always use the single-picture layout and 3 depends on the photo count.
		// 4 and 5 become recommend rows, and any other value, 0 included, falls to the title-only
		// default.
		switch (showType) {
		case 1:
		case 2:{
			return TYPE_SINGLEPIC;
		}
		case 3:{
			if(typeTag==1){
				int pictureSize = starPoints.get(position - ((position+1) / INDEX)).getPhotos().size();
				// One or two photos still use the single-picture layout; zero photos or three and
				// more go to the horizontal strip. For example, 3 photos give TYPE_MULTPIC and 2
				// give TYPE_SINGLEPIC.
				if(pictureSize == 2 || pictureSize == 1){
					return TYPE_SINGLEPIC;
				}else{
					return TYPE_MULTPIC;
				}
			}else if(typeTag==2){
				int pictureSize = starPoints.get(position).getPhotos().size();
				if(pictureSize == 2 || pictureSize == 1){
					return TYPE_SINGLEPIC;
				}else{
					return TYPE_MULTPIC;
				}
			}else{
				return TYPE_MULTPIC;
			}
		}

		case 4:
		case 5:{
			return TYPE_NEWSRECOMMEND;
		}
		default:
			return TYPE_DEFAULT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires each value from getItemViewType to be below this count. The values
		// actually returned are 0 to 4.
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefaultHolder defaultHolder = null;
		SinglePicHolder singlePicHolder = null;
		MultiPicHolder multiPicHolder = null;
		NewsRecommendHolder newsRecommendHolder =null;
		AdvertHolder advertHolder = null;
		// The type comes first because it picks both the layout to inflate and the holder class to
		// cast a recycled tag to.
		int type = getItemViewType(position);
		// For a new view, this inflates the layout for the type, finds its child views once, and
		// stores them in a holder as the view's tag for later binds.
		if(null==convertView){
			switch (type) {
			case TYPE_DEFAULT:
				defaultHolder = new DefaultHolder();
				convertView = mInflater.inflate(R.layout.timeline_item_default, null);
				defaultHolder.titleView = (TextView) convertView.findViewById(R.id.timeline_item_title);
				defaultHolder.topFlag = (ImageView) convertView.findViewById(R.id.top_flag);
				convertView.setTag(defaultHolder);
				break;
			case TYPE_SINGLEPIC:
				singlePicHolder = new SinglePicHolder();
				convertView = mInflater.inflate(R.layout.timeline_item_singlepic_style, null);
				singlePicHolder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
				singlePicHolder.flowerCount = (TextView) convertView.findViewById(R.id.flower_count);
				singlePicHolder.recentUserFlowerCount = (TextView) convertView.findViewById(R.id.recent_flower_count);
				singlePicHolder.titleView = (TextView) convertView.findViewById(R.id.timeline_item_title);
				singlePicHolder.imageView = (ImageView)convertView.findViewById(R.id.timeline_single_pic);
				singlePicHolder.videoIcon=(ImageView)convertView.findViewById(R.id.video_icon);
				singlePicHolder.picLayout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
				singlePicHolder.supportLayout = convertView.findViewById(R.id.time_line_support_layout);
				singlePicHolder.recentUserHeadface = (ImageView) convertView.findViewById(R.id.recent_flower);
				singlePicHolder.topFlag = (ImageView) convertView.findViewById(R.id.top_flag);
				convertView.setTag(singlePicHolder);
				break;
			case TYPE_MULTPIC:
				multiPicHolder = new MultiPicHolder();
				convertView = mInflater.inflate(R.layout.timeline_item_mutipic_style, null);
				multiPicHolder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
				multiPicHolder.flowerCount = (TextView) convertView.findViewById(R.id.flower_count);
				multiPicHolder.recentUserFlowerCount = (TextView) convertView.findViewById(R.id.recent_flower_count);
				multiPicHolder.titleView = (TextView) convertView.findViewById(R.id.timeline_item_title);
				multiPicHolder.hListView = (HorizontalListView) convertView.findViewById(R.id.hlistview);
				multiPicHolder.recentUserHeadface = (ImageView) convertView.findViewById(R.id.recent_flower);
				multiPicHolder.supportLayout = convertView.findViewById(R.id.time_line_support_layout);
				multiPicHolder.topFlag = (ImageView) convertView.findViewById(R.id.top_flag);
				convertView.setTag(multiPicHolder);
				break;
			case TYPE_NEWSRECOMMEND:
				newsRecommendHolder = new NewsRecommendHolder();
				convertView = mInflater.inflate(R.layout.timeline_recommend_item, null);
				newsRecommendHolder.actionView =(TextView) convertView.findViewById(R.id.action_btn);
				newsRecommendHolder.actionText =(TextView) convertView.findViewById(R.id.action_text);
				convertView.setTag(newsRecommendHolder);
				break;
			case TYPE_ADDAD:
				advertHolder = new AdvertHolder();
				convertView = mInflater.inflate(R.layout.ads_layout, null);
				advertHolder.image_banner = (ImageView) convertView.findViewById(R.id.image_banner);
				advertHolder.recentUserHeadface= (ImageView) convertView.findViewById(R.id.recent_flower);
				advertHolder.alilayout = (LinearLayout) convertView.findViewById(R.id.ali_layout);
				advertHolder.banner_layout = (RelativeLayout) convertView.findViewById(R.id.banner_layout);
				advertHolder.app_layout = (LinearLayout) convertView.findViewById(R.id.app_layout);
				advertHolder.singlePicAdsLayout = (LinearLayout) convertView.findViewById(R.id.new_ads_layout);
				advertHolder.adsPic = (ImageView)convertView.findViewById(R.id.timeline_single_pic); 
				advertHolder.adsTitle = (TextView) convertView.findViewById(R.id.timeline_item_title);
				advertHolder.flowerCount = (TextView)convertView.findViewById(R.id.flower_count);
				advertHolder.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
				convertView.setTag(advertHolder);
				break;
			default:
				break;
			}
		}else{
			// For a recycled view, the holder in its tag already points at this layout's children,
			// so no lookups repeat.
			switch (type) {
			case TYPE_DEFAULT:
				defaultHolder = (DefaultHolder) convertView.getTag();
				break;
			case TYPE_SINGLEPIC:
				singlePicHolder= (SinglePicHolder) convertView.getTag();
				break;
			case TYPE_MULTPIC:
				multiPicHolder = (MultiPicHolder) convertView.getTag();
				break;
			case TYPE_NEWSRECOMMEND:
				newsRecommendHolder = (NewsRecommendHolder) convertView.getTag();
				break;
			case TYPE_ADDAD:
				advertHolder = (AdvertHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// The StarPoint is read for ad rows too. Only the row click listener at the end uses it
		// there.
		StarPoint starPoint = null;
		if(mAdstypeList !=null && mAdstypeList.size() > 0){
			// This threshold and mapping match getItemViewType, so both read the same StarPoint
			// for every position.
			if(position >= INDEX){
				starPoint = starPoints.get(position - ((position+1)/INDEX));
			}else{
				starPoint = starPoints.get(position);
			}
		}else{
			starPoint = starPoints.get(position);
		}

		switch (type) {
		case TYPE_ADDAD:
			// getIndex turns the ad row into an ad index; row 19, for example, gives 1. If showAd
			// returns anything other than an AdvertInfo, the recycled ad view stays as it was.
			Object obj = SolraLixDragonApp.showAd(getIndex(position)) ;
			if(obj instanceof  AdvertInfo) {
				final AdvertInfo adsInfo = (AdvertInfo) obj;
				// showType 0 shows the single-picture ad card and hides the banner, and 1 shows
				// the banner and hides the card. Any other value changes no visibility.
				if (adsInfo.getShowType() == 0) {
					advertHolder.singlePicAdsLayout.setVisibility(ListView.VISIBLE);
					advertHolder.recentUserHeadface.setVisibility(ListView.GONE);
					advertHolder.banner_layout.setVisibility(ListView.GONE);
					// With a 1080-pixel screen and dp2px(32) returning 96, scale is (1080 - 96) /
					// 3 = 328. The picture is then 328 less dp2px(10) wide and 328 less dp2px(25)
					// high.
					scale = (SolraLixDragonApp.screenwidth - Utils.dp2px(32)) / 3;
					advertHolder.adsPic.getLayoutParams().width = scale - Utils.dp2px(10);
					advertHolder.adsPic.getLayoutParams().height = scale - Utils.dp2px(25);
					// The icon is turned into text and parsed as a long, so an icon that is not
					// numeric throws NumberFormatException out of getView.
					Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(Long.parseLong(String.valueOf(adsInfo.getIcon())), scale - Utils.dp2px(10), scale - Utils.dp2px(25), 1, 80, "jpg")).into(advertHolder.adsPic);
					advertHolder.adsTitle.setText(adsInfo.getName());
					// The counts shown on ad cards are random: 20 to 119 comments and 30 to 1029
					// flowers, drawn again each time the row is bound.
					Random r = new Random();
					advertHolder.commentCount.setText(String.valueOf(r.nextInt(100) + 20));
					advertHolder.flowerCount.setText(String.valueOf(r.nextInt(1000) + 30));

					// Each bind sets a new listener, replacing the one left by whatever ad this
					// recycled view showed before. adsInfo is captured, so the click acts on the
					// ad bound now.
					advertHolder.singlePicAdsLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// forwardType 0 opens RecommendActivity with the ad's Android URL, and
							// 1 passes the current user's id, nickname, head image and mobile to
							// OneBabyActivity. 2 runs the agent login through LoginHelper.login.
							// Any other value only reports the click.
							switch (adsInfo.getForwardType()) {
								case 0://HTML
									Intent intent = new Intent(mContext, RecommendActivity.class);
									intent.putExtra("url", adsInfo.getAndroidUrl());
									mContext.startActivity(intent);
									break;
								case 1://android页面
									Intent intent1 = new Intent(mContext, OneBabyActivity.class);
									OBUser user = new OBUser();
									user.setUserId(SolraLixDragonApp.user.getId());
									user.setUserNick(SolraLixDragonApp.user.getNickname());
									user.setUserHeadUrl(SolraLixDragonApp.user.getHeadimage());
									user.setUserMobile(SolraLixDragonApp.user.getMobile());
									// 跳转
									intent1.putExtra("baby_user", user);
									mContext.startActivity(intent1);
									break;
								case 2:
									// This casts mContext to Activity, so an adapter built with
									// any other context throws ClassCastException on this click.
									LoginHelper.login((Activity)mContext, new OnClickListener() {
										@Override
										public void onClick(View v) {
											// In the callback, mode 1 opens ForwardActivity.
											solraLixAgent.login(SolraLixDragonApp.user.getId(), new solraLixAgent.LoginCallbackInterface() {
												@Override
												public void callback(String msg, int code, int mode) {
													String info = "登录失败";
													if (mode == 1) { // 处于登录状态
														Intent intent = new Intent(mContext, ForwardActivity.class);
														mContext.startActivity(intent);
													}
													Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
												}
											});
										}
									});
									break;
								default:
									break;
							}

							// This runs after every forward type, unknown ones included, and sends
							// the ad id together with the value 2.
							LoadAdInfoTask loadAdInfoTask = new LoadAdInfoTask();
							loadAdInfoTask.executeA(new String[]{adsInfo.getId(), String.valueOf(2)});
						}
					});
				} else if (adsInfo.getShowType() == 1){
					advertHolder.singlePicAdsLayout.setVisibility(LinearLayout.GONE);
					advertHolder.banner_layout.setVisibility(ListView.VISIBLE);
					// Banner ads load their banner URL as given, with a placeholder drawable shown
					// until the image arrives.
					Picasso.with(SolraLixDragonApp.app).load(adsInfo.getBannerUrl()).placeholder(R.drawable.loadingimage).into(advertHolder.image_banner);
					advertHolder.image_banner.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (adsInfo.getForwardType()) {
								case 0://HTML
									Intent intent = new Intent(mContext, RecommendActivity.class);
									intent.putExtra("url", adsInfo.getAndroidUrl());
									mContext.startActivity(intent);
									break;
								case 1://android页面
									Intent intent1 = new Intent(mContext, OneBabyActivity.class);
									OBUser user = new OBUser();
									user.setUserId(SolraLixDragonApp.user.getId());
									user.setUserNick(SolraLixDragonApp.user.getNickname());
									user.setUserHeadUrl(SolraLixDragonApp.user.getHeadimage());
									user.setUserMobile(SolraLixDragonApp.user.getMobile());
									// 跳转
									intent1.putExtra("baby_user", user);
									mContext.startActivity(intent1);
									break;
								case 2:
									LoginHelper.login((Activity)mContext, new OnClickListener() {
										@Override
										public void onClick(View v) {
											solraLixAgent.login(SolraLixDragonApp.user.getId(), new solraLixAgent.LoginCallbackInterface() {
												@Override
												public void callback(String msg, int code, int mode) {
													// mode 1 opens ForwardActivity. Otherwise codes 400
													// and 401 each show their own toast, and any other
													// code shows nothing.
													if (mode == 1) { // 处于登录状态
														Intent intent = new Intent(mContext, ForwardActivity.class);
														mContext.startActivity(intent);
													} else {
														switch (code) {
															case 400:
																Toast.makeText(mContext, "手机已被其他账户注册", Toast.LENGTH_SHORT).show();
																break;
															case 401:
																Toast.makeText(mContext, "手机已在其他平台注册", Toast.LENGTH_SHORT).show();
																break;
															default:
																break;
														}
													}
												}
											});
										}
									});
									break;
								default:
									break;
							}

							LoadAdInfoTask loadAdInfoTask = new LoadAdInfoTask();
							loadAdInfoTask.executeA(new String[]{adsInfo.getId(), String.valueOf(2)});
						}
					});
				}
			}

			break;
		case TYPE_DEFAULT:
			// convetToHtml turns the title into a spannable, and BufferType.SPANNABLE keeps its
			// spans when it is set on the view.
			SpannableStringBuilder contentStr2 = ParseMsgUtil.convetToHtml(starPoint.getTitle(), SolraLixDragonApp.app);
			defaultHolder.titleView.setText(contentStr2, BufferType.SPANNABLE);
			// spDate must hold a decimal long, since parseLong throws on anything else. It is
			// compared with System.currentTimeMillis, and a value later than now shows the top
			// flag.
			long time2 = Long.parseLong(starPoint.getSpDate());
			if(time2>System.currentTimeMillis()){
				defaultHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				defaultHolder.topFlag.setVisibility(View.GONE);
			}
			break;
		case TYPE_SINGLEPIC:
			SpannableStringBuilder contentStr = ParseMsgUtil.convetToHtml(starPoint.getTitle(), SolraLixDragonApp.app);
			// The genre name is put into a small inflated layout, which is rendered to a bitmap
			// and wrapped as a drawable for an image span on the title.
			View view = mInflater.inflate(R.layout.newstype_bg_layout, null);
			newType = (TextView)view.findViewById(R.id.new_type);
			newType.setText(starPoint.getGenreName());

			int size = newType.getText().length();
			Bitmap snapshot = Utils.viewToBitmap(view,size);
			Drawable d = new BitmapDrawable(snapshot);
			d.setBounds(0, 2, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			contentStr.setSpan(span, 0,0,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			singlePicHolder.titleView.setText(contentStr, BufferType.SPANNABLE);
			singlePicHolder.commentCount.setText(String.valueOf(starPoint.getCommentCount()));
			singlePicHolder.flowerCount.setText(String.valueOf(starPoint.getUpCount()));
			// scale is also stored in the field; the multi-picture layout sets it the same way.
			scale = (SolraLixDragonApp.screenwidth - Utils.dp2px(32))/3;

			if(starPoint.getCommentCount()>0){
				singlePicHolder.commentCount.setVisibility(View.VISIBLE);
			}else{
				singlePicHolder.commentCount.setVisibility(View.GONE);
			}
			// Any exception while choosing or loading the picture is swallowed, such as an empty
			// photo list or a non-numeric mid. The image view then keeps whatever it showed
			// before.
			try{
				String mid = "0";
				RPicture rPicture = null;
				if(starPoint.getShowType()==1){
				}
				// A video's first media file takes priority over the photos, supplying the
				// rendition keyed 300-150 and its mid. Without videos, the first photo supplies
				// both.
				if(starPoint.getVideos().size()>0){
					MediaEntity me = starPoint.getVideos().get(0);
					if(me!=null){
						List<XFile> vFiles = me.getMediaDetails();
						if(vFiles!=null&&vFiles.size()>0){

							rPicture = vFiles.get(0).getMediaInfoHashMap().get(300 + "-" + 150);
							mid = vFiles.get(0).getMid();
						}

					}

				}else{
					rPicture = starPoint.getPhotos().get(0).getRPicture(300 + "-" + 150);
					mid = starPoint.getPhotos().get(0).getMid();
				}
				// The picture loads only when a rendition with that key was found. The view size
				// below comes from scale, as with the ad picture.
				if(rPicture!=null){
					int pHeight = rPicture.getHeight();
					int pWidth = rPicture.getWidth();
					int frameHeight = (int)(SolraLixDragonApp.screenwidth/3.8);
					int frameWidth = (int)(SolraLixDragonApp.screenwidth/3.8);

					int width;
					int height;
					if (pHeight > pWidth) {//若图片原始尺寸是长图
						//按高度缩放
						float scaleHeight = pHeight * 1.0f / (frameHeight);
						width = (int) (pWidth / (scaleHeight));
						height = frameHeight;

					} else if (pHeight < pWidth) {//若图片原始尺寸是宽图
						//按宽度缩放
						float scaleWidth = pWidth * 1.0f / frameWidth;
						height = (int) (pHeight / (scaleWidth ));
						width = frameWidth;
					} else {//若图片原始尺寸为宽高相等的正方形
						width = (int)(SolraLixDragonApp.screenwidth/3.8);
						height = (int)(SolraLixDragonApp.screenwidth/3.8);
					}

					// If scale is 328 and dp2px gives 30 for 10 and 75 for 25, the view is 298 by
					// 253 pixels. The same two numbers go into the picture URL.
					singlePicHolder.imageView.getLayoutParams().width = scale - Utils.dp2px(10);
					singlePicHolder.imageView.getLayoutParams().height = scale - Utils.dp2px(25);
					//单图的宽度是小于屏幕宽度的。
					Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(Long.parseLong(mid), scale - Utils.dp2px(10), scale - Utils.dp2px(25), 1, 80, "jpg")).into(singlePicHolder.imageView);
				}
			}catch (Exception e) {

			}
			
			// With no recent supporters, both the supporter row and the flower count are hidden,
			// even when upCount is above zero.
			if(starPoint.getLastSupportUsers().size() < 1) {
				singlePicHolder.supportLayout.setVisibility(ListView.GONE);
				singlePicHolder.flowerCount.setVisibility(View.GONE);
			} else {
				
				singlePicHolder.flowerCount.setVisibility(View.VISIBLE);
				
				singlePicHolder.supportLayout.setVisibility(ListView.VISIBLE);
				
				// $var in the support_flower string is replaced by the last support count.
				singlePicHolder.recentUserFlowerCount.setText(SolraLixDragonApp.app.getString(R.string.support_flower).replace("$var", String.valueOf(starPoint.getLastSupportCount())));
				
				// Only the first recent supporter's head image is loaded, passed through the
				// rounding transformation.
				Picasso.with(SolraLixDragonApp.app).load(starPoint.getLastSupportUsers().get(0).getHeadimage()).transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						// Picasso expects a transformation that returns a new bitmap to recycle
						// its source, so the original is freed here. key names the result in
						// Picasso's cache.
						Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if(source != null) {
							source.recycle();
							source = null;
						}
						return bmp;
					}
					
					@Override
					public String key() {
						return "circle";
					}
				}).into(singlePicHolder.recentUserHeadface);

				// The final copy lets the anonymous listener capture this row's StarPoint.
				final StarPoint point = starPoint;
				singlePicHolder.recentUserHeadface.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This opens the homepage of the supporter shown, by their user id.
						startHomepage(point.getLastSupportUsers().get(0).getId());
					}
				});
				
				
			}
			
			
			long time = Long.parseLong(starPoint.getSpDate());
			if(time>System.currentTimeMillis()){
				singlePicHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				singlePicHolder.topFlag.setVisibility(View.GONE);
			}
			break;
		case TYPE_MULTPIC:
			SpannableStringBuilder contentStr1 = ParseMsgUtil.convetToHtml(starPoint.getTitle(), SolraLixDragonApp.app);
			// The badge appears only for a non-zero genre. The span covers the title's first
			// character, so that character is drawn as the badge image.
			if(starPoint.getGenre()!=0){
				View v = mInflater.inflate(R.layout.newstype_bg_layout, null);
				newType = (TextView)v.findViewById(R.id.new_type);
				newType.setText(starPoint.getGenreName());

				int size1 = newType.getText().length();
				Bitmap snapshot1 = Utils.viewToBitmap(v,size1);
				Drawable dd = new BitmapDrawable(snapshot1);
				dd.setBounds(0, 2, dd.getIntrinsicWidth(), dd.getIntrinsicHeight());
				ImageSpan span1 = new ImageSpan(dd, ImageSpan.ALIGN_BOTTOM);
				contentStr1.setSpan(span1, 0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			multiPicHolder.titleView.setText(contentStr1, BufferType.SPANNABLE);
			multiPicHolder.commentCount.setText(String.valueOf(starPoint.getCommentCount()));
			multiPicHolder.flowerCount.setText(String.valueOf(starPoint.getUpCount()));
			if(starPoint.getCommentCount()>0){
				multiPicHolder.commentCount.setVisibility(View.VISIBLE);
			}else{
				multiPicHolder.commentCount.setVisibility(View.GONE);
			}
			// The height uses the scale field, computed here from the screen width.
			scale = (SolraLixDragonApp.screenwidth - Utils.dp2px(32))/3;
			// The strip height is scale less dp2px(30). The strip is disabled and gets its own
			// click listener, which opens the same content page as the row does.
			multiPicHolder.hListView.getLayoutParams().height = scale - Utils.dp2px(30);
			multiPicHolder.hListView.setEnabled(false);
			// Each bind makes a new HListAdapter over this entry's photos, so a recycled row never
			// keeps the previous entry's pictures.
			multiPicHolder.hListView.setAdapter(new HListAdapter(starPoint.getPhotos(), 4f));
			final StarPoint point = starPoint;
			multiPicHolder.hListView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContentActivity.class);
					intent.putExtra("slm", point);
					intent.putExtra("type", "news");
					// Rows above 3 pass position - 1 as the index. Row 2 passes 2, rows 3 and 4
					// both pass 3, and row 7 passes 6.
					if(position > 3){
						intent.putExtra("index", position -1);
					}else{
						intent.putExtra("index", position);
					}
					mContext.startActivity(intent);
				}
			});

			if(starPoint.getLastSupportUsers().size() < 1) {
				multiPicHolder.supportLayout.setVisibility(ListView.GONE);
				multiPicHolder.flowerCount.setVisibility(View.GONE);
			} else {
				multiPicHolder.supportLayout.setVisibility(ListView.VISIBLE);
				multiPicHolder.flowerCount.setVisibility(View.VISIBLE);
				
				multiPicHolder.recentUserFlowerCount.setText(SolraLixDragonApp.app.getString(R.string.support_flower).replace("$var", String.valueOf(starPoint.getLastSupportCount())));
				
				Picasso.with(SolraLixDragonApp.app).load(starPoint.getLastSupportUsers().get(0).getHeadimage()).transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if(source != null) {
							source.recycle();
							source = null;
						}
						return bmp;
					}
					
					@Override
					public String key() {
						return "circle";
					}
				}).into(multiPicHolder.recentUserHeadface);

				multiPicHolder.recentUserHeadface.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startHomepage(point.getLastSupportUsers().get(0).getId());
					}
				});
			}
			
			// The same future-date rule as the other layouts decides the top flag.
			long time1 = Long.parseLong(starPoint.getSpDate());
			if(time1>System.currentTimeMillis()){
				multiPicHolder.topFlag.setVisibility(View.VISIBLE);
			}else{
				multiPicHolder.topFlag.setVisibility(View.GONE);
			}
		
			break;
		case TYPE_NEWSRECOMMEND:
			// showType 5 asks for an application and sends message 7 on click, while 4 asks for a
			// follow, puts Constants.STARNAME into the tip and sends 6. Each bind sets the
			// listener again, so a recycled row gets the right one.
			if(starPoint.getShowType()==5){
				newsRecommendHolder.actionView.setText(R.string.apply_text);
				newsRecommendHolder.actionText.setText(R.string.news_apply_tip);
				newsRecommendHolder.actionView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handler.sendEmptyMessage(7);
					}
				});
			}else if(starPoint.getShowType()==4){
				newsRecommendHolder.actionView.setText(R.string.concern);
				String str = SolraLixDragonApp.app.getString(R.string.news_follow_tip);
				newsRecommendHolder.actionText.setText(str.replace("$var", Constants.STARNAME));
				newsRecommendHolder.actionView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handler.sendEmptyMessage(6);
					}
				});
			}

			break;
		}

		// Every row except the recommend rows opens ContentActivity with the StarPoint read for
		// this position, with the same index rule as the strip. Ad rows get this too, for clicks
		// outside their ad card or banner. Recommend rows clear the listener so only their button
		// reacts.
		if(type != TYPE_NEWSRECOMMEND) {
			final StarPoint point = starPoint;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContentActivity.class);
					intent.putExtra("slm", point);
					intent.putExtra("type", "news");
					if(position > 3){
						intent.putExtra("index", position -1);
					}else{
						intent.putExtra("index", position);
					}
					mContext.startActivity(intent);
				}
			});
		}else {
			convertView.setOnClickListener(null);
		}
		
		
		return convertView;

	}
	
	/**
	 * This opens StubActivity with the user id under guid inside a bundle. The HomepageFragment
	 * class goes in as a Serializable extra.
	 */
	private void startHomepage(String uid) {
		Intent mIntent1 = new Intent(mContext, StubActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("guid", uid);
		mIntent1.putExtra("bundle",mBundle);
		mIntent1.putExtra("fragmentclass", HomepageFragment.class);
		mContext.startActivity(mIntent1);
	}

	class OneBabyHolder {
		ImageView imageView;
	}

	/**
	 * Each holder caches child views found once at inflate time and is stored only as the tag of
	 * rows of its own type.
	 */
	class DefaultHolder{
		TextView titleView;
		ImageView topFlag;
	}

	/**
	 * The single-picture layout, also used for showType 3 with one or two photos, with a supporter
	 * row and a top flag.
	 */
	class SinglePicHolder{
		TextView titleView;
		TextView commentCount;
		LinearLayout picLayout;
		TextView newsType;
		TextView flowerCount;
		
		TextView recentUserFlowerCount;
		
		View supportLayout;
		ImageView recentUserHeadface;
		ImageView imageView;
		ImageView videoIcon;
		ImageView topFlag;
	}

	/**
	 * The multi-picture layout, where a disabled horizontal list shows the photos in place of a
	 * single image.
	 */
	class MultiPicHolder{
		TextView titleView;
		TextView commentCount;
		TextView flowerCount;
		
		TextView recentUserFlowerCount;
		
		HorizontalListView hListView;
		
		ImageView recentUserHeadface;
		View supportLayout;
		ImageView topFlag;
		
	}

	/**
	 * A recommend row: one action button and a line of tip text, both set from showType 4 or 5.
	 */
	class NewsRecommendHolder{
		TextView actionView;
		TextView actionText;
	}

	/**
	 * The views of the ads layout, which holds both the single-picture card and the banner; the
	 * ad's showType decides which one is visible.
	 */
	class AdvertHolder{
		LinearLayout alilayout;
		ImageView image_banner;
		LinearLayout app_layout;
		ImageView recentUserHeadface;

		ImageView app_img1;
		ImageView app_img2;
		ImageView app_img3;
		ImageView app_img4;
		TextView app_name1;
		TextView app_name2;
		TextView app_name3;
		TextView app_name4;
		LinearLayout app1;
		LinearLayout app2;
		LinearLayout app3;
		LinearLayout app4;
		RelativeLayout banner_layout;
		View view;

		LinearLayout singlePicAdsLayout;
		ImageView adsPic;
		TextView adsTitle;
		TextView flowerCount;
		TextView commentCount;
	}

	/**
	 * Ad rows 9, 19 and 29 give 0, 1 and 2. Past the end of mNewTotalAds the index wraps by
	 * modulo: with 3 ads, row 39 gives 3, which becomes 0, so the ads repeat in order.
	 */
	private int getIndex(int position){
		int index = position/INDEX;
		if(index >= SolraLixDragonApp.mNewTotalAds.size())
			index = index % SolraLixDragonApp.mNewTotalAds.size();
		return index;
	}
}
