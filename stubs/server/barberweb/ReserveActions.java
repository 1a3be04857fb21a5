package barberweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): the "find me a style" actions. 81 stores a
 * wish and recommends barbers for it, 83 hands an account its recommendations made after startTime,
 * 82 logs a call to a recommended barber, 85 recommends again for the wish of a recommendation.
 */
public class ReserveActions {
	/** Most barbers in one recommendation. */
	static final int MOST_BARBERS = 3;
	/** A wish with a position looks for shops this near, in metres. */
	static final int NEAR = 5000;

	static class ReserveListRequest {
		long accountId;
		long startTime;
	}

	static class CallRequest {
		long accountId;
		long barberId;
		long recommendId;
	}

	static class RedoRequest {
		long recommendId;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("81", ReserveActions::reserve);
		actions.put("83", ReserveActions::reserveList);
		actions.put("82", ReserveActions::call);
		actions.put("85", ReserveActions::redo);
	}

	/** Stores the wish of a known account and recommends barbers for it. */
	static JsonObject reserve(ServerState state, JsonObject params) {
		Reserve reserve = Reply.GSON.fromJson(params, Reserve.class);
		if (state.account(reserve.accountId) == null) {
			return Reply.fail("请先登录。");
		}
		reserve.id = ++state.lastReserveId;
		reserve.orderTime = System.currentTimeMillis();
		state.reserves.put(reserve.id, reserve);
		recommend(state, reserve);
		return Reply.ok("");
	}

	/** The account's recommendations with processTime after startTime, oldest first. */
	static JsonObject reserveList(ServerState state, JsonObject params) {
		ReserveListRequest request = Reply.GSON.fromJson(params, ReserveListRequest.class);
		if (state.account(request.accountId) == null) {
			return Reply.fail("没有这个帐号。");
		}
		JsonArray list = new JsonArray();
		for (Recommendation recommendation : state.recommendations.values()) {
			Reserve reserve = state.reserves.get(recommendation.reserveId);
			if (reserve.accountId != request.accountId || recommendation.processTime <= request.startTime) {
				continue;
			}
			JsonObject details = Reply.GSON.toJsonTree(recommendation).getAsJsonObject();
			details.addProperty("name", reserve.name);
			details.addProperty("orderTime", reserve.orderTime);
			JsonArray barbers = new JsonArray();
			for (long barberId : recommendation.barberIds) {
				barbers.add(barberIndex(state, state.account(barberId), reserve));
			}
			details.add("barberList", barbers);
			list.add(details);
		}
		JsonObject reply = Reply.ok("");
		reply.add("recommendList", list);
		return reply;
	}

	/** Logs that the account phoned a barber of a recommendation. */
	static JsonObject call(ServerState state, JsonObject params) {
		CallRequest request = Reply.GSON.fromJson(params, CallRequest.class);
		Recommendation recommendation = state.recommendations.get(request.recommendId);
		if (recommendation == null || !recommendation.barberIds.contains(request.barberId)) {
			return Reply.fail("没有这个推荐。");
		}
		CallLog log = new CallLog();
		log.accountId = request.accountId;
		log.barberId = request.barberId;
		log.recommendId = request.recommendId;
		log.time = System.currentTimeMillis();
		state.callLogs.add(log);
		return Reply.ok("");
	}

	/** Recommends again for the wish of the recommendation: a new recommendation, which 83 hands out next. */
	static JsonObject redo(ServerState state, JsonObject params) {
		RedoRequest request = Reply.GSON.fromJson(params, RedoRequest.class);
		Recommendation recommendation = state.recommendations.get(request.recommendId);
		if (recommendation == null) {
			return Reply.fail("没有这个推荐。");
		}
		recommend(state, state.reserves.get(recommendation.reserveId));
		return Reply.ok("");
	}

