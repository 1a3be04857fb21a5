package barberweb;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): shop actions 34 search by keyword, 58 shops
 * near a position, 35 add a shop and 61 correct a shop's address.
 */
public class ShopsActions {
	private static final double EARTH_RADIUS = 6371000;

	static class ShopListRequest {
		String keyWords;
		int start;
		int offset;
	}

	static class NearbyRequest {
		int start;
		int offset;
		int distance;
		Double latitude;
		Double longitude;
	}

	static class NewShopRequest {
		String account;
		ShopForm shop;
	}

	/** The app's ShopInfo. */
	static class ShopForm {
		String shopName;
		String phone;
		String workTime;
		Integer barberNumbers;
		String address;
		String city;
		String district;
		String street;
		Double latitude;
		Double longitude;
	}

	static class ModifyAddressRequest {
		String account;
		long shopId;
		String address;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("34", ShopsActions::search);
		actions.put("58", ShopsActions::nearby);
		actions.put("35", ShopsActions::newShop);
		actions.put("61", ShopsActions::modifyAddress);
	}

	/** The shops whose name or address holds the key words, a page of them in the order they were made. */
	static JsonObject search(ServerState state, JsonObject params) {
		ShopListRequest request = Reply.GSON.fromJson(params, ShopListRequest.class);
		String keyWords = request.keyWords == null ? "" : request.keyWords.trim();
		List<Shop> found = new ArrayList<Shop>();
		for (Shop shop : state.shops.values()) {
			if (shop.shopName.contains(keyWords) || shop.shopAddress.contains(keyWords)) {
				found.add(shop);
			}
		}
		return page(found, request.start, request.offset);
	}

	/** The shops within distance metres of the position, nearest first, a page of them. */
	static JsonObject nearby(ServerState state, JsonObject params) {
		NearbyRequest request = Reply.GSON.fromJson(params, NearbyRequest.class);
		if (request.latitude == null || request.longitude == null) {
			return Reply.fail("无法获取您的位置。");
		}
		final Map<Shop, Double> distances = new HashMap<Shop, Double>();
		for (Shop shop : state.shops.values()) {
			double distance = distance(request.latitude, request.longitude, shop.shopLatitude, shop.shopLongitude);
			if (distance <= request.distance) {
				distances.put(shop, distance);
			}
		}
		List<Shop> found = new ArrayList<Shop>(distances.keySet());
		Collections.sort(found, new Comparator<Shop>() {
			public int compare(Shop a, Shop b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		return page(found, request.start, request.offset);
	}

	/** Makes the shop of the form for a known account; a shop of the same name is there already. */
	static JsonObject newShop(ServerState state, JsonObject params) {
		NewShopRequest request = Reply.GSON.fromJson(params, NewShopRequest.class);
		if (request.account == null || state.findAccount(request.account) == null) {
			return Reply.fail("请先登录。");
		}
		ShopForm form = request.shop;
		if (form == null || form.shopName == null || form.shopName.trim().equals("")) {
			return Reply.fail("店名不能为空。");
		}
		for (Shop shop : state.shops.values()) {
			if (shop.shopName.equals(form.shopName.trim())) {
				return Reply.fail("该理发店已经存在。");
			}
		}
		Shop shop = new Shop();
		shop.shopId = ++state.lastShopId;
		shop.shopName = form.shopName.trim();
		shop.shopPhone = text(form.phone);
		shop.workTime = text(form.workTime);
		shop.barberNumbers = form.barberNumbers == null ? 0 : form.barberNumbers;
		shop.shopAddress = text(form.address);
		shop.shopCity = text(form.city);
		shop.shopDistrict = text(form.district);
		shop.shopStreet = text(form.street);
		shop.shopLatitude = form.latitude == null ? 0 : form.latitude;
		shop.shopLongitude = form.longitude == null ? 0 : form.longitude;
		state.shops.put(shop.shopId, shop);
		JsonObject reply = Reply.ok("");
		reply.addProperty("shopId", shop.shopId);
		reply.addProperty("shopName", shop.shopName);
		return reply;
	}

	/** Sets the address of a known shop for a known account. */
	static JsonObject modifyAddress(ServerState state, JsonObject params) {
		ModifyAddressRequest request = Reply.GSON.fromJson(params, ModifyAddressRequest.class);
		if (request.account == null || state.findAccount(request.account) == null) {
			return Reply.fail("请先登录。");
		}
		Shop shop = state.shop(request.shopId);
		if (shop == null) {
			return Reply.fail("理发店不存在。");
		}
		if (request.address == null || request.address.trim().equals("")) {
			return Reply.fail("地址不能为空。");
		}
		shop.shopAddress = request.address.trim();
		return Reply.ok("");
	}

	/** Great-circle distance in metres. */
	static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	/** Rows start .. start+offset of the shops as "list". */
	private static JsonObject page(List<Shop> shops, int start, int offset) {
		int from = Math.min(Math.max(start, 0), shops.size());
		int to = Math.min(from + Math.max(offset, 0), shops.size());
		JsonObject reply = Reply.ok("");
		reply.add("list", Reply.GSON.toJsonTree(shops.subList(from, to)));
		return reply;
	}

	private static String text(String value) {
		return value == null ? "" : value.trim();
	}
}
