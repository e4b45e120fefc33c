package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * One photo contest of PhotoPKFragment: the two pictures of "files" side by side. A tap on one
 * votes for it in the current batch (batchid, from the contest list) and moves on to the next
 * contest (PhotoPKFragment.NEXT_STRING).
 */
public class PhotoPkItemFragment extends Fragment {

	public static int batchid;

	private static final String FORMAT = "300-200";

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_pk_item, container, false);
		List<XFile> files = (List<XFile>) getArguments().getSerializable("files");
		int[] ids = {R.id.pic_back, R.id.pic_forward};
		for (int i = 0; i < ids.length && i < files.size(); i++) {
			final XFile file = files.get(i);
			ImageView image = (ImageView) view.findViewById(ids[i]);
			String url = file.getPicUrl(FORMAT);
			Picasso.with(getActivity()).load(url == null || url.length() == 0 ? null : url).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new VoteTask(file.getMid()).executeA(null, null);
					SolraLixDragonApp.app.sendBroadcast(new Intent(PhotoPKFragment.NEXT_STRING));
				}
			});
		}
		return view;
	}

	class VoteTask extends AsyncTask<Void, Void, Void> {

		private String mid;

		VoteTask(String mid) {
			this.mid = mid;
		}

		@Override
		protected Void doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("appid", Constants.PID);
			paras.put("mid", mid);
			paras.put("batchid", String.valueOf(batchid));
			ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.LIKEACT), true, false);
			return null;
		}
	}
}
