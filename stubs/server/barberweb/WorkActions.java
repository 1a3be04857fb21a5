package barberweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): the works actions 15 a barber's works,
 * 19 works of a hair type, 24 works I like, 38 like an image, 39 review an image, 40 the images
 * of a work, 41 the reviews of an image and 65 delete a work or a like.
 */
public class WorkActions {

	static class WorksRequest {
		long barberId;
		int hairType = -1;
		int start;
		int offset;
	}

	static class HairWorksRequest {
		long startTime;
		int direction;
		int offset;
		int hariType = -1;
	}

	static class ImageRequest {
		String account;
		long workId;
		String imageId;
		String content;
		float score;
		long startTime;
		int direction;
		int offset;
		int workType;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("15", WorkActions::barberWorks);
		actions.put("19", WorkActions::hairWorks);
		actions.put("24", WorkActions::likedWorks);
		actions.put("38", WorkActions::like);
		actions.put("39", WorkActions::review);
		actions.put("40", WorkActions::images);
		actions.put("41", WorkActions::reviews);
		actions.put("65", WorkActions::delete);
	}

	/** The barber's works of the hair type (-1 all), newest first, the page start..start+offset. */
	static JsonObject barberWorks(ServerState state, JsonObject params) {
		WorksRequest request = Reply.GSON.fromJson(params, WorksRequest.class);
		List<Work> found = new ArrayList<Work>();
		for (Work work : newestFirst(state)) {
			if (work.accountId == request.barberId && ofType(work, request.hairType)) {
				found.add(work);
			}
		}
		JsonArray works = new JsonArray();
		for (Work work : page(found, request.start, request.offset)) {
			works.add(workInfo(state, work, cover(work)));
		}
		return withWorks(works);
	}

	/**
	 * Works of the hair type (-1 all) by publish date: direction 0 the offset newest older than
	 * startTime, 1 the offset oldest newer than it; newest first either way.
	 */
	static JsonObject hairWorks(ServerState state, JsonObject params) {
		HairWorksRequest request = Reply.GSON.fromJson(params, HairWorksRequest.class);
		List<Work> found = new ArrayList<Work>();
		for (Work work : newestFirst(state)) {
			boolean side = request.direction == 1 ? work.publishDate > request.startTime
					: work.publishDate < request.startTime;
			if (side && ofType(work, request.hariType)) {
				found.add(work);
			}
		}
		if (request.direction == 1 && found.size() > request.offset) {
			found = found.subList(found.size() - request.offset, found.size());
		}
		JsonArray works = new JsonArray();
		for (Work work : page(found, 0, request.offset)) {
			works.add(workInfo(state, work, cover(work)));
		}
		return withWorks(works);
	}

	/** The images account barberId likes, each with its work, of the hair type (-1 all), last liked first. */
	static JsonObject likedWorks(ServerState state, JsonObject params) {
		WorksRequest request = Reply.GSON.fromJson(params, WorksRequest.class);
		List<WorkLike> found = new ArrayList<WorkLike>();
		for (WorkLike like : state.workLikes) {
			if (like.accountId == request.barberId && ofType(state.work(like.workId), request.hairType)) {
				found.add(0, like);
			}
		}
		JsonArray works = new JsonArray();
		for (WorkLike like : page(found, request.start, request.offset)) {
			works.add(workInfo(state, state.work(like.workId), like.imageId));
		}
		return withWorks(works);
	}