	/**
	 * Picks the barbers for a wish: barbers with works of a hair type for the customer's sex (men 0,
	 * women 1 to 4, both 5), prices that meet the wished ranges, and when the wish has a position a
	 * shop within NEAR metres; the nearest first (or the best rated without a position), at most
	 * MOST_BARBERS.
	 */
	static void recommend(ServerState state, Reserve reserve) {
		boolean man = state.account(reserve.accountId).sex == 1;
		boolean located = reserve.latitude != 0 || reserve.longitude != 0;
		List<Account> barbers = new ArrayList<Account>();
		for (Account barber : state.accounts.values()) {
			if (barber.accountType == 1 && hasHairType(state, barber, man)
					&& meets(barber.priceInfo.hairCutFrom, barber.priceInfo.hairCutTo, reserve.price.cutPriceFrom, reserve.price.cutPriceTo)
					&& meets(barber.priceInfo.hairPermFrom, barber.priceInfo.hairPermTo, reserve.price.permPriceFrom, reserve.price.permPriceTo)
					&& (!located || distance(state, barber, reserve) <= NEAR)) {
				barbers.add(barber);
			}
		}
		Collections.sort(barbers, (a, b) -> located ? Integer.compare(distance(state, a, reserve), distance(state, b, reserve))
				: b.stars - a.stars);
		Recommendation recommendation = new Recommendation();
		recommendation.id = ++state.lastRecommendationId;
		recommendation.reserveId = reserve.id;
		for (Account barber : barbers.subList(0, Math.min(MOST_BARBERS, barbers.size()))) {
			recommendation.barberIds.add(barber.id);
			String reason = (man ? "擅长男士发型" : "擅长女士发型") + "，剪发" + barber.priceInfo.hairCutFrom + "-"
					+ barber.priceInfo.hairCutTo + "元，烫发" + barber.priceInfo.hairPermFrom + "-" + barber.priceInfo.hairPermTo + "元";
			if (located) {
				reason += "，离您约" + distance(state, barber, reserve) + "米";
			}
			recommendation.reasonList.add(reason);
		}
		long last = 0;
		for (Recommendation other : state.recommendations.values()) {
			last = Math.max(last, other.processTime);
		}
		// strictly later than any earlier one, so that a client that has it asks past it
		recommendation.processTime = Math.max(System.currentTimeMillis(), last + 1);
		state.recommendations.put(recommendation.id, recommendation);
	}

	private static boolean hasHairType(ServerState state, Account barber, boolean man) {
		for (Work work : state.works.values()) {
			if (work.accountId == barber.id && (work.workType == 5 || (man ? work.workType == 0 : work.workType >= 1 && work.workType <= 4))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the barber's price range meets the wished one; 0 wishes nothing, a wished "to" of 0 has no top. */
	private static boolean meets(int from, int to, int wishFrom, int wishTo) {
		if (wishFrom == 0 && wishTo == 0) {
			return true;
		}
		return from <= (wishTo == 0 ? Integer.MAX_VALUE : wishTo) && Math.max(from, to) >= wishFrom;
	}

	/** Metres from the wish's position to the barber's shop; a barber without a placed shop is out of reach. */
	private static int distance(ServerState state, Account barber, Reserve reserve) {
		Shop shop = state.shop(barber.shopId);
		if (shop == null || (shop.shopLatitude == 0 && shop.shopLongitude == 0)) {
			return Integer.MAX_VALUE;
		}
		double lat1 = Math.toRadians(reserve.latitude);
		double lat2 = Math.toRadians(shop.shopLatitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(shop.shopLongitude - reserve.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** The app's BarberIndex of a recommended barber; distance 0 when the wish has no position. */
	private static JsonObject barberIndex(ServerState state, Account barber, Reserve reserve) {
		Shop shop = state.shop(barber.shopId);
		JsonObject index = new JsonObject();
		index.addProperty("barberId", barber.id);
		index.addProperty("nickName", barber.nickName);
		if (!barber.headImageid.equals("")) {
			index.addProperty("headImageId", barber.headImageid);
		}
		index.addProperty("position", barber.position);
		index.addProperty("phone", barber.phone);
		index.addProperty("shopId", barber.shopId);
		index.addProperty("shopName", shop == null ? barber.shopName : shop.shopName);
		index.addProperty("shopPhone", shop == null ? barber.shopPhone : shop.shopPhone);
		index.addProperty("shopAddress", shop == null ? "" : shop.shopAddress);
		index.addProperty("distance", reserve.latitude != 0 || reserve.longitude != 0 ? distance(state, barber, reserve) : 0);
		return index;
	}
}
