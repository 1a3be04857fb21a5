package barberweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): the person tab's actions. 32 head image,
 * 53 barber data, 51 prices, 31 with "shop" (shop data; other 31 requests go on to the account-data
 * handler registered before), 25 fans and follows, 64 unfollow, 54 and 55 my reviews, 66 delete my
 * review, 45, 44 and 27 mails, 62 publish a coupon, 76 my saved coupons. The works screen of the
 * tab uses WorkActions' 15 and 65.
 */
public class PersonActions {

	static class ShopForm {
		String shopName;
		String city;
		String district;
		String street;
		String address;
		String shopManager;
		String phone;
		String workTime;
		Integer barberNumbers;
		Double latitude;
		Double longitude;
	}

	static class BarberBasicInfo {
		String phone;
		String position;
		Long shopId;
		String shopPhone;
		String profession;
		long startJobTime;
		String shopName;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		final ActionHandler accountData = actions.get("31");
		actions.put("31", (state, params) -> params.has("shop") || accountData == null
				? updateShop(state, params) : accountData.handle(state, params));
		actions.put("32", PersonActions::updateHeadIcon);
		actions.put("53", PersonActions::updateBarberBasicInfo);
		actions.put("51", PersonActions::updatePriceInfo);
		actions.put("25", PersonActions::viewAccountInfos);
		actions.put("64", PersonActions::deleteAttention);
		actions.put("54", PersonActions::myBarberReviews);
		actions.put("55", PersonActions::myShopReviews);
		actions.put("66", PersonActions::deleteReview);
		actions.put("45", PersonActions::systemMails);
		actions.put("44", PersonActions::privateMails);
		actions.put("27", PersonActions::myMails);
		actions.put("62", PersonActions::publishCoupon);
		actions.put("76", PersonActions::myCoupons);
	}

	/** The account named by the request's "account", or null. */
	static Account me(ServerState state, JsonObject params) {
		return params.has("account") && !params.get("account").isJsonNull()
				? state.findAccount(params.get("account").getAsString()) : null;
	}

	static String text(String value) {
		return value == null ? "" : value;
	}

	/** 32: the uploaded image heaIcondContent becomes the account's head image. */
	static JsonObject updateHeadIcon(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		String id = params.has("heaIcondContent") ? params.get("heaIcondContent").getAsString() : null;
		if (id == null || !state.uploads.containsKey(id)) {
			return Reply.fail("头像图片没有上传成功，请重试。");
		}
		me.headImageid = id;
		JsonObject reply = Reply.ok("");
		reply.addProperty("headImageid", id);
		return reply;
	}

	/** 53: the barber's own data, and the shop he works at. */
	static JsonObject updateBarberBasicInfo(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		BarberBasicInfo info = Reply.GSON.fromJson(params.get("barberBasicInfo"), BarberBasicInfo.class);
		if (info == null) {
			return Reply.fail("没有发型师资料。");
		}
		Shop shop = info.shopId == null ? null : state.shop(info.shopId);
		if (shop == null) {
			return Reply.fail("所属店铺不存在。");
		}
		me.phone = text(info.phone);
		me.position = text(info.position);
		me.shopId = shop.shopId;
		me.shopName = shop.shopName;
		me.shopPhone = info.shopPhone == null || info.shopPhone.equals("") ? shop.shopPhone : info.shopPhone;
		me.description = text(info.profession);
		me.starCareerTime = info.startJobTime;
		return Reply.ok("");
	}

	/** 51: the account's price list. */
	static JsonObject updatePriceInfo(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		PriceInfo price = Reply.GSON.fromJson(params.get("priceInfo"), PriceInfo.class);
		if (price == null) {
			return Reply.fail("没有价格。");
		}
		me.priceInfo = price;
		return Reply.ok("");
	}

	/** 31 with "shop": saves the account's shop, making it when the account has none yet. */
	static JsonObject updateShop(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		ShopForm form = Reply.GSON.fromJson(params.get("shop"), ShopForm.class);
		if (form == null || form.shopName == null || form.shopName.trim().equals("")) {
			return Reply.fail("店铺名称不能为空。");
		}
		Shop shop = state.shop(me.shopId);
		if (shop == null) {
			shop = new Shop();
			shop.shopId = ++state.lastShopId;
			state.shops.put(shop.shopId, shop);
		}
		shop.shopName = form.shopName;
		shop.shopCity = text(form.city);
		shop.shopDistrict = text(form.district);
		shop.shopStreet = text(form.street);
		shop.shopAddress = text(form.address);
		shop.shopManager = text(form.shopManager);
		shop.shopPhone = text(form.phone);
		if (form.workTime != null) {
			shop.workTime = form.workTime;
		}
		shop.barberNumbers = form.barberNumbers == null ? 0 : form.barberNumbers;
		shop.shopLatitude = form.latitude == null ? 0 : form.latitude;
		shop.shopLongitude = form.longitude == null ? 0 : form.longitude;
		me.shopId = shop.shopId;
		for (Account account : state.accounts.values()) {
			if (account.shopId == shop.shopId) {
				account.shopName = shop.shopName;
				account.shopPhone = shop.shopPhone;
			}
		}
		return Reply.ok("");
	}

