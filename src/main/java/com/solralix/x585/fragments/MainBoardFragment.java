/*
 * Shows a pull-to-refresh list of StarPoint entries loaded from the GETSTARLINE endpoint. Each
 * load runs a GetDataTask, which builds the request URL and parses the JSON reply; its results
 * replace or extend mList, which the TimeLineAdapter renders. A pull-down reloads from the first
 * page, and stopping at the end of the list appends the page after the last item's id. The flags
 * mIsClear, mCanRefresh and mIsPrapare are shared between the listeners and the task. They decide
 * whether results replace the list and whether another page may be requested. A Handler given to
 * the adapter removes a show-type-4 entry and starts a NewsRecommend.
 */
package com.solralix.x585.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.TimeLineAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.transction.NewsRecommend;

import java.util.HashMap;

import org.json.JSONObject;

public class MainBoardFragment extends Fragment {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TimeLineAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced; a new instance would not be seen by the adapter.
     */
    private ArrayList<StarPoint> mList = new ArrayList<StarPoint>();

    /**
     * When true, onPostExecute clears mList before adding results; when false, it appends them.
     */
    private boolean mIsClear = true;
    /**
     * Set false once a page returns fewer than 20 items, which stops further end-of-list loads.
     */
    private boolean mCanRefresh = true;
    /**
     * Cleared when an end-of-list load starts and set again in onPostExecute, so a second
     * scroll-stop cannot start a parallel page load.
     */
    private boolean mIsPrapare = true;
    private View mFooterView;

    NewsRecommend newsRecommend;
    public static MainBoardFragment newInstance() {
        MainBoardFragment fragment = new MainBoardFragment();

        return fragment;
    }

    public MainBoardFragment() {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_main_board, container, false);
        // The footer's visibility is set to GONE once a short page shows there is nothing more to
        // load.
        mFooterView = inflater.inflate(R.layout.mainboard_fragment_footer,
                null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.timeline_listview);

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.addFooterView(mFooterView);

        mPullToRefreshListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener() {

                    @Override public void onRefresh() {
                        mIsClear = true;
                        // Neither local nor paging: spid is "0" and, with mIsClear true, the
                        // results replace the list.
                        new GetDataTask(false, false).executeA();
                    }
                });
        mAdapter = new TimeLineAdapter(mList, getActivity(), false,  hander,new ArrayList<>(),getActivity());
        mListView.setAdapter(mAdapter);

        // Add an end-of-list listener

        mIsClear = true;
        // The initial load passes isLocal true, so the list is filled from a first request and
        // then replaced by a second.
        new GetDataTask(true,false).executeA();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires only when the footer row is the last
                // visible one and the scroll state is 0 (idle).
                if (view.getCount() - 1 == view.getLastVisiblePosition() && scrollState == 0) {
                    if (mCanRefresh && mIsPrapare) {
                        mIsPrapare = false;
                        mIsClear = false;
                        // isRefresh true makes getPages send the last item's id as spid, so the
                        // next page is appended.
                        new GetDataTask(false,true).executeA();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        return view;
    }
    class GetDataTask extends AsyncTask<Void, ArrayList<StarPoint>, ArrayList<StarPoint>> {

        private boolean isLocal;

        private boolean isRefresh = false;

        GetDataTask(boolean isLocal,boolean isRefresh){
            this.isLocal = isLocal;
            this.isRefresh = isRefresh;
        }

        @Override protected ArrayList<StarPoint> doInBackground(Void... params) {
            return getPages("0", isLocal);
        }

        private ArrayList<StarPoint> getPages(String spid,boolean loadLocalData) {

            HashMap<String, String> paras = new HashMap<String, String>();
            String url = Constants.GETSTARLINE;
            paras.put("uid", SolraLixDragonApp.myuserid);
            paras.put("token", SolraLixDragonApp.token);


            paras.put("psize", "3");
            paras.put("sid", "674558");
            paras.put("pmtfs", "300-150");
            paras.put("mmtfs", "300-150,400-200");
            paras.put("vmtfs", "300-150");
            // In paging mode with an empty list, no spid parameter is sent at all.
            if (isRefresh)
            {
                if (mList != null && mList.size() > 0) {
                    paras.put("spid", mList.get(mList.size() - 1).getId());
                }
            }
            else {
                paras.put("spid", "0");
            }
            // The page size of 20 matches the check in onPostExecute that decides whether more
            // pages exist.
            paras.put("size", "20");
            paras.put("tag", "新闻");

            if (SolraLixDragonApp.ispad) {
                paras.put("imagetype", "100");
            } else {
                paras.put("imagetype", "1");
            }

            url = ServerStub.buildURL(paras, url);

            ArrayList<StarPoint> temp = new ArrayList<StarPoint>();
            // Only in the initial load: a first request with different flags is parsed and
            // published through onProgressUpdate before the second request runs.
            if(loadLocalData){
                JSONObject tempJson = ServerStub.JSONRequest(url, false, true);
                temp = StarPoint.parseJSON(tempJson);
                publishProgress(temp);

            }
            JSONObject json = ServerStub.JSONRequest(url, true, false);
            return StarPoint.parseJSON(json);
        }

        @Override
        protected void onProgressUpdate(ArrayList<StarPoint>... values) {
            super.onProgressUpdate(values);
            if(values != null){
                // The published list replaces the contents rather than appending, so the later
                // onPostExecute with mIsClear true leaves only the second request's results.
                mList.clear();
                mList.addAll(values[0]);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override protected void onPostExecute(ArrayList<StarPoint> starPoints) {
            if (mIsClear) {
                mList.clear();

            }
            mList.addAll(starPoints);
            mAdapter.notifyDataSetChanged();
            if(mPullToRefreshListView!=null)
            {
                mPullToRefreshListView.onRefreshComplete();
            }

            // For example, 20 items keep paging on, while 12 items turn it off and hide the
            // footer.
            if (starPoints.size() < 20) {
                mCanRefresh = false;
                mFooterView.setVisibility(View.GONE);
            } else {
                mCanRefresh = true;
            }
            // Re-arms the end-of-list listener after either kind of load finishes.
            mIsPrapare = true;
        }
    }

    Handler hander = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Removes the entry with show type 4 at position 1 when the list has more than one
                // item, otherwise at position 0 if the list holds exactly one.
                case 3:
                    if(mList.size()>1){

                        StarPoint tmp=mList.get(1);
                        if(tmp.getShowType()==4)
                            mList.remove(1);
                    }else if(mList.size()==1){
                        StarPoint tmp=mList.get(0);
                        if(tmp.getShowType()==4)
                            mList.remove(0);
                    }

                    if(mAdapter!=null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 7:
                    // Created once, with this handler, and reused for later messages with code 7.
                    if(newsRecommend==null)
                        newsRecommend=new NewsRecommend(this);
                    newsRecommend.startApplyPage(getActivity());
                    break;


                default:
                    break;

            }
        }
    };
}
