/*
 * Shows a talent privilege screen: onCreate binds the views, starts TalentPrivilegeTask to fetch
 * the user's progress, and sets the apply button's visibility from the greek flag. The task sends
 * appid, uid and token to the privilege endpoint and parses the reply into a TalentEntity. Its
 * onPostExecute runs on the UI thread, copies greek, help, tq and attention into fields, and fills
 * three progress rows from the trueLove, flower and share entries. The apply button runs
 * applyTalent, which shows the server's message as a toast. The underlined retroactive link opens
 * RecommendActivity on the sign-in web page.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.entity.TalentEntity;
import com.solralix.x585.entity.TalentInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TalentGiftActivity extends Activity {
	/**
	 * Both lists are filled only by the server reply, and stay null until it arrives.
	 */
	List<String> attention, tq; 
	String help;
	TextView sign, sign_current, sign_target, retroactive ;//签到领奖
	
	TextView flowersCount, flowersCount_current, flowersCount_target;//亲密度
	TextView shareCount, shareCount_current, shareCount_target;//分享
	
	TextView privilege1, privilege2, getPrivilege_desc;//获得特权
	TextView talent_attention_desc1, talent_attention_desc2;//特权关注
	
	ImageView sign_status, shareCount_status, flowersCount_status, title_ok;
	LinearLayout applyButton;
	/**
	 * Starts false, so the apply button shows until a reply sets it; true hides the button.
	 */
	boolean greek;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talent_gift);
		// Views must be bound before the task starts, because onPostExecute writes into these
		// fields.
		initViewData();
		getDataFromServer();
		hiddenTalentView();
	}
	
	public void initViewData(){
		((TextView)findViewById(R.id.title)).setText(R.string.talent_person);
		sign = (TextView)findViewById(R.id.sign);
		sign_current = (TextView)findViewById(R.id.sign_current);
		sign_target = (TextView)findViewById(R.id.sign_target);
		sign_status = (ImageView)findViewById(R.id.sign_status);
		retroactive = (TextView)findViewById(R.id.retroactive);
		// Underlines the link's own layout text across its whole length, from 0 to data.length().
		String data = retroactive.getText().toString();
		SpannableString content = new SpannableString (data);
		content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
		retroactive.setText(content);
		retroactive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(TalentGiftActivity.this, RecommendActivity.class);
				// The page gets the app id, user id, session token and package name as query
				// parameters, so it can act for this user.
				intent.putExtra("url", Constants.SIGN_WEB_URL + "?appid="+Constants.PID+"&uid="+SolraLixDragonApp.user.getId()+"&token="+
						SolraLixDragonApp.token+"&pname="+Constants.PACKAGENAME);
				intent.putExtra("title", SolraLixDragonApp.app.getString(R.string.re_signin));
				startActivity(intent);
			}
		});
		flowersCount = (TextView)findViewById(R.id.flowersCount);
		flowersCount_current = (TextView)findViewById(R.id.flowersCount_current);
		flowersCount_target = (TextView)findViewById(R.id.flowersCount_target);
		flowersCount_status = (ImageView)findViewById(R.id.flowersCount_status);
		shareCount = (TextView)findViewById(R.id.shareCount);
		shareCount_current = (TextView)findViewById(R.id.shareCount_current);
		shareCount_target = (TextView)findViewById(R.id.shareCount_target);
		shareCount_status = (ImageView)findViewById(R.id.shareCount_status);
		privilege1 = (TextView)findViewById(R.id.privilege1);
		privilege2 = (TextView)findViewById(R.id.privilege2);
		getPrivilege_desc = (TextView)findViewById(R.id.getPrivilege_desc);
		talent_attention_desc1 = (TextView)findViewById(R.id.talent_attention_desc1);
		talent_attention_desc2 = (TextView)findViewById(R.id.talent_attention_desc2);
		applyButton = (LinearLayout)findViewById(R.id.applyButton);
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click starts a new request.
				new applyTalent().executeA(null,null);
			}
		});
	}
	public void getDataFromServer(){
		// Runs asynchronously, so the screen shows the layout's own text until the reply is
		// handled.
		new TalentPrivilegeTask().executeA(null,null);
	}
	/**
	 * Called from onCreate and again once the server reply has set greek.
	 */
	public void hiddenTalentView(){
		if(greek){
			applyButton.setVisibility(View.GONE);
		}else{
			applyButton.setVisibility(View.VISIBLE);
		}
	}
	public class TalentPrivilegeTask extends AsyncTask<Void, Void, TalentEntity>{

		@Override
		protected TalentEntity doInBackground(Void... params) {
			HashMap<String, String> query = new HashMap<String, String>();
			query.put("appid", Constants.PID);
			query.put("uid", SolraLixDragonApp.user.getId());
			query.put("token", SolraLixDragonApp.token);
			String url = ServerStub.buildURL(query, Constants.TALENT_PRIVILEGE);
			// the full URL carries the token, so only the endpoint is logged
			dLog.e("URL", Constants.TALENT_PRIVILEGE);
			JSONObject jsonObject = ServerStub.JSONRequest(url, true, false);
			// A refused reply (e.g. a token no longer valid) has no attachment: it counts as failed.
			if (jsonObject!=null && jsonObject.optJSONObject("attachment")!=null) {
				TalentEntity talentEntity=new TalentEntity();
				talentEntity.fillThis(jsonObject);
				return talentEntity;
			}else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TalentEntity talentEntity) {
			super.onPostExecute(talentEntity);
			// With no entity, every view keeps its layout default and the apply button stays
			// visible.
			if (talentEntity == null) {
				return;
			}
			TalentInfo share =talentEntity.getShare();
			TalentInfo trueLove = talentEntity.getTrueLove();
			TalentInfo flower = talentEntity.getFlower();
			attention = talentEntity.getAttention();
			help = talentEntity.getHelp();
			tq = talentEntity.getTq();
			greek = talentEntity.getGreek();
			// greek must be stored before this call, because hiddenTalentView reads the field
			// rather than taking a parameter.
			hiddenTalentView();
			
			// The sign row is filled from the trueLove entry; a true status shows the talent_true
			// icon and hides the retroactive link, since there is nothing to make up.
			sign.setText(trueLove.getTitle());
			sign_current.setText(trueLove.getFinish());
			sign_target.setText(trueLove.getTarget());
			if(trueLove.getStatus()){
				retroactive.setVisibility(View.GONE);
				sign_status.setImageResource(R.drawable.talent_true);
			}else{
				retroactive.setVisibility(View.VISIBLE);
				sign_status.setImageResource(R.drawable.talent_false);
			}
			flowersCount.setText(flower.getTitle());
			flowersCount_current.setText(flower.getFinish());
			flowersCount_target.setText(flower.getTarget());
			if(flower.getStatus()){
				flowersCount_status.setImageResource(R.drawable.talent_true);
			}else{
				flowersCount_status.setImageResource(R.drawable.talent_false);
			}
			shareCount.setText(share.getTitle());
			shareCount_current.setText(share.getFinish());
			shareCount_target.setText(share.getTarget());
			if(share.getStatus()){
				shareCount_status.setImageResource(R.drawable.talent_true);
			}else{
				shareCount_status.setImageResource(R.drawable.talent_false);
			}
			// tq and attention must each hold at least two entries, otherwise get(1) throws
			// IndexOutOfBoundsException; any entries past the second are not shown.
			privilege1.setText(tq.get(0));
			privilege2.setText(tq.get(1));
			getPrivilege_desc.setText(help);
			talent_attention_desc1.setText(attention.get(0));
			talent_attention_desc2.setText(attention.get(1));
		}
		
	}
	class applyTalent extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("appid", Constants.PID);
			map.put("uid", SolraLixDragonApp.user.getId());
			map.put("token", SolraLixDragonApp.token);
			String url = ServerStub.buildURL(map, Constants.TALENT_APPLY);
			JSONObject jsonObject =ServerStub.JSONRequest(url, true, false);
			if (jsonObject == null) {
				return null;
			}
			// optString gives an empty string when "message" is absent, so a reply without it
			// still produces a toast, just an empty one.
			String message = jsonObject.optString("message");
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(TalentGiftActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
}
