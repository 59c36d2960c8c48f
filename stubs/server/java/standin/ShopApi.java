// Part of the stand-in for the app's backend, which can't be had: the shop's item list (BuyShop).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Items from data/shop.json, answered as the TAE list document the shop screen reads
 * (tae_items_list_response.items.x_item). Buying happens in the TAE stand-in, which never reports a
 * payment, so the shop keeps no orders.
 */
final class ShopApi {
	static final List<Map<String, Object>> ITEMS = new ArrayList<>();

	private ShopApi() {
	}

	static void register() throws IOException {
		ITEMS.clear();
		ITEMS.addAll(StandInServer.seed("shop.json"));
		StandInServer.on("/html/TaeGetDataTest.html", f -> Json.write(Json.obj("tae_items_list_response",
				Json.obj("items", Json.obj("x_item", ITEMS)))));
	}
}
