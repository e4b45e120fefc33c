package com.solralix.x585;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solralix.x585.entity.FtangTagItem;

import java.util.HashMap;

/**
 * A post to the dining hall (饭堂) in one of its channels: the server's channels
 * (SolraLixDragonApp.ftangTags), the first one ticked.
 */
public class PublishFtangActivity extends PublishNewsActivity {

	private RadioGroup channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channels = (RadioGroup) findViewById(R.id.ftang);
		for (FtangTagItem tag : SolraLixDragonApp.ftangTags) {
			if (tag.getType() == FtangTagItem.FTANG_TAG_ALL || tag.getType() == FtangTagItem.FTANG_TAG_GOOD
					|| tag.getType() == FtangTagItem.FTANG_TAG_FOLLOW) {
				continue;
			}
			RadioButton button = new RadioButton(this);
			button.setId(tag.getId());
			button.setText(tag.getName());
			channels.addView(button);
			if (channels.getCheckedRadioButtonId() == -1) {
				channels.check(tag.getId());
			}
		}
	}

	@Override
	protected int layout() {
		return R.layout.publish_ftang;
	}

	@Override
	protected boolean addParams(HashMap<String, String> paras) {
		if (channels.getCheckedRadioButtonId() == -1) {
			return false;
		}
		paras.put("ftag", String.valueOf(channels.getCheckedRadioButtonId()));
		return true;
	}
}
