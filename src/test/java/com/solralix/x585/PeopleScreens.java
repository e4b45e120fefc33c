package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.x585.fragments.HomepageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the people, group and message tests: opens screens as the app opens them and waits for the server. */
public class PeopleScreens {

	/** Lets the server's answers come back and their callbacks run on the main thread (2 s), where no answer shows. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** A fragment in StubActivity, as the app opens one with its bundle. */
	public static StubActivity stub(Class<? extends Fragment> fragment, Bundle bundle) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class);
		intent.putExtra(StubActivity.BUNDLE, bundle);
		intent.putExtra(StubActivity.FRAGMENT_CLASS, fragment);
		return Robolectric.buildActivity(StubActivity.class, intent).setup().get();
	}

	/** A user's homepage (bundle: guid) once its header shows the user's counts. */
	public static StubActivity homepage(Bundle bundle) throws Exception {
		StubActivity activity = stub(HomepageFragment.class, bundle);
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.homepage_list)).getRefreshableView();
		ServerRule.waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.user_home_fanscount)).length() > 0);
		return activity;
	}

	/** A fragment that has no host of its own, in a plain FragmentActivity. */
	public static FragmentActivity host(Fragment fragment) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** The list item at position (headers count) as the list would show it. */
	public static android.view.View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}
}
