/*
 * Feeds a ViewPager that seems endless: getCount reports Integer.MAX_VALUE whenever the list is
 * non-empty, and each page position is folded back onto the list with a modulo. instantiateItem
 * builds a centre-cropped ImageView for a Placard or ClassifyPoster entry, loads its picture by
 * pid through Picasso and reports taps to onClickPlacardListener as the real list index.
 * destroyItem removes the page view, and isViewFromObject can compare by identity because the view
 * itself serves as the page key.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.ClassifyPoster;
import com.solralix.x585.moneytree.entity.Placard;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommodityThumbAdapter extends PagerAdapter {

    /**
     * A raw list whose entries are expected to be Placard or ClassifyPoster objects; only those
     * two types get a new view built.
     */
    private ArrayList mGiftImgs = new ArrayList();
    private Context mContext;
    /**
     * Reassigned on every instantiateItem call; the value returned from that call is what
     * identifies the page.
     */
    private ImageView mImageView;
    private onClickPlacardListener clickPlacardListener;

    public CommodityThumbAdapter(Context context, ArrayList giftImgs, onClickPlacardListener clickPlacardListener) {
        mGiftImgs = giftImgs;
        mContext = context;
        this.clickPlacardListener = clickPlacardListener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages; otherwise the count is effectively unbounded, so
        // the user can keep swiping in either direction.
        return mGiftImgs != null && mGiftImgs.size() != 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mGiftImgs != null && mGiftImgs.size() != 0) {
            // Maps a page to a list entry: with three posters, page 7 shows entry 7 % 3 = 1.
            Object object = mGiftImgs.get(position % mGiftImgs.size());
            if (object instanceof Placard) {
                mImageView = new ImageView(SolraLixDragonApp.app);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner height is 19/50 of the screen width: 1080 pixels wide gives 20520 /
                // 50 = 410 after integer division.
                params.height = (SolraLixDragonApp.screenwidth * 19) / 50;
                mImageView.setLayoutParams(params);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Turns the pid into a string and sizes the picture URL to the full screen width
                // before loading it.
                String newUrl = Utils.getRectWidthPicture(((Placard) object).getPid() + "", SolraLixDragonApp.screenwidth, "jpg");
                Picasso.with(SolraLixDragonApp.app).load(newUrl).placeholder(R.drawable.viewpager_img_shape).
                        into(mImageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the list index rather than the page position, so the listener
                        // can index its own copy of the list.
                        clickPlacardListener.clickPlacard(position % mGiftImgs.size());
                    }
                });
                container.addView(mImageView);
            } else if (object instanceof ClassifyPoster) {
                mImageView = new ImageView(SolraLixDragonApp.app);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = (SolraLixDragonApp.screenwidth * 19) / 50;
                mImageView.setLayoutParams(params);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String newUrl = Utils.getRectWidthPicture(((ClassifyPoster) object).getPid() + "", SolraLixDragonApp.screenwidth, "jpg");
                Picasso.with(SolraLixDragonApp.app).load(newUrl).placeholder(R.drawable.viewpager_img_shape).
                        into(mImageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPlacardListener.clickPlacard(position % mGiftImgs.size());
                    }
                });
                container.addView(mImageView);
            }
        } else {
            mImageView = null;
        }
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    /**
     * 海报监听器
     */
    public interface onClickPlacardListener {
        void clickPlacard(int position);
    }
}
