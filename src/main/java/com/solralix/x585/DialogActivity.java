/*
 * Shows a square popup, two-thirds of the screen width on each side, with the star's name, a
 * rounded head image and the user's support count. The count is built from one animated view per
 * digit. The previous count comes from the "oldnum" extra and defaults to "0". Each digit view
 * shows the old digit in front and the new digit on the back, and it animates only when the two
 * differ. The popup closes itself after 3 seconds.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.widget.DialogAnimationView;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class DialogActivity extends Activity {
	
	private TextView mNameText;
	private LinearLayout mPopText;
	private View mDialogView;
	private ImageView mHeadFace;
	private ImageView mBackImage;
	
	private String mOldNum;
	private ArrayList<DialogAnimationView> mList=new ArrayList<DialogAnimationView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.pop_dialog_layout);
		mOldNum=getIntent().getStringExtra("oldnum");
		if(mOldNum==null){
			dLog.e("oldNum", "oldNum is null");
			mOldNum="0";
		}
		mNameText=(TextView) findViewById(R.id.dialog_name);
		mPopText=(LinearLayout) findViewById(R.id.dialog_popularity_num);
		mHeadFace=(ImageView) findViewById(R.id.dialog_headface);
		mBackImage=(ImageView) findViewById(R.id.dialog_backgroud);
		mDialogView=findViewById(R.id.pop_dialog_view);
		mDialogView.getLayoutParams().width=SolraLixDragonApp.screenwidth*2/3;
		mDialogView.getLayoutParams().height=SolraLixDragonApp.screenwidth*2/3;
		
		mNameText.setText(Constants.STARNAME);
		// Digits are aligned from the right. For example, old "98" and new 105 give poor=1: the
		// first digit shows "0" and animates, '9' against '0' animates, and '8' against '5'
		// animates. Old "120" and new 125 give poor=0, so only the last digit animates.
		char[] newNums=Integer.toString(Constants.MYSUPPORT).toCharArray();
		char[] olds=null;
		if(mOldNum!=null)
		olds=mOldNum.toCharArray();
		
		int poor=newNums.length-olds.length;
		for(int i=0;i<newNums.length;i++){
			DialogAnimationView animationView=new DialogAnimationView(this);
			animationView.setBackText(""+newNums[i]);
			if(poor>i){
				animationView.setFrontText("0");
				animationView.setShowAnimation(true);
			}else{
				animationView.setFrontText(""+olds[i-poor]);
				if(olds[i-poor]==newNums[i]){
					animationView.setShowAnimation(false);
				}else{
					animationView.setShowAnimation(true);
				}
			}
			
			mPopText.addView(animationView);
			mList.add(animationView);
		}
		Picasso.with(this).load(Constants.STARHEADFACE).transform(new Transformation() {
			
			@Override
			public String key() {
				// Picasso uses this key to cache the transformed result, and the class name is the
				// same on every call.
				return getClass().getName();
			}
			
			@Override
			public Bitmap transform(Bitmap source) {
				// The rounded copy is made before the source is recycled, because Picasso expects
				// a transformation that returns a new bitmap to recycle its input.
				Bitmap bitmap=SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if(source!=null){
				source.recycle();
				}
				return bitmap;
			}
		}).placeholder(R.drawable.icon).into(mHeadFace);
		starAnimation();
		
		// After 3000 ms the activity finishes and sets result code 9, unless it is already
		// finishing.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!isFinishing()){
					finish();
					setResult(9);
				}
			}
		}, 3000);
	}
	
	private void starAnimation(){
		for(int i=0;i<mList.size();i++){
			mList.get(i).startAnimal();
		}
	}
	/**
	 * The handler is created during field initialisation on the main thread, so the delayed
	 * runnable runs on the main looper.
	 */
	private Handler mHandler=new Handler();
	
}
