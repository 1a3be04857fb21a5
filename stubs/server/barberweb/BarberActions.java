package barberweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): the barber actions. Barbers are accounts of
 * type 1 with their shop, prices, works, reviews and coupons. 6 barbers near a position, 8 a
 * barber's page, 26 follow a barber, 63 save a coupon, 82 phoned a recommended barber, 5 a shop's
 * page, 9 a barber's reviews, 11 review a barber, 77 my review of a barber, 47 a private
 * conversation, 46 a new private message.
 */
public class BarberActions {
	/** Works a row of action 6 shows; the grid marks "more" on the fourth. */
	private static final int ROW_WORKS = 4;
	/** Price bands 1 to 4 of the haircut price (Data.PriceType): [from, to). */
	private static final int[] PRICE_FROM = { 1, 50, 100, 200 };
	private static final int[] PRICE_TO = { 50, 100, 200, Integer.MAX_VALUE };

	static class QueryBarbersRequest {
		double latitude;
		double longitude;
		/** Metres; 0 is no limit. */
		int distance;
		/** -1 all, else a work type 0…5. */
		int hairType;
		/** 0 default, 1 nearest, 2 best rated, 3 most reviewed. */
		int sortType;
		/** 0 all, else a band 1…4. */
		int priceType;
		int start;
		int offset;
		int cityCode;
		int countyCode;
		int areaCode;
	}

	static class BarberRequest {
		String account;
		Long barberId;
		Long attentionId;
		Long couponId;
		long shopId;
	}

	static class ReviewsRequest {
		long barberId;
		long startTime;
		int offSet;
		int offset;
		int direction;
	}

	static class ReviewBarberRequest {
		String account;
		long barberId;
		String content;
		int cost;
		float all;
		float tech;
		float service;
	}

	static class MailRequest {
		long accountId;
		long friendId;
		String content;
	}

	static class CallRequest {
		long accountId;
		long barberId;
		long recommendId;
	}

	/** A barber with what the list shows of him. */
	private static class Row {
		Account barber;
		Shop shop;
		/** Metres from the asker, or -1 when either position is unknown. */
		int distance;
		List<Work> works;
		int[] stats;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("6", BarberActions::queryBarbers);
		actions.put("8", BarberActions::barberProfile);
		actions.put("26", BarberActions::follow);
		actions.put("63", BarberActions::storeCoupon);
		actions.put("5", BarberActions::shopInfo);
		actions.put("9", BarberActions::reviews);
		actions.put("11", BarberActions::reviewBarber);
		actions.put("77", BarberActions::myReview);
		actions.put("47", BarberActions::conversation);
		actions.put("46", BarberActions::newMail);
	}

	/**
	 * Barbers narrowed by the most specific code given (area, county or city: a shop matches it
	 * at any level), the distance from the asker (when the position is known), the haircut price
	 * band and the hair type of their works; sorted, then paged by start and offset.
	 */
	static JsonObject queryBarbers(ServerState state, JsonObject params) {
		QueryBarbersRequest request = Reply.GSON.fromJson(params, QueryBarbersRequest.class);
		int code = request.areaCode != 0 ? request.areaCode : request.countyCode != 0 ? request.countyCode : request.cityCode;
		boolean located = request.latitude != 0 || request.longitude != 0;
		List<Row> rows = new ArrayList<Row>();
		for (Account account : state.accounts.values()) {
			if (account.accountType != 1) {
				continue;
			}
			Row row = new Row();
			row.barber = account;
			row.shop = state.shop(account.shopId);
			row.distance = located && row.shop != null
					? metres(request.latitude, request.longitude, row.shop.shopLatitude, row.shop.shopLongitude) : -1;
			row.works = works(state, account.id, request.hairType);
			if (code != 0 && (row.shop == null
					|| (row.shop.cityCode != code && row.shop.countyCode != code && row.shop.areaCode != code))) {
				continue;
			}
			if (request.distance > 0 && located && (row.distance < 0 || row.distance > request.distance)) {
				continue;
			}
			if (request.priceType >= 1 && request.priceType <= PRICE_FROM.length
					&& (account.priceInfo.hairCutFrom < PRICE_FROM[request.priceType - 1]
							|| account.priceInfo.hairCutFrom >= PRICE_TO[request.priceType - 1])) {
				continue;
			}
			if (request.hairType >= 0 && row.works.isEmpty()) {
				continue;
			}
			row.stats = stats(state, account.id);
			rows.add(row);
		}
		if (request.sortType == 1) {
			rows.sort(Comparator.comparingInt((Row row) -> row.distance < 0 ? Integer.MAX_VALUE : row.distance));
		} else if (request.sortType == 2) {
			rows.sort(Comparator.comparingInt((Row row) -> -row.stats[1]));
		} else if (request.sortType == 3) {
			rows.sort(Comparator.comparingInt((Row row) -> -row.stats[0]));
		}
		JsonArray list = new JsonArray();
		for (int i = Math.max(request.start, 0); i < rows.size() && list.size() < request.offset; i++) {
			Row row = rows.get(i);
			JsonObject index = new JsonObject();
			index.addProperty("barberId", row.barber.id);
			index.addProperty("nickName", row.barber.nickName);
			index.addProperty("headImageId", row.barber.headImageid);
			index.addProperty("position", row.barber.position);
			index.addProperty("phone", row.barber.phone);
			index.addProperty("stars", row.stats[1]);
			index.addProperty("reviewNums", row.stats[0]);
			if (row.shop != null) {
				index.addProperty("shopId", row.shop.shopId);
				index.addProperty("shopName", row.shop.shopName);
				index.addProperty("shopAddress", row.shop.shopAddress);
				index.addProperty("shopPhone", row.shop.shopPhone);
			}
			index.addProperty("distance", Math.max(row.distance, 0));
			index.add("workIndex", workIndexes(row.works, ROW_WORKS));
			index.addProperty("worksNum", row.works.size());
			index.addProperty("coupon", !coupons(state, row.barber.id).isEmpty());
			list.add(index);
		}
		JsonObject reply = Reply.ok("");
		reply.add("list", list);
		return reply;
	}

