/*
 * Daily-task screen that shows the user's sign-in streak and offers four entries: signing in,
 * publishing, and two that open the same MiLa activity. Signing in and publishing go through login
 * first. Signing in opens a sign list for a user already marked as signed; otherwise a SignTask
 * runs, and its signResult callback updates the shared user, broadcasts the change and redraws the
 * labels. onDestroyView cancels the running task.
 */
package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.ChoosMenuPopup;
import com.solralix.x585.R;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.data.Sign;
import com.solralix.x585.http.task.SignTask;

public class DailyTaskFragment extends Fragment {


	public DailyTaskFragment() {
	}

	/**
	 * Ignores its bundle and stores no arguments, so it behaves like the empty constructor.
	 */
	public DailyTaskFragment(Bundle bundle) {

	}


	TextView signDays;
	TextView signStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.daily_task_fragment, null);
		signDays = (TextView) view.findViewById(R.id.sign_days);
		signStatus = (TextView) view.findViewById(R.id.sign_status);

		view.findViewById(R.id.sign_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once isLoved is set, as a successful sign does, a tap opens the sign
						// list instead of starting another SignTask.
						if (SolraLixDragonApp.user.isLoved()) {
							Intent intent = new Intent(getActivity(), UserListAcitvity.class);
							intent.putExtra("from", "sign_list");
							startActivity(intent);
						} else {
							// mTask is kept so onDestroyView can cancel it; a new tap replaces the
							// reference without cancelling an earlier task.
							mTask = new SignTask(getActivity(), signResult, getActivity());
							mTask.executeA(null, null);
						}
					}
				});
			}
		});

		view.findViewById(R.id.publish_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ChoosMenuPopup(getActivity(), false).show();
					}
				});
			}
		});

		view.findViewById(R.id.start_mila_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiLaUtil.startMiLaActivity(getActivity(), "com.solralix.snake", "http://m.app-portal.example/m.html?apple=0");
			}
		});


		view.findViewById(R.id.go_mila_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiLaUtil.startMiLaActivity(getActivity(), "com.solralix.snake", "http://m.app-portal.example/m.html?apple=0");
			}
		});


		setSign();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	SignTask.SignResult signResult = new SignTask.SignResult() {
		@Override
		public void signResult(Sign sign) {
			// Only a sign status of 200 updates the shared user and broadcasts; any other result
			// changes nothing and shows no message.
			if(sign.getSignStatus()==200){
				SolraLixDragonApp.user.setLoved(true);
				SolraLixDragonApp.user.setLovedays(sign.getLoveCount());
				SolraLixDragonApp.user.setLoveRank(sign.getLoveRank());
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.x585.signaction"));
				setSign();
			}
		}

		// No progress dialog is shown while the task runs.
		@Override
		public void dialog(boolean isShow) {
		}
	};

	SignTask mTask;

	/**
	 * Both branches show the same streak count from the shared user; only the status label
	 * differs. signStatus and signDays must be found first, so onCreateView calls this only after
	 * findViewById.
	 */
	private void setSign() {
			if(SolraLixDragonApp.user.isLoved()){
				signStatus.setText("已签到");
				signDays.setText("已连续签到:"+SolraLixDragonApp.user.getLovedays()+"天");
			}
			else{
				signStatus.setText("签到");
				signDays.setText("已连续签到:"+SolraLixDragonApp.user.getLovedays()+"天");
			}
	}
}
