/*
 * Shows a pull-to-refresh timeline for one WebTab, with a header that holds a title image, a
 * circular image and a sign-in control. GetPagesTask loads pages into the inherited datas list,
 * and groupData regroups datas into d1s through TimeLineUtil before handing d1s to the adapter;
 * updateUI, the verify receiver and paging all end up there. Tapping sign first goes through
 * login, then either opens the sign web page or runs SignTask, whose success updates the shared
 * user and sends a local broadcast that signReceiver turns into a header refresh. Both receivers
 * are registered in onCreate and unregistered in onDestroy, and groupData and setSign need the
 * views and adapter that onCreateView creates.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.solralix.widget.CustomItemView;
import com.solralix.x585.ContentActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.adapter.TimeDataAdapter;
import com.solralix.x585.data.Sign;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.ViewData;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.SignTask;
import com.solralix.x585.utils.TimeLineUtil;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

import me.maxwin.view.XListView;

public class NewBoardFragment extends SquareBaseFragment{
    static final int LEFT_DIRECTION = 0;
    static final int RIGHT_DIRECTION = 1;
    public static String TAG="BoardFragment";
    /**
     * Holds the most recent sign request started from the header button.
     */
    SignTask mTask;
    ViewGroup header;
    private WebTab webTab;
    private XListView xListView;
    private TimeDataAdapter adapter;
    /**
     * Grouped rows shown by the adapter; groupData clears and refills this same list instance from
     * datas.
     */
    ArrayList<ViewData> d1s=new ArrayList<ViewData>();
    private String titleImageUrl;
    private String circleImageUrl;
    private ImageView titleBgImage;
    private ImageView titleCircleImage;
    private View headerView;
    private View sign;
    private TextView signTxt;
    private TextView signStatus;
    /**
     * Index passed in as "index"; sent with the pull-to-refresh broadcast so a listener knows
     * which bubble to clear.
     */
    private int onActivityIndex;
    /**
     * Reads every argument eagerly into fields, so args must be non-null and should carry
     * "webtab".
     */
    public static NewBoardFragment newInstance(Bundle args) {
        NewBoardFragment f = new NewBoardFragment();
        f.setArguments(args);
        f.webTab=(WebTab) args.getSerializable("webtab");
        f.circleImageUrl=args.getString("circleImageUrl");
        f.titleImageUrl=args.getString("titleImageUrl");
        f.onActivityIndex=args.getInt("index");
        return f;
    }
    /**
     * No-op callback passed to the page tasks that take one.
     */
    private OnAddFeed addFeed=new OnAddFeed() {

        @Override
        public void onGetFeed() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are empty only when the fragment was recreated without newInstance, so saved
        // state fills them then.
        if (savedInstanceState != null && webTab==null) {
            webTab=(WebTab) savedInstanceState.getSerializable("webtab");
            circleImageUrl=savedInstanceState.getString("circleImageUrl");
            titleImageUrl=savedInstanceState.getString("titleImageUrl");
        }
        // Starts the first page load as soon as the fragment is created, before any view exists.
        task=new GetPagesTask(webTab.getName(), "0", true, 20, true, addFeed);
        task.execute(null, null);
        IntentFilter vFilter=new IntentFilter();
        // The verify action is registered on the activity as a global broadcast, while the sign
        // action below goes through LocalBroadcastManager; each must be unregistered the same way
        // in onDestroy.
        vFilter.addAction("com.solralix.xingji.vertify.finish");
        getActivity().registerReceiver(verifyReceiver, vFilter);
        LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(signReceiver,new 
                IntentFilter("com.solralix.x585.signaction"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("webtab", webTab);
            outState.putString("circleImageUrl",circleImageUrl);
            outState.putString("titleImageUrl",titleImageUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_board_frag, null);
        xListView = (XListView)view.findViewById(R.id.list);
        headerView = inflater.inflate(R.layout.time_line_header, null);
        // The header is added as not selectable, which shifts list positions by one, so item
        // clicks read the index from the row view instead of using the position.
        xListView.addHeaderView(headerView, null, false);
        titleBgImage = (ImageView)headerView.findViewById(R.id.star_title_image);
        titleCircleImage  = (ImageView)headerView.findViewById(R.id.center_img);
        sign = headerView.findViewById(R.id.go_sign);
        signTxt = (TextView) headerView.findViewById(R.id.sign_text);
        signStatus = (TextView) headerView.findViewById(R.id.sign_status);
        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inner listener runs only after login succeeds, so SolraLixDragonApp.user is
                // expected to be set by then.
                LoginHelper.login(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A user who has already signed is sent to the sign web page, with appid,
                        // uid, token and pname as query parameters; otherwise a SignTask performs
                        // the sign-in.
                        if (SolraLixDragonApp.user.isLoved()) {
                            Intent intent=new Intent(getActivity(), RecommendActivity.class);
                            intent.putExtra("url", Constants.SIGN_WEB_URL+"?appid="+Constants.PID+"&uid="+SolraLixDragonApp.user.getId()+"&token="+SolraLixDragonApp.token+"&pname="+Constants.PACKAGENAME);
                            intent.putExtra("title", SolraLixDragonApp.app.getString(R.string.re_signin));
                            startActivity(intent);
                        } else {
                            mTask=new SignTask(getActivity(),signResult,getActivity());
                            mTask.executeA(null, null);
                        }

                    }
                } );

            }
        });
        // Runs after signTxt and signStatus are looked up, since setSign writes to both.
        setSign();
        titleCircleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), UserListAcitvity.class);
                it.putExtra("from", "app_admins");
                startActivity(it);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
                System.gc();
            }
        });
        // An image is requested only for a non-empty URL; with none, the layout's own image stays.
        if (!TextUtils.isEmpty(circleImageUrl)) {
            Picasso.with(SolraLixDragonApp.app).load(circleImageUrl)
            .placeholder(R.drawable.default_user).into(titleCircleImage);
        }
        if (!TextUtils.isEmpty(titleImageUrl)) {
            Picasso.with(SolraLixDragonApp.app).load(titleImageUrl).
            placeholder(R.drawable.loadingimage).into(titleBgImage);
        }

        initListViewStyle();

        return view;
    }

    private void initListViewStyle() {
        adapter = new TimeDataAdapter(getActivity(), d1s,0);
        // Tag type 4 is passed on to the adapter; every other type keeps the adapter's default.
        if (webTab != null && webTab.getTagtype() == 4 ) {
            adapter.setTagType(4);
        }
        // Pulling up to load more is off; further pages are fetched by the scroll listener
        // instead.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                Log.i(TAG, "tag:"+webTab.getTagtype());
                // Reloads from "0", where paging instead passes the last loaded item's id, then
                // broadcasts "refreshAction" with this fragment's index.
                task=new GetPagesTask(webTab.getName(), "0", true);
                task.executeA(null,null);
                Intent intent=new Intent("refreshAction");
                intent.putExtra("clear.top.bubble.index", onActivityIndex);
                intent.putExtra("clear_top_bubble_key", true);
                LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
            }

            @Override
            public void onLoadMore() {

            }
        });

        xListView.setAdapter(adapter);
        xListView.setSelector(android.R.color.transparent);
        xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                // Checks only when scrolling has stopped (state 0).
                if (scrollState == 0) {
                    int pos = xListView.getLastVisiblePosition();
                     int total = xListView.getCount();
                    // load the next page once the last item is reached
                    if (xListView.getFirstVisiblePosition() > 1 && pos == total - 1) {
                        // Skips the request while the current task is still running, so pages are
                        // not fetched twice at once.
                        if (task.getStatus() != AsyncTask.Status.RUNNING) {
                            // Asks for the page after the id of the last item currently in datas.
                            task=new GetPagesTask(webTab.getName(), datas.get(datas.size()-1).getId(), false, 20, false, addFeed);
                            task.executeA(null,null);
                        }
                    }
                }
            }
            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
        xListView.setOnItemClickListener(
        new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        ContentActivity.class);
                intent.putExtra("type", "news");
                // Looks up the tapped item through the CustomItemView's own index into datas, so
                // each row view must be a CustomItemView.
                intent.putExtra("slm", datas.get(((CustomItemView) view).getIndex()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("clr");
        // Unregisters both receivers to match the registrations made in onCreate.
        getActivity().unregisterReceiver(verifyReceiver);
        LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(signReceiver);
        // Only a task that is still running gets the activity and is cancelled; finished tasks are
        // left alone.
        if (task!=null&&task.getStatus()==AsyncTask.Status.RUNNING) {
            task.setAct(getActivity());
            task.cancel(true);
            task=null;
        }
    }
    SignTask.SignResult signResult=new SignTask.SignResult() {

        @Override
        public void signResult(Sign sign) {
            // Only status 200 counts as success; any other status leaves the header and user
            // unchanged.
            if (sign.getSignStatus()==200) {
                // This runs before the user fields are set, so the header showing the new count
                // comes from the broadcast that signReceiver handles afterwards.
                setSign();
                SolraLixDragonApp.user.setLoved(true);
                SolraLixDragonApp.user.setLovedays(sign.getLoveCount());
                SolraLixDragonApp.user.setLoveRank(sign.getLoveRank());
                LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.x585.signaction"));
            }
        }

        @Override
        public void dialog(boolean is) {

        }
    };

    /**
     * Shows the signed label with the user's love day count, or the unsigned label with "0".
     */
    private void setSign() {
        if (SolraLixDragonApp.user.isLoved()) {
            signTxt.setText(R.string.had_signin);
            signStatus.setText(String.valueOf(SolraLixDragonApp.user.getLovedays()));
        }
        else {
            signTxt.setText(R.string.signin);
            signStatus.setText("0");
        }
    }

    private BroadcastReceiver verifyReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose "flag" extra is true remove anything.
            if (intent.getBooleanExtra("flag", false)) {
                String spid=intent.getStringExtra("spid");
                Iterator<StarPoint> iterator=datas.iterator();
                while (iterator.hasNext()) {
                    StarPoint p=iterator.next();
                    // Every item whose id matches spid is removed, and the list is regrouped after
                    // each removal.
                    if (p.getId().equals(spid)) {
                        iterator.remove();
                        groupData();
                    }
                }

            }
        }
    };

    private BroadcastReceiver signReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setSign();
        }
    };

    @Override
    public void updateUI(boolean m,boolean updateColum) {
        groupData();
        xListView.stopRefresh();
    }

    /**
     * Rebuilds the grouped rows from scratch, so removed or newly loaded items in datas show up on
     * the next call.
     */
    private void groupData() {

        d1s.clear();
        TimeLineUtil.groupData(datas, d1s,webTab.getName());
        adapter.resetData(d1s);
    }
    @Override
    public void refresh() {
        Log.i(TAG, "tag:"+webTab.getTagtype());
        task=new GetPagesTask(webTab.getName(), "0", true);
        task.executeA(null,null);
    }
}
