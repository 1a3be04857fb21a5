package barberweb;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): hair news 56, the app-store list 101,
 * feedback 29, the version checks 37 and 28, and the personal features 334.
 */
public class NewsMoreActions {

	static class GetNewsListRequest {
		Long starttime;
		int offset;
		int direction;
	}

	static class FeedBackRequest {
		String account;
		int type;
		String content;
		String connect;
	}

	static class SetMyFeatureRequest {
		String account;
		Features features;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("56", NewsMoreActions::getNewArticles);
		actions.put("101", NewsMoreActions::getAppStore);
		actions.put("29", NewsMoreActions::feedBack);
		actions.put("37", NewsMoreActions::checkVersion);
		actions.put("28", NewsMoreActions::checkVersion);
		actions.put("334", NewsMoreActions::setMyFeature);
	}

	/**
	 * A page of articles newest first: direction 0 the offset newest older than starttime,
	 * direction 1 the offset oldest newer than it (the boundary article is not repeated).
	 */
	static JsonObject getNewArticles(ServerState state, JsonObject params) {
		GetNewsListRequest request = Reply.GSON.fromJson(params, GetNewsListRequest.class);
		long cursor = request.starttime == null ? System.currentTimeMillis() : request.starttime;
		List<Article> page = new ArrayList<Article>();
		for (Article article : state.articles.values()) {
			if (request.direction == 1 ? article.time > cursor : article.time < cursor) {
				page.add(article);
			}
		}
		Comparator<Article> newestFirst = Comparator.comparingLong((Article article) -> article.time).reversed();
		page.sort(request.direction == 1 ? newestFirst.reversed() : newestFirst);
		page = new ArrayList<Article>(page.subList(0, Math.min(Math.max(request.offset, 0), page.size())));
		page.sort(newestFirst);
		JsonObject reply = Reply.ok("");
		reply.add("articleIndex", Reply.GSON.toJsonTree(page));
		return reply;
	}

	/** The whole list (the app asks with start, offset and appType -1). */
	static JsonObject getAppStore(ServerState state, JsonObject params) {
		JsonObject reply = Reply.ok("");
		reply.add("list", Reply.GSON.toJsonTree(state.apps));
		return reply;
	}

	/** Keeps the text with its contact, sender and time. */
	static JsonObject feedBack(ServerState state, JsonObject params) {
		FeedBackRequest request = Reply.GSON.fromJson(params, FeedBackRequest.class);
		Feedback feedback = new Feedback();
		feedback.account = request.account == null ? "" : request.account;
		feedback.type = request.type;
		feedback.content = request.content == null ? "" : request.content;
		feedback.connect = request.connect == null ? "" : request.connect;
		feedback.time = System.currentTimeMillis();
		state.feedbacks.add(feedback);
		return Reply.ok("");
	}

	/** The latest version (37 and 28 alike). */
	static JsonObject checkVersion(ServerState state, JsonObject params) {
		JsonObject reply = Reply.ok("");
		reply.add("versionInfo", Reply.GSON.toJsonTree(state.version));
		return reply;
	}

	/** Stores the features on the account; an unknown account or no features fail. */
	static JsonObject setMyFeature(ServerState state, JsonObject params) {
		SetMyFeatureRequest request = Reply.GSON.fromJson(params, SetMyFeatureRequest.class);
		Account account = request.account == null ? null : state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("帐号不存在。");
		}
		if (request.features == null) {
			return Reply.fail("没有收到个人特征。");
		}
		account.features = request.features;
		return Reply.ok("");
	}
}
