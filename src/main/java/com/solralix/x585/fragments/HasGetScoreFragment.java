/*
 * Lists point-earning tasks fetched by GotScoresTask, each row showing a description and a point
 * value. Rows already claimed are grey and do nothing when tapped. Open rows are red and,
 * depending on their type code, open the personal information or music album screen. Each
 * onCreateView and each local broadcast of UPDATE_ACTION triggers a refetch, and every response
 * replaces the scores list and refreshes the adapter.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.MusicAlbumsActivity;
import com.solralix.x585.PersonalInformationActivity;
import com.solralix.x585.data.AddScore;
import com.solralix.x585.http.task.GotScoresTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HasGetScoreFragment extends Fragment{
	 public HasGetScoreFragment(){
		 
	 }
	 public HasGetScoreFragment(Bundle bundle){
		 
	 }
	 ListView mListView;
	 /**
	  * Sending this action through LocalBroadcastManager makes the fragment reload its scores.
	  */
	 public final static String UPDATE_ACTION="com.solralix.update.scoreaction";
	 BroadcastReceiver reveiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				getScoresRequest();
			}
		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so the receiver outlives the view; its
		// refetch callback uses mAdapter, which only onCreateView creates.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(reveiver, new IntentFilter(UPDATE_ACTION));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(reveiver);
	}
	
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.has_get_score_fragment, null);
		 mListView = (ListView) v.findViewById(R.id.score_list);
		 mAdapter = new ScoreAdapter();
		 mListView.setAdapter(mAdapter);
		 getScoresRequest();
		 return v;
	}
	 @Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	 private ScoreAdapter  mAdapter;
	class ScoreAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows scores, which getScoresRequest refills.
			return scores.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the AddScore at that position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when none is recycled; its two text views are cached in a
			// Holder tag so recycled rows skip the lookups.
			if(convertView==null){
				convertView=LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.get_score_item, null);
				holder=new Holder();
				holder.textIntr =(TextView)convertView.findViewById(R.id.score_text);
				holder.textScore=(TextView)convertView.findViewById(R.id.score_value);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			holder.textIntr.setText(scores.get(pos).getScoreIntro());
			final AddScore score = scores.get(pos);
			// A got value above zero marks the task as claimed: the text reads "obtained" with the
			// points, on a grey background.
			if(score.getGot()>0){
				holder.textScore.setText("已获取\n "+scores.get(pos).getScore()+"分");
				holder.textScore.setBackgroundColor(0xff828282);
				// The listener is cleared because a recycled row may still carry one from an
				// unclaimed item.
				convertView.setOnClickListener(null);
			}else{
				holder. textScore.setText("\n+"+scores.get(pos).getScore()+"分");
				holder.textScore.setBackgroundColor(Color.RED);
				convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Types 170, 180 and 190 open PersonalInformationActivity; 200 opens
					// MusicAlbumsActivity and then falls into default, which only breaks; any
					// other type does nothing.
					switch (score.getType()) {
					case 170:
						startUserActivity();
						break;
					case 180:
						startUserActivity();
						break;
					case 190:
						startUserActivity();
						break;
					case 200:
						Intent intent = new Intent(getActivity(), MusicAlbumsActivity.class);
						startActivity(intent);
					default:
						break;
					}
				}
			});}
			return convertView;
		}
		
		
		
		
		
	}
	class Holder{
		TextView textIntr;
		TextView textScore;
	}
	GotScoresTask mGotScoresTask;
	private ArrayList<AddScore> scores=new ArrayList<AddScore>();
	
	private void getScoresRequest(){
		mGotScoresTask= new GotScoresTask(getActivity(), 
				new GotScoresTask.GetScoreListener() {
			
			@Override
			public void getScores(ArrayList<AddScore> ascores) {
				// Replaced in place because the adapter reads this same field.
				scores.clear();
				scores.addAll(ascores);
				Collections.sort(scores, new Comparator<AddScore>(){

					@Override
					public int compare(AddScore lhs, AddScore rhs) {
						// Returns -1 only when the left entry's got value is negative, and 0
						// otherwise; Collections.sort is stable, so pairs judged equal keep their
						// received order.
						if(lhs.getGot()<=0){
							if(lhs.getGot()<0) {
								return -1;
							}
						}
						return 0;
					}
				});
				// mAdapter must already exist here, which holds once onCreateView has run.
				mAdapter.notifyDataSetChanged();
			}
		});
		mGotScoresTask.executeA(null, null);
		
	}
	
	
	
	private void startUserActivity(){
		Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
		startActivity(intent);
	}
	
	
}
