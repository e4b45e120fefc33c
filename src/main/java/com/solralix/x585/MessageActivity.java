package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.adapter.MessageAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.fragments.PrivateLetterFragment;
import com.solralix.x585.fragments.message.NewMessageFragment;

/**
 * The user's messages. "wich" picks the page: 1 the private letters, else (0 notices, 2 task
 * notices) the notices, which are answered from here: NewMessageFragment sends its replies with
 * this screen's AddCommentTask, for the notices ticked in its adapter.
 */
public class MessageActivity extends BaseCommentActivity implements NewMessageFragment.LetYouDo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_list);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boolean letters = getIntent().getIntExtra("wich", 0) == 1;
		((TextView) findViewById(R.id.title)).setText(letters ? "私信" : "消息");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container,
					letters ? new PrivateLetterFragment() : NewMessageFragment.newInstance(this)).commit();
		}
	}

	@Override
	public StringBuffer getSelectedIds() {
		StringBuffer sb = new StringBuffer();
		if (msgAdapter == null) {
			return sb;
		}
		for (Comment com : msgAdapter.getSelected()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(com.getCid());
		}
		return sb;
	}

	@Override
	public void initClean() {
	}

	@Override
	public void initSelectedView(View view) {
	}

	@Override
	public void initComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public void initAdapter(MessageAdapter adapter) {
		msgAdapter = adapter;
	}

	@Override
	public void initAll() {
	}

	@Override
	public void initFindView(View view) {
	}
}
