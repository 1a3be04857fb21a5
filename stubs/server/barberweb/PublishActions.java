package barberweb;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Part of the backend replacement (see BarberServer): action 36, publishing a work. */
public class PublishActions {

	static class PublishImage {
		int direction;
		String imageContent;
	}

	static class PublishWorkRequest {
		String account;
		String content;
		int workType;
		List<Integer> workTagList;
		long publishTime;
		List<PublishImage> images;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("36", PublishActions::publishWork);
	}

	/**
	 * Stores the work under the account with the images that were uploaded (the first is the cover);
	 * images without an upload id are left out, and a work without any fails.
	 */
	static JsonObject publishWork(ServerState state, JsonObject params) {
		PublishWorkRequest request = Reply.GSON.fromJson(params, PublishWorkRequest.class);
		Account account = state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("帐号不存在。");
		}
		Work work = new Work();
		work.workId = state.lastWorkId + 1;
		work.accountId = account.id;
		work.content = request.content == null ? "" : request.content;
		work.workType = request.workType;
		if (request.workTagList != null) {
			work.workTag.addAll(request.workTagList);
		}
		work.publishDate = request.publishTime > 0 ? request.publishTime : System.currentTimeMillis();
		if (request.images != null) {
			for (PublishImage published : request.images) {
				if (published.imageContent == null || !state.uploads.containsKey(published.imageContent)) {
					continue;
				}
				WorkImage image = new WorkImage();
				image.direction = published.direction;
				image.imageId = published.imageContent;
				image.publishTime = work.publishDate;
				image.workId = work.workId;
				image.accountId = account.id;
				work.images.add(image);
			}
		}
		if (work.images.isEmpty()) {
			return Reply.fail("作品没有上传成功的图片。");
		}
		state.lastWorkId = work.workId;
		state.works.put(work.workId, work);
		account.myWorkNum++;
		return Reply.ok("");
	}
}