	/** The barber's page: profile, shop, prices, star counts, last review, works and coupons. */
	static JsonObject barberProfile(ServerState state, JsonObject params) {
		BarberRequest request = Reply.GSON.fromJson(params, BarberRequest.class);
		Account barber = request.barberId == null ? null : barber(state, request.barberId);
		if (barber == null) {
			return Reply.fail("没有找到该发型师。");
		}
		Shop shop = state.shop(barber.shopId);
		int[] stats = stats(state, barber.id);
		List<Work> works = works(state, barber.id, -1);
		List<Coupon> coupons = coupons(state, barber.id);
		JsonObject info = new JsonObject();
		info.addProperty("barberId", barber.id);
		info.addProperty("headImageId", barber.headImageid);
		info.addProperty("nickName", barber.nickName);
		info.addProperty("phoneNum", barber.phone);
		info.addProperty("sex", barber.sex);
		info.addProperty("profession", barber.description);
		info.addProperty("position", barber.position);
		if (barber.starCareerTime != 0) {
			info.addProperty("startJobTime", barber.starCareerTime);
		}
		if (shop != null) {
			info.addProperty("shopId", shop.shopId);
			info.addProperty("shopName", shop.shopName);
			info.addProperty("shopPhone", shop.shopPhone);
		}
		String phone = !barber.phone.equals("") ? barber.phone : shop != null ? shop.shopPhone : "";
		if (!phone.equals("")) {
			info.addProperty("fxmPhone", phone);
		}
		info.addProperty("hairCutPrice", barber.priceInfo.hairCutFrom);
		info.addProperty("hairCutPriceTo", barber.priceInfo.hairCutTo);
		info.addProperty("hairDyePrice", barber.priceInfo.hairDyeFrom);
		info.addProperty("hairDyePriceTo", barber.priceInfo.hairDyeTo);
		info.addProperty("hairPermPrice", barber.priceInfo.hairPermFrom);
		info.addProperty("hairPermPriceTo", barber.priceInfo.hairPermTo);
		info.addProperty("hairStylistPrice", barber.priceInfo.hairStyleFrom);
		info.addProperty("hairStylistPriceTo", barber.priceInfo.hairStyleTo);
		info.addProperty("reviewNums", stats[0]);
		info.addProperty("stars", stats[1]);
		info.addProperty("averageScore", stats[1]);
		info.addProperty("oneStarNums", stats[3]);
		info.addProperty("twoStarNums", stats[4]);
		info.addProperty("threeStarNums", stats[5]);
		info.addProperty("fourStarNums", stats[6]);
		info.addProperty("fiveStarNums", stats[7]);
		BarberReview last = null;
		for (BarberReview review : state.barberReviews.values()) {
			if (review.barberId == barber.id && (last == null || review.time >= last.time)) {
				last = review;
			}
		}
		JsonObject lastComments = new JsonObject();
		lastComments.addProperty("content", "");
		info.add("lastComments", last == null ? lastComments : comment(state, last));
		info.add("workIndexs", workIndexes(works, works.size()));
		info.addProperty("worksNum", works.size());
		JsonArray couponList = new JsonArray();
		for (Coupon coupon : coupons) {
			JsonObject item = Reply.GSON.toJsonTree(coupon).getAsJsonObject();
			item.addProperty("shopName", shop != null ? shop.shopName : barber.shopName);
			item.addProperty("nickName", barber.nickName);
			couponList.add(item);
		}
		info.add("couponList", couponList);
		info.addProperty("coupon", !coupons.isEmpty());
		int followers = 0;
		for (Follow follow : state.follows) {
			if (follow.barberId == barber.id) {
				followers++;
			}
		}
		info.addProperty("likeNums", followers);
		JsonObject reply = Reply.ok("");
		reply.add("barberInfo", info);
		return reply;
	}

