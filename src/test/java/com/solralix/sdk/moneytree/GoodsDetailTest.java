package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.sdk.moneytree.fragment.GoodsShowOrderFragment;
import com.solralix.sdk.moneytree.fragment.WebFragment;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A good opened from a placard: its detail, the first show-off post's pictures, then all its posts. */
	static StubActivity detail(String goodsId) {
		ServerRule.wifi();
		Bundle args = new Bundle();
		args.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
		args.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, goodsId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
				.putExtra("bundle", args).putExtra("fragment", CommodityDetialFragment.class);
		return Robolectric.buildActivity(StubActivity.class, intent).setup().get();
	}

	@Test
	public void theDetailShowsItsShowOffPosts() throws Exception {
		StubActivity stub = detail("88");
		// the detail's head is the header of its picture list (the screen's layout holds the same ids too)
		ListView images = (ListView) stub.findViewById(R.id.commodity_img_list);
		waitFor(() -> images.getAdapter() != null);
		View head = images.getAdapter().getView(0, null, images);
		TextView name = (TextView) head.findViewById(R.id.commodity_desc);
		GridView pictures = (GridView) head.findViewById(R.id.commodity_show_grid);
		waitFor(() -> pictures.getAdapter() != null && name.getText().length() > 0);
		assertEquals("无线充电宝 10000毫安", name.getText().toString());
		assertEquals(2, pictures.getAdapter().getCount());
		head.findViewById(R.id.commodity_show_empty).performClick();
		Intent all = shadowOf(stub).getNextStartedActivity();
		assertEquals(GoodsShowOrderFragment.class, all.getSerializableExtra("fragment"));

		StubActivity posts = Robolectric.buildActivity(StubActivity.class, all).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.common_list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小树苗", ((TextView) row.findViewById(R.id.sun_user_name)).getText().toString());
	}

	/** A good without detail pictures still shows its head with its name. */
	@Test
	public void aGoodWithoutPicturesShowsItsHead() throws Exception {
		server.state().seed.getJSONObject("moneytree").getJSONArray("goods").put(new JSONObject().put("id", "91").put("classId", "1")
				.put("icon", "21").put("name", "帆布袋").put("shortName", "帆布袋").put("price", 990).put("officialPrice", 1990).put("stock", 5).put("status", 1));
		StubActivity stub = detail("91");
		ListView images = (ListView) stub.findViewById(R.id.commodity_img_list);
		waitFor(() -> images.getAdapter() != null);
		assertEquals("帆布袋", ((TextView) images.getAdapter().getView(0, null, images).findViewById(R.id.commodity_desc)).getText().toString());
	}

	/** Rebuilt by the system, a good's page shows the good again; a page left before its answers lets them go. */
	@Test
	public void aRebuiltPageShowsItsGoodAndALeftPageLetsItsAnswersGo() throws Exception {
		Intent intent = detail("88").getIntent();
		synchronized (LocalServer.class) { // the server answers once the page is gone
			Robolectric.buildActivity(StubActivity.class, intent).setup().pause().stop().destroy();
		}
		ActivityController<StubActivity> page = Robolectric.buildActivity(StubActivity.class, intent).setup();
		page.recreate();
		ListView images = (ListView) page.get().findViewById(R.id.commodity_img_list);
		waitFor(() -> images.getAdapter() != null);
		assertEquals("无线充电宝 10000毫安", ((TextView) images.getAdapter().getView(0, null, images).findViewById(R.id.commodity_desc)).getText().toString());
	}

	/** A good nobody has shown off yet links to the show-off rules page. */
	@Test
	public void withoutPostsTheRulesOpen() throws Exception {
		StubActivity stub = detail("89");
		ListView images = (ListView) stub.findViewById(R.id.commodity_img_list);
		waitFor(() -> images.getAdapter() != null);
		TextView empty = (TextView) images.getAdapter().getView(0, null, images).findViewById(R.id.commodity_show_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE && empty.getText().toString().startsWith("还没有用户晒单"));
		empty.performClick();
		Intent rules = shadowOf(stub).getNextStartedActivity();
		assertEquals(WebFragment.class, rules.getSerializableExtra("fragment"));
		assertEquals("http://www.shopapp.example/shai/rule.html", rules.getBundleExtra("bundle").getString(WebFragment.GOTOURL));
		StubActivity page = Robolectric.buildActivity(StubActivity.class, rules).setup().get();
		assertEquals("晒单赢话费", ((TextView) page.findViewById(R.id.title)).getText().toString());
	}
}
