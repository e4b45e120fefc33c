/*
 * Splits a sticker album into pages of eight and creates one MotionPageFragment per page, passing
 * it the page's start offset and the album id. setTotalCount and setAid need to be called before
 * the pager asks for pages, since getCount and getItem read both fields.
 */
package com.solralix.x585.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.io.Serializable;

public class MotionViewPagerAdapter extends FragmentStatePagerAdapter implements Serializable{
    FragmentManager fm;
    private static final long serialVersionUID = 1231241230980923090L;
    private final int ITEM_COUNT = 8;
    private int totalCount;
    private String aid="";
    public MotionViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fm = fm;

    }
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public Fragment getItem(int i) {
        // Page index times page size, e.g. page 2 starts at row 16.
        int begin = (i)*ITEM_COUNT;
        Bundle bundle = new Bundle();
        bundle.putInt("begin", begin);
        // While no total count is set, pages get no album id and run no query.
        if(totalCount > 0){
            bundle.putString("aid", aid);
        }
        Fragment fragment = MotionPageFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Rounds up: 17 items give 2 full pages plus 1, so 3 pages.
        int count = totalCount/ITEM_COUNT;
        if(totalCount%ITEM_COUNT != 0){
            count++;
        }
        return count;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);


        // Besides the superclass's own handling, the fragment is also removed in a separate
        // transaction, committed even after state has been saved.
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove((Fragment)object);
        try{
            trans.commitAllowingStateLoss();
        }catch (Exception e) {
        }
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a new
        // aid or count takes effect on pages already shown.
        return PagerAdapter.POSITION_NONE;
    }
}
