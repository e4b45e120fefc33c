/*
 * Lays out a flat list of menu entries as a grid in which each adapter position is one row of up
 * to maxcol cells. getView builds a row view once with maxcol square cells. On each bind it takes
 * that row's slice of the item list, hides the spare cells and fills in icon, name and unread
 * badge. Every filled cell gets a MenuItemClickListener that switches on the item's type code to
 * close the menu, start an activity, show a dialog or broadcast a shortcut request. Unread counts
 * live on the shared MenuItem objects, so updateUnreadCount and the discover entry change them in
 * place and call notifyDataSetChanged to redraw the badges.
 */
package com.solralix.x585.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.local.AppConfig;
import com.solralix.local.UpdateVersionSp;
import com.solralix.local.UserNotifyTool;
import com.solralix.service.LockScreenActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LeftNaviActivity;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.MessageActivity;
import com.solralix.x585.NotifyBroadcastReceiver;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.SettingMoreActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.MenuItem;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.fragments.AlarmListFragment;
import com.solralix.x585.fragments.FindFragment;
import com.solralix.x585.fragments.StarTripFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.dLog;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    /**
     * Used both to inflate layouts and to start activities. The handlers for types 2, 6, 10 and 11
     * cast it to Activity, and type 2 also casts it to LeftNaviActivity, so it must be such an
     * activity when those entries are present.
     */
    private Context mContext;
    private List<MenuItem> items;

    /**
     * Callback supplied by the host; only the type 1 entry calls it.
     */
    private CloseMenu closeMenu;

    /**
     * Both intents are rebuilt on every type 12 click, so these fields only hold the last shortcut
     * request sent.
     */
    private Intent addShortCut;
    private Intent shortCutIntent;

    /**
     * Launcher broadcast action used for the type 12 shortcut request.
     */
    private String shortCutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Cells per row. It is the divisor in getCount and the multiplier in getView, so it must be
     * above zero.
     */
    private int maxcol = 3;
    /**
     * Width in pixels used to size the cells; each cell is width/3 square.
     */
    private int width;

    /**
     * The item list is stored by reference, so later changes to it by the caller show up after the
     * next notifyDataSetChanged.
     */
    public MenuItemAdapter(Context mContext, List<MenuItem> item, int maxcol,
                           CloseMenu closeMenu, int width) {
        super();
        this.mContext = mContext;
        this.maxcol = maxcol;
        this.items = item;
        this.closeMenu = closeMenu;
        this.width = width;
    }

    @Override
    public int getCount() {

        // The remainder test and the division both use maxcol, so a short last row counts as one
        // more row. Example: 7 items with maxcol 3 gives 7/3+1 = 3 rows, the last
        // holding one item.
        return items.size() % maxcol == 0 ? items.size() / maxcol
                : items.size() / maxcol + 1;
    }

    @Override
    public Object getItem(int arg0) {

        // Returns null for every position; rows are built straight from items in getView, and no
        // single object stands for a row.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildListHolder holder;
        View v;
        // A new row view gets exactly maxcol cells. A recycled one comes back with its cells and
        // tag intact, so the cell count is fixed when the row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.menus_row_item, null);
            holder = new ChildListHolder();
            holder.viewGroup = (ViewGroup) convertView;
            for (int j = 0; j < maxcol; j++) {
                v = inflater.inflate(R.layout.menu_cell_itemtext, null);
                holder.viewGroup.addView(v);

                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Each cell is made square at a third of width; with width 900 every cell is 300
                // by 300 pixels.
                int size = width / 3;
                params.width = size;
                params.height = size;
                v.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildListHolder) convertView.getTag();
        }

        MenuItem menu = null;

        // This row's slice runs from start = position*maxcol to end, with end clamped to
        // items.size(). With 7 items and maxcol 3, position 2 gives start 6 and end 9, which is
        // cut to 7, so the row holds only item 6.
        List<MenuItem> row = new ArrayList<MenuItem>();
        int start = (position) * maxcol;
        int end = start + maxcol;
        if (end > items.size()) {
            end = items.size();
        }
        row.clear();
        for (int i = start; i < end; i++) {
            row.add(items.get(i));
        }
        // All cells are first hidden with INVISIBLE, which keeps their space. On a short last row
        // the filled cells therefore stay in their columns, and cells left over from a recycled
        // full row show nothing.
        int childCount = holder.viewGroup.getChildCount();
        for (int j = 0; j < childCount && j < maxcol; j++) {
            holder.viewGroup.getChildAt(j).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < childCount && i < row.size(); i++) {
            menu = row.get(i);
            v = holder.viewGroup.getChildAt(i);
            v.setVisibility(View.VISIBLE);

            // The first row's cell background gets a 1 pixel top and bottom margin; later rows get
            // only the bottom one.
            if (position == 0) {
                View pback = v.findViewById(R.id.menu_item_layout);
                ((FrameLayout.LayoutParams) pback.getLayoutParams()).topMargin = 1;
                ((FrameLayout.LayoutParams) pback.getLayoutParams()).bottomMargin = 1;
            } else {
                View pback = v.findViewById(R.id.menu_item_layout);
                ((FrameLayout.LayoutParams) pback.getLayoutParams()).bottomMargin = 1;
            }
            ImageView imageView = (ImageView) v.findViewById(R.id.menu_icon);
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) v.findViewById(R.id.menu_name);
            TextView unreadCount = (TextView) v.findViewById(R.id.unread_count);
            MenuItemClickListener menuItemListener;
            // The badge is shown only for a positive count; zero or a negative count removes it
            // with GONE.
            if (menu.getUnreadCount() > 0) {
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(String.valueOf(menu.getUnreadCount()));
            } else {
                unreadCount.setVisibility(View.GONE);
            }
            // An icon resource of 0 leaves the image view untouched.
            if (menu.getIconRes() != 0) {
                imageView.setImageResource(menu.getIconRes());
            }
            textView.setText(menu.getMenuName());

            // A new listener is created on each bind and captures this cell's MenuItem, so a
            // recycled cell acts for the item it currently shows.
            menuItemListener = new MenuItemClickListener(menu);
            v.setOnClickListener(menuItemListener);

            if (menu.getType() == 2) {
            }
        }
        return convertView;
    }

    /**
     * 用于之间修改某一项的未读消息
     */
    public void updateUnreadCount(int type, int count) {
        // Sets the count on the first item whose type matches, refreshes the grid and stops. Later
        // items of the same type are left alone, and when nothing matches nothing is redrawn.
        for (MenuItem item : items) {
            if (item.getType() == type) {
                item.setUnreadCount(count);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds one MenuItem and switches on its type code when clicked; type codes without a case do
     * nothing.
     */
    class MenuItemClickListener implements View.OnClickListener {

        MenuItem menuItem;

        public MenuItemClickListener(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            switch (menuItem.getType()) {
                case 1: {
                    dLog.i("TAG", "MENU_SQUARE");
                    closeMenu.closeMenu();
                    break;
                }
                case 2: {
                    NotifyBroadcastReceiver.noticesMap.clear();
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing message screen forward and drops
                    // the activities above it instead of stacking a second copy. The slide
                    // animation call that follows needs mContext to be an Activity.
                    Intent itmsg = new Intent(mContext, MessageActivity.class);
                    itmsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(itmsg);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    System.gc();
                    int count = 0;
                    for (Integer key : NotifyBroadcastReceiver.noticesMap.keySet()) {

                        if (key.intValue() != 138)
                            count += NotifyBroadcastReceiver.noticesMap.get(key)
                                    .size();
                    }

                    int un = menuItem.getUnreadCount() - count;
                    if (un < 0) {
                    }
                    ((LeftNaviActivity) mContext).setupBubble();

                    break;
                }
                case 11: {
                    dLog.i("TAG", "MENU_APPSTARS");
                    // The main app is opened directly only when metedataPid equals one of these
                    // four ids. Any other id gets a two-button dialog whose download button opens
                    // a web page through an ACTION_VIEW intent.
                    if (SolraLixDragonApp.metedataPid.equals("133")
                            || SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_INTERNATIONAL_APPID)
                            || SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_FOOTBALL_STARS_APPID)
                            || SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_TEST_APPID)) {
                        SolraLixDragonApp.gotoMainApp(mContext);
                    } else {
                        Resources res = SolraLixDragonApp.app.getResources();
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://www.download-site.example/mdown/appdown.html?apple=0&p=X133");
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            }
                        };

                        DialogMag.build2ButtonDialog((Activity) mContext, res.getString(R.string.prompt), res.getString(R.string.download_mainapp_hint),
                                res.getString(R.string.download), listener).show();
                    }
                    break;
                }
                case 3: {
                    dLog.i("TAG", "MENU_GROUP_TRANSCTION");
                    Intent intent2 = new Intent(mContext,
                            RecommendActivity.class);
                    // The title extra is passed as a string resource id, an int, rather than as
                    // text.
                    intent2.putExtra("url", Constants.MANAGE_URL);
                    intent2.putExtra("title",
                            R.string.group_transction);
                    mContext.startActivity(intent2);
                    break;
                }
                case 12: {
                    // Name and icon URL are read from preferences under keys made of Constants.PID
                    // plus a suffix, and default to empty strings.
                    String appName = SolraLixDragonApp.preferences.getString(Constants.PID + "_appname", "");
                    String appIcon = SolraLixDragonApp.preferences.getString(Constants.PID + "_iconurl", "");
                    addShortCut = new Intent(shortCutAction);
                    // The shortcut's target is QuitActivity with the extras appid and
                    // isshortcut=true, plus CLEAR_TOP.
                    shortCutIntent = new Intent(SolraLixDragonApp.app, QuitActivity.class);
                    shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shortCutIntent.putExtra("appid", Constants.PID);
                    shortCutIntent.putExtra("isshortcut", true);
                    addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                    addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
                    // The icon file is looked up by the decimal hashCode of the icon URL string,
                    // so the same URL always maps to the same file name.
                    Bitmap bitmap = SolraLixDragonApp.getIconFromFile(Integer.toString(appIcon.hashCode()));
                    dLog.e("TAGTAGTAG", Integer.toString(appIcon.hashCode()));
                    addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                    mContext.sendBroadcast(addShortCut);
                    break;
                }

                case 4: {
                    dLog.i("TAG", "MENU_STARTRIP");
                    // Types 4, 5 and 9 each start StubActivity with a bundle extra and a
                    // fragmentclass extra; only type 4 puts a named WebTab into the bundle.
                    Intent intent=new Intent(mContext,StubActivity.class);
                    Bundle bundle=new Bundle();

                    WebTab wb=new WebTab();
                    wb.setName("行程");
                    bundle.putSerializable("webtab", wb);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragmentclass", StarTripFragment.class);
                    mContext.startActivity(intent);
                    break;
                }
                case 5: {
                    dLog.i("TAG", "MENU_ALARM");
                    Intent intent=new Intent(mContext,StubActivity.class);
                    Bundle bundle=new Bundle();
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragmentclass", AlarmListFragment.class);
                    mContext.startActivity(intent);
                    break;
                }


                case 6: {
                    dLog.i("TAG", "MENU_LOCKSCREEN");
                    // The lock-screen editor is started only from the callback passed to
                    // LoginHelper.login, not directly here.
                    LoginHelper.login((Activity)mContext, new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, LockScreenActivity.class);
                            intent.putExtra("editor", true);
                            mContext.startActivity(intent);
                        }
                    });
                    
                    break;
                }
                case 7: {
                    // Type 7 opens the user list with the extra from=fans_list.
                    Intent intent = new Intent(mContext, UserListAcitvity.class);
                    intent.putExtra("from", "fans_list");
                    mContext.startActivity(intent);
                    break;
                }
                case 8:{
                    dLog.i("TAG", "MENU_TOMARKET");
                    try {
                        // Tries the market URI first. If no app handles it, it falls back to the
                        // web store page, and if that also fails it shows a toast. The stored
                        // version is updated in all three outcomes.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + SolraLixDragonApp.app.getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + SolraLixDragonApp.app.getPackageName())));
                        } catch (Exception e) {
                            Toast.makeText(
                                    SolraLixDragonApp.app,
                                    "打开应该市场失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //清除版本信息
                    UpdateVersionSp.setVersion(UpdateVersionSp.getVersionName());
                    break;
                }
                case 10: {
                    Intent it = new Intent(mContext, SettingMoreActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(it);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    System.gc();
                    break;
                }
                case 9:{//new discover page
                    Intent intent=new Intent(mContext,StubActivity.class);
                    Bundle bundle=new Bundle();
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragmentclass", FindFragment.class);
                    mContext.startActivity(intent);
                    
                    // The count is cleared both on the item and through UserNotifyTool.
                    // notifyDataSetChanged then redraws the grid so the badge disappears at once.
                    menuItem.setUnreadCount(0);
                    UserNotifyTool.clearFindTips();
                    MenuItemAdapter.this.notifyDataSetChanged();
                    
                    break;
                }

            }
        }
    }

    /**
     * Only the row container is cached; cells are fetched by index on each bind.
     */
    class ChildListHolder {
        ViewGroup viewGroup;
    }

    /**
     * Host callback; the type 1 entry calls it.
     */
    public interface CloseMenu {
        public void closeMenu();
    }

}
