package com.solralix.server;

import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of the main app's shop (x585.http.Constants, on its two API hosts): the affiliate shop
 * page's posters, front classifies and hot items, and the items of one classify, from the "shop"
 * section of seed.json; and the main app's own zero-yuan purchase
 * screens and delivery addresses, answered by MoneyTree's routes.
 */
public class ShopRoutes {

	/** The host of the main app's phone top-up claim. */
	static final String BILL_HOST = "apiv3.shop-api.example";

	/** Whether the request was meant for one of the main app's own hosts (its zero-yuan screens). */
	static boolean mainApp(Request request) {
		return java.util.Arrays.asList(BaseRoutes.X585_HOSTS).contains(request.host) || BILL_HOST.equals(request.host);
	}

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "app/bbbuy/poster.json", ShopRoutes::posters);
			route(host, "app/bbbuy/classify.json", ShopRoutes::classifies);
			route(host, "app/bbbuy/hot.json", ShopRoutes::hotItems);
			route(host, "app/purchase/list.json", ShopRoutes::classifyItems);
			// addresses: MoneyTree's (the zero-yuan order is sent to one of them)
			route(host, "app/v/address/list.json", MoneyTreeRoutes::addresses);
			route(host, "app/v/address/add.json", (r, s) -> MoneyTreeRoutes.saveAddress(r, s, false));
			route(host, "app/v/address/update.json", (r, s) -> MoneyTreeRoutes.saveAddress(r, s, true));
			route(host, "app/v/address/delete.json", MoneyTreeRoutes::deleteAddresses);
			route(host, "app/v/address/default.json", MoneyTreeRoutes::defaultAddress);
			// the zero-yuan purchase: MoneyTree's goods, tasks, progress and orders (MoneyTreeRoutes
			// lets the main app's account in on the main app's hosts)
			route(host, "app/placard/list.json", (r, s) -> ok(new JSONObject().put("list", shop(s).getJSONArray("placards"))));
			route(host, "app/goods/detail.json", MoneyTreeRoutes::goodsDetail);
			route(host, "app/usergoods/index.json", MoneyTreeRoutes::userGoodsIndex);
			route(host, "app/v/task/start.json", MoneyTreeRoutes::startTask);
			route(host, "app/v/task/submit.json", MoneyTreeRoutes::submitTask);
			route(host, "app/v/task/canceltaskv2.json", MoneyTreeRoutes::cancelTask);
			route(host, "app/v/usergoods/cancel.json", MoneyTreeRoutes::giveUp);
			route(host, "app/v/usergoods/preorder.json", MoneyTreeRoutes::preOrder);
			route(host, "app/v/usergoods/commitorder.json", MoneyTreeRoutes::commitOrder);
			route(host, "app/v/usergoods/orderlist.json", MoneyTreeRoutes::orderList);
			route(host, "app/v/usergoods/confirmreceive.json", MoneyTreeRoutes::confirmReceive);
		}
		for (String host : new String[] {"api.shop.example", "apiv3.shop-server.example"}) {
			route(host, "app/goods/list.json", ShopRoutes::goods);
			route(host, "shop/goods/list.json", ShopRoutes::goods);
		}
		route(BILL_HOST, "app/v/usergoods/commitbillorder.json", MoneyTreeRoutes::commitBillOrder);
	}

	static JSONObject shop(State state) throws Exception {
		return state.seed.getJSONObject("shop");
	}

	/** The seed's records of that list whose field equals value (all when value is empty). */
	static List<JSONObject> select(State state, String list, String field, String value) throws Exception {
		JSONArray all = shop(state).getJSONArray(list);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject one = all.getJSONObject(i);
			if (value.length() == 0 || one.optString(field).equals(value)) {
				found.add(one);
			}
		}
		return found;
	}

	/** The posters of the page position. */
	static Object posters(Request request, State state) throws Exception {
		return ok(new JSONObject().put("list", new JSONArray(select(state, "posters", "position", request.param("position")))));
	}

	/** The classifies shown at the front (type 2). */
	static Object classifies(Request request, State state) throws Exception {
		return ok(new JSONObject().put("classifyList", new JSONArray(select(state, "classifies", "type", request.param("type")))));
	}

	/** A page (start, size) of the hot items. */
	static Object hotItems(Request request, State state) throws Exception {
		List<JSONObject> hot = select(state, "items", "hot", "1");
		return ok(new JSONObject().put("itemModelList", TaskRoutes.page(hot, TaskRoutes.intParam(request, "start", 0),
				Math.max(TaskRoutes.intParam(request, "size", 20), 1))));
	}

	/** A page (start, size) of the items of classifyId, by price rising (sort 1) or falling (sort 2). */
	static Object classifyItems(Request request, State state) throws Exception {
		List<JSONObject> items = select(state, "items", "classifyId", request.param("classifyId"));
		Comparator<JSONObject> byPrice = Comparator.comparingInt(one -> one.optInt("price"));
		if (request.param("sort").equals("1")) {
			items.sort(byPrice);
		} else if (request.param("sort").equals("2")) {
			items.sort(byPrice.reversed());
		}
		return ok(new JSONObject().put("itemModelList", TaskRoutes.page(items, TaskRoutes.intParam(request, "start", 0),
				Math.max(TaskRoutes.intParam(request, "size", 20), 1))));
	}

	/** A page (start, size) of the zero-yuan goods (MoneyTree's). */
	static Object goods(Request request, State state) throws Exception {
		JSONArray all = MoneyTreeRoutes.seed(state).getJSONArray("goods");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return ok(new JSONObject().put("list", TaskRoutes.page(list, TaskRoutes.intParam(request, "start", 0),
				Math.max(TaskRoutes.intParam(request, "size", 20), 1))));
	}
}
