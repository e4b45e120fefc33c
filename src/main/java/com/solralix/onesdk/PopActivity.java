/*
 * Shows one of several full-screen pop-ups, picked by an int type in the launching Intent. Each
 * builder inflates its own layout into a shared base layout and sets that as the content view.
 * onCreate reads the type, an optional "isRich" flag and a nested Bundle, then hands off to a
 * builder; any other type finishes the activity at once. The win pop-up reads parcelled snatch and
 * order data, binds its views through initSnatchSuccessView, routes its buttons by the commodity's
 * virtual type and marks the local snatch order as confirmed. The image gallery fills mGuideViews
 * for the ViewPager adapter and keeps a row of page dots in mSignLayout in step with paging.
 */
package com.solralix.onesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.onesdk.db.SnatchOrderManager;
import com.solralix.onesdk.db.entity.SnatchOrderEntity;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.fragment.RechargeFragment;
import com.solralix.onesdk.fragment.WebFragment;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.widget.RoundAngleImageView;
import com.solralix.sdk.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class PopActivity extends Activity {

	/**
	 * Key of the nested Bundle extra that carries each pop-up's data; onCreate stores it in
	 * bundle.
	 */
	public static final String POP_BUNDLE = "pop_bundle";

	/**
	 * Key of the int extra that picks the pop-up; when it is missing it reads as 0, which falls to
	 * the default branch and finishes.
	 */
	public static final String POP_TYPE = "pop_type";

	public static final String SNATCH_ID = "snatch_id";

	public static final String ORDER_INFO = "order_info";

	public static final String SNATCH_SPLIT = "snatch_split";

	public static final int SPLIT_SHARE_WXC = 102;

	public static final int SPLIT_SHARE_WX = 101;

	public static final String SPLIT_TYPE_VALUE = "split_type_value";

	public static final int SPLIT_TYPE_SPECIAL = 11;

	public static final int SPLIT_TYPE_COMMON = 12;

	/**
	 * The POPTYPE values are what POP_TYPE may hold; onCreate builds a view only for 1, 2, 3, 4, 6
	 * and 7 and finishes on any other value, including 5, 8 and 9.
	 */
	public static final int POPTYPE_SNATCH_SUCCESS = 1;

	public static final int POPTYPE_ORDER_OVERDUE = 2;

	public static final int POPTYPE_SUNLIST = 3;

	public static final int POPTYPE_PIC = 4;

	public static final int POPTYPE_NEW_GET_PROMPT = 5;

	public static final int POPTYPE_SUN_LEVEL_HINT = 6;

	public static final int POPTYPE_SUN_PROMPT = 7;
	
	public static final int POPTYPE_SPLIT_SUCCESS = 8;
	public static final int POPTYPE_SNATCH_SPLIT = 9;
	

	private LinearLayout mContinueSnatchLayout;
	private TextView snatchLuckNum;
	private TextView checkAccount;
	private TextView continueSnatch;
	private AQuery aquery;
	private TextView snatchTime;
	private TextView mCommodityDesc;
	private TextView affirmOrder;
	private RoundAngleImageView mCommodityThume;

	public static final String SUN_ORDER_IMG_MIDS = "sun_order_img_mids";
	public static final String SUN_ORDER_IMG_INDEX = "sun_order_img_index";
	/**
	 * Pages handed out by ViewPagerAdapter, one ImageView per image id; sunOrderPresentation fills
	 * the list before it sets the adapter, and the adapter reads the list live.
	 */
	private ArrayList<View> mGuideViews = new ArrayList<View>();
	/**
	 * Image ids for the gallery; the POPTYPE_SUNLIST branch replaces the whole list with the one
	 * from the Bundle.
	 */
	private ArrayList<String> mSunImgs = new ArrayList<String>();
	/**
	 * Row of page dots, with one child per image and only when there is more than one image.
	 */
	private LinearLayout mSignLayout;

	private SnatchInfo snatchInfo;

	private OrderInfo orderInfo;

	public static final String SNATCH_IFNO = "snatch_commodity";

	private int popType;
	/**
	 * Stays null when the launching Intent has no POP_BUNDLE; the win, split-success and
	 * level-hint builders read it without a check, so they need it present.
	 */
	private Bundle bundle;
	
	/**
	 * Set only in the POPTYPE_SNATCH_SUCCESS branch, right before that branch uses it.
	 */
	private SnatchOrderManager orderManager;
	/**
	 * When true, showSunLevelHint adds an icon beside the title and moves the title block down.
	 */
	private boolean isRich;

	public static final String SUN_LEVEL_HINT="sun_level_hint";
	public static final String SUN_LEVEL_TITLE="sun_level_title";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application singleton supplies resources, screen width, transformations and the
		// current user to every builder, so it must exist before anything below reads it.
		if(OneBabyApplication.app==null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		// Must come before setContentView, which every builder calls; Android throws if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent != null) {
			popType = intent.getIntExtra(POP_TYPE, 0);
			isRich=intent.getBooleanExtra("isRich",false);
			bundle = intent.getBundleExtra(POP_BUNDLE);
		}
		LayoutInflater inflater = LayoutInflater.from(OneBabyApplication.app);
		ViewGroup baseLayout = (ViewGroup) inflater
				.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_pop", "layout"), null);

		switch (popType) {
		case POPTYPE_ORDER_OVERDUE:
			orderOverDue(baseLayout);
			break;

		case POPTYPE_PIC:
			showPic(baseLayout);
			break;
		case POPTYPE_SNATCH_SUCCESS:
			orderManager = SnatchOrderManager.getInstance(getApplication());
			View view = inflater.inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_success", "layout"),
					null);
			baseLayout.addView(view);
			setContentView(baseLayout);
			// Taps on the base layout that no child consumes close the pop-up.
			baseLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Both parcelables must be present: the lines below dereference the commodity, lucky
			// user and order id without null checks.
			snatchInfo = bundle.getParcelable(SNATCH_IFNO);
			orderInfo = bundle.getParcelable(ORDER_INFO);
			// Must run after setContentView, because the AQuery built on the activity looks ids up
			// in its content view.
			initSnatchSuccessView();

			// The thumbnail is requested at a third of the screen width, e.g. 1080 px gives 360.
			String url = Utils.getRectWidthPicture(snatchInfo.getCommodity().getMid(),
 					OneBabyApplication.screenwidth / 3, ".png");
			Picasso.with(OneBabyApplication.app).load(url).
					transform(OneBabyApplication.mCircleTransformation).into(mCommodityThume);
			mCommodityDesc.setText(snatchInfo.getCommodity().getShortName());
			String luckTimeStr = OneBabyApplication.resources
					.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_snatch_num", "string"));
			String luckTime = luckTimeStr + snatchInfo.getLuckyUser().getSnatchLuckyNum();
			SpannableString luckSpanStr = new SpannableString(luckTime);
			AbsoluteSizeSpan luckSizeSpan = new AbsoluteSizeSpan(48);
			// Both spans cover only the appended lucky number: a 5-character prefix plus
			// "10000123" gives a 13-character string and the range [5, 13); the one-argument
			// AbsoluteSizeSpan size is in pixels.
			luckSpanStr.setSpan(luckSizeSpan, luckTimeStr.length(), luckTime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
			luckSpanStr.setSpan(colorSpan, luckTimeStr.length(), luckTime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			snatchLuckNum.setText(luckSpanStr);
			snatchTime.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_time", "string"))
					+ Utils.getFormatTime(snatchInfo.getRelKickTime()));
			// Virtual type 1 hides the confirm button and shows the continue and account-detail
			// actions; every other type shows only the confirm button.
			if (snatchInfo.getCommodity().getVirtualType() == 1) {
				affirmOrder.setVisibility(View.INVISIBLE);
				mContinueSnatchLayout.setVisibility(View.VISIBLE);
				continueSnatch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PopActivity.this, OneBabyMainActivity.class);
						intent.putExtra("type_value", OneBabyMainActivity.TYPE_VALUE_SHOW_COMMODITY);
						startActivity(intent);
						PopActivity.this.finish();
					}
				});
				checkAccount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent accountIntent = new Intent(PopActivity.this,
								AccountDetialActivity.class);
						startActivity(accountIntent);
						PopActivity.this.finish();
					}
				});
			} else {
				mContinueSnatchLayout.setVisibility(View.GONE);
				affirmOrder.setVisibility(View.VISIBLE);
				affirmOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Types 2 and 3 open the recharge claim screen; every other type opens the
						// order fragment in UserActivity, with the order id passed as a string.
						if (snatchInfo.getCommodity().getVirtualType() == 3
								|| snatchInfo.getCommodity().getVirtualType() == 2) {
							// a won bill is topped up on the recharge page, which commits the bill order
							startActivity(RechargeFragment.claimIntent(PopActivity.this, orderInfo));
						} else {
							Intent intent = new Intent(PopActivity.this, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderId", String.valueOf(orderInfo.getId()));
							intent.putExtra("fragment_name", "order_commodity_fragment");
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
						PopActivity.this.finish();
					}
				});
			}
			
			// Looks up the stored record for this user and snatch, sets the flag to 1 and writes
			// it back through insertIntoTable. A missing record is skipped.
			// OneBabyApplication.user must be non-null here.
			SnatchOrderEntity entity = orderManager.getSnatchOrder(OneBabyApplication.user.getUid(), snatchInfo.getSnatchId());
			if(entity!=null){
				entity.setEnSure(1);
				orderManager.insertIntoTable(entity, OneBabyApplication.user.getUid());
			}
			break;
		case POPTYPE_SUNLIST:
			if (bundle != null) {
				mSunImgs = bundle.getStringArrayList(SUN_ORDER_IMG_MIDS);
			}
			// The starting page comes from the Bundle and defaults to 0 when the Bundle or the key
			// is absent.
			sunOrderPresentation(baseLayout, bundle != null ? bundle.getInt(SUN_ORDER_IMG_INDEX, 0) : 0);
			break;
		case POPTYPE_SUN_LEVEL_HINT:
			showSunLevelHint(baseLayout);
			break;
		case POPTYPE_SUN_PROMPT:
			showSunPrompt(baseLayout);
			break;

		default:
			this.finish();
			break;

		}

	}

	

	/**
	 * Caches the win card's views in fields for the callers that follow. Because AQuery(this)
	 * searches the activity's content view, callers must set the content first.
	 */
	public void initSnatchSuccessView() {
		aquery = new AQuery(this);
		mCommodityDesc = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();
		mCommodityThume = (RoundAngleImageView) aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_thumb", "id")).getView();
		snatchLuckNum = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_num", "id")).getTextView();
		snatchTime = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_publish_time", "id")).getTextView();
		affirmOrder = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_sure_order", "id")).getTextView();
		mContinueSnatchLayout = (LinearLayout) aquery
				.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_continue_santch_laout", "id")).getView();
		continueSnatch = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_continue_santch", "id")).getTextView();
		checkAccount = aquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_check_account_detial", "id")).getTextView();
	}

	/**
	 * Builds the overdue-order card. The close icon finishes the activity, while tapping the
	 * message opens the rule page in UserActivity's web fragment and leaves this pop-up open
	 * behind it.
	 */
	public void orderOverDue(ViewGroup baseLayout) {
		View view = LayoutInflater.from(PopActivity.this)
				.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_overdue", "layout"), null);
		baseLayout.addView(view);
		setContentView(baseLayout);

		TextView mTextMessage = (TextView) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_overdue_message", "id"));
		ImageView closeImg = (ImageView) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_close_dialog", "id"));
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopActivity.this.finish();
			}
		});

		mTextMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PopActivity.this, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(WebFragment.GOTOURL, "http://www.shop-host.example/protocol.html");
				bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule", "string")));
				intent.putExtra("fragment_name", "web_fragment");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		String messageStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_due_message", "string"));
		SpannableString messageSpannable = new SpannableString(messageStr);
		// Colours the last eight characters of the message; for a 30-character message the range
		// is [22, 30). A message shorter than eight characters gives a negative start, which
		// setSpan rejects.
		messageSpannable.setSpan(new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))),
				messageStr.length() - 8, messageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextMessage.setText(messageSpannable);
		
	}

	/**
	 * Reuses the win layout for an order held in ORDER_INFO. It hides the publish-time row and
	 * takes the thumbnail, name and virtual type from orderInfo instead of a SnatchInfo.
	 */
	private void showSplitSuccessView(ViewGroup baseLayout){
		View view = LayoutInflater.from(this)
				.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_success", "layout"), null);
		AQuery splitNewAquery=new AQuery(view);
		baseLayout.addView(view);
		setContentView(baseLayout);
		// Here the card's own close control finishes the activity, in place of a tap on the base
		// layout.
		splitNewAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_success_close", "id")).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		orderInfo = bundle.getParcelable(ORDER_INFO);
		// Called after setContentView for the same lookup reason as in the win branch.
		initSnatchSuccessView();
		LinearLayout puslishTimeLayout=(LinearLayout) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_success_publish", "id"));
		puslishTimeLayout.setVisibility(View.GONE);
		String url = Utils.getRectWidthPicture(String.valueOf(orderInfo.getIcon()),
				OneBabyApplication.screenwidth / 3, ".png");
		Picasso.with(OneBabyApplication.app).load(url).
				transform(OneBabyApplication.mCircleTransformation).into(mCommodityThume);
		mCommodityDesc.setText(orderInfo.getShortName());
		// Routes the buttons the same way as the win branch, keyed on the order's virtual type.
		if (orderInfo.getVirtualType() == 1) {
			affirmOrder.setVisibility(View.INVISIBLE);
			mContinueSnatchLayout.setVisibility(View.VISIBLE);
			continueSnatch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PopActivity.this, OneBabyMainActivity.class);
					intent.putExtra("type_value", OneBabyMainActivity.TYPE_VALUE_SHOW_COMMODITY);
					startActivity(intent);
					PopActivity.this.finish();
					PopActivity.this.finish();
				}
			});
			checkAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent accountIntent = new Intent(PopActivity.this,
							AccountDetialActivity.class);
					startActivity(accountIntent);
					PopActivity.this.finish();
				}
			});
		} else {
			mContinueSnatchLayout.setVisibility(View.GONE);
			affirmOrder.setVisibility(View.VISIBLE);
			affirmOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the analytics event before choosing the destination, so every
					// confirm tap is counted whichever screen opens.
					AnalyticUtils.dplusTrack("夺宝弹窗_确认订单", null);
					if (orderInfo.getVirtualType() == 3
							|| orderInfo.getVirtualType() == 2) {
						// a won bill is topped up on the recharge page, which commits the bill order
						startActivity(RechargeFragment.claimIntent(PopActivity.this, orderInfo));
					} else {
						Intent intent = new Intent(PopActivity.this, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderId", String.valueOf(orderInfo.getId()));
						intent.putExtra("fragment_name", "order_commodity_fragment");
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
					PopActivity.this.finish();
				}
			});
		}
		
	}
	
	/**
	 * Shared by the full-screen picture and every gallery page, so a tap anywhere on an image
	 * closes the pop-up.
	 */
	private View.OnClickListener pagerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PopActivity.this.finish();
		}
	};

	/**
	 * Shows a single local image file named by the "path" extra over a coloured background.
	 */
	private void showPic(ViewGroup baseRootView) {
		ImageView iv = new ImageView(PopActivity.this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		iv.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_pop_background", "color")));
		iv.setLayoutParams(params);
		String url = getIntent().getStringExtra("path");
		// decodeFile returns null when the path is missing or the file cannot be decoded, which
		// leaves only the background colour showing.
		iv.setImageBitmap(BitmapFactory.decodeFile(url));
		baseRootView.addView(iv);
		baseRootView.setOnClickListener(pagerClickListener);
		
		setContentView(baseRootView);
		
	}

	
	/**
	 * Builds a swipeable gallery on a black background, one page per image id, opened at the given
	 * index.
	 */
	@SuppressLint("InflateParams")
	public void sunOrderPresentation(ViewGroup baseLayout, int index) {
		View sunOrderView = LayoutInflater.from(PopActivity.this).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_img_pop", "layout"),
				null);
		baseLayout.addView(sunOrderView);
		baseLayout.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_black_ground", "color")));
		setContentView(baseLayout);
		AQuery sunAquery = new AQuery(sunOrderView);
		ViewPager sunViewPager = (ViewPager) sunAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_order_viewpager", "id"))
				.getView();
		mSignLayout = (LinearLayout) sunAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_viewpager_sign", "id")).getView();
		// One params object is shared by every page ImageView, so each iteration writes the same
		// screen width and wrap-content height into that single instance.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if (mSunImgs != null && mSunImgs.size() > 0) {
			for (int i = 0; i < mSunImgs.size(); i++) {
				ImageView imageView = new ImageView(PopActivity.this);
				imageView.setContentDescription(null);
				params.width = OneBabyApplication.screenwidth;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(params);
				String url = Utils.getRectWidthPicture(mSunImgs.get(i),
						OneBabyApplication.screenwidth, ".jpg");
				Picasso.with(OneBabyApplication.app).load(url)
						.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable")).into(imageView);
				imageView.setOnClickListener(pagerClickListener);
				mGuideViews.add(imageView);
			}
		}

		ViewPagerAdapter mAdapter = new ViewPagerAdapter();
		sunViewPager.setAdapter(mAdapter);
		// ViewPager clamps an index outside the page range, but the dot row below still uses the
		// unclamped index.
		sunViewPager.setCurrentItem(index);
		// The dots are drawn once here; after that the page listener only changes which dot is
		// selected.
		initViewPagerPlan(mSunImgs, index);
		sunViewPager.setOnPageChangeListener(changeListener);
		
	}
	// 底部页码
	public void initViewPagerPlan(ArrayList<String> urls, int index) {
		// With one image or none, the dot row stays empty, and changeViewPagerPlan then finds no
		// children to update.
		if (urls.size() > 1) {
			mSignLayout.removeAllViews();
			for (int i = 0; i < urls.size(); i++) {
				ImageView imageView = new ImageView(PopActivity.this);

				// Each dot is a 6 dp square with a 6 dp gap after it, except the last; with three
				// images the row is 6+6+6+6+6 = 30 dp wide.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(OneBabyApplication.app, 6),
						Utils.dip2px(OneBabyApplication.app, 6));

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (i != urls.size() - 1) {
					params.rightMargin = Utils.dip2px(OneBabyApplication.app, 6);
				}
				if (i == index) {
					imageView.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_dot_selected", "drawable"));
				} else {
					imageView.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_dot_unselected", "drawable"));
				}

				mSignLayout.addView(imageView, params);
			}
		}

	}

	// 底部页码
	public void changeViewPagerPlan(int poi) {
		// Marks the child at poi as selected and all the others as unselected; a poi outside the
		// range leaves every dot unselected.
		if (mSignLayout.getChildCount() > 0) {
			for (int i = 0; i < mSignLayout.getChildCount(); i++) {
				if (i == poi) {
					ImageView imageView = (ImageView) mSignLayout.getChildAt(i);
					imageView.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_dot_selected", "drawable"));
				} else {
					ImageView imageView = (ImageView) mSignLayout.getChildAt(i);
					imageView.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_dot_unselected", "drawable"));
				}
			}
		}
	}

	private android.support.v4.view.ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Guards the modulo below from dividing by zero when there are no images.
			if (mSunImgs.size() == 0) {
				return;
			}
			// onPageScrolled reports the page at the left edge during a drag, so the dot moves
			// only once the next page is fully in place. The modulo keeps the index within the
			// image count.
			changeViewPagerPlan(arg0 % mSunImgs.size());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Serves the pre-built ImageViews from mGuideViews by position rather than creating pages. An
	 * item's key object is its view, which is why isViewFromObject compares identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mGuideViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mGuideViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mGuideViews.get(position));
		}
		
	}
	
	/**
	 * Fills the level-hint card with a title and a message taken from the Bundle; the message
	 * TextView reuses the overdue card's id.
	 */
	public void showSunLevelHint(ViewGroup baseLayout){
		View view = LayoutInflater.from(this)
				.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_level_hint", "layout"), null);
		baseLayout.addView(view);
		setContentView(baseLayout);
		TextView mTitleText=(TextView) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_award_pro", "id"));
		TextView mTextMessage = (TextView) view.findViewById(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_order_overdue_message", "id"));
		ImageView closeImg = (ImageView) view.findViewById(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_close_dialog", "id"));
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopActivity.this.finish();
			}
		});
		mTextMessage.setText(bundle.getString(SUN_LEVEL_HINT));
		mTitleText.setText(bundle.getString(SUN_LEVEL_TITLE));
		
		// The icon is placed left of the title with a 5 dp gap, and the title block's margins
		// become 25 dp on the sides and 150 dp on top.
		if(isRich ){
			Drawable dra = OneBabyApplication.resources.getDrawable(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_michael_icon_small", "mipmap"));
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			mTitleText.setCompoundDrawablePadding(Utils.dip2px(OneBabyApplication.app, 5));
			mTitleText.setCompoundDrawables(dra, null, null, null);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_title_top", "id")).getLayoutParams();
			layoutParams.setMargins(Utils.dip2px(OneBabyApplication.app, 25),
					Utils.dip2px(OneBabyApplication.app, 150), Utils.dip2px(OneBabyApplication.app, 25), 0);
		}
		// A tap anywhere on the card closes it as well, not just a tap on the close icon.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopActivity.this.finish();
			}
		});
	}
	/**
	 * Shows the prompt layout, whose "know" text is made fully transparent yet stays clickable, so
	 * a tap where it sits closes the activity.
	 */
	public void showSunPrompt(ViewGroup baseLayout) {
		View sunPromptView = LayoutInflater.from(OneBabyApplication.app).inflate(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_pro_layout", "layout"), null);
		baseLayout.addView(sunPromptView);
		setContentView(baseLayout);
		AQuery sunAquery = new AQuery(sunPromptView);
		TextView mText = sunAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_know", "id")).getTextView();
		mText.setAlpha(0.0f);
		mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	PopActivity.this.finish();
            }
        });
		
	}

	/**
	 * Only defers to the superclass; the listeners and views need no explicit release here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
