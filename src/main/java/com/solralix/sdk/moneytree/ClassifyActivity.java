/*
 * Shows a horizontal strip of category tabs above a container and swaps a fragment into the
 * container for the selected tab, working like a pager built from fragment replacement. The
 * launching intent supplies the fragment class, a shared argument bundle, a start index and
 * optionally a serialized category list. onCreate builds the tabs, updateContainer highlights the
 * chosen tab and installs its fragment, and a posted runnable scrolls the strip so the chosen tab
 * is visible. Click handlers set index and classifyID before calling updateContainer, which reads
 * both fields, so that order matters.
 */
package com.solralix.sdk.moneytree;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.sdk.moneytree.entity.ClassifyInfo;
import com.solralix.sdk.moneytree.fragment.OnFragmentInteractionListener;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class ClassifyActivity extends AnalyticBaseFragmentActivity implements OnFragmentInteractionListener {

    /**
     * Intent extra key for the Class of the fragment to show; that class needs a public
     * constructor taking a Bundle, because updateContainer builds it by reflection.
     */
    public static final String FRAGMENT_CLASS = "fragment";//公共字段
    public static final String ARG_CLASSIFIES = "classifies";//公共字段
    public static final String ARG_INDEX = "index";
    public static final String ARG_IS_CLASSIFY = "is_classify";
    public static final String BUNDLE = "bundle";
    public static final String ARG_METHOD_SCROLLTITLE_DY = "dy";
    public static final String ARG_METHOD_CHANGED_STATE = "state";
    public static final String METHOD_SCROLLTITLE = "scrollTitle";
    public static final String SCROLL_STATE_CHANGED = "handleIdle";

    private String Tag = "ClassifyActivity";

    private View mainView;

    Handler handler;

    /**
     * Keeps the selected tab in view: for index above 4 the scroll offset puts the right edge of
     * tab index at the right edge of the 5.5-tab viewport; index 0 scrolls back to the start, and
     * 1 to 4 leave the scroll unchanged. Example: itemWidth 196 and index 7 give (7-5)*196+98 =
     * 490 px.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (index > 4) {
                classifyView.scrollTo((index - 5) * itemWidth + itemWidth / 2, 0);
            }
            if (index == 0) {
                classifyView.scrollTo(0, 0);
            }
        }
    };

    HorizontalScrollView classifyView;

    LinearLayout classifyLayout;

    /**
     * The two most recently shown fragments, paired with lastView and last2View, so switching back
     * to one of those tabs can reuse the instance; every switch shifts lastFrag into last2Frag.
     */
    Fragment lastFrag;

    Fragment last2Frag;

    View lastView;

    View last2View;

    private int lastIndex = 0;
    private int index = 0;
    /**
     * Sent to the fragment as classify_id; -1 stands for the all-categories tab.
     */
    private int classifyID =  -1;

    /**
     * Screen width divided by 5.5 so five and a half tabs fit; on a 1080 px screen that is 196 px
     * per tab.
     */
    private int itemWidth = (int) (solraLixAgent.screenwidth/5.5);//显示5个classify then:num + 0.5

    private Bundle bundle;

    private Class<?> fragmentClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainView = getLayoutInflater().inflate(R.layout.solralix_sdk_activity_classify, null);
        setContentView(mainView);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("0元市集");
        // One shared Bundle: updateContainer writes classify_id into it and passes this same
        // object to every fragment it builds.
        bundle = getIntent().getBundleExtra(BUNDLE);
        fragmentClass = (Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS);
        boolean isClassify = getIntent().getBooleanExtra(ARG_IS_CLASSIFY, false);
        // With categories, 0 is the all tab and i selects list entry i-1.
        index = getIntent().getIntExtra(ARG_INDEX, 0);

        classifyLayout = (LinearLayout) findViewById(R.id.classify_layout);
        classifyView = (HorizontalScrollView) findViewById(R.id.hsv_classify_view);
        final LinearLayout classifiesView = (LinearLayout) findViewById(R.id.ll_classify_names);

        // Example: 1080 px wide at density 3 makes 270 dp equal 810 px, so each icon is
        // (1080-810)/5 = 54 px square.
        int iconWidth = (solraLixAgent.screenwidth - Utils.dip2px(solraLixAgent.app, 270))/5;

        if (isClassify) {
            final Bundle pBundle = getIntent().getBundleExtra(ARG_CLASSIFIES);
            @SuppressWarnings("unchecked")
            final ArrayList<ClassifyInfo> cs = (ArrayList<ClassifyInfo>) pBundle.getSerializable(ARG_CLASSIFIES);
            LayoutParams params = new LayoutParams(itemWidth, -1);

            // Tab 0 is a fixed all-categories entry with a bundled icon, added first so list entry
            // i-1 lands at child index i.
            View item = View.inflate(this, R.layout.solralix_sdk_classify_item, null);
            ImageView iv = (ImageView) item.findViewById(R.id.iv_icon);
            TextView tv = (TextView) item.findViewById(R.id.tv_name);
            tv.setTextSize(10);
            Picasso.with(this).load(R.drawable.solralix_sdk_classify_icon_all).into(iv);
            iv.getLayoutParams().height = iconWidth;
            iv.getLayoutParams().width = iconWidth;
            tv.setText("全部分类");
            tv.setTextColor(Color.parseColor("#FFFFFF"));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    classifyID = -1;
                    index = 0;
                    // Tapping the tab already shown only resets the fields above and keeps the
                    // current fragment.
                    if (v == lastView) return;
                    updateContainer(classifiesView, v);
                    handler.post(runnable);
                }
            });
            classifiesView.addView(item, params);

            // Runs i from 1 to cs.size(), so each category is the child at its list position plus
            // one.
            for (int i = 1; i < cs.size() + 1; i++) {
                item = View.inflate(this, R.layout.solralix_sdk_classify_item, null);
                ImageView iv1 = (ImageView) item.findViewById(R.id.iv_icon);
                TextView tv1 = (TextView) item.findViewById(R.id.tv_name);
                iv1.getLayoutParams().height = iconWidth;
                iv1.getLayoutParams().width = iconWidth;
                // Builds a sized icon address from the lab icon and iconWidth; the ".png" suffix
                // is passed to the helper and appended again to the result.
                String iconUrl = Utils.getRectWidthPicture(String.valueOf(cs.get(i - 1).getLabIcon()), iconWidth, ".png");
                Picasso.with(this).load(iconUrl + ".png").into(iv1);
                tv1.setText(cs.get(i - 1).getName());
                tv1.setTextColor(solraLixAgent.app.getResources().getColor(R.color.solralix_sdk_app_theme_write_bg));

                // Copied into a final local so each listener keeps its own tab position.
                final int finalI = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classifyID = cs.get(finalI - 1).getId();
                        index = finalI;
						if (v == lastView) return;
						updateContainer(classifiesView, v);
						handler.post(runnable);
                    }
                });
                classifiesView.addView(item, params);
            }
            // index 0 is the "all" entry, which keeps classifyID at -1
            if (index > 0) {
                // Preselects the category for a nonzero start index so the first fragment is
                // already filtered.
                classifyID = cs.get(index - 1).getId();
            }
        }

        // Shows the start tab; null makes updateContainer take the tab view from the strip by
        // index.
        updateContainer(classifiesView, null);
        handler = new Handler();
        // Delayed so the strip is laid out before scrolling; the handler exists before any tap can
        // post to it.
        handler.postDelayed(runnable, 200);
    }

    /**
     * Writes classifyID into the shared bundle, highlights the child at index and clears the
     * previous highlight, then puts the tab's fragment in R.id.container. A fragment is reused
     * when v matches one of the last two tabs, otherwise a new one is built, and the two-entry
     * caches shift by one.
     */
    private void updateContainer(LinearLayout viewGroup, View v) {
        bundle.putInt("classify_id", classifyID);
        //通过更换包含fragment的view实现类似ViewPager的tab切换
        viewGroup.getChildAt(index).setBackgroundColor(Color.parseColor("#e7181b"));
        if (lastView != null) {
            lastView.setBackgroundColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_transparent));
        }
        try {
            Fragment fragment;
            // A reused fragment is the same instance, so it keeps the arguments and state it had
            // when last shown.
            if (v != null && lastView == v) {
                //为了提高滑动流程，避免重新生成相同的fragment，若用户连续滑动相同view
                fragment = lastFrag;
            } else if (v != null && last2View == v) {
                fragment = last2Frag;
            } else {
                // Needs a public constructor taking Bundle; any reflection failure lands in the
                // catch below.
                fragment = (Fragment) fragmentClass.getConstructor(Bundle.class).newInstance(bundle);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            last2Frag = lastFrag;
            lastFrag = fragment;
            last2View = lastView;
            // On the initial call no view was clicked, so the tab is read from the strip by index.
            if (v == null) {
                lastView = viewGroup.getChildAt(index);
            } else {
                lastView = v;
            }
            // Lets the swap run even if the activity state has already been saved, in which case
            // the change is not kept in that saved state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onFragmentInteraction(String methodName, Bundle bundle) {
    }

    /**
     * State for edgeHandle: length is the scroll offset for the lower end, change the sign of the
     * last movement, and isEdge whether the layout already rests at an end.
     */
    int length = 0;
    int change = 0;
    boolean isEdge = true;

    /**
     * When not at an end, snaps classifyLayout to the top for positive change or to length for
     * negative change, then marks it as at an end; zero change only sets the flag.
     */
    private void edgeHandle() {
        if (!isEdge) {//不是边界
            if (change > 0) {//如果是下滑过程
                    classifyLayout.scrollTo(0, 0);//滑到最顶端
            }
            if (change < 0) {
                classifyLayout.scrollTo(0, length);
            }
            isEdge = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup view = (ViewGroup) findViewById(R.id.container);
        if (view != null) {
            Utils.clearViews(view);
        }
        if(fragmentClass != null) {
            fragmentClass = null;
        }
        if(bundle != null ) {
            bundle = null;
        }
        System.gc();
    }
}
