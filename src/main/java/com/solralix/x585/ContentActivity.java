/*
 * Shows one content item in a web view placed as a header above an expandable comment list, with a
 * scrolling barrage of comments, a one-track music control and rotating ad slots. onCreate reads
 * the intent extras, wires the views and starts getStarInitTask, which fetches the item's details
 * in the background. Its onPostExecute runs init(), which builds the comment adapter and starts
 * paging, and then loads the item's web URL. Comment pages reach the list through commentListener
 * and the barrage through barrageListener. The callbacks share mutable state in pics, musics,
 * pause[0], nowviewid and mBarrageStart, and in static fields on SolraLixDragonApp and
 * DataCarryer.
 */
package com.solralix.x585;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.barrage.BarrageView;
import com.solralix.media.PlayerActivity;
import com.solralix.media.VideoFile;
import com.solralix.widget.HorizontalListView;
import com.solralix.widget.SNSView;
import com.solralix.x585.adapter.ContentPicAdapter;
import com.solralix.x585.adapter.ExpandableCommentAdapter;
import com.solralix.x585.emoji.InputViewUtil;
import com.solralix.x585.emoji.MotionItem;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.MediaEntity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.LoadAdInfoTask;
import com.solralix.x585.http.task.TaoBaoClickTask;
import com.solralix.x585.utils.AdUtils;
import com.solralix.x585.utils.DIYAppUtil;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.FontSizeUtil;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.MediaUtils;
import com.solralix.x585.utils.PartnerUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WidgetUtils;
import com.solralix.x585.utils.dLog;
import com.solralix.x585.utils.media.StreamingMediaPlayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so that onScrollStateChanged can request the next comment page when
 * the list settles on its last row. Many fields used here, such as header, eCommentList,
 * commentText, bottomLayout and eCommentAdapter, come from BaseContentActivity.
 */
