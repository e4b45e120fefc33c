package com.solralix.x585;

import com.solralix.x585.data.FindData;
import com.solralix.x585.http.task.GetAdListTask;
import com.solralix.x585.http.task.GetAdListTask.AdListListener;

/**
 * Loads the "find" page's adverts once the square is up, so the mine page can show them without
 * asking the server again.
 */
public class FindModule {

	public static FindData findData;

	public static void startFind() {
		new GetAdListTask(new AdListListener() {

			@Override
			public void onPostAdListData(FindData data) {
				findData = data;
			}

			@Override
			public void onNoData() {
			}
		});
	}
}
