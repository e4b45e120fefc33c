/*
 * Backs a two-column grid RecyclerView with a header at position 0, a footer at the last position
 * and one cell per SunInfo entry in between, read from the list at index position - 1.
 * getItemCount adds two slots to the list size, and isHeader/isFooter turn a position into one of
 * the three view types. Header and footer are the caller's own views wrapped in TextViewHolder.
 * Item cells are inflated, sized to half the screen width minus margins, and filled with
 * Picasso-loaded images and text. A click on a cell hands its entry to ClickCallBack.
 */
package com.solralix.sdk.moneytree.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.SunInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View mHeader;
    private View mFooter;
    public final int TYPE_HEADER = 0;  //说明是带有Header的
    public final int TYPE_ITEM = 1;  //说明是不带有header和footer的
    public final int TYPE_FOOTER = 2;  //说明是带有footer的
    private Context mContext;

    private ClickCallBack mClickCallBack;

    private ArrayList<SunInfo> items = new ArrayList<SunInfo>();

    private String Tag = "RecyclerItemAdapter";

    /**
     * A null header is rejected at once; footer, context, list and callback are stored as given,
     * and the list is kept by reference rather than copied.
     */
    public RecyclerItemAdapter(View header, View footer, Context context, ArrayList<SunInfo> list, ClickCallBack clickCallBack) {
        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        mHeader = header;
        mFooter = footer;
        mContext = context;
        this.items = list;
        mClickCallBack = clickCallBack;
    }

    //FooterView和HeadView的布局不一样， 因此我们的ViewType也不一样
    public boolean isHeader(int position) {
        return position == 0;
    }

    public boolean isFooter(int position) {
        // The header takes slot 0, so the footer sits one past the last item; with 4 items the
        // header is 0, the items are 1 to 4 and the footer is 5.
        return position == (items.size() + 1);

    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new TextViewHolder(mHeader);
        } else if (viewType == TYPE_FOOTER) {
            holder = new TextViewHolder(mFooter);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.solralix_sdk_fragment_sun_order_item, viewGroup, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Base margin unit in dp; every margin and the column width below are whole multiples of it.
     */
    int size=4;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        // Shifts past the header, so position 1 maps to items.get(0).
        final SunInfo info = items.get(position - 1);
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;

        // Column width is the screen width less 6 × size dp (24 dp) of total margins, halved; for
        // example, 1080 px with 24 dp converting to 72 px gives (1080 - 72) / 2 = 504 px.
        int width = (int) (solraLixAgent.screenwidth - Utils.dip2px(mContext, size*6)) / 2;

        int topMargin=Utils.dip2px(mContext, size);;
        int leftMargin=Utils.dip2px(mContext, size);
        int rightMargin=Utils.dip2px(mContext, size*2);
        int bottomMargin=Utils.dip2px(mContext, size);;
        // first row gets a larger top margin
        if(position<3){
        	topMargin=Utils.dip2px(mContext, size*2);
        }
        // left column: wider left margin, no right margin
        if(position%2==1){
        	leftMargin=Utils.dip2px(mContext, size*2);
        	rightMargin=0;
        }
        ((GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        View up = viewHolder.itemView.findViewById(R.id.fl_up);
        up.getLayoutParams().width = width;

        int maxWidth = width;
        // The image URL is built from the icon id and the same column width, so the requested
        // picture fits the cell.
        String url = Utils.getRectHeightPicture(String.valueOf(info.getShaiIcon()), maxWidth, ".jpg");
        Picasso.with(mContext).load(url).into(itemHolder.imageView);

        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its intrinsic minimum size first.
        Drawable drawable = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_address_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        itemHolder.city.setCompoundDrawables(drawable, null, null, null);
        itemHolder.city.setText(info.getAddress());

        // The count label shows only for more than one picture; for 0 or 1 it is removed from
        // layout.
        if (info.getNum() > 1) {
            itemHolder.num.setText(info.getNum() + "张");
            itemHolder.num.setVisibility(View.VISIBLE);
        } else {
            itemHolder.num.setVisibility(View.GONE);
        }

        String iconUrl = Utils.getCirclePicture(String.valueOf(info.getUserHead()), solraLixAgent.screenwidth, 0, ".jpg");
        Picasso.with(solraLixAgent.app).load(iconUrl).placeholder(R.drawable.solralix_sdk_default_icon).resize(Utils.dip2px(solraLixAgent.app, 20), Utils.dip2px(solraLixAgent.app, 20)).into(itemHolder.icon);
        // Falls back to the mobile number when the user name is null, empty or the literal text
        // "null".
        if (info.getUserName() == null || "".equals(info.getUserName()) || "null".equals(info.getUserName())) {
            itemHolder.name.setText(info.getMobile());
        } else {
            itemHolder.name.setText(info.getUserName());
        }

        itemHolder.time.setText(Utils.getBeforeTimeChinese(info.getCreateTime()));
        itemHolder.commodityName.setText(info.getShortName());
        // A new listener is set on every bind so that a recycled cell reports the entry it shows
        // now, not the one it held before.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCallBack.onClickItem(info);
            }
        });
    }

    /**
     * Holder for the header and footer views; textView is null if the given view has no child with
     * id text.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @Override
    public int getItemCount() {
        // Two more than the list size: one slot for the header and one for the footer.
        return items.size() + 2;
    }


    /**
     * Sizes the image, overlay and both text rows to the column width once, when the cell is
     * created, using the same formula as onBindViewHolder. The avatar is fixed at 16 dp square.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        int width = (int) (solraLixAgent.screenwidth - Utils.dip2px(mContext, size*6)) / 2;

        private TextView city;
        private TextView num;
        private TextView name;
        private TextView time;
        private TextView commodityName;
        private ImageView imageView;
        private View preImage;
        private ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.info_image);
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = width;
            preImage = view.findViewById(R.id.info_image_pre);
            preImage.getLayoutParams().width = width;
            city = (TextView) view.findViewById(R.id.info_city);
            num = (TextView) view.findViewById(R.id.info_num);
            view.findViewById(R.id.ll_frist).getLayoutParams().width = width;
            view.findViewById(R.id.ll_two).getLayoutParams().width = width;
            icon = (ImageView) view.findViewById(R.id.tv_icon);
            icon.getLayoutParams().width = Utils.dip2px(mContext, 16);
            icon.getLayoutParams().height = Utils.dip2px(mContext, 16);
            name = (TextView) view.findViewById(R.id.info_text1);
            time = (TextView) view.findViewById(R.id.info_text2);
            commodityName = (TextView) view.findViewById(R.id.info_text4);
        }
    }

    /**
     * Receives the SunInfo of the cell that was tapped.
     */
    public interface ClickCallBack {
        public void onClickItem(SunInfo info);

    }
}
