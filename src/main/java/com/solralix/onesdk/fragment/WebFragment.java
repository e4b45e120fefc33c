/*
 * Hosts a WebView that loads one URL under a title bar, with a progress bar and in-view
 * navigation. newInstance stores the URL and title, onCreate restores them from the arguments when
 * needed, and onCreateView inflates the layout and runs initView, which configures the WebView and
 * loads the URL. Page start and finish toggle the progress bar, page alerts become native dialogs,
 * and downloads go to an external viewer. The Back key steps through WebView history before it is
 * left to the host.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;

/**
 * Fields are set in newInstance and also kept in the arguments, so goToUrl and title are
 * restored if the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {

    private View view;

    private int backSign;

    private WebView webView;

    /**
     * Held as a StringBuilder so loadUrl can add a scheme in place; the change stays for any later
     * load.
     */
    private StringBuilder goToUrl;
    private String title;

    private ProgressBar progress;

    /**
     * Bundle keys shared with callers such as the help entry in UserinfoFragment.
     */
    public static String GOTOURL = "goToUrl";

    public static String TITLE = "title";

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment webFragment = new WebFragment();

        // A null bundle falls back to the default site and to the app name as title.
        if (bundle != null) {
            webFragment.goToUrl = new StringBuilder(bundle.getString(GOTOURL));
            webFragment.title = bundle.getString(TITLE);
        } else {
            webFragment.goToUrl = new StringBuilder(
                    "http://www.shop.example/");
            webFragment.title = OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_name", "string"));
        }

        Bundle args = new Bundle();
        args.putString(GOTOURL, webFragment.goToUrl.toString());
        args.putString(TITLE, webFragment.title);
        webFragment.setArguments(args);

        return webFragment;
    }

    public WebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // goToUrl is already set when the fragment comes from newInstance. Only an instance
        // rebuilt through the empty constructor reads it back from the arguments.
        if (goToUrl == null && args != null && args.getString(GOTOURL) != null) {
            goToUrl = new StringBuilder(args.getString(GOTOURL));
            title = args.getString(TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (OneBabyApplication.app == null) {
            OneBabyApplication.onCreate(getActivity().getApplication(), null);
        }

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_web","layout"), null);

        initView();
        return view;
    }

    private void initView() {
        AQuery aQuery = new AQuery(view);
        webView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_web","id")).getWebView();
        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(title);
        // When the title equals one particular resource string, the whole title bar is hidden.
        if(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_header", "string")).equals(title)){
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title_layout", "id")).getView().setVisibility(View.GONE);
        }
        progress = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_progress", "id")).getProgressBar();
        initWebView();
    }

    private void initWebView() {
        // Shared WebView settings are applied before the URL is loaded.
        Utils.initWebView(webView, getActivity());
        loadUrl();
        webView.setWebViewClient(webclient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setOnKeyListener(keyListener);
    }

    private WebViewClient webclient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at the start of each page load, including the loads of links followed in the
            // view.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden again once the page reports finished.
            progress.setVisibility(View.GONE);
        }

    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            // OK confirms and Cancel cancels the result, so the page's alert is always resolved.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(view.getTitle());
            builder.setMessage(message);
            builder.setPositiveButton(OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            // Returning true tells the WebView that this dialog handles the alert.
            return true;
        }

    };

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // 启动一个ACTION_VIEW的intent来下载。
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Hands the download URL to whichever app handles ACTION_VIEW for it.
            startActivity(intent);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        /**
         * 重写onKey事件，如果当前是该webview且在back事件时，执行回退操作并返回真。不退出程序
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a Back key-down with history available is consumed. Any other key, or Back with
            // no history, returns false so the host handles it, for example by popping the back
            // stack.
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(webView.canGoBack() == true){
                        webView.goBack();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public void loadUrl() {
        if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {
            if (goToUrl != null && goToUrl.length() > 0) {
                if (!goToUrl.toString().startsWith("http")) {
                    goToUrl.insert(0, "http://");
                }
                webView.loadUrl(AbstractAjaxCallback.serverUrl(goToUrl.toString()));

            }
        } else{
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any load still in progress when the view goes away.
        webView.stopLoading();
    }
}
