/*
 * Shows the detail page for one trip entry passed in as a serialized intent extra. A background
 * task fetches the full record and fills a header with the author, title, date, HTML body and a
 * horizontal picture strip, and the user can set or edit a reminder until the entry's date passes.
 * When SolraLixDragonApp.internationalVersion is false, it also loads the gifts the entry received
 * and who sent them. Gifts show in a one-row grid and up to nine sender avatars in a strip, and
 * sending a gift goes through LoginHelper and then reloads both lists. The inherited starPoint
 * field is the shared state: it starts as the extra, is replaced by the fetched record, and its id
 * keys every request and the alarm lookup.
 */
package com.solralix.x585;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.widget.AdvertShowView;
import com.solralix.widget.HorizontalListView;
import com.solralix.widget.SNSView;
import com.solralix.x585.adapter.ContentPicAdapter;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Props;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.GetPropsListTask;
import com.solralix.x585.http.task.GetSenderTask;
import com.solralix.x585.http.task.LoadAdInfoTask;
import com.solralix.x585.utils.AdUtils;
import com.solralix.x585.utils.AlarmUtils;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.FontSizeUtil;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.TimeUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WidgetUtils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds on BaseContentActivity's header, newsContent and starPoint fields, and overrides refresh
 * so a reload reruns the same fetch task.
 */
public class StarTripContentActivity extends BaseContentActivity{

	private ContentPicAdapter adapter;
	private View addAlarm;
	private ImageView  authorImage;
	private TextView authorName;
	/**
	 * ArrayList here is the project's own com.solralix.x585.entity.ArrayList, not
	 * java.util.ArrayList. ContentPicAdapter and DetailPhotoOnClickListener hold this same
	 * instance, so it is only ever cleared and refilled, never reassigned.
	 */
	private ArrayList<XFile> pics = new ArrayList<XFile>();
	ImageView changeTitle;
	EditText title;
	
	private GetSenderTask getSendersTask;

	
	private PropsStub psStub;
	
	private LinearLayout senderList;
	private View sendGift;
	private ImageView image_banner;
	private ImageView app_img1;
	private ImageView app_img2;
	private ImageView app_img3;
	private ImageView app_img4;
	private RelativeLayout banner_layout;
	private LinearLayout app_layout;
	private TextView app_name1;
	private TextView app_name2;
	private TextView app_name3;
	private TextView app_name4;
	private LinearLayout app1;
	private LinearLayout app2;
	private LinearLayout app3;
	private LinearLayout app4;
	private LinearLayout alilayout;
	private AdvertShowView adView;
	/**
	 * Kept so onDestroy can dismiss the progress dialog of the latest load; refresh overwrites it
	 * with each new task.
	 */
	getStarInitTask initTask;
	private AsyncTask mTask;
	private HorizontalListView hListView;
	private TextView time;
	private View contentShare;
	private View authorView;

	/**
	 * Trip type of the entry as received in the intent, captured in updateUI just before starPoint
	 * is replaced; new alarms use it as their event type.
	 */
	private int fptype;
	
