/*
 * Runs a shake-to-advance photo contest screen: a pager shows groups of XFile loaded from the
 * server, and shaking the device moves to the next group. A shake is detected from linear
 * acceleration; it vibrates, sends the NEXT_STRING broadcast and stops sensor listening.
 * nextReceiver then moves the pager ahead or, at the last group, starts a new PhotoPKTask and goes
 * back to the first, and it registers the sensor listener again. PhotoPKTask calls the same URL
 * twice on its first run and publishes the first result early; later runs make only the second
 * call. Each successful response also stores its batch id in PhotoPkItemFragment.batchid.
 */
package com.solralix.x585.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solralix.widget.NoSlidViewPager;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.PictureTopActivity;
import com.solralix.x585.R;
import com.solralix.x585.adapter.PhotoPKAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoPKFragment extends SquareBaseFragment {

	NoSlidViewPager pager;
	PhotoPKAdapter adapter;
	ArrayList<ArrayList<XFile>> files = new ArrayList<ArrayList<XFile>>();
	/**
	 * True until the first task has published its early result; after that every PhotoPKTask goes
	 * straight to the second request.
	 */
	boolean fromLocal = true;
	PhotoPKTask pkTask;

	public static final String NEXT_STRING = "next_pk_photo";
	/**
	 * Latest axis readings and the time of the last processed sensor event. lastUpdate starts at
	 * 0, so the first event after launch sees a very large interval and a speed near zero.
	 */
	float x, y, z;
	long lastUpdate;
	int left;
	TextView rankingButton;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	/**
	 * args must not be null, because its title flag is read directly; true hides the title bar in
	 * onCreateView.
	 */
	public static PhotoPKFragment newInstance(Bundle args) {
		PhotoPKFragment f = new PhotoPKFragment(null);
		f.setArguments(args);
		f.notShowTitle = args.getBoolean("title");
		return f;
	}

	private boolean notShowTitle;

	public PhotoPKFragment(Bundle bundle) {
		super();
	}

	public PhotoPKFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener runs only while the fragment is resumed. onStop removes it, and a shake
		// removes it sooner, until nextReceiver adds it back.
		if (sensorManager != null)
			try {
				sensorManager.registerListener(sensorEventListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
			} catch (Exception e) {

			}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_pk, null);
		if (notShowTitle)
			view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		else
			view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		pager = (NoSlidViewPager) view.findViewById(R.id.photo);
		rankingButton = (TextView) view.findViewById(R.id.ranking);
		rankingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PictureTopActivity.class);
				startActivity(intent);
			}
		});
		// On tablets the ranking button and header image shrink to their natural size, and the
		// shake hint text grows to size 25.
		if (SolraLixDragonApp.ispad) {
			LayoutParams params = (LayoutParams) rankingButton.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			rankingButton.setLayoutParams(params);
			ImageView headView = (ImageView) view.findViewById(R.id.pk_head);
			params = (LayoutParams) headView.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			headView.setLayoutParams(params);
			TextView pressHere = (TextView) view.findViewById(R.id.shake);
			pressHere.setTextSize(25);
		}
		// The adapter is built over files; each PhotoPKTask gives it new data through setData.
		adapter = new PhotoPKAdapter(getFragmentManager(), files, getActivity());
		pager.setAdapter(adapter);
		pkTask = new PhotoPKTask(getActivity());
		pkTask.executeA((Void) null, (Void) null);

		// Registered with the activity and removed in onDestroy. The shake handler sends
		// NEXT_STRING through the application context, and this receiver gets it.
		getActivity().registerReceiver(nextReceiver, new IntentFilter(NEXT_STRING));
		view.findViewById(R.id.ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PictureTopActivity.class);
                startActivity(intent);
            }
        });
		return view;
	}

	BroadcastReceiver nextReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Moves one page ahead while a later group exists. For example, with 10 groups,
			// position 8 goes to 9, while position 9 starts a new task and jumps back to 0.
			if (pager.getCurrentItem() < files.size() - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			} else {
				pkTask = new PhotoPKTask(getActivity());
				pkTask.executeA((Void) null, (Void) null);
				pager.setCurrentItem(0, true);
			}
			// Listening starts again here because the shake handler unregistered itself after
			// sending the broadcast, so one shake moves one page.
			sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                    SensorManager.SENSOR_DELAY_NORMAL);
		}
	};

	class PhotoPKTask extends com.solralix.x585.http.AsyncTask<Void, ArrayList<ArrayList<XFile>>, ArrayList<ArrayList<XFile>>> {
		Context context;
		Dialog dialog;

		public PhotoPKTask(Context context) {
			super();
			this.context = context;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ArrayList<XFile>> doInBackground(Void... params) {
			ArrayList<ArrayList<XFile>> lists = new ArrayList<ArrayList<XFile>>();
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETPKERS;
			paras.put("appid", Constants.PID);
			paras.put("type", "1");
			paras.put("gsize", "10");
			paras.put("pmtfs", "300-150,300-200,300-0");
			url = ServerStub.buildURL(paras, url);
			ArrayList<ArrayList<XFile>> tmplists = new ArrayList<ArrayList<XFile>>();
			// First stage, run only on the first task in this fragment. Its JSONRequest flags
			// differ from the second call's, and its groups are published before the second call
			// starts, even when the list is empty.
			if (fromLocal) {
				JSONObject tempJson = ServerStub.JSONRequest(url, false, true);
				if (tempJson != null) {
					if (tempJson.optInt("status") == 200) {
						tempJson = tempJson.optJSONObject("attachment");
						PhotoPkItemFragment.batchid = tempJson.optInt("batchid");
						JSONArray array = tempJson.optJSONArray("pkers");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								// Each element of pkers is itself a JSON array that becomes one
								// group, which is one pager page.
								tmplists.add(XFile.fileFromJson(array.optJSONArray(i)));
							}
						}
					}
				}
				publishProgress(tmplists);
				fromLocal = false;
			}
			// Second stage, run every time; its groups become the task's result.
			JSONObject json = ServerStub.JSONRequest(url, true, false);
			if (json != null) {
				if (json.optInt("status") == 200) {
					json = json.optJSONObject("attachment");
					PhotoPkItemFragment.batchid = json.optInt("batchid");
					JSONArray array = json.optJSONArray("pkers");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							lists.add(XFile.fileFromJson(array.optJSONArray(i)));
						}
					}
				}
			}
			return lists;
		}

		@Override
		protected void onProgressUpdate(ArrayList<ArrayList<XFile>>... values) {
			super.onProgressUpdate(values);
			// The first-stage groups replace the adapter data, so the pager has content while the
			// second request is still running.
			if (values != null && values.length > 0) {
				adapter.setData(values[0]);
				adapter.notifyDataSetChanged();
			} else {
				dialog = DialogMag.buildDialog2(context, context.getString(R.string.prompt),
						context.getString(R.string.waiting));
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<XFile>> result) {
			super.onPostExecute(result);
			// Closes the waiting dialog if onProgressUpdate opened one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// An empty or failed second request leaves the pager showing what it already had.
			if (result != null && result.size() > 0) {
				adapter.setData(result);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(nextReceiver);
		// A task that is still running is cancelled and its reference dropped.
		if (pkTask != null && pkTask.getStatus() == AsyncTask.Status.RUNNING) {
			pkTask.cancel(true);
			pkTask = null;
		}
	}

	@Override
	public void refresh() {
		// Each load uses a new task object; once the first task has published, only the second
		// request runs.
		pkTask = new PhotoPKTask(getActivity());
		pkTask.executeA((Void) null, (Void) null);
	}

	@Override
	public void updateUI(boolean reload, boolean local) {

	}

	float last_x = 0, last_y = 0, last_z = 0;
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
				long curTime = System.currentTimeMillis();
				// Events less than 100 ms after the last processed one are skipped, and last_x,
				// last_y and last_z change only on processed events.
				if ((curTime - lastUpdate) > 100) {
					long diffTime = (curTime - lastUpdate);
					lastUpdate = curTime;
					x = event.values[SensorManager.DATA_X];
					y = event.values[SensorManager.DATA_Y];
					z = event.values[SensorManager.DATA_Z];
					// Speed is the change in the sum of the three axes per millisecond, times
					// 10000. For example, a sum that changes by 20 over 200 ms gives 20 / 200 *
					// 10000 = 1000, which is over the 900 threshold.
					float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
					if (speed > 900) {
						// A shake vibrates for 300 ms, sends NEXT_STRING and unregisters this
						// listener, so further shaking is ignored until nextReceiver registers it
						// again.
						vibrator.vibrate(300);
						SolraLixDragonApp.app.sendBroadcast(new Intent(NEXT_STRING));
						sensorManager.unregisterListener(sensorEventListener);
					}
					last_x = x;
					last_y = y;
					last_z = z;
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