	/** 25: flag 1 the accounts following me, flag 0 those I follow; userType -1 all; newest first. */
	static JsonObject viewAccountInfos(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		int flag = params.has("flag") ? params.get("flag").getAsInt() : 0;
		int userType = params.has("userType") ? params.get("userType").getAsInt() : -1;
		int start = params.has("start") ? params.get("start").getAsInt() : 0;
		int offset = params.has("offset") ? params.get("offset").getAsInt() : 15;
		List<Follow> follows = new ArrayList<Follow>(state.follows);
		Collections.reverse(follows);
		List<Account> found = new ArrayList<Account>();
		for (Follow follow : follows) {
			long other = flag == 1 ? (follow.barberId == me.id ? follow.accountId : -1)
					: (follow.accountId == me.id ? follow.barberId : -1);
			Account account = state.account(other);
			if (account != null && (userType == -1 || account.accountType == userType)) {
				found.add(account);
			}
		}
		JsonArray infos = new JsonArray();
		for (int i = start; i < found.size() && i < start + offset; i++) {
			Account account = found.get(i);
			Shop shop = state.shop(account.shopId);
			int reviewNums = 0;
			for (BarberReview review : state.barberReviews.values()) {
				if (review.barberId == account.id) {
					reviewNums++;
				}
			}
			int followers = 0;
			for (Follow follow : state.follows) {
				if (follow.barberId == account.id) {
					followers++;
				}
			}
			JsonObject info = new JsonObject();
			info.addProperty("accountId", account.id);
			info.addProperty("nickName", account.nickName);
			info.addProperty("city", shop == null ? "" : shop.shopCity);
			info.addProperty("headImageid", account.headImageid);
			info.addProperty("stars", (float) account.stars);
			info.addProperty("likeNums", followers);
			info.addProperty("reviewNums", reviewNums);
			info.addProperty("shopName", account.shopName);
			info.addProperty("sex", account.sex);
			info.addProperty("isVerify", 0);
			info.addProperty("type", account.accountType);
			infos.add(info);
		}
		JsonObject reply = Reply.ok("");
		reply.add("infos", infos);
		return reply;
	}

	/** 64: I no longer follow barberId. */
	static JsonObject deleteAttention(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		long barberId = params.has("barberId") ? params.get("barberId").getAsLong() : 0;
		for (Iterator<Follow> it = state.follows.iterator(); it.hasNext();) {
			Follow follow = it.next();
			if (follow.accountId == me.id && follow.barberId == barberId) {
				it.remove();
				return Reply.ok("");
			}
		}
		return Reply.fail("您没有关注该发型师。");
	}

	/** 54: my reviews of barbers, newest first; nickName is the barber's. */
	static JsonObject myBarberReviews(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		List<BarberReview> mine = new ArrayList<BarberReview>();
		for (BarberReview review : state.barberReviews.values()) {
			if (review.accountId == me.id) {
				mine.add(review);
			}
		}
		mine.sort(Comparator.comparingLong((BarberReview review) -> review.time).reversed());
		JsonArray comments = new JsonArray();
		for (BarberReview review : mine) {
			JsonObject comment = Reply.GSON.toJsonTree(review).getAsJsonObject();
			Account barber = state.account(review.barberId);
			comment.addProperty("nickName", barber == null ? "" : barber.nickName);
			comments.add(comment);
		}
		JsonObject reply = Reply.ok("");
		reply.add("comments", comments);
		return reply;
	}

	/** 55: my reviews of shops, newest first; nickName is the shop's name. */
	static JsonObject myShopReviews(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		List<ShopReview> mine = new ArrayList<ShopReview>();
		for (ShopReview review : state.shopReviews) {
			if (review.accountId == me.id) {
				mine.add(review);
			}
		}
		mine.sort(Comparator.comparingLong((ShopReview review) -> review.time).reversed());
		JsonArray comments = new JsonArray();
		for (ShopReview review : mine) {
			JsonObject comment = Reply.GSON.toJsonTree(review).getAsJsonObject();
			Shop shop = state.shop(review.shopId);
			comment.addProperty("nickName", shop == null ? "" : shop.shopName);
			comments.add(comment);
		}
		JsonObject reply = Reply.ok("");
		reply.add("comments", comments);
		return reply;
	}

	/** 66: deletes my review reviewId of a barber; the barber's stars become the others' average. */
	static JsonObject deleteReview(ServerState state, JsonObject params) {
		Account me = me(state, params);
		long reviewId = params.has("reviewId") ? params.get("reviewId").getAsLong() : 0;
		BarberReview review = state.barberReviews.get(reviewId);
		if (me == null || review == null || review.accountId != me.id) {
			return Reply.fail("没有这条评论。");
		}
		state.barberReviews.remove(reviewId);
		Account barber = state.account(review.barberId);
		if (barber != null) {
			float total = 0;
			int count = 0;
			for (BarberReview other : state.barberReviews.values()) {
				if (other.barberId == barber.id) {
					total += other.totalStars;
					count++;
				}
			}
			barber.stars = count == 0 ? 0 : Math.round(total / count);
		}
		return Reply.ok("");
	}

