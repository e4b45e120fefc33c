/*
 * Binds each OptionalUser from the inherited checkable list to a row that shows nickname,
 * signature, gender, VIP, level, role icon and a rounded avatar, and records which users the
 * viewer has toggled. Tapping a row flips its checkbox, stores the new state on the item, and adds
 * or removes that user in checkedList by id; getMyCheckedList hands that list out. Tapping the
 * avatar opens StubActivity hosting HomepageFragment for that user. Every bind resets each view it
 * touches, because list rows are recycled.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.data.OptionalUser;
import com.solralix.x585.data.UserListHolder;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.WidgetUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class CheckUserAdapter extends CheckAdapter{

	
	private Context mContext;
	
	/**
	 * Holds the users toggled by row taps, matched by user id rather than by object identity; it
	 * starts empty and getMyCheckedList returns this same instance, so callers also see later
	 * taps.
	 */
	private ArrayList<OptionalUser> checkedList = new ArrayList<OptionalUser>();
		

	public CheckUserAdapter(List data, Context context) {
		super(data);
		this.mContext = context;
	}	

	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {
       
		UserListHolder holder;
        // Inflates a new row only when the list has no recycled view; the holder is stored as the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_user_listitem, null);
            holder = new UserListHolder();

            holder.headface = (ImageView) convertView.findViewById(R.id.head_image);
            holder.nick = (TextView) convertView.findViewById(R.id.nickname);
            holder.underName = (TextView) convertView.findViewById(R.id.underName);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.userGender = (ImageView)convertView.findViewById(R.id.user_gender);
            holder.userPosition = (ImageView)convertView.findViewById(R.id.user_position);
            holder.checked = (CheckBox) convertView.findViewById(R.id.check_user);
            convertView.setTag(holder);
        }else{
        	
           holder = (UserListHolder) convertView.getTag();
        }
            // Reads the item from the inherited checkable list at this position; the casts assume
            // every element is an OptionalUser.
            final OptionalUser checkUser = (OptionalUser) getCheckableList().get(position);
            UserInfo user = checkUser.getUser();
       

		// Converts the nickname into spannable text so emoji markup renders, and
		// BufferType.SPANNABLE keeps those spans on the TextView.
		SpannableStringBuilder html = ParseMsgUtil.convetToHtml(user.getNickname(), mContext);

		holder.nick.setText(html,TextView.BufferType.SPANNABLE);
		
		// Gender 0 clears the icon, so a recycled row does not keep the icon of the user it showed
		// before; only 1 and 2 set an image.
		if (user.getGender()==0) {
			holder.userGender.setImageDrawable(null);
		}
		if (user.getGender()==1) {
			holder.userGender.setImageResource(R.drawable.male_icon);
		}
		if (user.getGender()==2) {
			holder.userGender.setImageResource(R.drawable.female_icon);
		}
			
        WidgetUtils.setEmojiText(holder.underName, checkUser.getUser().getSign());
		
		// Both branches set the icon visibility and the text colour, so a recycled row that showed
		// a VIP user does not keep the red name.
		if (user.getVip() ==1) {
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.nick.setTextColor(Color.RED);
		}else{
			holder.vipIcon.setVisibility(View.GONE);
			holder.nick.setTextColor(0xff313131);
		}
		
		// A user level of 12 is shown as LV12.
		holder.level.setText("LV"+user.getUser_level());
		
		
		//用户系统角色
		
		switch (user.getRcode()) {
		// Codes 1100, 1110 and 1999 each pick their own icon and make it visible.
		case 1100:
			holder.userPosition.setImageResource(R.drawable.user_master_icon);
			holder.userPosition.setVisibility(View.VISIBLE);
			break;
		case 1110:
			holder.userPosition.setImageResource(R.drawable.user_editor_icon);
			holder.userPosition.setVisibility(View.VISIBLE);
			break;
		case 1999:
			holder.userPosition.setImageResource(R.drawable.user_admin_icon);
			holder.userPosition.setVisibility(View.VISIBLE);
			break;
		// Any other rcode hides the role icon, which also hides an icon left over from a recycled
		// row.
		default:
			holder.userPosition.setVisibility(View.GONE);
			break;
		}
		
		// Loads the avatar through Picasso with a circle placeholder; the custom transformation
		// replaces the decoded bitmap with a rounded-corner copy.
		Picasso.with(SolraLixDragonApp.app)
		.load(user.getHeadimage())
		.placeholder(R.drawable.default_circle_user_img)
		.transform(new Transformation() {
			
			@Override
			public String key() {
				// Picasso uses this string as part of the cache key for transformed images; every
				// instance here returns the same empty key.
				return "";
			}
			
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				// Picasso expects the source bitmap to be recycled when a transformation returns a
				// different bitmap; the null check guards the recycle call.
				if (source != null) {
					source.recycle();
				}
				return bmp;
			}
		})
		.into(holder.headface);
		
		
		// Restores the checkbox from the item's stored state, so a recycled row shows this user's
		// check and not the previous user's.
		if (checkUser.isCheck()) {
			holder.checked.setChecked(checkUser.isCheck());
		}else{
			holder.checked.setChecked(checkUser.isCheck());
		}
		// This final copy lets the click listener below reach this row's holder.
		final UserListHolder rowHolder = holder;
        ((View) convertView).setOnClickListener(new View.OnClickListener() {

            @Override
            public synchronized void onClick(View v) {
                // Looks the item up again when clicked, using the position captured when the row
                // was bound.
                OptionalUser oUser = (OptionalUser) getCheckableList().get(position);
                boolean flag = false;
                // A linear scan by id removes the user if found and otherwise adds them; two taps
                // on the same user add and then remove it, leaving checkedList as it was.
                for(int i=0;i<checkedList.size();i++){
                	OptionalUser iUser = (OptionalUser) checkedList.get(i);
                	if(iUser.getUser().getId().equals(oUser.getUser().getId())){
                		checkedList.remove(i);
                		flag = true;
                		break;
                	}
                }
                if(!flag){
                	checkedList.add(oUser);
                }
                // Flips the checkbox first and then writes its new value back to the item, so view
                // and data agree at the next bind.
                rowHolder.checked.setChecked(!rowHolder.checked.isChecked());
                ((OptionalUser) getCheckableList().get(position)).setCheck(rowHolder.checked.isChecked());
            }
        });
        holder.headface.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starts StubActivity with the HomepageFragment class and the user's id under guid
				// in a nested bundle; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
				// instance of the target.
				Intent intent = new Intent(mContext, StubActivity.class);

				Bundle bundle = new Bundle();

	        	bundle.putString("guid", checkUser.getUser().getId());
				
				intent.putExtra("bundle", bundle);

				intent.putExtra("fragmentclass",HomepageFragment.class);
        		
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		
				mContext.startActivity(intent);
				
				
			}
		});

        return convertView;
    }
    
    @SuppressWarnings("unchecked")
	public ArrayList<OptionalUser> getMyCheckedList(){
    	return checkedList;
    }
	

}
