package com.solralix.sdk.androidquery;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.request.JsonParseAble;

/**
 * Finds views under an activity or a view and sets them up ({@link #id(int)} picks the view the
 * other calls act on), and runs requests: {@link #ajax} on a worker thread with the callback on the
 * main thread, {@link #sync} in the calling thread. Every url goes through
 * {@link AbstractAjaxCallback#serverUrl(String)}.
 */
public class AQuery {

	private static final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "aquery");
			t.setDaemon(true);
			return t;
		}
	});

	private final Activity act;
	private final View root;
	private View view;
	private volatile boolean cleared;

	public AQuery(Context context) {
		this.act = context instanceof Activity ? (Activity) context : null;
		this.root = null;
	}

	public AQuery(View root) {
		this.act = null;
		this.root = root;
		this.view = root;
	}

	public AQuery id(int id) {
		if (root != null) {
			view = root.findViewById(id);
		} else if (act != null) {
			view = act.findViewById(id);
		} else {
			view = null;
		}
		return this;
	}

	public AQuery id(View view) {
		this.view = view;
		return this;
	}

	public View getView() {
		return view;
	}

	public TextView getTextView() {
		return (TextView) view;
	}

	public EditText getEditText() {
		return (EditText) view;
	}

	public ImageView getImageView() {
		return (ImageView) view;
	}

	public ListView getListView() {
		return (ListView) view;
	}

	public GridView getGridView() {
		return (GridView) view;
	}

	public ProgressBar getProgressBar() {
		return (ProgressBar) view;
	}

	public WebView getWebView() {
		return (WebView) view;
	}

	public CheckBox getCheckBox() {
		return (CheckBox) view;
	}

	public AQuery text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public AQuery text(int resid) {
		if (view instanceof TextView) {
			((TextView) view).setText(resid);
		}
		return this;
	}

	public AQuery textColor(int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
		return this;
	}

	public AQuery visibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public AQuery clicked(OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public AQuery clickable(boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
		}
		return this;
	}

	public AQuery backgroundColor(int color) {
		if (view != null) {
			view.setBackgroundColor(color);
		}
		return this;
	}

	public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
		return ajax(url, type, -1, callback, null);
	}

	public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback, JsonParseAble result) {
		return ajax(url, type, -1, callback, result);
	}

	/**
	 * GET url (the query is in it) on a worker thread; the answer, parsed by result when given, else
	 * read as type, is handed to the callback on the main thread. expire (the cache age a caller
	 * accepts) is taken for the callers' sake: nothing is cached, each call asks the server.
	 */
	public <K> AQuery ajax(String url, Class<K> type, long expire, final AjaxCallback<K> callback, JsonParseAble result) {
		callback.url(url).type(type).jsonResult(result);
		final Handler main = new Handler(Looper.getMainLooper());
		workers.execute(new Runnable() {
			@Override
			public void run() {
				callback.execute();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!cleared) {
							callback.callback();
						}
					}
				});
			}
		});
		return this;
	}

	/** Runs the callback's request in this thread (a form POST when it has params) and then its callback. */
	public <K> AQuery sync(AjaxCallback<K> callback) {
		callback.execute();
		callback.callback();
		return this;
	}

	/** Drops the callbacks of requests still under way. */
	public AQuery clear() {
		cleared = true;
		return this;
	}

}
