/*
 * Shows a web page in a WebView, adds the signed-in user's id, token, app id and language to its
 * address, and turns some addresses into native screens instead of pages. On start, judgeUrl reads
 * the incoming address's ft code. If it claims that code, the activity closes; otherwise loadUrl
 * loads the page. While the user browses, wbClient intercepts share links, ft-coded links and
 * homepage links, and adds the language parameter to other links. A share link fills shareParasMap
 * and shareBmp and then opens the context menu, whose three items onContextItemSelected sends to
 * two Weixin share calls or the system share chooser.
 */
package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widget.TitleStyleView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.AboutVipFragment;
import com.solralix.x585.fragments.AlarmListFragment;
import com.solralix.x585.fragments.AppAdminMembersFragment;
import com.solralix.x585.fragments.BbbuyFragment;
import com.solralix.x585.fragments.BuyVipFragment;
import com.solralix.x585.fragments.FunctionFragment;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.fragments.MainFtangFragment;
import com.solralix.x585.fragments.NewGroupListFragment;
import com.solralix.x585.fragments.PaySelectFragment;
import com.solralix.x585.fragments.PhotoPKFragment;
import com.solralix.x585.fragments.StickerStoreFragment;
import com.solralix.x585.fragments.TaskFragment;
import com.solralix.x585.fragments.VerifyFragment;
import com.solralix.x585.fragments.message.NewMessageFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WeixinShareUtil;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.fb.FeedbackAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class RecommendActivity extends AnalyticBaseActivity {
	String url;
	WebView wb;
	ImageView backButton;
	ImageView updataButton;
	TextView title;
	ProgressBar progress;
	/**
	 * Minutes per cache bucket in getUrlFix. It must stay non-zero, because the long division
	 * there would throw ArithmeticException.
	 */
	public static long refreshIntval=5;
	private boolean noTitle = false;
	/**
	 * Holds the decoded key/value pairs of the most recent share link, at most four of them.
	 * onContextItemSelected reads it.
	 */
	HashMap<String, String> shareParasMap=new HashMap<String, String>();
	/**
	 * Thumbnail for the current share, downloaded on a background thread. It is recycled and
	 * cleared each time a new share link arrives.
	 */
	Bitmap shareBmp=null;

	TitleStyleView titleLayout;
	StarPoint point;
	/**
	 * Decides, link by link, whether a clicked address becomes a share menu, a native screen, a
	 * redirect or a normal load. Branches are tried in order, and the first match returns.
	 */
	WebViewClient wbClient=new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Share link case. The previous parameters and bitmap are dropped first, so the menu
			// never mixes two shares.
			if (url.startsWith("ixingji://webshare?")) {
				shareParasMap.clear();
				if (shareBmp!=null) {
					shareBmp.recycle();
					shareBmp=null;
				}
				String pars=url.substring(url.indexOf("?")+1, url.length());
				// The limit of 4 keeps any text after a third '&' inside the fourth piece. For
				// example, "a=1&b=2&c=3&d=4&e=5" yields four pieces, the last being "d=4&e=5".
				String[] str=pars.split("&",4);
				if (str!=null&&str.length>0) {
					for (int i=0;i<str.length&&i<=3;i++) {
						// Splits only on the first '=', so a value may itself contain '='. A piece
						// with no '=' gives a one-element array, and reading index 1 would throw.
						final String[] itemParams = str[i].split("=", 2);
						try {
							shareParasMap.put(itemParams[0], URLDecoder.decode(new String(itemParams[1].getBytes("utf-8")),"utf-8"));

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The URL-decoded value goes into the map. The download below uses the
						// raw, undecoded value.
						if (itemParams[0].equalsIgnoreCase("thumb_image_url")) {
							// load the share thumbnail off the UI thread
							Thread thread=new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										shareBmp = Picasso.with(SolraLixDragonApp.app).load(itemParams[1]).get();

									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
							thread.start();



						}
					}
				}
				// Registering, opening and then unregistering at once means the WebView has a
				// context menu only for this share request. A later long-press on the page does
				// not bring it up.
				registerForContextMenu(view);  
				openContextMenu(view);
				unregisterForContextMenu(view);
				return true;
			}else if(url.contains("ixingji.com")&&url.contains("ft=")){
				if (url.contains("ft=24")) {
					Intent intent = new Intent(RecommendActivity.this,
							UserListAcitvity.class);
					intent.putExtra("from", "app_admins");
					startActivity(intent);
					return true;
				}
				if (url.contains("ft=25")) {
					Intent intent = new Intent(RecommendActivity.this, PublishNewsActivity.class);
					startActivity(intent);
					return true;
				}
				if (url.contains("ft=26")) {
					final Intent intent=new Intent(RecommendActivity.this, StubActivity.class);
					Bundle bundle=new Bundle();
					bundle.putBoolean("title", true);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", VerifyFragment.class);
					startActivity(intent);
					return true;
				}
				if (url.contains("ft=27")) {
					final Intent intent=new Intent(RecommendActivity.this, StubActivity.class);
					Bundle bundle=new Bundle();
					bundle.putBoolean("title", true);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", TaskFragment.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return true;
				}				
				if (url.contains("ft=199")) {
					Intent intent=new Intent(RecommendActivity.this, SetPictureActivity.class);
					startActivity(intent);
					return true;
				}
				Intent intent=new Intent(RecommendActivity.this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", FunctionFragment.class);
				startActivity(intent);
				return true;
			}else if(url.contains("idol001.com")){
				view.loadUrl(Constants.MAIN_FANTUAN_URL);
				return true;
			}else if (url.contains(Constants.URL_HOMEPAGE)) {
				try {
					// Takes everything from the first "params" onward. If "params" is absent,
					// indexOf gives -1, substring throws, and the catch hands the link to the
					// default handling.
					String params=url.substring(url.indexOf("params"));
					String[] uidParam=params.split("=");
					// Needs exactly one '=' after "params": "params=123" opens the homepage for
					// guid "123". Any other shape falls through to the generic load below.
					if (uidParam!=null&&uidParam.length==2) {
						Intent intent=new Intent(RecommendActivity.this, StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("guid", uidParam[1]);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			// Generic path. Only the language parameter is added, joined with '&' if the address
			// already has a query and '?' otherwise; nothing is added when LANGUAGE is null.
			StringBuffer params=new StringBuffer();
			if (url.contains("?")) {
				if(Constants.LANGUAGE!=null)
					params.append("&lgg=").append(Constants.LANGUAGE);
			}else{
				if(Constants.LANGUAGE!=null)
					params.append("?lgg=").append(Constants.LANGUAGE);
			}
			url+=params.toString();
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
		// Hides the spinner once the page finishes; onPageStarted shows it again for the next
		// load.
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);

		}

		public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
			System.out.println("page start:"+url);
			progress.setVisibility(View.VISIBLE);
		}	
	};

	WebChromeClient chromeClient=new WebChromeClient(){
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A page title is used only while the header text is empty, so a title passed in by
			// the caller is never overwritten.
			if (!(RecommendActivity.this.title.getText().toString()==null)&&!("".equals(RecommendActivity.this.title.getText().toString()))) {
				return;
			}
			RecommendActivity.this.title.setText(title);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.recommend);
		// Creates and registers the shared Weixin API object that the share menu items later pass
		// to WeixinShareUtil.
		SolraLixDragonApp.api = WXAPIFactory.createWXAPI(this, Constants.WEIXINKEY, true);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);
		// Extras read here: no_title hides the header bar, url is the page to open, titlecolor
		// tints the header, title sets its text, and updata shows a reload button.
		noTitle = getIntent().getBooleanExtra("no_title", false);
		url=getIntent().getStringExtra("url");

		titleLayout = (TitleStyleView) findViewById(R.id.title_layout);
		if (noTitle) {
			titleLayout.setVisibility(View.GONE);
		}
		String titleColor = getIntent().getStringExtra("titlecolor");
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// text it cannot parse.
		if (!TextUtils.isEmpty(titleColor)) {
			titleLayout.setColor(Color.parseColor(titleColor));
		}
		backButton=(ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title=(TextView)findViewById(R.id.url_title);
		// A title extra sent as a String does not match getIntExtra, so the default apps resource
		// comes back. The check below then shows the String extra instead, which is empty text if
		// no title extra was sent at all.
		int titleRes=getIntent().getIntExtra("title", R.string.apps);
		title.setText(titleRes);
		if (titleRes==R.string.apps) {
			title.setText(getIntent().getStringExtra("title"));
		}
		progress=(ProgressBar) findViewById(R.id.progress);
		wb=(WebView)findViewById(R.id.applist);
		// Stores the progress bar as the WebView's tag, so code holding only the WebView can reach
		// it.
		wb.setTag(progress);
		wb.setWebViewClient(wbClient);
		wb.setWebChromeClient(chromeClient);	

		wb.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		Utils.initWebView(wb);
		
		// judgeUrl returns true when it has opened a native screen or claimed the code. In that
		// case the activity closes without loading anything.
		if(!judgeUrl(url))
			loadUrl(wb, getIntent().getStringExtra("url"));
		else finish();

		updataButton=(ImageView)findViewById(R.id.updata);
		if(getIntent().getBooleanExtra("updata", false)){
			updataButton.setVisibility(View.VISIBLE);
		}else{
			updataButton.setVisibility(View.GONE);
		}
		updataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wb.reload();

			}
		});
		// A second listener set on the same WebView replaces the one set above. Either way, a
		// download is handed to whatever app handles ACTION_VIEW for that address.
		wb.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);  
			    i.setData(Uri.parse(url));  
			    startActivity(i);  

			}
		});	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy(). After this, the WebView must not be used.
		wb.removeAllViews();
		wb.destroy();
	}

	private void loadUrl(WebView v,String url){
		if (NetUtil.getInstance(getApplicationContext()).checkNetwork()) {
			StringBuffer params=new StringBuffer();
			if (url.contains("?")) {
				params.append("&uid=").append(SolraLixDragonApp.user.getId()).append("&token=").append(SolraLixDragonApp.token).append("&appid=").append(Constants.PID);
			}else{
				params.append("?uid=").append(SolraLixDragonApp.user.getId()).append("&token=").append(SolraLixDragonApp.token).append("&appid=").append(Constants.PID);
			}
			if(Constants.LANGUAGE!=null)
				params.append("&lgg=").append(Constants.LANGUAGE);
			url+=params.toString();
			dLog.e("url", url);
			v.loadUrl(NetUtil.urlPattern(url, SolraLixDragonApp.user.getId(), SolraLixDragonApp.token));
		}else
			Toast.makeText(this, SolraLixDragonApp.app.getString(R.string.no_network), Toast.LENGTH_LONG).show();
	}
	public static String getUrlFix(){
		// Integer minutes since the epoch, divided by refreshIntval, so the value changes once per
		// bucket. With 123456789000 ms: 123456789000/60000 = 2057613 minutes, and 2057613/5 =
		// 411522, giving "&rand=411522".
		long time=(System.currentTimeMillis()/60000)/refreshIntval;
		return "&rand="+time;
	}
	/**
	 * Back steps through the WebView's history first. The activity closes only when there is no
	 * earlier page. The key is consumed in both cases.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if ((keyCode == KeyEvent.KEYCODE_BACK )) { 
			if(wb.canGoBack()) 
				wb.goBack(); 
			else  {
				//直接退出使用返回键
				finish();
			}
			return true; 
		} 
		return super.onKeyDown(keyCode, event); 
	} 
	@Override  
	public boolean onContextItemSelected(MenuItem item) {  
		try {

			// The ids match the three items added in onCreateContextMenu. Items 1 and 2 differ
			// only in the share call and the final scene argument, 0 versus 1.
			switch (item.getItemId()) {  
			case 1:  
				WeixinShareUtil.sharePartnerAppData(SolraLixDragonApp.app,SolraLixDragonApp.api,shareParasMap,shareBmp,0);
				break;  
			case 2:  
				WeixinShareUtil.sendPartnerToCircle(SolraLixDragonApp.app,SolraLixDragonApp.api,shareParasMap,shareBmp,1);
				break;  
			case 3:  
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// Keys missing from the map turn into the text "null" through string
				// concatenation.
				String weburl=shareParasMap.get("title")+"\n"+shareParasMap.get("content")+"\n"+shareParasMap.get("share_url");
				intent.putExtra(Intent.EXTRA_TEXT, weburl);
				startActivity(Intent.createChooser(intent, 
						SolraLixDragonApp.app.getString(R.string.select_share)));
			default:  
				break;  
			}  
		} catch (Throwable e) {
			Log.e("error", "", e);
		}

		// Any failure from the share calls is logged and swallowed, so the menu always reaches the
		// superclass call.
		return super.onContextItemSelected(item);  
	}  
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {  

		// Item ids 1, 2 and 3 are the values switched on in onContextItemSelected. Changing either
		// side alone breaks the mapping.
		menu.add(0, 1, 0, R.string.sharetoweixin);  
		menu.add(0, 2, 0, R.string.sharetoweixinquan);
		menu.add(0, 3, 0, R.string.sys_share);
		super.onCreateContextMenu(menu, v, menuInfo);  
	}
	/**
	 * Runs once on the starting address and returns whether the activity should close instead of
	 * loading it. A true result means a native screen was opened, or the code is claimed without
	 * opening anything (15, 18, 21, 28, 30, 38). A false result means the WebView loads the page:
	 * no "&params=", codes 7, 8, 17, 34 and 39, any unlisted code, or another host.
	 */
	public Boolean judgeUrl(String url){
		boolean ret = false;
		if(url.contains("ixingji.com")&&url.contains("ft=")){
		// Takes the query after the first '?' and splits it on "&params=". For "?ft=4&params=abc",
		// ft is "ft=4" and id is "abc". The ft code must be the whole text before "&params=", so
		// "?a=1&ft=4&params=x" matches nothing.
		String[] strings=url.substring(url.indexOf("?")+1).split("&params=");
		if (strings.length < 2) {
			return ret;
		}
		String id=strings[1];
		String ft=strings[0];
		// Unlike the WebViewClient, these comparisons are exact, so "ft=2" here cannot match
		// "ft=24".
		if(ft.equals("ft=33")){
	     StarPoint starPoint=new StarPoint();
	     starPoint.setId(id);
		 Intent intent=new Intent(this,ContentActivity.class);
		 intent.putExtra("slm", starPoint);
		 startActivity(intent);
		 return true;
	}else if (ft.equals("ft=1")) {
		Intent intent=new Intent(this,MoreScoreActivity.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=2")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", AboutVipFragment.class);
				startActivity(intent);
				return true;						
	}else if (ft.equals("ft=3")) {
		Intent intent=new Intent(this, StubActivity.class);
		Bundle bundle=new Bundle();
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", PaySelectFragment.class);
		startActivity(intent);
		return true;
		//StubActivity跳转页面说明ft=4,ft=6,ft=9,ft=10,ft=11,ft=12,ft=13---

	}else if(ft.equals("ft=4")){
		Intent intent=new Intent(this, StubActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("guid", id);
		bundle.putBoolean("title",true);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", HomepageFragment.class);
		startActivity(intent);
		return true;

	}else if(ft.equals("ft=6")){
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", BuyVipFragment.class);
				startActivity(intent);
				return true;			
	}else if(ft.equals("ft=7")||ft.equals("ft=8")){
		return ret;
	}else if(ft.equals("ft=9")){
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("title", true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", PhotoPKFragment.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=10")) {
		Intent intent=new Intent(this, StubActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("guid", SolraLixDragonApp.user.getId());
		bundle.putBoolean("title", true);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", HomepageFragment.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=11")) {
				Intent intent=new Intent(this, PublishFtangActivity.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=12")) {
		Intent intent=new Intent(this, StubActivity.class);
		Bundle bundle=new Bundle();
		bundle.putBoolean("title", true);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", NewGroupListFragment.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=13")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("title", true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", NewMessageFragment.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=14")) {
		Intent intent=new Intent(this, GroupSearchActivity.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=15")){
		return true;
	}else if (ft.equals("ft=16")) {
		FeedbackAgent fb=new FeedbackAgent(this);
			fb.sync();
			fb.startFeedbackActivity();
			return true;
	}else if (ft.equals("ft=17")) {
		return ret;
	}else if (ft.contentEquals("ft=18")) {
		return true;
	}else if (ft.equals("ft=19")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", StickerStoreFragment.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=20")) {
		Intent intent=new Intent(this, MySupportDetailActivity.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=21")) {
				return true;
	}else if (ft.equals("ft=22")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				
				intent.putExtra("fragmentclass", AlarmListFragment.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				return true;			
	}else if (ft.equals("ft=23")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("fragmentclass", AppAdminMembersFragment.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				return true;			
	}else if (ft.equals("ft=24")) {
				Intent intent=new Intent(this, UserListAcitvity.class);
				intent.putExtra("from", "app_admins");
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=25")) {
				Intent intent=new Intent(this, PublishNewsActivity.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=26")) {
				final Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("title", true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", VerifyFragment.class);
				startActivity(intent);
				return true;			
	}else if (ft.equals("ft=27")) {
				final Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("title", true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", TaskFragment.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=28")) {
		return true;
	}else if (ft.equals("ft=29")) {
		Intent intent=new Intent(this, HallOfFameDetailActivity.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=30")) {
		return true;				
				
	}else if (ft.equals("ft=31")) {
		// Returns true at once, so the activity closes before the request ends. The callback opens
		// the picture list only when a StarPoint comes back.
		new StarPointRequset(new getStarInitTask() {
			@Override
			public void CallBack(StarPoint point) {
				if (point == null) {
					return;
				}
				Intent intent=new Intent(RecommendActivity.this,PictureDetailListActivity.class);
				intent.putExtra("slm", point);
				startActivity(intent);
			}
		}).executeA(id);
		return true;
	}else if(ft.equals("ft=32")) {
				Intent intent=new Intent(this, PictureBrowseActivity.class);
				intent.putExtra("index", id);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=34")) {
		return ret;
	}else if (ft.equals("ft=35")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", BbbuyFragment.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=36")) {
				Intent intent=new Intent(this, StubActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", MainFtangFragment.class);
				startActivity(intent);
				return true;
	}else if (ft.equals("ft=37")) {
		Intent intent=new Intent(this,RegisterAndBindActivity.class);
		startActivity(intent);
		return true;
	}else if (ft.equals("ft=38")){
		return true;
	}else if (ft.equals("ft=39")) {
				 
	}
		}
		return ret;	
	}
	/**
	 * Fetches one StarPoint by id in the background and passes it to a getStarInitTask callback.
	 */
	class StarPointRequset extends AsyncTask<String, Void, StarPoint>{
		private getStarInitTask PointCallBack;
		public StarPointRequset(getStarInitTask callBack) {
			PointCallBack=callBack;
		}
		@Override
		protected StarPoint doInBackground(String... strings) {
			// Sends the id as spid with three size lists. Pads send a different vmtfs order and an
			// extra imagetype.
			HashMap<String, String> paras=new HashMap<String, String>();
			String url=Constants.GETSPD;
		paras.put("spid", strings[0]);
			paras.put("pmtfs", "300-150,300-0,300-250");
			paras.put("mmtfs", "400-300,400-100,300-250");
			if (SolraLixDragonApp.ispad) {
				paras.put("vmtfs", "300-250,200-102,300-150");
				paras.put("imagetype", "100");
			}else{
				paras.put("vmtfs", "300-250,300-150,200-102");
			}
			JSONObject json=ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
			if (json!=null) {
				// A point is built only for a non-null response whose status is 200. Its
				// attachment object fills a new StarPoint.
				if(json.optInt("status")==200){
					json=json.optJSONObject("attachment");
					// The result is written into the activity's point field, not a local variable.
					// The return value is therefore whatever that field holds: null if no request
					// has ever succeeded.
					point=new StarPoint();
					point.fillThis(json);
				}
			}
			return point;
		}
		@Override
		protected void onPostExecute(StarPoint result) {
			super.onPostExecute(result);
			// Every result, null included, reaches the callback, which is responsible for checking
			// it.
			PointCallBack.CallBack(result);
		}
	}
	/**
	 * Single-method callback that receives the StarPoint fetched by StarPointRequset.
	 */
	interface getStarInitTask{
		void CallBack(StarPoint point);
	}
}
