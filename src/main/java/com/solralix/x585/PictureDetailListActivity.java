/*
 * Shows one photo set as a list, with an author header, a text header, a rotating ad footer and a
 * like-count receiver. onCreate builds the header and footers, picks the next ad entry through
 * initAdView and showAdView, binds PhotoAdapter to the pictures list and starts PhotoListTask. The
 * task runs two requests for the same set: the first result is published as progress and the
 * second is delivered on completion, and both pass through updateUI. updateUI replaces pictures
 * and refills starPoint's photo list. likeReceiver later edits like counts in that same list, and
 * onResume redraws the adapter.
 */
package com.solralix.x585;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.local.UpdateVersionSp;
import com.solralix.x585.adapter.PhotoAdapter;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.LoadAdInfoTask;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.FontSizeUtil;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WidgetUtils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Every XFile shown comes from the StarPoint read from the "slm" intent extra and from the network
 * reply for its id.
 */
public class PictureDetailListActivity extends BaseContentActivity {
	
	ListView photoView;
	TextView photoTitleDeatil;
	TextView photoContent;
	/**
	 * Starts as an empty list handed to the adapter, then is replaced by the reply's photo list in
	 * updateUI. likeReceiver searches whichever list is current.
	 */
	private List<XFile> pictures = new ArrayList<XFile>();
	/**
	 * Holds the most recent StarPoint parsed from a server reply.
	 */
	private StarPoint photos = new StarPoint();
	PhotoAdapter photoAdapter;
	PhotoListTask photoListTask;
	TextView authName;
	ImageView authorImage;
	private LinearLayout footViewLine;
	private LinearLayout footViewThinLine;
	private View footView;
	private WebView photosWeb;
	ImageView back;
	private ImageView image_banner;
	private ImageView app_img1;
	private ImageView app_img2;
	private ImageView app_img3;
	private ImageView app_img4;
	private TextView app_name1;
	private TextView app_name2;
	private TextView app_name3;
	private TextView app_name4;
	private LinearLayout app1;
	private LinearLayout app2;
	private LinearLayout app3;
	private LinearLayout app4;
	private LinearLayout alilayout;
	private RelativeLayout banner_layout;
	private LinearLayout app_layout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.photo_list);
		// Everything below reads starPoint.getUser() and starPoint.getId(), so the activity needs
		// this extra to be present.
		starPoint = (StarPoint) getIntent().getSerializableExtra("slm");
		String title=getIntent().getStringExtra("title");
		TextView t=(TextView) findViewById(R.id.photo_title);
		// A missing or empty "title" extra falls back to the photos string resource.
		if (TextUtils.isEmpty(title)) {
			t.setText(R.string.photos);
		}else {
			t.setText(title);
		}
		
		photoView=(ListView) findViewById(R.id.photolist);
		View header=LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_header_layout, null);
		photoTitleDeatil=(TextView) header.findViewById(R.id.title_detail);
		photoContent=(TextView) header.findViewById(R.id.photo_content);
		photoContent.setLinksClickable(true);
		// The header and footers are added before setAdapter on the following lines, which older
		// ListView versions require. Adding them after the adapter is set can throw there.
		photoView.addHeaderView(header);
		footViewLine=(LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.line, null);
		footViewThinLine=(LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.thin_line, null);
		footView=(View) LayoutInflater.from(getApplicationContext()).inflate(R.layout.ads_layout, null);
		// Footers appear in the order they are added: the line, then the ad block, then the thin
		// line.
		photoView.addFooterView(footViewLine);
		photoView.addFooterView(footView);
		photoView.addFooterView(footViewThinLine);
		// Must run after footView is inflated, because it looks up every ad view inside it.
		initAdView();
		authName=(TextView)header.findViewById(R.id.author_name);
		authorImage=(ImageView)header.findViewById(R.id.author_image);
		WidgetUtils.setEmojiText(authName, starPoint.getUser().getNickname());
		// Loads the author avatar with a placeholder and passes it through a transformation that
		// produces a rounded copy.
		Picasso.with(SolraLixDragonApp.app).load(starPoint.getUser().getHeadimage()).placeholder(R.drawable.default_circle_user_img)
		.transform(new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				// The source bitmap is recycled only after the rounded copy exists, and the copy
				// is what Picasso receives.
				if (source != null) {
					source.recycle();
				}
				return bmp;
			}
			
			@Override
			public String key() {
				return "";
			}
		}).into(authorImage);
		// Tapping the publisher area opens StubActivity hosting HomepageFragment. The author's id
		// is passed as "guid" inside a nested "bundle" extra.
		header.findViewById(R.id.publisher_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureDetailListActivity.this, StubActivity.class);
		    	Bundle bundle = new Bundle();
				bundle.putString("guid", starPoint.getUser().getId());
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", HomepageFragment.class);
				startActivity(intent);
			}
		});
		// The adapter starts on the empty pictures list and is switched to the reply's list
		// through resetData in updateUI.
		photoAdapter=new PhotoAdapter(this, (ArrayList<XFile>)pictures, 3,starPoint);
		
		// The context argument is null, so onPreExecute builds no waiting dialog and the load runs
		// without one.
		photoListTask=new PhotoListTask(0, 21, "300-550,300-150", null);
		photoView.setAdapter(photoAdapter);
		photoListTask.executeA(null,null);
		
		FontSizeUtil.setFontSize(photoTitleDeatil, 20, 25);
		FontSizeUtil.setFontSize(photoContent);
		// The receiver registered here is unregistered in onDestroy, and the two calls must stay
		// paired.
		registerReceiver(likeReceiver, new IntentFilter("photo_like_success_string"));

		final ImageView more = (ImageView) findViewById(R.id.more);
		// The first-open icon is shown until the menu is used once. The click handler then swaps
		// in the normal icon.
		boolean isFirst = UpdateVersionSp.isFirstOpenDetailMoreMenu();
		if (isFirst) {
			more.setImageResource(R.drawable.news_detail_first);
		} else {
			more.setImageResource(R.drawable.news_detail_normal);
		}
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu opens only through LoginHelper's callback, so showMoreItem and the icon
				// change happen after that helper invokes it.
				LoginHelper.login(PictureDetailListActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMoreItem(more, 1);
						more.setImageResource(R.drawable.news_detail_normal);
					}
				});
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows when returning, so like counts changed by likeReceiver while another screen
		// was in front become visible.
		photoAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy still completes, and leaving it out would leak the
		// receiver registration.
		unregisterReceiver(likeReceiver);
		System.gc();
	}
	private void initAdView() {
		image_banner =(ImageView) footView.findViewById(R.id.image_banner);
		app_img1 = (ImageView) footView.findViewById(R.id.ad_app1);
		app_img2 = (ImageView) footView.findViewById(R.id.ad_app2);
		app_img3 = (ImageView) footView.findViewById(R.id.ad_app3);
		app_img4 = (ImageView) footView.findViewById(R.id.ad_app4);
		app_name1 = (TextView) footView.findViewById(R.id.ad_app1_name);
		app_name2 = (TextView) footView.findViewById(R.id.ad_app2_name);
		app_name3 = (TextView) footView.findViewById(R.id.ad_app3_name);
		app_name4 = (TextView) footView.findViewById(R.id.ad_app4_name);
		app1 = (LinearLayout) footView.findViewById(R.id.app1);
		app2 = (LinearLayout) footView.findViewById(R.id.app2);
		app3 = (LinearLayout) footView.findViewById(R.id.app3);
		app4 = (LinearLayout) footView.findViewById(R.id.app4);
		alilayout = (LinearLayout) footView.findViewById(R.id.ali_layout);
		banner_layout = (RelativeLayout) footView.findViewById(R.id.banner_layout);
		app_layout = (LinearLayout) footView.findViewById(R.id.app_layout);
		// A shared index in the application object rotates through mAdsTypeList, so each new
		// picture screen shows the next entry. With 3 entries and an index of 3, the index resets
		// to 0, entry 0 is shown and the index becomes 1. With an empty list the index stays 0 and
		// nothing is shown.
		int index = SolraLixDragonApp.adIndex_picture;
		if (index < SolraLixDragonApp.mAdsTypeList.size()) {
			Object object = SolraLixDragonApp.mAdsTypeList.get(index);
			showAdView(object);
			SolraLixDragonApp.adIndex_picture++;
		} else {
			SolraLixDragonApp.adIndex_picture = 0;
			index = 0;
			if (SolraLixDragonApp.mAdsTypeList.size() > 0) {
				Object object = SolraLixDragonApp.mAdsTypeList.get(index);
				showAdView(object);
				SolraLixDragonApp.adIndex_picture++;
			}
		}
	}
	/**
	 * An AdvertInfo is shown as the banner. A List is shown as an app row when its first element
	 * is an AdvertInfo, or as a feed view when its first element is a Feed. Other types change
	 * nothing.
	 */
	public void showAdView(Object obj) {
		if (obj instanceof AdvertInfo) {
			banner_layout.setVisibility(View.VISIBLE);
			alilayout.setVisibility(View.GONE);
			app_layout.setVisibility(View.GONE);
			final AdvertInfo adInfo = (AdvertInfo) obj;
			// A banner value of "0" leaves the banner layout visible but loads no image and sets
			// no click handler.
			if (adInfo.getBanner().equals("0")) {
				
			} else {
				Picasso.with(SolraLixDragonApp.app).load(adInfo.getBannerUrl()).placeholder(R.drawable.loadingimage).into(image_banner);
				image_banner.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								RecommendActivity.class);
						intent.putExtra("url", adInfo.getAndroidUrl());
						startActivity(intent);
						new LoadAdInfoTask().executeA(adInfo.getId(), "2");
					}
				});
				// LoadAdInfoTask receives the ad id with "1" once when the banner is bound, and
				// with "2" on each tap.
				new LoadAdInfoTask().executeA(adInfo.getId(), "1");
			}
		}else if (obj instanceof List) {
			alilayout.setVisibility(View.GONE);
			banner_layout.setVisibility(View.GONE);
			app_layout.setVisibility(View.VISIBLE);
			List mAdsList  = (List) obj;
			if (mAdsList.size()>0) {
				Object object = mAdsList.get(0);
				if (object instanceof AdvertInfo) {
					// Exactly four entries fill all four slots, and each case makes all four
					// visible. Any other count goes to the else branch.
					if (mAdsList.size() == 4) {
						StringBuilder show_id = new StringBuilder();
						for (int i = 0; i < 4; i++) {
							final AdvertInfo adInfo = (AdvertInfo) mAdsList.get(i);
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								show_id.append(adInfo.getId()).append(",");
								// The icon side is a quarter of the screen width minus 50dp, using
								// integer division. If screenwidth is 1080 and dp2px(50) returns
								// 150, each icon is resized to 930/4 = 232 pixels and then
								// center-cropped.
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								show_id.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								show_id.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							case 3:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								// The last id gets no trailing comma, so four ads a, b, c and d
								// produce "a,b,c,d" for the single call after the loop.
								show_id.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img4);
								app_name4.setText(adInfo.getName());
								app4.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							}
						}
						// All shown ids are sent in one call with "1". Taps send a single id with
						// "2".
						new LoadAdInfoTask().executeA(show_id.toString(), "1");
					} else {
						StringBuilder show_id = new StringBuilder();
						// Visibility grows one slot per iteration, so after the loop exactly as
						// many slots are visible as entries were handled. Two ads leave app1 and
						// app2 visible and hide app3 and app4.
						for (int i = 0; i < mAdsList.size(); i++) {
							final AdvertInfo adInfo = (AdvertInfo) mAdsList.get(i);
							dLog.i("SIZE", mAdsList.size()+"");
							// Only indices 0 to 2 have a case, so a list longer than three here
							// has its fourth and later entries cast but not shown.
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.GONE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
								show_id.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
								show_id.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.GONE);
								// With three ads a, b and c, the id string becomes "a,b,c".
								show_id.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4,(SolraLixDragonApp.screenwidth - Utils.dp2px(50))/4).centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(), "2");
									}
								});
								break;
							}
						}
						new LoadAdInfoTask().executeA(show_id.toString(), "1");
					}
				} else if (object instanceof Feed) {
					alilayout.setVisibility(View.VISIBLE);
					banner_layout.setVisibility(View.GONE);
					app_layout.setVisibility(View.GONE);
					// FeedViewFactory keeps its context and click-error listener in static state,
					// so they are set here before any feed view is built. A failed promoter click
					// shows a short toast.
					FeedViewFactory.context = getApplicationContext();
					FeedViewFactory.setmClickErrorListener(new ExchangeDataService.ClickErrorListener() {

						@Override
						public void onClickPromoterError() {
							Toast.makeText(getApplicationContext(), "网络失败，请检查网络",Toast.LENGTH_SHORT).show();
						}
					});
					// Only the first Feed in the list is turned into a view and appended to the
					// feed layout.
					Feed mFeed = (Feed) mAdsList.get(0);
					View view1 = FeedViewFactory.getFeedView(
							PictureDetailListActivity.this, mFeed);
					alilayout.addView(view1);
				}
			}
		}
	}
	
	/**
	 * Loads the StarPoint for starPoint's id off the main thread. Progress and completion both
	 * route into updateUI, so the screen can refresh twice per run.
	 */
	public class PhotoListTask extends AsyncTask<Void, StarPoint, StarPoint>{
		private Context context;
		private Dialog waiting;
		public PhotoListTask(long last, int num, String paperSize, Context context,boolean isMore) {
			this.context=context;
		}
		public PhotoListTask(long last, int num, String paperSize, Context context) {
			this.context=context;
		}

		@Override
		protected StarPoint doInBackground(Void... params) {
			return getStarPoint();
		}
		
		@Override
		protected void onPostExecute(StarPoint result) {
			super.onPostExecute(result);
			// The dialog exists only when a non-null context was given, so the check covers the
			// null-context case used in onCreate.
			if (waiting!=null&&waiting.isShowing()) {
				waiting.dismiss();
			}
			updateUI(result);
			
		}
		/**
		 * A null result leaves the screen unchanged. This happens when a request fails or the
		 * reply status is not 200.
		 */
		private void updateUI(StarPoint result){
			if (result != null) {
				photos = result;
				// The clear runs before addAll, so starPoint ends up holding only the new photos
				// instead of the previous ones with the new ones appended.
				starPoint.getPhotos().clear();
				pictures = photos.getPhotos();
				// DataCarryer.picFiles is set to the same list the adapter and likeReceiver use.
				DataCarryer.picFiles = photos.getPhotos();
				starPoint.getPhotos().addAll(pictures);
				photoAdapter.resetData((ArrayList<XFile>)pictures);
				// Title and content are only ever hidden here. A later reply with text sets the
				// text but does not make a hidden view visible again.
				if(result.getTitle()==null||result.getTitle().equals("")){
					photoTitleDeatil.setVisibility(View.GONE);
				}
				if(result.getContent()==null||result.getContent().trim().equals("")){
					photoContent.setVisibility(View.GONE);
				}
				photoTitleDeatil.setText(result.getTitle());
				// Content is rendered as HTML. A null content becomes an empty string so setText
				// never receives null.
				photoContent.setText(result.getContent() == null ? "" : Html.fromHtml(result.getContent()));
			}
		}
		
		@Override
		protected void onProgressUpdate(StarPoint... values) {
			super.onProgressUpdate(values);
			if (values!=null&&values.length>0) {
				updateUI(values[0]);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context!=null) {
				waiting=DialogMag.buildDialog2(context, context.getString(R.string.prompt), context.getString(R.string.waiting));
				waiting.show();
			}
		}
		
		/**
		 * Sends the user id, token and StarPoint id as query parameters, then requests the same
		 * URL twice.
		 */
		StarPoint getStarPoint() {
			StarPoint sp=null;
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETSPD;
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("spid", starPoint.getId());
			paras.put("pmtfs", "300-250,300-150,300-0");
			url = ServerStub.buildURL(paras, url);
			// This three-argument request runs first. A 200 reply is parsed and published as
			// progress, so the list can fill before the second request returns.
			JSONObject j=ServerStub.JSONRequest(url, false,true);
			if (j!=null&&j.optInt("status")==200) {
				j=j.optJSONObject("attachment");
				StarPoint spNew=new StarPoint();
				spNew.fillThis(j);
				publishProgress(spNew);
			}
			// The two-argument request's parsed reply is the task result. When both requests
			// succeed, updateUI runs twice.
			j=ServerStub.JSONRequest(url, false);
			if (j!=null&&j.optInt("status")==200) {
				j=j.optJSONObject("attachment");
				sp=new StarPoint();
				sp.fillThis(j);
			}
			return sp;
		}
	}
	/**
	 * Updates the like count of the matching picture in place. The redraw happens in onResume or
	 * on the adapter's next refresh.
	 */
	private BroadcastReceiver likeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A missing "collectCount" extra sets the count to 0.
			String id = arg1.getStringExtra("mid");
			int collectCount = arg1.getIntExtra("collectCount", 0);
			for(XFile f:pictures){
				// The match is case-insensitive, and only the first XFile with that mid is
				// updated. String.valueOf turns a null id into the text "null", so the comparison
				// itself never throws.
				if(f.getMid().equalsIgnoreCase(String.valueOf(id))){
					f.setLikeCount(collectCount);
					break;
				}
			}
			
		}
		
	};
}
