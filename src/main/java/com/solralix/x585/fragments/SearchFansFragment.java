/*
 * Searches users by nickname, pages the results into a list, and opens a user's homepage on tap.
 * The search button resets the offset and the list, stores the trimmed query and calls request.
 * request starts a SearchFansTask whose callback appends its page to users and refreshes the
 * inherited adapter. Scrolling to the last row while idle fetches the next page at offset
 * users.size(). Only one task is kept at a time: a new search cancels a running one, and onDestroy
 * cancels it too.
 */
package com.solralix.x585.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.VisitorListAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.task.SearchFansTask;

import java.util.List;

public class SearchFansFragment extends UserListFragment {

	public static SearchFansFragment newInstance() {
		SearchFansFragment myFragment = new SearchFansFragment();
		return myFragment;
	}


	/**
	 * Backing list shared with the adapter; it is cleared on each new search and appended to by
	 * each page.
	 */
	private List<UserInfo> users = new ArrayList<UserInfo>();
	private EditText searchContent;
	private View search;
	private View footerView;
	private ListView fansList;
	private String searchNick = "";
	private LinearLayout mSearch_empty;
	private SearchFansTask task;
	/**
	 * Offset sent with the request as a string: "0" for a new search, and the current list size
	 * for later pages.
	 */
	private String start = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fans, null);
		findViews(view);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearch_empty.setVisibility(View.GONE);
				// A blank query only shows a toast, and the previous results stay in place.
				if (searchContent.getText()==null || searchContent.getText().toString().trim().equals("")) {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.empty_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				// A task that is still running is cancelled before the new search replaces it.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
				start = "0";
				users.clear();
				adapter.notifyDataSetChanged();
				searchNick = searchContent.getText().toString().trim();
				request();
			}
		});
		
		// adapter is the inherited field; it is given the users list and the current user's id.
		adapter = new VisitorListAdapter(users, getActivity(), SolraLixDragonApp.user.getId());
		fansList.setAdapter(adapter);
		fansList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// load the next page once the last item is visible
					if (view.getCount() - 1 == view.getLastVisiblePosition()
							&& task.getStatus() != AsyncTask.Status.RUNNING
							&& (users.size() >= Integer
							.parseInt("20"))) {
						// The next page starts after the rows already loaded: 20 users gives start
						// "20". Paging needs the last row visible, no running task and at least 20
						// rows.
						start = String.valueOf(users.size());
						request();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		fansList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on footerView are ignored; any other row opens HomepageFragment in a
				// StubActivity for that user's id.
				if (view == footerView) {
					return;
				} else {
					Intent intent = new Intent(getActivity(),StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("guid", users.get(position).getId());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", HomepageFragment.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}


	private void request() {
		task = new SearchFansTask(getActivity(), searchNick, start, new SearchFansTask.SearchFansCallback() {

			@Override
			public void postFans(List<UserInfo> fanUser) {
				// The empty indicator follows the size of the latest page only.
				if(fanUser.size() == 0){
					mSearch_empty.setVisibility(View.VISIBLE);
				}else{
					mSearch_empty.setVisibility(View.GONE);
				}
				users.addAll(fanUser);
				adapter.notifyDataSetChanged();
				
				// Hides the soft keyboard once results have arrived.
				keyBoardCancle();
			}
		});

		task.executeA(null,null);
	}


	private void findViews(View view) {


		search = view.findViewById(R.id.searchfans);
		searchContent = (EditText) view.findViewById(R.id.search_fans_input);
		fansList = (ListView) view.findViewById(R.id.search_list);
		mSearch_empty = (LinearLayout)view.findViewById(R.id.search_empty);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A search that is still running is cancelled and the field cleared when the fragment is
		// destroyed.
		if (task != null && task.getStatus()==AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}
	
	private void keyBoardCancle(){
		
		// peekDecorView returns null if the window's decor has not been created yet, and then
		// there is no token to hide the keyboard from.
		View view = getActivity().getWindow().peekDecorView();    
		if (view != null) {    
			InputMethodManager inputmanger = (InputMethodManager) (InputMethodManager)SolraLixDragonApp.app.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