	/**
	 * Read from the "verify" extra; it picks menu variant 3 instead of 1 in initMenuView.
	 */
	private boolean verify;
	boolean[] pause = {false};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws when content
		// has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// If the extra is missing, starPoint stays null and the later getId and getSpDate calls in
		// initHeadView and onResume would throw.
		starPoint = (StarPoint) getIntent().getSerializableExtra("slm");
		verify = getIntent().getBooleanExtra("verify", false);
		setContentView(R.layout.star_trip_content);
		// The header must be looked up before initHeadView, which resolves all of its views
		// through it and starts the first fetch.
		header = (View)findViewById(R.id.header_layout);
		initHeadView();
		initMenuView(verify? 3: 1);
		new NewsReadTask(this).executeA(new Void[]{null,null});
		FontSizeUtil.setFontSize((TextView)findViewById(R.id.content_title), 20, 25);
		contentShare = findViewById(R.id.share_content);
		contentShare.setVisibility(View.VISIBLE);
		contentShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openShare(v);
			}
		});
	}
	
	
	
	/**
	 * Backing list for GiftAdapter; it is filled only by the gift callback and only with props
	 * whose count is above zero.
	 */
	private List<Props> receivedProps = new ArrayList<Props>();
	private GridView receivedGridView;
	GiftAdapter giftAdapter;
	private GetPropsListTask receivedListTask;
	
	/**
	 * Requests the received-gift list, keeps the gifts with a positive count, switches the
	 * header's gift rows on or off, then resizes and refreshes the grid. onError does nothing, so
	 * a failed request leaves the section as it was.
	 */
	private void getGifts(){
		receivedListTask = new GetPropsListTask(new GetPropsListTask.GetPropsListListener() {
			
			@Override
			public void onPostProps(int count, List<Props> props) {
				// Gifts with a zero count are dropped, so counts 3, 0 and 1 give a two-cell grid.
				List<Props> tmp = new ArrayList<Props>();
				for (Props prop : props) {
					if(prop.getNumberValue() > 0){
						tmp.add(prop);
					}
				}
				// received_gift_layout is hidden in initHeadView and first appears here. With
				// gifts, the received row, divider, sender row and image are shown; with none,
				// only the second line and bottom line remain under the section.
				if(tmp.size() > 0){
					header.findViewById(R.id.received_gift_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.received_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.sender_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.imageview).setVisibility(View.VISIBLE);
				}else {
					header.findViewById(R.id.received_gift_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.received_layout).setVisibility(View.GONE);
					header.findViewById(R.id.line_layout).setVisibility(View.GONE);
					header.findViewById(R.id.sender_layout).setVisibility(View.GONE);
					header.findViewById(R.id.secondline_layout).setVisibility(View.VISIBLE);
					header.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
					header.findViewById(R.id.imageview).setVisibility(View.GONE);
				}
				// Refilled in place because GiftAdapter reads this same list.
				receivedProps.clear();
				receivedProps.addAll(tmp);
				// The grid's width and column count are recomputed from the new size before
				// notifying, so the single row always has one column per gift.
				setGridView();
				giftAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError() {
				
			}
		}, getGiftsUrl());
		
		receivedListTask.executeA(new Void[]{null,null});
	}
	
	/**
	 * Fetches the sender list for this entry. The callback passes the server's total count along
	 * with the users, and showSenders uses it for the overflow badge.
	 */
	private void getSenders(){
		getSendersTask = new GetSenderTask(0, starPoint.getId(), new GetSenderTask.GetSenderListener() {
			
			@Override
			public void onPostsenders(int count, List<UserInfo> users) {
				showSenders(users, count);
			}
			
			@Override
			public void onError() {
				
			}
		});
		getSendersTask.executeA(new Void[]{null,null});
	}
	
	/**
	 * Builds the gift-list URL from the app-wide user id and token plus the entry id; tt and space
	 * are fixed values sent on every call.
	 */
	private String getGiftsUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.myuserid);
		params.put("token", SolraLixDragonApp.token);
		params.put("tid", starPoint.getId());
		params.put("tt", String.valueOf(58));
		params.put("space", "10");
		return ServerStub.buildURL(params, Constants.GIFT_REVEIVED_LIST_URL);
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps a load that is still running from leaving a window
		// attached to an activity that is being destroyed.
		if(initTask!=null&&initTask.dialog!=null){
			initTask.dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Order matters: views are resolved first, then the picture strip is wired, then the entry
	 * fetch is started, and only after that the gift grid and the gift and sender requests are set
	 * up.
	 */
	private void initHeadView(){
		authorName = (TextView)header.findViewById(R.id.author_name);
		authorImage=(ImageView)header.findViewById(R.id.author_image);
		authorView = header.findViewById(R.id.publisher_layout);
		hListView = (HorizontalListView)header.findViewById(R.id.pic_pager_layout);
		title = (EditText)header.findViewById(R.id.news_title);
		// The title field is made non-focusable so the EditText only displays text.
		title.setFocusable(false);
		changeTitle = (ImageView)header.findViewById(R.id.change_title);
		time = (TextView)header.findViewById(R.id.time);
		newsContent = (TextView)header.findViewById(R.id.news_content);
		// These sections start hidden; the gift section is made visible again by the gift
		// callback.
		header.findViewById(R.id.too_button).setVisibility(View.GONE);
		header.findViewById(R.id.visitor_layout).setVisibility(View.GONE);
		header.findViewById(R.id.received_gift_layout).setVisibility(View.GONE);
		FontSizeUtil.setFontSize(title, 20, 25);
		FontSizeUtil.setFontSize(time, 10, 15);	
		
		// Scales the layout height by SolraLixDragonApp.auto_fit_scale, truncating toward zero;
		// for example, 200 px at a scale of 1.5 becomes 300 px.
		hListView.getLayoutParams().height = (int) (hListView.getLayoutParams().height*SolraLixDragonApp.auto_fit_scale);
		// The adapter and the item click listener share pics, so refilling it in updateUI updates
		// both.
		adapter = new ContentPicAdapter(pics,hListView);
		hListView.setAdapter(adapter);
		hListView.setOnItemClickListener(new DetailPhotoOnClickListener(this, pics, starPoint));
		newsContent.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The view is registered only for the duration of this call, so its context menu
				// opens on a long press and is not left registered afterwards.
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
				return true;
			}
		});
		
		initTask = new getStarInitTask();
		initTask.executeA(new Void[]{null,null});
		
		receivedGridView = (GridView) header.findViewById(R.id.received_gift_view);
		giftAdapter = new GiftAdapter();
		receivedGridView.setAdapter(giftAdapter);
		senderList = (LinearLayout)header.findViewById(R.id.sender_list);
		sendGift = findViewById(R.id.want_send);
		// In the international build no gift data is requested and the send button is hidden. The
		// click listener below is still attached, but the view it is attached to is gone.
		if(!SolraLixDragonApp.internationalVersion){
			getGifts();
			getSenders();
		}else{
			sendGift.setVisibility(View.GONE);
		}
		sendGift.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The inner listener is handed to LoginHelper.login, which decides when it runs.
				LoginHelper.login(StarTripContentActivity.this, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// PropsStub is created on first use and reused after that. Its update
						// callback hides the props panel and reloads both gifts and senders so the
						// header reflects the new gift.
						if(psStub==null){
							psStub = new PropsStub(StarTripContentActivity.this, findViewById(R.id.star_trip_props_view), starPoint, new PropsStub.UpdateUIListener() {
								
								@Override
								public void onUpdate() {
									findViewById(R.id.star_trip_props_view).setVisibility(View.GONE);
									getGifts();
									getSenders();
								}
							});
						}

						psStub.getProps();
					}

				});
			}
		});
		// Fills ad_layout with the app-wide pushAds data through AdUtils.
		AdUtils.showAd((LinearLayout)header.findViewById(R.id.ad_layout), StarTripContentActivity.this, SolraLixDragonApp.pushAds);
	}




	/**
	 * The alarm state is rebuilt on every resume, so returning from AlarmAddActivity shows whether
	 * an alarm now exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateAlarmStatus();
	}
	
	/**
	 * Treats spDate as epoch milliseconds; Long.parseLong throws NumberFormatException if it is
	 * not numeric. Once the current time is past that instant the reminder button is hidden;
	 * otherwise its label and click action depend on whether an alarm is stored for this entry id.
	 */
	private void updateAlarmStatus(){
		addAlarm = findViewById(R.id.add_alarm);
		long currentTime = System.currentTimeMillis();
		if(currentTime>Long.parseLong(starPoint.getSpDate())){
			addAlarm.setVisibility(View.GONE);
		}else {
			final TextView alarmTextView = (TextView)findViewById(R.id.add_alarm_text);
			// The lookup result is captured as final by the listener below, so the button's
			// behaviour is fixed until this method runs again.
			final AlarmEntity value = AppDB.getInstance().findAlarmByAction(this.starPoint.getId());
			if(value!=null){
				alarmTextView.setText(R.string.has_add_alarm);
			}else {
				alarmTextView.setText(R.string.add_alarm);
			}
			addAlarm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An existing alarm opens AlarmAddActivity in editor mode with that alarm.
					if(value!=null){
						Intent intent = new Intent(StarTripContentActivity.this, AlarmAddActivity.class);
						intent.putExtra("alarm_entity",value);
						intent.putExtra("editor", true);
						startActivity(intent);
					}else {
						// A new alarm defaults to 10:00:00 on the entry's day, computed by
						// TimeUtil from spDate. It uses the trip type saved in fptype, belongs to
						// the current user, and has the default ring with an empty path.
						AlarmEntity alarm = new AlarmEntity();
						alarm.setAlarmAction(StarTripContentActivity.this.starPoint.getId());
						alarm.setAlarmType(0);
						alarm.setDate(TimeUtil.getAlarmDefalutTime(Long.parseLong(StarTripContentActivity.this.starPoint.getSpDate()), "10:00:00"));
						alarm.setDelay(0L);
						alarm.setEventType(StarTripContentActivity.this.fptype);
						alarm.setSwitcher(1);
						alarm.setTitle(StarTripContentActivity.this.starPoint.getTitle());
						// SolraLixDragonApp.user must be non-null here, or this line throws.
						alarm.setUid(SolraLixDragonApp.user.getId());
						alarm.setRingName("Default");
						alarm.setRingPath("");
						// The alarm is scheduled with the system first and then stored, so
						// findAlarmByAction finds it on the next call.
						AlarmUtils.setAlarm(SolraLixDragonApp.app, alarm);
						AppDB.getInstance().addAlarm(alarm);
						// Rebinding is required because the old listener captured a null lookup;
						// without it, a second tap would create and store another alarm for the
						// same entry.
						updateAlarmStatus();
						Intent intent = new Intent(StarTripContentActivity.this, AlarmAddActivity.class);
						intent.putExtra("alarm_entity",alarm);
						intent.putExtra("editor", true);
						startActivity(intent);
					}
				}
			});
		}
		
	}
	
	@Override
	public void refresh() {
		initTask = new getStarInitTask();
		initTask.executeA(new Void[]{null,null});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is a static on SNSView and is only set while a share login is pending,
		// so results are forwarded only then.
		if (SNSView.mSsoHandler != null) {
			SNSView.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows a waiting dialog on the UI thread, fetches the entry in the background, then dismisses
	 * the dialog and fills the header with the result.
	 */
	public class getStarInitTask extends com.solralix.x585.http.AsyncTask<Void, StarPoint, StarPoint>{
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog = DialogMag.buildDialog2(StarTripContentActivity.this, getString(R.string.prompt), getString(R.string.waiting));
			dialog.show();
		}
		
		

		@Override
		protected StarPoint doInBackground(Void... params) {
			// Runs off the UI thread and returns null when the request fails or the status is not
			// 200.
			return getStarPoint();
		}
		
		
		@Override
		protected void onPostExecute(final StarPoint result) {
			super.onPostExecute(result);
			// The dialog is dismissed before updateUI, so it closes even when the result is null.
			dialog.dismiss();
			updateUI(result);
		}

		/**
		 * With a null result nothing changes, and starPoint keeps the value from the intent.
		 */
		private void updateUI(final StarPoint result) {
			if(result!=null){
				WidgetUtils.setEmojiText(authorName, result.getUser().getNickname());
				try {
					// Any exception thrown while starting the avatar load is caught and ignored,
					// leaving the ImageView as it was.
					Picasso.with(SolraLixDragonApp.app).load(result.getUser().getHeadimage())
							.transform(new com.squareup.picasso.Transformation() {
								@Override
								public String key() {
									return "";
								}

								@Override
								public Bitmap transform(Bitmap source) {
									Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
									// Picasso expects a transformation that returns a new bitmap
									// to recycle its input. The null check protects the recycle
									// call only.
									if(source!=null){
										source.recycle();
									}
									return bmp;
								}

				            }).into(authorImage);
				}catch (Exception e){}
				
				authorView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StarTripContentActivity.this, StubActivity.class);
						Bundle bundle = new Bundle();
						// Tapping the author opens their homepage through StubActivity, passing
						// the user id as "guid" inside a bundle.
						bundle.putString("guid", result.getUser().getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
					}
				});
				
				// This must run before the next line: once starPoint holds the fetched record, the
				// intent's trip type is no longer available.
				fptype = StarTripContentActivity.this.starPoint.getStarTripType();
				StarTripContentActivity.this.starPoint = result;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The title is first passed through Utils.changeText together with the debug flag
				// and entry id, then converted into spans by ParseMsgUtil before it is shown.
				SpannableStringBuilder sp = ParseMsgUtil.convetToHtml(Utils.changeText(SolraLixDragonApp.debug, result.getId(), result.getTitle()), StarTripContentActivity.this);
				StarTripContentActivity.this.title.setText(sp, BufferType.SPANNABLE);
				StarTripContentActivity.this.title.setHint(R.string.photo_title);
				// The body is parsed as HTML, and LinkMovementMethod makes any links in it respond
				// to taps.
				newsContent.setText(Html.fromHtml(result.getContent()));
				newsContent.setMovementMethod(LinkMovementMethod.getInstance());
				// spDate is formatted as epoch milliseconds in the device's default time zone, so
				// the shown day can differ between zones.
				time.setText(sdf.format(new Date(Long.parseLong(result.getSpDate()))));
				// The video count and photo list go into static DataCarryer fields for use outside
				// this class. They are written only when non-empty; otherwise earlier values stay
				// in place.
				if((result.getVideos()!=null&&result.getVideos().size()>0)||(result.getPhotos()!=null&&result.getPhotos().size()>0)){
					if(result.getVideos()!=null&&result.getVideos().size()>0){
						DataCarryer.videoSize = result.getVideos().size();
					}
					if(result.getPhotos()!=null&&result.getPhotos().size()>0){
						DataCarryer.picFiles = result.getPhotos();
					}
				}
				
				
				// pics is refilled in place for the shared adapter. An empty result hides the
				// strip, and nothing in this class shows it again.
				pics.clear();
				pics.addAll(StarPoint.getAllPictures(result));
				if(pics.size()==0){
					hListView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				
			}
		
		}
		
		/**
		 * Builds the detail request from the entry id and fixed image size parameters, with
		 * different vmtfs values and an extra imagetype on pads. It returns a filled StarPoint
		 * only when the JSON status is 200, taking the data from "attachment"; otherwise it
		 * returns null.
		 */
		StarPoint getStarPoint(){
			StarPoint result = null;
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETSPD;
			
			// The empty-string concatenation turns the id into a String for the parameter map.
			paras.put("spid", ""+StarTripContentActivity.this.starPoint.getId());
			
			paras.put("pmtfs", "300-150,300-0,300-250");
			paras.put("mmtfs", "400-300,400-100,300-250");
			if(SolraLixDragonApp.ispad){
				paras.put("vmtfs", "300-250,200-102,300-150");
				paras.put("imagetype", "100");
			}else{
				paras.put("vmtfs", "300-250,300-150,200-102");
			}
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
			if(json!=null&&json.optInt("status")==200){
				json = json.optJSONObject("attachment");
				result = new StarPoint();
				result.fillThis(json);
			}
			return result;
		}
	}
		
	
	
	/**
	 * One cell per entry in receivedProps. getItem returns the position, not the Props object.
	 */
	class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return receivedProps.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			Holder holder;
			// Follows the view-holder pattern: a new cell is inflated with a null parent, and
			// recycled cells reuse the Holder stored in their tag.
			if (v == null) {
				holder = new Holder();
				v = LayoutInflater.from(SolraLixDragonApp.app).inflate(
						R.layout.received_gift_item, null);
				holder.receivedGiftIcon = (ImageView) v
						.findViewById(R.id.gift_icon);
				holder.receivedItemCount = (TextView) v
						.findViewById(R.id.gift_count);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			final Props gift = receivedProps.get(pos);
			holder.receivedItemCount.setText(String.valueOf(gift
					.getNumberValue()));
			// Each icon is one fifth of the screen wide and slightly shorter; on a 480 px screen
			// that is 96 px wide and (int)(480 / 5.2) = 92 px high.
			holder.receivedGiftIcon.getLayoutParams().width = SolraLixDragonApp.screenwidth / 5;
			holder.receivedGiftIcon.getLayoutParams().height = (int) (SolraLixDragonApp.screenwidth / 5.2);

			// The icon URL goes through MiLaUtil.getOrigImageUrl before loading, with a loading
			// animation shown until it arrives.
			Picasso.with(SolraLixDragonApp.app)
					.load(MiLaUtil.getOrigImageUrl(gift.getIcon()))
					.placeholder(R.drawable.loading_motion)
					.into(holder.receivedGiftIcon);

			// The listener is rebound on every call, so a recycled cell opens the sender ranking
			// for the gift type it currently shows.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StarTripContentActivity.this, UserListAcitvity.class);
					intent.putExtra("from", "gift_sender_tops");
					intent.putExtra("sid", starPoint.getId());
					intent.putExtra("xptype", gift.getType());
					startActivity(intent);
				}
			});
			return v;
		}
	}
	
	/**
	 * Cached child views of one gift cell, stored as the cell's tag.
	 */
	class Holder {
		ImageView receivedGiftIcon;
		TextView receivedItemCount;
	}
	
	/**
	 * Makes the grid a single row one fifth of the screen wide per gift, never narrower than the
	 * screen. On a 480 px screen, 7 gifts give 96 × 7 = 672 px with 91 px columns, while 3 gifts
	 * give 288 px, which is raised to 480. numColumns equals the gift count, so nothing wraps.
	 */
	private void setGridView() {
		int grid_width = (int) (SolraLixDragonApp.screenwidth / 5f * receivedProps.size());
		int size = (int) (SolraLixDragonApp.screenwidth / 5f - 5);
		if(grid_width < SolraLixDragonApp.screenwidth){
			grid_width = SolraLixDragonApp.screenwidth;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				grid_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		params.topMargin = 5;
		params.leftMargin = 20;
		receivedGridView.setLayoutParams(params);
		receivedGridView.setColumnWidth(size);
		receivedGridView.setHorizontalSpacing(5);
		receivedGridView.setVerticalSpacing(0);
		receivedGridView.setStretchMode(GridView.NO_STRETCH);
		receivedGridView.setNumColumns(receivedProps.size());
	}
	
	
	/**
	 * Rebuilds the sender strip with at most nine slots. Slots 0 to 7 show rounded avatars. Slot 8
	 * shows the ninth sender when the total count is exactly 9; otherwise it shows a "more" icon
	 * with a badge.
	 */
	private void showSenders(final List<UserInfo> sender, final int count) {
		senderList.removeAllViews();
		// The "gift senders" label always opens the full sender ranking for this entry.
		header.findViewById(R.id.giftsender_txt).setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				Intent in = new Intent(StarTripContentActivity.this,
						UserListAcitvity.class);
				in.putExtra("from", "gift_sender_tops");
				in.putExtra("sid", starPoint.getId());
				startActivity(in);
			}
		});
		LayoutInflater mInflater = LayoutInflater.from(this);
		View item;
		for (int i = 0; i < 9; i++) {
			// With fewer than nine senders the method returns after the last one, so, for example,
			// three senders give three slots.
			if (i >= sender.size()) {
				return;
			}
			item = null;
			final int position = i;
			item = mInflater.inflate(R.layout.vistor_g_item, null);
			ImageView item_img = (ImageView) item.findViewById(R.id.vistor_img);
			final TextView item_count = (TextView) item
					.findViewById(R.id.more_visitor_count);
			TextView flower_count = (TextView) item
					.findViewById(R.id.flower_count);
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(0,
					0);
			// Slot width is a twelfth of the screen plus 10 px scaled from a 480 px baseline; at
			// 480 px that is 40 + 10 = 50, and at 720 px it is 60 + 15 = 75.
			vlp.width = SolraLixDragonApp.screenwidth / 12
					+ (int) (10 * (SolraLixDragonApp.screenwidth / 480.0));
			vlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vlp.topMargin = 10;
			vlp.bottomMargin = 10;
			vlp.leftMargin = (int) (10 * (SolraLixDragonApp.screenwidth / 480.0));
			item_count.setVisibility(View.GONE);// 默认不显示+图
			item_img.getLayoutParams().width = SolraLixDragonApp.screenwidth / 12;
			item_img.getLayoutParams().height = SolraLixDragonApp.screenwidth / 12;
			flower_count.setVisibility(View.GONE);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only slot 8 behaves differently, and only when count is above 9: it opens
					// the full list instead of one sender's homepage.
					if (position != 8||count<=9) {
						Intent intent = new Intent(StarTripContentActivity.this,
								StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("guid", sender.get(position)
								.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
					} else{
						Intent in = new Intent(StarTripContentActivity.this,
								UserListAcitvity.class);
						in.putExtra("from", "gift_sender_tops");
						in.putExtra("sid", starPoint.getId());
						startActivity(in);
					}
				}
			});
			senderList.addView(item, vlp);
			// Slots 0 to 7 get a rounded avatar and continue the loop; slot 8 falls through to one
			// of the two branches below and then ends the loop.
			if (i != 8) {
				try {
					Picasso.with(SolraLixDragonApp.app)
							.load(sender.get(i).getHeadimage())
							.placeholder(R.drawable.default_circle_user_img)
							.transform(new com.squareup.picasso.Transformation() {
								@Override
								public String key() {
									return "";
								}

								@Override
								public Bitmap transform(Bitmap source) {
									Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
									if(source!=null){
										source.recycle();
									}
									return bmp;
								}

				            })
							.into(item_img);
				}catch (Exception e){}
				continue;
			} else if (count == 9) {
				Picasso.with(SolraLixDragonApp.app)
						.load(sender.get(8).getHeadimage())
						.placeholder(R.drawable.default_vis)
						.into(item_img);
				item_count.setVisibility(View.GONE);
			} else {
				// the ninth slot shows how many senders are left instead of an avatar
				if (count - 8 >= 9) {
					item_count.setText(String.valueOf(count - 8));
					item_count.setBackgroundResource(R.drawable.new_bubble);
				}
				if(count - 8 > 999){
					item_count.setBackgroundResource(R.drawable.new_bubble);
					item_count.setText("999+");
				}
				if (count - 8 < 9) {
					item_count.setText(String
							.valueOf(count - 8));
					item_count.setBackgroundResource(R.drawable.new_bubble);
				}
				item_img.setScaleType(ScaleType.CENTER_INSIDE);
				item_img.setImageResource(R.drawable.news_more_icon);

				item_count.setVisibility(View.VISIBLE);
			}

			// Reached only in slot 8, so the strip never has more than nine slots.
			break;
		}
	}

	
	/**
	 * Picks one of three ad layouts from the runtime type of adsdata: a single AdvertInfo shows a
	 * banner, a list of AdvertInfo shows app icons, and a list of Feed shows the first feed view.
	 * Every shown ad is reported with LoadAdInfoTask and "1", and every click with "2".
	 */
	private void showAdView(Object adsdata){
		if(adsdata instanceof AdvertInfo){
			banner_layout.setVisibility(View.VISIBLE);
			alilayout.setVisibility(View.GONE);
			app_layout.setVisibility(View.GONE);
			final AdvertInfo adInfo = (AdvertInfo) adsdata; 
			// A banner value of "0" shows the empty banner layout, with no image load and no
			// report.
			if(!adInfo.getBanner().equals("0")){
				Picasso.with(SolraLixDragonApp.app)
				.load(adInfo.getBannerUrl())
				.into(image_banner);
				image_banner.setOnClickListener(new OnClickListener() {
					
					@SuppressWarnings("unused")
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
						intent.putExtra("url", adInfo.getAndroidUrl());
						StarTripContentActivity.this.startActivity(intent);
						new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
					}
				});
				
				new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"1"});
			}
		}else if(adsdata instanceof List<?>){
			alilayout.setVisibility(View.GONE);
			banner_layout.setVisibility(View.GONE);
			app_layout.setVisibility(View.VISIBLE);
			List<?> objList = (List<?>) adsdata;
			if(objList.size()>0){
				Object objType = objList.get(0);
				if(objType instanceof AdvertInfo){
					// Exactly four items fill all four slots, and their ids are joined as
					// "a,b,c,d" for one report. Icon size is (screen width minus dp2px(50)) / 4;
					// if dp2px(50) returns 75 on a 480 px screen, that is 405 / 4 = 101 px.
					if(objList.size()==4){
						StringBuilder appIds = new StringBuilder();
						for(int i=0;i<4;i++){
							final AdvertInfo adInfo = (AdvertInfo) objList.get(i);
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;
							case 3:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
								appIds.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img4);
								app_name4.setText(adInfo.getName());
								app4.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;

							default:
								break;
							}
						}
						new LoadAdInfoTask().executeA(new String[]{appIds.toString(),"1"});
					}else {
						// For any other size, each case sets the visibility for the number of
						// items handled so far: one item shows only app1, and three show app1 to
						// app3. Only the first three items have cases, so they join as "a,b,c".
						StringBuilder appIds = new StringBuilder();
						for(int i=0;i<objList.size();i++){
							final AdvertInfo adInfo = (AdvertInfo) objList.get(i);
							dLog.i("SIZE",objList.size()+"");
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.GONE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.GONE);
								appIds.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl()).resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4).centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
									
									@SuppressWarnings("unused")
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										StarTripContentActivity.this.startActivity(intent);
										new LoadAdInfoTask().executeA(new String[]{adInfo.getId(),"2"});
									}
								});
								break;

							default:
								break;
							}
						}
						new LoadAdInfoTask().executeA(new String[]{appIds.toString(),"1"});
					}
				}else if(objType instanceof Feed){
					alilayout.setVisibility(View.VISIBLE);
					banner_layout.setVisibility(View.GONE);
					app_layout.setVisibility(View.GONE);
					// FeedViewFactory takes the application context through a static field, and
					// its error listener shows a toast when a promoter click fails. The feed's
					// view is appended to alilayout, not swapped in.
					FeedViewFactory.context = this.getApplicationContext();
					FeedViewFactory.setmClickErrorListener(new ExchangeDataService.ClickErrorListener() {
						
						@Override
						public void onClickPromoterError() {
							Toast.makeText(StarTripContentActivity.this.getApplicationContext(), "网络失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
					final Feed feed = (Feed) objList.get(0);
					View convertView = FeedViewFactory.getFeedView(this, feed);
					alilayout.addView(convertView);
				}
				
			}
		}
		
	}
	
	/**
	 * Rotates through SolraLixDragonApp.mAdsTypeList using the app-wide adIndex_starTrip, so each
	 * call shows the next ad type. With three entries, indexes 0, 1 and 2 are shown in turn; at 3
	 * the index resets to 0, the first entry is shown, and the index becomes 1.
	 */
	private void initAdView(){
		// Every ad view is resolved before showAdView runs, because it reads these fields
		// directly.
		image_banner = (ImageView) header.findViewById(R.id.image_banner);
		app_img1= (ImageView) header.findViewById(R.id.ad_app1);
		app_img2= (ImageView) header.findViewById(R.id.ad_app2);
		app_img3= (ImageView) header.findViewById(R.id.ad_app3);
		app_img4= (ImageView) header.findViewById(R.id.ad_app4);
		app_name1= (TextView) header.findViewById(R.id.ad_app1_name);
		app_name2= (TextView) header.findViewById(R.id.ad_app2_name);
		app_name3= (TextView) header.findViewById(R.id.ad_app3_name);
		app_name4= (TextView) header.findViewById(R.id.ad_app4_name);
		app1 = (LinearLayout) header.findViewById(R.id.app1);
		app2 = (LinearLayout) header.findViewById(R.id.app2);
		app3 = (LinearLayout) header.findViewById(R.id.app3);
		app4 = (LinearLayout) header.findViewById(R.id.app4);
		alilayout = (LinearLayout) header.findViewById(R.id.ali_layout);
		banner_layout = (RelativeLayout) header.findViewById(R.id.banner_layout);
		app_layout = (LinearLayout) header.findViewById(R.id.app_layout);
		int index = SolraLixDragonApp.adIndex_starTrip;
		if(index<SolraLixDragonApp.mAdsTypeList.size()){
			if(SolraLixDragonApp.mAdsTypeList.size()>0){
				Object adsdata = SolraLixDragonApp.mAdsTypeList.get(index);
				showAdView(adsdata);
				SolraLixDragonApp.adIndex_starTrip++;
			}
			
		}else {
			index = 0;
			SolraLixDragonApp.adIndex_starTrip = index;
			if(SolraLixDragonApp.mAdsTypeList.size()>0){
				Object adsdata = SolraLixDragonApp.mAdsTypeList.get(index);
				showAdView(adsdata);
				SolraLixDragonApp.adIndex_starTrip++;
			}
		}
		
	}
}