	/** The logged-in account follows the barber, once. */
	static JsonObject follow(ServerState state, JsonObject params) {
		BarberRequest request = Reply.GSON.fromJson(params, BarberRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		Account barber = request.attentionId == null ? null : barber(state, request.attentionId);
		if (barber == null) {
			return Reply.fail("没有找到该发型师。");
		}
		for (Follow follow : state.follows) {
			if (follow.accountId == account.id && follow.barberId == barber.id) {
				return Reply.fail("您已经关注过该发型师了。");
			}
		}
		Follow follow = new Follow();
		follow.accountId = account.id;
		follow.barberId = barber.id;
		follow.time = System.currentTimeMillis();
		state.follows.add(follow);
		return Reply.ok("");
	}

	/** The logged-in account saves the coupon, once; the coupon counts one more saver. */
	static JsonObject storeCoupon(ServerState state, JsonObject params) {
		BarberRequest request = Reply.GSON.fromJson(params, BarberRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		Coupon coupon = request.couponId == null ? null : state.coupons.get(request.couponId);
		if (coupon == null) {
			return Reply.fail("该优惠信息不存在。");
		}
		for (SavedCoupon saved : state.savedCoupons) {
			if (saved.accountId == account.id && saved.couponId == coupon.id) {
				return Reply.fail("您已经收藏过该优惠了。");
			}
		}
		SavedCoupon saved = new SavedCoupon();
		saved.accountId = account.id;
		saved.couponId = coupon.id;
		saved.time = System.currentTimeMillis();
		state.savedCoupons.add(saved);
		coupon.person++;
		return Reply.ok("");
	}

	/**
	 * The shop's page: its data, the price ranges of its barbers, the newest coupon of its
	 * barbers, its newest review and its barbers.
	 */
	static JsonObject shopInfo(ServerState state, JsonObject params) {
		BarberRequest request = Reply.GSON.fromJson(params, BarberRequest.class);
		Shop shop = state.shop(request.shopId);
		if (shop == null) {
			return Reply.fail("没有找到该理发店。");
		}
		JsonObject info = new JsonObject();
		info.addProperty("shopId", shop.shopId);
		info.addProperty("shopName", shop.shopName);
		info.addProperty("shopAddress", shop.shopAddress);
		info.addProperty("workTime", shop.workTime);
		info.addProperty("workPhone", shop.shopPhone);
		info.addProperty("latitude", shop.shopLatitude);
		info.addProperty("longitude", shop.shopLongitude);
		PriceInfo prices = new PriceInfo();
		Coupon newest = null;
		JsonArray barbers = new JsonArray();
		for (Account barber : state.accounts.values()) {
			if (barber.accountType != 1 || barber.shopId != shop.shopId) {
				continue;
			}
			PriceInfo price = barber.priceInfo;
			prices.hairCutFrom = lowest(prices.hairCutFrom, price.hairCutFrom);
			prices.hairCutTo = Math.max(prices.hairCutTo, price.hairCutTo);
			prices.hairDyeFrom = lowest(prices.hairDyeFrom, price.hairDyeFrom);
			prices.hairDyeTo = Math.max(prices.hairDyeTo, price.hairDyeTo);
			prices.hairPermFrom = lowest(prices.hairPermFrom, price.hairPermFrom);
			prices.hairPermTo = Math.max(prices.hairPermTo, price.hairPermTo);
			prices.hairStyleFrom = lowest(prices.hairStyleFrom, price.hairStyleFrom);
			prices.hairStyleTo = Math.max(prices.hairStyleTo, price.hairStyleTo);
			List<Coupon> coupons = coupons(state, barber.id);
			if (!coupons.isEmpty() && (newest == null || coupons.get(0).time > newest.time)) {
				newest = coupons.get(0);
			}
			JsonObject index = new JsonObject();
			index.addProperty("barberId", barber.id);
			index.addProperty("barberName", barber.nickName);
			index.addProperty("headImageId", barber.headImageid);
			index.addProperty("barberStar", stats(state, barber.id)[1]);
			index.addProperty("coupon", !coupons.isEmpty());
			barbers.add(index);
		}
		info.addProperty("hairCutPrice", prices.hairCutFrom);
		info.addProperty("hairCutPriceTo", prices.hairCutTo);
		info.addProperty("hairDyePrice", prices.hairDyeFrom);
		info.addProperty("hairDyePriceTo", prices.hairDyeTo);
		info.addProperty("hairPermPrice", prices.hairPermFrom);
		info.addProperty("hairPermPriceTo", prices.hairPermTo);
		info.addProperty("hairStylePrice", prices.hairStyleFrom);
		info.addProperty("hairStylePriceTo", prices.hairStyleTo);
		info.addProperty("shopCoupon", newest == null ? "" : newest.title + "：" + newest.description);
		ShopReview lastReview = null;
		for (ShopReview review : state.shopReviews) {
			if (review.shopId == shop.shopId && (lastReview == null || review.time >= lastReview.time)) {
				lastReview = review;
			}
		}
		if (lastReview != null) {
			JsonObject comment = Reply.GSON.toJsonTree(lastReview).getAsJsonObject();
			Account reviewer = state.account(lastReview.accountId);
			comment.addProperty("nickName", reviewer == null ? "" : reviewer.nickName);
			info.add("barberComment", comment);
		}
		info.add("barbers", barbers);
		JsonObject reply = Reply.ok("");
		reply.add("shopinfo", info);
		return reply;
	}

	/** The barber's reviews older (direction 0) or newer (1) than startTime, newest first. */
	static JsonObject reviews(ServerState state, JsonObject params) {
		ReviewsRequest request = Reply.GSON.fromJson(params, ReviewsRequest.class);
		int size = request.offSet > 0 ? request.offSet : request.offset;
		List<BarberReview> found = new ArrayList<BarberReview>();
		for (BarberReview review : state.barberReviews.values()) {
			if (review.barberId == request.barberId
					&& (request.direction == 1 ? review.time > request.startTime : review.time < request.startTime)) {
				found.add(review);
			}
		}
		found.sort(Comparator.comparingLong((BarberReview review) -> -review.time));
		JsonArray list = new JsonArray();
		for (int i = 0; i < found.size() && i < size; i++) {
			list.add(comment(state, found.get(i)));
		}
		JsonObject reply = Reply.ok("");
		reply.add("barberReviews", list);
		return reply;
	}

	/** The account's review of the barber: made, or changed when there is one; the barber's stars follow. */
	static JsonObject reviewBarber(ServerState state, JsonObject params) {
		ReviewBarberRequest request = Reply.GSON.fromJson(params, ReviewBarberRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		Account barber = barber(state, request.barberId);
		if (barber == null) {
			return Reply.fail("没有找到该发型师。");
		}
		if (request.content == null || request.content.trim().equals("")) {
			return Reply.fail("评论内容不能为空。");
		}
		BarberReview review = review(state, account.id, barber.id);
		if (review == null) {
			review = new BarberReview();
			review.commentId = ++state.lastBarberReviewId;
			review.accountId = account.id;
			review.barberId = barber.id;
			state.barberReviews.put(review.commentId, review);
		}
		review.content = request.content;
		review.cost = request.cost;
		review.totalStars = request.all;
		review.techStars = request.tech;
		review.serviceStars = request.service;
		review.time = System.currentTimeMillis();
		barber.stars = stats(state, barber.id)[1];
		return Reply.ok("");
	}

	/** The account's review of the barber; failure when it has none. */
	static JsonObject myReview(ServerState state, JsonObject params) {
		BarberRequest request = Reply.GSON.fromJson(params, BarberRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		BarberReview review = account == null || request.barberId == null ? null
				: review(state, account.id, request.barberId);
		if (review == null) {
			return Reply.fail("您还没有评论过该发型师。");
		}
		JsonObject reply = Reply.ok("");
		reply.add("barberReview", comment(state, review));
		return reply;
	}

	/** The private messages between the account and the friend, oldest first; those to the account are now read. */
	static JsonObject conversation(ServerState state, JsonObject params) {
		MailRequest request = Reply.GSON.fromJson(params, MailRequest.class);
		Account friend = state.account(request.friendId);
		if (state.account(request.accountId) == null || friend == null) {
			return Reply.fail("没有找到该用户。");
		}
		JsonArray mails = new JsonArray();
		for (Mail mail : state.mails) {
			if (!mail.system && ((mail.fromId == request.accountId && mail.toId == friend.id)
					|| (mail.fromId == friend.id && mail.toId == request.accountId))) {
				if (mail.toId == request.accountId) {
					mail.read = true;
				}
				JsonObject item = Reply.GSON.toJsonTree(mail).getAsJsonObject();
				item.addProperty("friendId", friend.id);
				item.addProperty("friendName", friend.nickName);
				item.addProperty("friendImageId", friend.headImageid);
				mails.add(item);
			}
		}
		JsonObject reply = Reply.ok("");
		reply.add("mails", mails);
		return reply;
	}

	/** A private message from the account to the friend. */
	static JsonObject newMail(ServerState state, JsonObject params) {
		MailRequest request = Reply.GSON.fromJson(params, MailRequest.class);
		if (state.account(request.accountId) == null || state.account(request.friendId) == null) {
			return Reply.fail("没有找到该用户。");
		}
		if (request.content == null || request.content.trim().equals("")) {
			return Reply.fail("私信内容不能为空。");
		}
		Mail mail = new Mail();
		mail.fromId = request.accountId;
		mail.toId = request.friendId;
		mail.content = request.content;
		mail.time = System.currentTimeMillis();
		state.mails.add(mail);
		return Reply.ok("");
	}

	/** The account of type 1 with this id, or null. */
	static Account barber(ServerState state, long id) {
		Account account = state.account(id);
		return account != null && account.accountType == 1 ? account : null;
	}

	/**
	 * The barber's review counts: {reviews, stars 0…5 (the rounded mean of the total stars),
	 * reviews of 0, 1, 2, 3, 4, 5 stars}.
	 */
	static int[] stats(ServerState state, long barberId) {
		int[] stats = new int[8];
		float sum = 0;
		for (BarberReview review : state.barberReviews.values()) {
			if (review.barberId == barberId) {
				stats[0]++;
				sum += review.totalStars;
				stats[2 + Math.min(Math.max(Math.round(review.totalStars), 0), 5)]++;
			}
		}
		stats[1] = stats[0] == 0 ? 0 : Math.min(Math.round(sum / stats[0]), 5);
		return stats;
	}

	/** The account's review of the barber, or null. */
	private static BarberReview review(ServerState state, long accountId, long barberId) {
		for (BarberReview review : state.barberReviews.values()) {
			if (review.accountId == accountId && review.barberId == barberId) {
				return review;
			}
		}
		return null;
	}

	/** A review as the app's BarberComment, with the reviewer's nickName. */
	private static JsonObject comment(ServerState state, BarberReview review) {
		JsonObject comment = Reply.GSON.toJsonTree(review).getAsJsonObject();
		Account reviewer = state.account(review.accountId);
		comment.addProperty("nickName", reviewer == null ? "" : reviewer.nickName);
		return comment;
	}

	/** The barber's works with images (of the hair type, unless it is -1), newest first. */
	private static List<Work> works(ServerState state, long barberId, int hairType) {
		List<Work> works = new ArrayList<Work>();
		for (Work work : state.works.values()) {
			if (work.accountId == barberId && !work.images.isEmpty() && (hairType < 0 || work.workType == hairType)) {
				works.add(work);
			}
		}
		works.sort(Comparator.comparingLong((Work work) -> -work.publishDate));
		return works;
	}

	/** The first works as the app's WorkIndex: the cover image and the work id. */
	private static JsonArray workIndexes(List<Work> works, int size) {
		JsonArray indexes = new JsonArray();
		for (int i = 0; i < works.size() && i < size; i++) {
			JsonObject index = new JsonObject();
			index.addProperty("imageId", works.get(i).images.get(0).imageId);
			index.addProperty("workId", works.get(i).workId);
			indexes.add(index);
		}
		return indexes;
	}

	/** The barber's coupons that have not ended, newest first. */
	private static List<Coupon> coupons(ServerState state, long barberId) {
		long now = System.currentTimeMillis();
		List<Coupon> coupons = new ArrayList<Coupon>();
		for (Coupon coupon : state.coupons.values()) {
			if (coupon.accountId == barberId && coupon.endTime >= now) {
				coupons.add(0, coupon);
			}
		}
		return coupons;
	}

	/** The lower of two prices, where 0 is no price. */
	private static int lowest(int price, int other) {
		return price == 0 || (other != 0 && other < price) ? other : price;
	}

	/** The distance in metres between two positions (haversine). */
	private static int metres(double latitude, double longitude, double otherLatitude, double otherLongitude) {
		double dLatitude = Math.toRadians(otherLatitude - latitude);
		double dLongitude = Math.toRadians(otherLongitude - longitude);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(otherLatitude)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