	/** One like per account and image; the image's likeNums goes up. */
	static JsonObject like(ServerState state, JsonObject params) {
		ImageRequest request = Reply.GSON.fromJson(params, ImageRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		WorkImage image = request.imageId == null ? null : state.image(request.imageId);
		if (image == null || image.workId != request.workId) {
			return Reply.fail("该作品不存在。");
		}
		for (WorkLike like : state.workLikes) {
			if (like.accountId == account.id && like.imageId.equals(image.imageId)) {
				return Reply.fail("您已经喜欢过这张作品了。");
			}
		}
		WorkLike like = new WorkLike();
		like.accountId = account.id;
		like.workId = image.workId;
		like.imageId = image.imageId;
		like.time = System.currentTimeMillis();
		state.workLikes.add(like);
		image.likeNums++;
		return Reply.ok("");
	}

	/** A review with 0…5 stars of an image; the image's reviewNums goes up. */
	static JsonObject review(ServerState state, JsonObject params) {
		ImageRequest request = Reply.GSON.fromJson(params, ImageRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		WorkImage image = request.imageId == null ? null : state.image(request.imageId);
		if (image == null) {
			return Reply.fail("该作品不存在。");
		}
		if (request.content == null || request.content.trim().equals("")) {
			return Reply.fail("评论内容不能为空。");
		}
		if (request.score < 0 || request.score > 5) {
			return Reply.fail("评分应在0到5星之间。");
		}
		WorkReview review = new WorkReview();
		review.imageId = image.imageId;
		review.accountId = account.id;
		review.comment = request.content;
		review.stars = request.score;
		review.time = System.currentTimeMillis();
		state.workReviews.add(review);
		image.reviewNums++;
		return Reply.ok("");
	}

	/** The images of the work (list), its content and its tags. */
	static JsonObject images(ServerState state, JsonObject params) {
		ImageRequest request = Reply.GSON.fromJson(params, ImageRequest.class);
		Work work = state.work(request.workId);
		if (work == null) {
			return Reply.fail("该作品不存在。");
		}
		JsonObject reply = Reply.ok("");
		reply.add("list", Reply.GSON.toJsonTree(work.images));
		reply.addProperty("content", work.content);
		reply.add("workTag", Reply.GSON.toJsonTree(work.workTag));
		return reply;
	}

	/** The reviews of the image by time, as 19 pages works; each with its reviewer's nickname. */
	static JsonObject reviews(ServerState state, JsonObject params) {
		ImageRequest request = Reply.GSON.fromJson(params, ImageRequest.class);
		List<WorkReview> found = new ArrayList<WorkReview>();
		for (WorkReview review : state.workReviews) {
			boolean side = request.direction == 1 ? review.time > request.startTime : review.time < request.startTime;
			if (side && review.imageId.equals(request.imageId)) {
				found.add(review);
			}
		}
		Collections.sort(found, (a, b) -> Long.compare(b.time, a.time));
		if (request.direction == 1 && found.size() > request.offset) {
			found = found.subList(found.size() - request.offset, found.size());
		}
		JsonArray list = new JsonArray();
		for (WorkReview review : page(found, 0, request.offset)) {
			JsonObject comment = Reply.GSON.toJsonTree(review).getAsJsonObject();
			Account reviewer = state.account(review.accountId);
			comment.addProperty("accountNickName", reviewer == null ? "" : reviewer.nickName);
			list.add(comment);
		}
		JsonObject reply = Reply.ok("");
		reply.add("list", list);
		return reply;
	}

	/**
	 * workType 1: the owner deletes the work with its likes and reviews; workType 2: the account
	 * no longer likes the image imageId of the work.
	 */
	static JsonObject delete(ServerState state, JsonObject params) {
		ImageRequest request = Reply.GSON.fromJson(params, ImageRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("请先登录。");
		}
		if (request.workType == 1) {
			Work work = state.work(request.workId);
			if (work == null || work.accountId != account.id) {
				return Reply.fail("只能删除自己的作品。");
			}
			state.works.remove(work.workId);
			List<String> imageIds = new ArrayList<String>();
			for (WorkImage image : work.images) {
				imageIds.add(image.imageId);
			}
			for (Iterator<WorkLike> i = state.workLikes.iterator(); i.hasNext();) {
				if (i.next().workId == work.workId) {
					i.remove();
				}
			}
			for (Iterator<WorkReview> i = state.workReviews.iterator(); i.hasNext();) {
				if (imageIds.contains(i.next().imageId)) {
					i.remove();
				}
			}
			account.myWorkNum = Math.max(0, account.myWorkNum - 1);
			return Reply.ok("");
		}
		if (request.workType == 2) {
			for (Iterator<WorkLike> i = state.workLikes.iterator(); i.hasNext();) {
				WorkLike like = i.next();
				if (like.accountId == account.id && like.workId == request.workId && like.imageId.equals(request.imageId)) {
					i.remove();
					state.image(like.imageId).likeNums--;
					return Reply.ok("");
				}
			}
			return Reply.fail("您没有喜欢过这张作品。");
		}
		return Reply.fail("未知的删除类型：" + request.workType);
	}

	private static List<Work> newestFirst(ServerState state) {
		List<Work> works = new ArrayList<Work>(state.works.values());
		Collections.sort(works, (a, b) -> Long.compare(b.publishDate, a.publishDate));
		return works;
	}

	private static boolean ofType(Work work, int hairType) {
		return work != null && (hairType == -1 || work.workType == hairType);
	}

	private static <T> List<T> page(List<T> all, int start, int offset) {
		int from = Math.min(Math.max(start, 0), all.size());
		return all.subList(from, Math.min(all.size(), from + Math.max(offset, 0)));
	}

	/** A work as the app's WorkInfo, shown by the image imageId; the counts are its images' sums. */
	private static JsonObject workInfo(ServerState state, Work work, String imageId) {
		Account barber = state.account(work.accountId);
		int likeNums = 0;
		int reviewNums = 0;
		for (WorkImage image : work.images) {
			likeNums += image.likeNums;
			reviewNums += image.reviewNums;
		}
		boolean coupon = false;
		for (Coupon c : state.coupons.values()) {
			coupon |= c.accountId == work.accountId && c.endTime >= System.currentTimeMillis();
		}
		JsonObject info = new JsonObject();
		info.addProperty("accountId", work.accountId);
		info.addProperty("nickName", barber == null ? "" : barber.nickName);
		info.addProperty("workId", work.workId);
		info.addProperty("reviewNums", reviewNums);
		info.addProperty("likeNums", likeNums);
		info.addProperty("publishDate", work.publishDate);
		info.addProperty("imageId", imageId);
		info.addProperty("content", work.content);
		info.addProperty("coupon", coupon);
		return info;
	}

	/** The first image is the cover. */
	private static String cover(Work work) {
		return work.images.isEmpty() ? "" : work.images.get(0).imageId;
	}

	private static JsonObject withWorks(JsonArray works) {
		JsonObject reply = Reply.ok("");
		reply.add("works", works);
		return reply;
	}
}