	/** A mail as the account withId reads it: friend is the other side ("系统消息" for the system). */
	static JsonObject mail(ServerState state, Mail mail, long withId) {
		JsonObject item = Reply.GSON.toJsonTree(mail).getAsJsonObject();
		long friendId = mail.system ? 0 : (mail.fromId == withId ? mail.toId : mail.fromId);
		Account friend = state.account(friendId);
		item.addProperty("friendId", friendId);
		item.addProperty("friendName", mail.system ? "系统消息" : friend == null ? "" : friend.nickName);
		item.addProperty("friendImageId", friend == null ? "" : friend.headImageid);
		return item;
	}

	static JsonObject mails(ServerState state, List<Mail> mails, long withId) {
		mails.sort(Comparator.comparingLong((Mail mail) -> mail.time).reversed());
		JsonArray items = new JsonArray();
		for (Mail mail : mails) {
			items.add(mail(state, mail, withId));
		}
		JsonObject reply = Reply.ok("");
		reply.add("mails", items);
		return reply;
	}

	/** 45: system messages to me, newest first. */
	static JsonObject systemMails(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		List<Mail> found = new ArrayList<Mail>();
		for (Mail mail : state.mails) {
			if (mail.system && mail.toId == me.id) {
				found.add(mail);
			}
		}
		return mails(state, found, me.id);
	}

	/** 44: my private conversations, one row (the latest message) per partner, newest first. */
	static JsonObject privateMails(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		Map<Long, Mail> latest = new LinkedHashMap<Long, Mail>();
		for (Mail mail : state.mails) {
			if (!mail.system && (mail.fromId == me.id || mail.toId == me.id)) {
				long friendId = mail.fromId == me.id ? mail.toId : mail.fromId;
				Mail last = latest.get(friendId);
				if (last == null || mail.time >= last.time) {
					latest.put(friendId, mail);
				}
			}
		}
		return mails(state, new ArrayList<Mail>(latest.values()), me.id);
	}

	/** 27: every message I received, system and private, newest first. */
	static JsonObject myMails(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		List<Mail> found = new ArrayList<Mail>();
		for (Mail mail : state.mails) {
			if (mail.toId == me.id) {
				found.add(mail);
			}
		}
		return mails(state, found, me.id);
	}

	/** 62: a barber or shop manager publishes a coupon. */
	static JsonObject publishCoupon(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		if (me.accountType == 0) {
			return Reply.fail("只有发型师和店长可以发布优惠。");
		}
		Coupon coupon = Reply.GSON.fromJson(params, Coupon.class);
		coupon.id = ++state.lastCouponId;
		coupon.accountId = me.id;
		coupon.time = System.currentTimeMillis();
		coupon.person = 0;
		coupon.title = text(coupon.title);
		coupon.description = text(coupon.description);
		state.coupons.put(coupon.id, coupon);
		return Reply.ok("");
	}

	/** 76: my saved coupons older (direction 0) or newer (1) than startTime, newest first, offset of them. */
	static JsonObject myCoupons(ServerState state, JsonObject params) {
		Account me = me(state, params);
		if (me == null) {
			return Reply.fail("帐号不存在。");
		}
		long startTime = params.has("startTime") ? params.get("startTime").getAsLong() : Long.MAX_VALUE;
		int direction = params.has("direction") ? params.get("direction").getAsInt() : 0;
		int offset = params.has("offset") ? params.get("offset").getAsInt() : 10;
		List<SavedCoupon> found = new ArrayList<SavedCoupon>();
		for (SavedCoupon saved : state.savedCoupons) {
			if (saved.accountId == me.id && state.coupons.containsKey(saved.couponId)
					&& (direction == 1 ? saved.time > startTime : saved.time < startTime)) {
				found.add(saved);
			}
		}
		found.sort(Comparator.comparingLong((SavedCoupon saved) -> saved.time).reversed());
		if (direction == 1 && found.size() > offset) {
			found = found.subList(found.size() - offset, found.size());
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < found.size() && i < offset; i++) {
			SavedCoupon saved = found.get(i);
			Coupon coupon = state.coupons.get(saved.couponId);
			JsonObject info = Reply.GSON.toJsonTree(coupon).getAsJsonObject();
			Account barber = state.account(coupon.accountId);
			info.addProperty("nickName", barber == null ? "" : barber.nickName);
			info.addProperty("shopName", barber == null ? "" : barber.shopName);
			JsonObject item = new JsonObject();
			item.addProperty("time", saved.time);
			item.add("couponInfo", info);
			list.add(item);
		}
		JsonObject reply = Reply.ok("");
		reply.add("couponFavoriteList", list);
		return reply;
	}
}