public class ContentActivity extends BaseContentActivity implements
		OnScrollListener {

	/**
	 * Callback that receives one page of comments. The barrage listener near the end of the class
	 * implements EateryContentActivity's interface of the same name, not this one.
	 */
	public interface GetCommentListener {
		void onGetComment(ArrayList<Comment> comments);
	}

	View musicLayout;
	Button contentVoice;
	private ProgressBar progressbar;
	private ImageButton ctrl;
	private TextView musicNameView;
	private TextView musicTimeView;
	/**
	 * Holds the pieces of the last intercepted web URL after splitting on "params="; index 1 is
	 * read as the id.
	 */
	private String[] strings;
	private WebView webContent;

	private HorizontalListView hListView;
	/**
	 * Pictures shown in the horizontal list; updateUI clears and refills this list on every load.
	 */
	private ArrayList<XFile> pics = new ArrayList<XFile>();
	/**
	 * Music tracks for the header player. updateUI only appends to this list, and the player,
	 * progress bar and time text all read index 0.
	 */
	private ArrayList<XFile> musics = new ArrayList<XFile>();
	private EditText title;

	public static final int TYPE_CHANGE = 0;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_DEL = 2;
	/**
	 * Taken from the "isfrompush" extra. It enables click tracking in onCreate and changes what
	 * the back key does in onKeyDown.
	 */
	private boolean mIsFromPush = false;
	/**
	 * Content type from the intent. "news" and "pic" add the ad header rows in init, and "pic"
	 * also appends "&type=1" to the web URL.
	 */
	private String type;
	View mBarrage;
	private BarrageView mBarrageView;
	/**
	 * Barrage visibility flag. It starts true, so the on/off button first shows the ok icon, and
	 * each tap of that button flips it.
	 */
	private boolean mIsOpenBarrage = true;
	/**
	 * Offset sent with the next barrage comment request; barrageListener advances it or resets it.
	 */
	private int mBarrageStart;
	private TextView mBarrageEdit, mBarrageOnOff;
	/**
	 * Kept in a field so onDestroy can cancel the fetch while it runs; refresh() replaces it with
	 * a new task.
	 */
	getStarInitTask initTask;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Creates the SDK handle and stores it in a static field on the application class, then
		// registers it with the same key.
		SolraLixDragonApp.api = WXAPIFactory.createWXAPI(this,
				Constants.WEIXINKEY, false);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);

		// Registered with the activity context and balanced by unregisterReceiver in onDestroy.
		registerReceiver(audioProgress, new IntentFilter("updateprogress"));

		LocalBroadcastManager
				.getInstance(this).registerReceiver(broadcastReceiver,
						new IntentFilter("com.solralix.dialog"));
		starPoint = (StarPoint) getIntent().getSerializableExtra("slm");
		type = getIntent().getStringExtra("type");
		// Selects menu mode 3 instead of 1 when init calls initMenuView.
		verify = getIntent().getBooleanExtra("verify", false);
		setContentView(R.layout.content);

		// With this true, sendMotionReceiver inserts a sent motion comment into the list at once,
		// without waiting for the server.
		isShowNew = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header and ad rows are inflated without a parent; init attaches them to eCommentList
		// as header views.
		header = inflater.inflate(R.layout.content_head_new, null);

		advert_header = inflater.inflate(R.layout.ads_layout, null);
		line = (LinearLayout) inflater.inflate(R.layout.line, null);
		thinLine = (LinearLayout) inflater.inflate(R.layout.thin_line, null);
		// Integer.valueOf throws NumberFormatException here if the intent's StarPoint id is not
		// numeric.
		commentMid = Integer.valueOf(starPoint.getId());

		comment = (ImageButton) findViewById(R.id.comment);
		commentText = (EditText) findViewById(R.id.comment_text);
		sendButton = (TextView) findViewById(R.id.send);

		selectedView = (View) findViewById(R.id.recommend);
		showSelected = (TextView) findViewById(R.id.show_selected);
		clearView = (View) findViewById(R.id.clear);
		eCommentList = (ExpandableListView) findViewById(R.id.comment_list);

		flowerLayout = findViewById(R.id.flower_layout);
		flowerList = (ListView) findViewById(R.id.flower_list);

		authorName = (TextView) header.findViewById(R.id.author_name);
		authorImage = (ImageView) header.findViewById(R.id.author_image);
		authorView = header.findViewById(R.id.publisher_layout);
		hListView = (HorizontalListView) header
				.findViewById(R.id.pic_pager_layout);
		title = (EditText) header.findViewById(R.id.news_title);
		time = (TextView) header.findViewById(R.id.time);
		newsContent = (TextView) header.findViewById(R.id.news_content);
		flower = (ImageView) header.findViewById(R.id.flower);
		egg = (ImageView) header.findViewById(R.id.egg);
		starUp = (TextView) header.findViewById(R.id.up_star);
		starDown = (TextView) header.findViewById(R.id.down_star);
		upLayout = header.findViewById(R.id.up_layout);
		downLayout = header.findViewById(R.id.down_layout);
		musicLayout = header.findViewById(R.id.music_layout);
		ctrl = (ImageButton) header.findViewById(R.id.ctrl);
		progressbar = (ProgressBar) header.findViewById(R.id.player_seekbar);
		musicTimeView = (TextView) header.findViewById(R.id.duration);
		musicNameView = (TextView) header.findViewById(R.id.music_title);
		contentVoice = (Button) header.findViewById(R.id.voice_content);
		micStatus = (View) findViewById(R.id.mic_status);
		timeLeft = (TextView) findViewById(R.id.time_left);
		vu = (ImageView) findViewById(R.id.vu);
		mIsFromPush = getIntent().getBooleanExtra("isfrompush", false);
		webContent = (WebView) header.findViewById(R.id.content_web);
		mBarrageView = (BarrageView) findViewById(R.id.content_barrageview);
		mBarrageEdit = (TextView) findViewById(R.id.content_barrage_edit);
		mBarrageOnOff = (TextView) findViewById(R.id.barrage_on_off);
		mBarrage = findViewById(R.id.barrage_view);
		// The click handler is set before init(this), so it is in place before the barrage view
		// starts running.
		mBarrageView.setClickSet(clickSet);
		mBarrageView.init(this);
		// Both drawables are fetched once and captured by the toggle listener below, which
		// switches between them.
		final Drawable drawableOk = getResources().getDrawable(
				R.drawable.barrage_ok);
		final Drawable drawableNo = getResources().getDrawable(
				R.drawable.barrage_no);
		if (mIsOpenBarrage) {
			drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(),
					drawableOk.getMinimumHeight());
			mBarrageOnOff.setCompoundDrawablesWithIntrinsicBounds(drawableOk,
					null, null, null);
		} else {
			drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(),
					drawableNo.getMinimumHeight());
			mBarrageOnOff.setCompoundDrawablesWithIntrinsicBounds(drawableNo,
					null, null, null);
		}
		// Each tap flips mIsOpenBarrage, swaps the icon and sets the barrage view to GONE or
		// VISIBLE. It changes nothing else about barrage loading.
		mBarrageOnOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsOpenBarrage) {
					mIsOpenBarrage = false;
					drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(),
							drawableNo.getMinimumHeight());
					mBarrageOnOff.setCompoundDrawablesWithIntrinsicBounds(
							drawableNo, null, null, null);
					mBarrageView.setVisibility(View.GONE);
				} else {
					mIsOpenBarrage = true;
					drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(),
							drawableOk.getMinimumHeight());
					mBarrageOnOff.setCompoundDrawablesWithIntrinsicBounds(
							drawableOk, null, null, null);
					mBarrageView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Swaps the bottom bar for the comment input and opens the keyboard, the same steps as the
		// showComment button.
		mBarrageEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.GONE);
				commLayout.setVisibility(View.VISIBLE);
				showSoftInputKeyBoard();
			}
		});
		// For a push launch the "umeng" extra is parsed as JSON. If parsing throws JSONException,
		// msg stays null and trackMsgClick is still called with it.
		if (mIsFromPush) {
			UMessage msg = null;
			try {
				msg = new UMessage(new JSONObject(getIntent()
						.getStringExtra("umeng")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UTrack.getInstance(SolraLixDragonApp.app).trackMsgClick(msg);
		}
		// Only starts the background fetch. Adapters, comment paging and the web page load all
		// wait for its onPostExecute.
		initTask = new getStarInitTask();
		initTask.executeA(null, null);
		// The web view renders the content itself, so the native title, time, author, body,
		// picture and music widgets are hidden here.
		webContent.setVisibility(View.VISIBLE);

		hListView.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		time.setVisibility(View.GONE);
		authorView.setVisibility(View.GONE);
		authorImage.setVisibility(View.GONE);
		authorName.setVisibility(View.GONE);
		header.findViewById(R.id.content_line).setVisibility(View.GONE);
		newsContent.setVisibility(View.GONE);
		musicLayout.setVisibility(View.GONE);

		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch that reads strings[1] expects "params=" in the URL. For example,
				// "...?ft=32&params=123" gives strings[1] = "123".
				strings = url.split("params=");
				// The branches use substring tests and are checked in order, so a URL matches the
				// first marker it contains; "ft=4" also matches longer values such as "ft=40".
				if (url.contains("ft=32")) {
					String mid = strings[1];
					// Searches the static DataCarryer.picFiles, which updateUI fills only when the
					// item has photos, for the entry whose mid matches. It acts only when that
					// entry's mType is 300.
					for (XFile mediaData : DataCarryer.picFiles) {
						if (mediaData.getMid().equals(mid)) {
							if (mediaData.getmType() == 300) {
								if (mediaData.getSuffix()
										.equalsIgnoreCase("gif")) {
									// Both the gif and non-gif paths open PictureBrowseActivity
									// with the whole file list and the matched index. Only the
									// non-gif path may add "showlike".
									Intent intent = new Intent(
											ContentActivity.this,
											PictureBrowseActivity.class);
									intent.putExtra("files",
											DataCarryer.picFiles);
									int i = DataCarryer.picFiles
											.indexOf(mediaData);
									intent.putExtra("index", i);
									intent.putExtra("starpoint", starPoint);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											ContentActivity.this,
											PictureBrowseActivity.class);
									intent.putExtra("files",
											DataCarryer.picFiles);
									int i = DataCarryer.picFiles
											.indexOf(mediaData);
									intent.putExtra("index", i);
									if (ContentActivity.this.getBaseContext() instanceof EateryContentActivity) {
										intent.putExtra("showlike", true);
									}
									intent.putExtra("starpoint", starPoint);
									startActivity(intent);
								}
							}
						}
					}
				} else if (url.contains("ft=34")) {
					strings = url.split("params=");
					String mid = strings[1];
					// Runs only when Constants.USE_BAI_CHUAN is set. Long.parseLong throws
					// NumberFormatException if the id is not numeric, and the click is also
					// reported with the item's sid.
					if (Constants.USE_BAI_CHUAN) {
						dLog.e("contentCommendity", mid);
						PartnerUtil.showCommodity(1, ContentActivity.this,
								Long.parseLong(mid), 1);
						new TaoBaoClickTask().executeA(mid, ""
								+ starPoint.getSid());
					}
				} else if (url.contains("ft=38")) {
					strings = url.split("params=");
					String mid = strings[1];
					// Finds the video whose first media detail has this mid and whose mType is
					// 200. Several matching videos would each start an activity.
					for (int i = 0; i < starPoint.getVideos().size(); i++) {
						if (starPoint.getVideos().get(i).getMediaDetails()
								.get(0).getMid().equals(mid)
								&& starPoint.getVideos().get(i).getmType() == 200) {
							if (SolraLixDragonApp.isCopyRight) {
								if (starPoint.getRefVideos().size() > 0) {
									Intent intent = new Intent(
											ContentActivity.this,
											RecommendActivity.class);
									intent.putExtra("url", starPoint
											.getRefVideos().get(0).getSource());
									startActivity(intent);
								}
							} else {
								try {
									MediaEntity v = starPoint.getVideos()
											.get(i);
									Intent intent = new Intent(
											ContentActivity.this,
											PlayerActivity.class);
									VideoFile vf = new VideoFile();
									// getTimes() is multiplied by 1000 for the millisecond
									// formatter, so 95 becomes 95000. setDuration receives the raw
									// value.
									vf.setFormatedDuration(MediaUtils
											.formatDurationFromMs(starPoint
													.getVideos().get(i)
													.getTimes() * 1000));
									vf.setName(starPoint.getVideos().get(i)
											.getName());
									vf.setDuration(starPoint.getVideos()
											.get(i).getTimes());
									// Both branches put the same "200-102" URL and size into the
									// intent. If that entry is missing, the intent carries no
									// "url" extra.
									if (SolraLixDragonApp.ispad
											&& v.getMediaDetails()
													.get(0)
													.getMediaInfoHashMap()
													.get("200-102") != null) {
										intent.putExtra(
												"url",
												v.getMediaDetails()
														.get(0)
														.getPicUrl("200-102"));
										vf.setWidth(v.getMediaDetails()
												.get(0).getMediaInfoHashMap()
												.get("200-102").getWidth());
										vf.setHeight(v.getMediaDetails()
												.get(0).getMediaInfoHashMap()
												.get("200-102").getHeight());
									} else if (v.getMediaDetails().get(0)
											.getMediaInfoHashMap()
											.get("200-102") != null) {
										intent.putExtra(
												"url",
												v.getMediaDetails()
														.get(0)
														.getPicUrl("200-102"));
										vf.setWidth(v.getMediaDetails()
												.get(0).getMediaInfoHashMap()
												.get("200-102").getWidth());
										vf.setHeight(v.getMediaDetails()
												.get(0).getMediaInfoHashMap()
												.get("200-102").getHeight());
									}
									intent.putExtra("video", vf);
									startActivity(intent);
								} catch (Exception e) {
									dLog.i("EXCEPTION", "" + e);
								}
							}
						}
					}
				} else if (url.contains("ft=4")) {
					strings = url.split("params=");
					String guid = strings[1];
					Intent intent = new Intent(ContentActivity.this,
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("guid", guid);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", HomepageFragment.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ContentActivity.this,
							RecommendActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				// Returning true stops the web view from loading the URL itself, so every link tap
				// goes through the branches above.
				return true;
			}
		});
		// BarrageView calls getMore when it needs comments; each call requests a page starting at
		// the current mBarrageStart.
		mBarrageView.setmGetMore(new BarrageView.GetMoreData() {

			@Override
			public void getMore() {
				new GetCommentTask(ContentActivity.this, "" + mBarrageStart,
						barrageListener, starPoint.getId()).executeA(null, null);
			}
		});
		// First barrage request. mBarrageStart is still 0 here, so the barrage starts from the
		// first comment.
		new GetCommentTask(this, "" + mBarrageStart, barrageListener,
				starPoint.getId()).executeA(null, null);
	}

	/**
	 * Runs from getStarInitTask.onPostExecute after starPoint has been replaced by the fetched
	 * data. It builds the comment list, starts comment paging and sets up the input and bottom
	 * views.
	 */
	private void init() {
		initCommentButton(1);
		commentType = 2;
		initSend();
		initClean();
		initHeadView();
		initMenuView(verify ? 3 : 1);
		eCommentList.addHeaderView(header);
		if ("news".equals(type) ||"pic".equals(type)) {
			eCommentList.addHeaderView(line);
			eCommentList.addHeaderView(advert_header);
			eCommentList.addHeaderView(thinLine);
		}
		eCommentList.setHeaderDividersEnabled(false);
		// The adapter's data has at least two groups, both expanded below. Group 1 holds the
		// comments that paging and local inserts work on.
		eCommentAdapter = new ExpandableCommentAdapter(this, fillCommentData(),
				"content", false, selectedView, starPoint.getUser());
		eCommentList.setAdapter(eCommentAdapter);
		eCommentList.setOnScrollListener(this);
		eCommentList.setItemsCanFocus(true);
		eCommentList.expandGroup(0);
		eCommentList.expandGroup(1);
		setOnCommentItemClickListener();

		// First comment page at offset "0". mTask is kept so onScrollStateChanged can skip a new
		// request while this one runs.
		mTask = new GetCommentTask(this, "0", commentListener,
			starPoint.getId()).executeA(null, null);
		new NewsReadTask(this).executeA(null, null);
		FontSizeUtil.setFontSize((TextView) findViewById(R.id.content_title),
				20, 25);
		InputViewUtil.initInputView(this,
				findViewById(R.id.comment_layout),
				getSupportFragmentManager());
		requestVisitors(starPoint.getId(), "0", header, 2);

		initBottomViews();
		showComment();
		contentShare.setBackgroundColor(SolraLixDragonApp.resources
				.getColor(R.color.app_theme_red));
		showComment.setVisibility(View.GONE);
		buyFlower.setVisibility(View.GONE);
		mBarrage.setVisibility(View.VISIBLE);
	}

	/**
	 * Wires the open-input button and the keyboard toggle. The toggle restores the bottom bar,
	 * hides the input container, closes the keyboard and calls freeAll on the barrage.
	 */
	public void showComment() {
		showComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.GONE);
				commLayout.setVisibility(View.VISIBLE);
				showSoftInputKeyBoard();
			}
		});
		keyBoardView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.VISIBLE);
				commLayout.setVisibility(View.GONE);
				findViewById(R.id.input_container).setVisibility(View.GONE);
				hideSoftInputKeyBoard(v);
				mBarrageView.freeAll();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on the application context while the activity is resumed. onPause unregisters
		// the same receiver instance, so motion sends are handled only in the foreground.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(sendMotionReceiver,
						new IntentFilter("com.solralix.action.motion.send"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.unregisterReceiver(sendMotionReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances both registrations made in onCreate.
		unregisterReceiver(audioProgress);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);
		// Stops the shared player singleton, so music started from this screen does not keep
		// playing after it is destroyed.
		StreamingMediaPlayer.getInstance().stopPlaying();
		// Cancels the detail fetch only while it is RUNNING. A finished task needs no cancelling.
		if (initTask != null
				&& initTask.getStatus() == AsyncTask.Status.RUNNING) {
			initTask.cancel(true);
			initTask = null;
		}
		if (eCommentAdapter != null) {
			eCommentAdapter.destory();
		}
	}

	private void initHeadView() {
		title.setFocusable(false);
		FontSizeUtil.setFontSize(title, 20, 25);
		FontSizeUtil.setFontSize(time, 10, 15);
		// Integer division happens before the multiply: a screen height of 1920 gives 1920 / 5 =
		// 384, then 768.
		hListView.getLayoutParams().height = SolraLixDragonApp.screenheight / 5 * 2;
		DIYAppUtil.setViewGone(starDown);
		adapter = new ContentPicAdapter(pics, hListView);
		hListView.setAdapter(adapter);
		hListView.setOnItemClickListener(new DetailPhotoOnClickListener(this,
				pics, starPoint));
		newsContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
				return true;
			}
		});
		ctrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Because && binds tighter than ||, the start branch runs when the player is
				// neither playing, preparing nor paused, or when another view owns it (nowviewid
				// != ctrl). Otherwise a playing track is paused and a paused one is resumed.
				if (musics.size() > 0) {
					// start the first music track, or pause / resume it
					if (!StreamingMediaPlayer.getInstance().isPlaying()
							&& !StreamingMediaPlayer.getInstance().isPreparing()
							&& !pause[0] || nowviewid != R.id.ctrl) {
						ctrl.setBackgroundResource(R.drawable.music_parse);
						MediaEntity v = musics.get(0);
						// Always streams the first track's "400-100" URL, and the player is told
						// that ctrl is the view driving it.
						StreamingMediaPlayer.getInstance().startPlaying(
								v.getMediaDetails().get(0)
										.getPicUrl("400-100"), true, R.id.ctrl);
						nowviewid = R.id.ctrl;
					} else if (StreamingMediaPlayer.getInstance().isPlaying()
							&& !pause[0]) {
						ctrl.setBackgroundResource(R.drawable.music_play);
						StreamingMediaPlayer.getInstance().pausePlaying(
								R.id.ctrl);
						pause[0] = true;
					} else if (pause[0]) {
						ctrl.setBackgroundResource(R.drawable.music_parse);
						StreamingMediaPlayer.getInstance().resumePlaying(
								R.id.ctrl);
						pause[0] = false;
					}
				}
			}
		});
		// Hooks up the flower controls for this item id, then fills the header ad slot from
		// SolraLixDragonApp.pushAds.
		setFlowerListener(starPoint.getId(), 0);
		AdUtils.showAd((LinearLayout) header.findViewById(R.id.ad_layout),
				this, SolraLixDragonApp.pushAds);
	}

	/**
	 * Ignores updates until the view exists and a track is loaded. The "progress" extra is in
	 * milliseconds.
	 */
	private BroadcastReceiver audioProgress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressbar == null || musics.size() <= 0)
				return;
			int progress = intent.getIntExtra("progress", 0);
			Log.d("player", "progress " + progress);
			// The bar's max is getTimes() (see updateUI), so milliseconds are divided by 1000:
			// 61500 becomes 61.
			progressbar.setProgress(progress / 1000);
			musicTimeView
					.setText(MediaUtils.formatDurationFromMs(progress)
							+ "/"
							+ MediaUtils.formatDurationFromMs(musics.get(0)
									.getTimes() * 1000));
		}
	};

	/**
	 * On the local "com.solralix.dialog" broadcast, opens DialogActivity and passes on the
	 * "oldnum" extra.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String oldNum = intent.getStringExtra("oldnum");
			Intent intent2 = new Intent(ContentActivity.this,
					DialogActivity.class);
			intent2.putExtra("oldnum", oldNum);
			startActivity(intent2);
		}
	};
	/**
	 * Sends the chosen motion as a comment of type 11000, using its adid and the selected ids.
	 * When isShowNew is set, it also prepends a local copy to group 1.
	 */
	BroadcastReceiver sendMotionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MotionItem item = (MotionItem) intent
					.getSerializableExtra("motionitem");
			new AddCommentTask(ContentActivity.this, 2, commentMid,
					item.getAdid(), getSelectedIds().toString(),
					11000, "").executeA(null, null);
			if (isShowNew) {
				newcomment = new Comment();
				newcomment.setItem(item);
				newcomment.setCtype(11000);
				newcomment.setUser(SolraLixDragonApp.user);
				// The local copy gets toUser only when a reply target is selected and has a user.
				if (currentReComment != null
						&& currentReComment.user != null
						&& currentReComment.isSelected()) {
					newcomment.toUser = currentReComment.getUser();
				}
				eCommentAdapter.getDatas().get(1).getComments()
						.add(0, newcomment);
				eCommentAdapter.notifyDataSetChanged();
			}

		}
	};

	private TextView time;

	/**
	 * A one-element array holding whether the header track is paused. The ctrl click handler reads
	 * and writes pause[0].
	 */
	boolean pause[] = { false };

	private LinearLayout app2;

	private LinearLayout alilayout;

	private LinearLayout app4;

	private LinearLayout app1;

	private View advert_header;
	private LinearLayout line;

	private ImageView image_banner;

	private ImageView app_img1;

	private ImageView app_img2;

	private ImageView app_img3;

	private ImageView app_img4;

	private TextView app_name1;

	private TextView app_name2;

	private TextView app_name3;

	private TextView app_name4;

	private ImageView authorImage;

	private TextView authorName;

	/**
	 * Id of the view that last took the shared player; it stays 0 until ctrl or a state broadcast
	 * sets it.
	 */
	private int nowviewid;

	private LinearLayout app3;

	private LinearLayout senderList;

	private View authorView;

	private RelativeLayout banner_layout;

	private LinearLayout app_layout;


	private LinearLayout thinLine;

	private boolean mIsFirst = false;

	/**
	 * Task to get star initialization data
	 */
	public class getStarInitTask extends com.solralix.x585.http.AsyncTask<Void, StarPoint, StarPoint> {

		/**
		 * Shown in onPreExecute and dismissed either by updateUI or, when the result is null, by
		 * onPostExecute.
		 */
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogMag.buildDialog2(ContentActivity.this,
					getString(R.string.prompt), getString(R.string.waiting));
			dialog.show();
		}

		@Override
		protected StarPoint doInBackground(Void... params) {
			// Runs the blocking network request off the main thread.
			return getStarPoint();
		}

		@Override
		protected void onProgressUpdate(final StarPoint... values) {
			super.onProgressUpdate(values);
			// Renders a partial StarPoint if one is published during the fetch.
			if (values != null && values.length > 0) {
				updateUI(values[0]);
			}
		}

		@Override
		protected void onPostExecute(final StarPoint result) {
			super.onPostExecute(result);
			// On success, starPoint is replaced before init() and updateUI run, so both use the
			// fetched data. On failure only the dialog closes and the screen stays unfilled.
			if (result != null) {
				starPoint = result;
				init();
				updateUI(result);
				Utils.initWebView(webContent);
				if (type != null && type.equals("pic")) {
					webContent.loadUrl(starPoint.getWebUrl() + "&type=1");
					dLog.i("weburl", starPoint.getWebUrl() + "&type=1");
				} else {
					webContent.loadUrl(starPoint.getWebUrl());
					dLog.i("weburl", starPoint.getWebUrl());
				}
			} else {
				dialog.dismiss();
			}
			// If the first photo has a "300-150" entry, that image is downloaded in the background
			// into mBitmap.
			if (result != null && result.getPhotos() != null
					&& result.getPhotos().size() > 0
					&& result.getPhotos().get(0) != null
					&& result.getPhotos().get(0).getMediaInfoHashMap().get("300-150")!=null) {
				try {
					getNetWorkImage(result.getPhotos().get(0)
							.getMediaInfoHashMap().get("300-150").getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void updateUI(final StarPoint result) {
			// Fills the native header widgets from the result and updates the shared picture data.
			// The dialog is dismissed at the end even for a null result.
			if (result != null) {
				WidgetUtils.setEmojiText(authorName, result.getUser()
						.getNickname());
				try{
					// The transform builds a rounded copy of the avatar and recycles the source
					// bitmap. Any exception from the load chain is swallowed.
					Picasso.with(SolraLixDragonApp.app)
					.load(result.getUser().getHeadimage())
					.transform(new Transformation() {

						@Override
						public Bitmap transform(Bitmap arg0) {
							Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(arg0);
							if (arg0 != null) {
								arg0.recycle();
							}
							return bmp;
						}

						@Override
						public String key() {
							return "";
						}
					})
					.into(authorImage);
				}catch (Exception e) {}
				
				
				authorView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ContentActivity.this,
								StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("guid", result.getUser().getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
					}
				});
				starPoint = result;
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd");
				SpannableStringBuilder html=ParseMsgUtil.convetToHtml(Utils.changeText(SolraLixDragonApp.debug, result.getId(), result.getTitle()), ContentActivity.this);
				title.setText(html,TextView.BufferType.SPANNABLE);
				title.setHint(R.string.photo_title);
				result.getContent().replace("　", " ");
				newsContent
						.setMovementMethod(LinkMovementMethod.getInstance());
				newsContent.setText(Html.fromHtml(result.getContent()));
				starDown.setText(result.getDownCount() + "");
				starUp.setText(result.getUpCount() + "");
				starUp.setText(String.valueOf(result.getUpCount()));
				// getSpDate() is parsed as epoch milliseconds and shown as yyyy-MM-dd; a
				// non-numeric value throws NumberFormatException.
				time.setText(format.format(new Date(Long.parseLong(result
						.getSpDate()))));
				// The static DataCarryer fields are written only when the lists are non-empty, so
				// an item without videos or photos leaves the earlier values in place.
				if ((result.getVideos() != null && result.getVideos().size() > 0)
						|| (result.getPhotos() != null && result.getPhotos()
								.size() > 0)) {
					if (result.getVideos() != null
							&& result.getVideos().size() > 0) {
						DataCarryer.videoSize = result.getVideos().size();
					}
					if (result.getPhotos() != null
							&& result.getPhotos().size() > 0) {
						DataCarryer.picFiles = result.getPhotos();
					}
				}
				pics.clear();
				pics.addAll(StarPoint.getAllPictures(result));
				adapter.notifyDataSetChanged();
				// The horizontal list is set to GONE in both branches, so pictures are reached
				// through the web view links.
				if (pics.size() == 0) {
					hListView.setVisibility(View.GONE);
				} else if (pics.size() > 0) {
					hListView.setVisibility(View.GONE);
				}
				musics.addAll(result.getMusics());
				if (musics.size() > 0) {
					musicLayout.setVisibility(View.VISIBLE);
				} else {
					musicLayout.setVisibility(View.GONE);
				}
				if (musics.size() > 0) {
					// The bar's max uses the same unit as getTimes(), which audioProgress matches
					// by dividing milliseconds by 1000.
					progressbar.setMax(musics.get(0).getTimes());
					musicTimeView.setText("0:00/"
							+ MediaUtils.formatDurationFromMs(musics.get(0)
									.getTimes() * 1000));
					musicNameView.setText(musics.get(0).getName());
				}
			}
			dialog.dismiss();
		}

		/**
		 * Builds the detail query from the item id and the media format keys; on pads "imagetype"
		 * is added. It returns null unless the JSON status is 200, in which case a new StarPoint
		 * is filled from "attachment".
		 */
		StarPoint getStarPoint() {
			StarPoint point = null;
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETSPD;
			paras.put("spid", starPoint.getId() + "");
			paras.put("pmtfs", "300-150");
			paras.put("mmtfs", "400-100");
			if (SolraLixDragonApp.ispad) {
				paras.put("vmtfs", "200-102");
				paras.put("imagetype", "100");
			} else {
				paras.put("vmtfs", "200-102");
			}
			JSONObject json = ServerStub.JSONRequest(
					ServerStub.buildURL(paras, url), true, false);
			if (json != null && json.optInt("status") == 200) {
				json = json.optJSONObject("attachment");
				point = new StarPoint();
				point.fillThis(json);
			}
			return point;
		}
	}

	/**
	 * Lowers the comment total and the adapter's selected count by one, then redraws the list with
	 * the new count.
	 */
	public void changeComHead() {
		getComments().setTotal(getComments().getTotal() - 1);
		eCommentAdapter.selected = eCommentAdapter.selected - 1;
		eCommentAdapter.setCommentCount(getComments().getTotal());
		eCommentAdapter.notifyDataSetChanged();
	}

	BarrageView.ClickSet clickSet = new BarrageView.ClickSet() {

		@Override
		public void clickSet(Comment comment) {
			if (commentText != null) {
				commentText.setText("@" + comment.getUser().getNickname() + " ");
			}
			if (bottomLayout != null && commLayout != null) {
				bottomLayout.setVisibility(View.GONE);
				commLayout.setVisibility(View.VISIBLE);
				showSoftInputKeyBoard();
			}
			TextView textView = (TextView) selectedView
					.findViewById(R.id.show_selected);
			textView.setText(comment.getUser().getNickname());
			selectedView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops on the last row and group 1 holds fewer comments
		// than the total. The eCommentAdapter null check also guarantees that init has set mTask.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& eCommentAdapter != null
				&& eCommentAdapter.getDatas().get(1) != null
				&& eCommentAdapter.getDatas().get(1).getComments() != null
				&& eCommentAdapter.getDatas().get(1).getComments().size() < getComments()
						.getTotal()) {
			// Skips the request while the previous page is still loading, so the same offset is
			// not fetched twice.
			if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			}
			// The offset is the number of comments already loaded; with 20 of 57 loaded, "20" is
			// requested.
			mTask = new GetCommentTask(this, ""
					+ eCommentAdapter.getDatas().get(1).getComments().size(),
					commentListener, starPoint.getId()).executeA(null, null);
			eCommentAdapter.getDatas();
		}
	}

	@Override
	public void onReceiveSendCast(Intent intent) {
		// Acts only when state is 10 (the default is 3). It posts a comment of type 400 that
		// carries the file's mid and the selected ids.
		if (intent.getIntExtra("state", 3) == 10) {
			XFile file = (XFile) intent.getSerializableExtra("file");
			StringBuffer sb = getSelectedIds();
			new AddCommentTask(this, commentType,
					Integer.valueOf(starPoint.getId()), "", sb.toString(),
					400, file.getMid() + "")
					.executeA(null, null);
		}
	}

	@Override
	public void onReceiveStateCast(Intent intent) {
		// Missing extras default to state 2 and to ctrl as the view, and the view decides which
		// player control is updated.
		int state = intent.getIntExtra("state", 2);
		int viewid = intent.getIntExtra("viewid", R.id.ctrl);
		Log.d("player", "state " + state);
		if (viewid == R.id.ctrl) {
			// For ctrl, state 1 makes ctrl the owner and clears every comment's played flag. State
			// 2 resets the ctrl icon, the bar and the time text when a track exists.
			if (state == 1) {
				nowviewid = viewid;
				for (Comment com1 : getComments()) {
					com1.setIsplayed(false);
				}
				eCommentAdapter.notifyDataSetChanged();
			} else if (state == 2 && musics.size() > 0) {
				ctrl.setBackgroundResource(R.drawable.music_play);
				progressbar.setProgress(0);
				musicTimeView.setText("0:00/"
						+ MediaUtils.formatDurationFromMs(musics.get(0)
								.getTimes() * 1000));
			}
		} else if (viewid == R.id.content_voice) {
			// For content_voice, state 1 takes ownership and resets the header track display.
			// State 2 clears every comment's played flag.
			if (state == 1) {
				nowviewid = viewid;
				if (musics.size() > 0) {
					ctrl.setBackgroundResource(R.drawable.music_play);
					progressbar.setProgress(0);
					musicTimeView.setText("0:00/"
							+ MediaUtils.formatDurationFromMs(musics.get(0)
									.getTimes() * 1000));
				}
			} else if (state == 2) {
				for (Comment com1 : getComments()) {
					com1.setIsplayed(false);
				}
				eCommentAdapter.notifyDataSetChanged();
			}
		} else if (viewid == R.id.voice_content) {
			// For voice_content, state 1 takes ownership and clears the comments' played flags.
			// State 2 resets the voice button icon when the item has voices.
			if (state == 1) {
				nowviewid = viewid;
				for (Comment com1 : getComments()) {
					com1.setIsplayed(false);
				}
				eCommentAdapter.notifyDataSetChanged();
			} else if (state == 2 && starPoint.getMyVoices().size() > 0) {
				contentVoice.setBackgroundResource(R.drawable.play_comment);
			}
		}
	}

	@Override
	public void refresh() {
		initTask = new getStarInitTask();
		initTask.executeA(null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SNS single-sign-on handler when one exists.
		if (SNSView.mSsoHandler != null) {
			SNSView.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void setOnCommentItemClickListener() {
		eCommentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Returning true consumes group clicks, so groups expanded in init cannot be collapsed
			// by tapping.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		eCommentList
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});
		eCommentList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {
						// A child tap opens the comment popup for that position. Returning false
						// leaves the click unconsumed.
						showCommentPopupWindow(view, groupPosition,
								childPosition);
						return false;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After a push launch, back opens a main screen chosen by Constants.PID with CLEAR_TOP and
		// finishes this screen. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsFromPush) {
				if (Constants.PID.equals("133")) {
					Intent intent2 = new Intent(this, FTangMainActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					finish();
				} else {
					Intent intent2 = new Intent(this, SquareActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					finish();
				}

			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Finds the ad views, then shows one entry from the shared ad list in rotation. With a list of
	 * 3 and adIndex_content at 3, the index resets to 0, item 0 is shown and the index becomes 1.
	 */
	private void initAdView() {

		image_banner = (ImageView) advert_header.findViewById(R.id.image_banner);
		app_img1 = (ImageView) advert_header.findViewById(R.id.ad_app1);
		app_img2 = (ImageView) advert_header.findViewById(R.id.ad_app2);
		app_img3 = (ImageView) advert_header.findViewById(R.id.ad_app3);
		app_img4 = (ImageView) advert_header.findViewById(R.id.ad_app4);
		app_name1 = (TextView) advert_header.findViewById(R.id.ad_app1_name);
		app_name2 = (TextView) advert_header.findViewById(R.id.ad_app2_name);
		app_name3 = (TextView) advert_header.findViewById(R.id.ad_app3_name);
		app_name4 = (TextView) advert_header.findViewById(R.id.ad_app4_name);
		app1 = (LinearLayout) advert_header.findViewById(R.id.app1);
		app2 = (LinearLayout) advert_header.findViewById(R.id.app2);
		app3 = (LinearLayout) advert_header.findViewById(R.id.app3);
		app4 = (LinearLayout) advert_header.findViewById(R.id.app4);

		alilayout = (LinearLayout) advert_header.findViewById(R.id.ali_layout);
		banner_layout = (RelativeLayout) advert_header.findViewById(R.id.banner_layout);
		app_layout = (LinearLayout) advert_header.findViewById(R.id.app_layout);
		int index = SolraLixDragonApp.adIndex_content;
		
		if (index < SolraLixDragonApp.mAdsTypeList.size()) {
			Object object = SolraLixDragonApp.mAdsTypeList.get(index);
			showAdView(object);
			SolraLixDragonApp.adIndex_content++;
		}else{
			SolraLixDragonApp.adIndex_content = 0;
			index = 0;
			if (SolraLixDragonApp.mAdsTypeList.size() > 0) {
				Object object = SolraLixDragonApp.mAdsTypeList.get(index);
				showAdView(object);
				SolraLixDragonApp.adIndex_content++;
			}
			
		}
	}


	public void showAdView(Object obj) {
		// A single AdvertInfo shows the banner when getBanner() is not "0". It reports "1" when
		// shown and "2" on each click.
		if (obj instanceof AdvertInfo) {
			banner_layout.setVisibility(View.VISIBLE);
			alilayout.setVisibility(View.GONE);
			app_layout.setVisibility(View.GONE);
			final AdvertInfo adInfo = (AdvertInfo) obj;
			if (!adInfo.getBanner().equals("0")) {
				Picasso.with(SolraLixDragonApp.app).load(adInfo.getBannerUrl()).into(image_banner);
				image_banner.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
						intent.putExtra("url", adInfo.getAndroidUrl());
						startActivity(intent);
						new LoadAdInfoTask().executeA(adInfo.getId(),"2");
					}
				});
				new LoadAdInfoTask().executeA(adInfo.getId(),"1");

			}
		}else if (obj instanceof List<?>) {
			alilayout.setVisibility(View.GONE);
            banner_layout.setVisibility(View.GONE);
            app_layout.setVisibility(View.VISIBLE);
			List<?> objList = (List<?>) obj;
			if (objList.size() > 0) {
				Object objType = objList.get(0);
				if (objType instanceof AdvertInfo) {
					// Exactly four items fill all four slots. Ids are joined with commas, giving
					// "a,b,c,d", and reported once with "1".
					if (objList.size() == 4) {
						StringBuilder appIds = new StringBuilder();
						for (int i = 0; i < 4; i++) {
							final AdvertInfo adInfo = (AdvertInfo) objList.get(i);
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
	
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app)
								.load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
	
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
	
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
	
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
	
									}
								});
								break;
							case 3:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.VISIBLE);
	
								appIds.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img4);
								app_name4.setText(adInfo.getName());
								app4.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								break;
							default:
								break;
							}
						}
						new LoadAdInfoTask().executeA(appIds.toString(),"1");
	
					}else{
						// Other sizes reach only cases 0 to 2, so at most three slots show and
						// later items are ignored. Two items report "a,b," with a trailing comma,
						// and three report "a,b,c".
						StringBuilder appIds = new StringBuilder();
						for (int i = 0; i < objList.size(); i++) {
							final AdvertInfo adInfo = (AdvertInfo) objList.get(i);
							dLog.i("SIZE", ""+objList.size());
							switch (i) {
							case 0:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.GONE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
	
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app)
								.load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img1);
								app_name1.setText(adInfo.getName());
								app1.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
									}
								});
								break;
							case 1:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.GONE);
								app4.setVisibility(View.GONE);
	
								appIds.append(adInfo.getId()).append(",");
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img2);
								app_name2.setText(adInfo.getName());
								app2.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
	
									}
								});
								break;
							case 2:
								app1.setVisibility(View.VISIBLE);
								app2.setVisibility(View.VISIBLE);
								app3.setVisibility(View.VISIBLE);
								app4.setVisibility(View.GONE);
	
								appIds.append(adInfo.getId());
								Picasso.with(SolraLixDragonApp.app).load(adInfo.getIconUrl())
								.resize((SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4, (SolraLixDragonApp.screenwidth-Utils.dp2px(50))/4)
								.centerCrop().into(app_img3);
								app_name3.setText(adInfo.getName());
								app3.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),RecommendActivity.class);
										intent.putExtra("url", adInfo.getAndroidUrl());
										startActivity(intent);
										new LoadAdInfoTask().executeA(adInfo.getId(),"2");
	
									}
								});
								break;
							default:
								break;
							}
						}
						new LoadAdInfoTask().executeA(appIds.toString(),"1");
					}
				}else if (objType instanceof Feed) {
					alilayout.setVisibility(View.VISIBLE);
					banner_layout.setVisibility(View.GONE);
					app_layout.setVisibility(View.GONE);
					FeedViewFactory.context = getApplicationContext();
					FeedViewFactory.setmClickErrorListener(new ExchangeDataService.ClickErrorListener() {
						
						@Override
						public void onClickPromoterError() {
							  Toast.makeText(getApplicationContext(), "网络失败，请检查网络", Toast.LENGTH_SHORT).show();       
						}
					});
					Feed feed = (Feed) objList.get(0);
					View view = FeedViewFactory.getFeedView(this, feed);
					alilayout.addView(view);
				}
			}
				
		}
	
		
	}

	/**
	 * Downloads on a new thread and returns at once, so mBitmap is set later from that thread. A
	 * non-200 response is logged and ends the download.
	 */
	public void getNetWorkImage(final String path) throws Exception{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				URL url;
				HttpURLConnection conn= null;
				InputStream iStream= null;
				FileOutputStream fos=null;
				BufferedOutputStream bos=null;
				try {
					url= new URL(AbstractAjaxCallback.serverUrl(path));
					conn= (HttpURLConnection) url.openConnection();
					// Only the connect step is limited to 5000 ms; reads have no timeout set here.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode()!=200) {
						dLog.i("QRdownload", "图片下载失败");
						return;
					}
					iStream= conn.getInputStream();   //获取输入流
					// Without an SD card, the stream is decoded straight into mBitmap and nothing
					// is saved.
					if (!Utils.checkSDCard()) {      //检查SD卡
						mBitmap=BitmapFactory.decodeStream(iStream);
						return;
					}
					//保存到SD卡中
					File dirFile= new File(Utils.getBaseFilePath(ContentActivity.this)+File.separator + "QRImage" + File.separator);
					// mkdir creates only the last directory, so the base path must already exist.
					// The image is then written to QRImage/qr.jpg and decoded back from that file.
					if (!dirFile.exists()) {
						dirFile.mkdir();
					}
					File myCaptureFile= new File(dirFile, "qr.jpg");
					 fos= new FileOutputStream(myCaptureFile);
					 bos= new BufferedOutputStream(fos);
					 byte[] buffer=new byte[1024];
					 int len=0;
					 while ((len=iStream.read(buffer))!=-1) {
						bos.write(buffer, 0, len);
					}
					 bos.flush();
					 iStream.close();
					 fos.close();
					 mBitmap=BitmapFactory.decodeFile(myCaptureFile.getAbsolutePath());
				} catch (Exception e) {
					dLog.i("QRImg", e.toString());
				}finally{
					// Closes any stream still open and disconnects whether or not the download
					// succeeded; a close failure is only printed.
					try{
						if (bos!=null) {
							bos.close();
						}
						if (iStream!=null) {
							iStream.close();
						}
						if (fos!=null) {
							fos.close();
						}
					}catch (IOException e) {
						e.printStackTrace();
					}
					if (conn!=null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	public EateryContentActivity.GetCommentListener barrageListener = new EateryContentActivity.GetCommentListener() {

		@Override
		public void onGetComment(ArrayList<Comment> comments) {
			// An empty page changes nothing. Otherwise the offset grows by the page size: 0 plus
			// 20 gives 20.
			if (comments.size() != 0) {
				mBarrageStart += comments.size();
				// When the server's total is under 20, the offset resets to 0, so the next getMore
				// starts again from the first comment.
				if (comments.getTotal() < 20) {
					mBarrageStart = 0;
				}
				mBarrageView.startBarrage(comments);
			}
		}
	};

}
