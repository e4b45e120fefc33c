package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.fragments.GroupMembersFragment;

/**
 * The members of a fan group ("ftuan"), GroupMembersFragment; shown again when members were
 * removed (hasDelMember, set by DelGroupMemActivity).
 */
public class GroupMemberActivity extends AnalyticBaseFragmentActivity {

	public static boolean hasDelMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_member);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.allgroup_member);
		hasDelMember = false;
		showMembers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasDelMember) {
			hasDelMember = false;
			showMembers();
		}
	}

	private void showMembers() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ftid", (Ftuan) getIntent().getSerializableExtra("ftuan"));
		bundle.putString("guid", SolraLixDragonApp.myuserid);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new GroupMembersFragment(bundle)).commit();
	}
}
