/*
 * Shows a searchable, paged list of users that can be checked, reusing the search_fans layout.
 * onCreateView calls request straight away with an empty query and offset "0". The search button
 * resets the list and offset and requests again with the trimmed text, and idle scrolling to the
 * last row loads the next page. Each page is appended to users, marked as checked against the
 * adapter's checked list, and redrawn. getCheckedList exposes that checked list.
 */
package com.solralix.x585.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.adapter.CheckUserAdapter;
import com.solralix.x585.data.OptionalUser;
import com.solralix.x585.http.task.SearchFriendTask;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendFragment extends Fragment {
  public static SearchFriendFragment newInstance() {
    SearchFriendFragment myFragment = new SearchFriendFragment();
    return myFragment;
  }


  /**
   * Shared with CheckUserAdapter; it is cleared on each search and appended to by each page.
   */
  private List<OptionalUser> users = new ArrayList<OptionalUser>();
  private EditText searchEditText;
  private TextView search;
  private ListView userListView;
  private CheckUserAdapter adapter;
  private String searchContent = "";
  private SearchFriendTask task;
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


    // The first load runs with searchContent "" and start "0", so the list fills before the user
    // types anything.
    request();
    return view;
  }

  private void findViews(View view) {
    search = (TextView) view.findViewById(R.id.searchfans);
    searchEditText = (EditText) view.findViewById(R.id.search_fans_input);
    userListView = (ListView) view.findViewById(R.id.search_list);
    adapter = new CheckUserAdapter(users, getActivity());
    userListView.setAdapter(adapter);
    search.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Unlike the fans search, an empty query is sent here as well.
        start = "0";
        users.clear();
        adapter.notifyDataSetChanged();
        searchContent = searchEditText.getText().toString().trim();
        request();

      }
    });
    userListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

            // load the next page once the last item is visible
            if (view.getCount() - 1 == view.getLastVisiblePosition()
                && task.getStatus() != AsyncTask.Status.RUNNING
                && (users.size() >= Integer.parseInt("20"))) {

              // The next page starts after the loaded rows: 40 users gives start "40". Paging
              // needs at least 20 rows and no running task.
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
  }

  private void request() {
    // Any task that is still pending or running is cancelled before it is replaced, so the field
    // always holds the latest request.
    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
      task.cancel(true);
    }
    task = new SearchFriendTask(getActivity(), searchContent, start, new SearchFriendTask.SearchFriendsCallback() {

      @Override
      public void onPostFriends(List<OptionalUser> friends) {
        // After appending, the check flags are restored from the adapter's checked list, so users
        // chosen in an earlier search stay checked.
        users.addAll(friends);
        addHasCheckStatus();
        adapter.notifyDataSetChanged();
      }
    });

    task.executeA(null, null);
  }

  /**
   * Compares every user with every checked entry by user id and sets check to true on each match.
   * It never clears a flag and does nothing when nothing is checked. For example, with checked ids
   * {a} and a page holding a and b, only a is marked.
   */
  private synchronized void addHasCheckStatus(){
    ArrayList<OptionalUser> temp = adapter.getMyCheckedList();
    if(temp.size() >0 ){
      for(int i = 0;i<users.size();i++){
        OptionalUser iuser = users.get(i);
        for(int j = 0;j<temp.size();j++){
          OptionalUser jUser = temp.get(j);
          if(jUser.getUser().getId().equals(iuser.getUser().getId())){
            users.get(i).setCheck(true);
          }
        }
      }
    }
  }


  public ArrayList<OptionalUser> getCheckedList(){
    // Before onCreateView has created the adapter, a new empty list is returned instead.
    return  adapter != null ? adapter.getMyCheckedList() : new ArrayList<OptionalUser>();
  }



  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the rows on return so the check states shown are current.
    if(adapter != null){
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A task that is still running is cancelled when the fragment is destroyed.
    if (task != null && task.getStatus()==AsyncTask.Status.RUNNING) {
      task.cancel(true);
      task = null;
    }
  }
}
