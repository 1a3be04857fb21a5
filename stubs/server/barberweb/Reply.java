package barberweb;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Part of the backend replacement (see BarberServer): the replies of MobileService actions. */
public class Reply {
	public static final Gson GSON = new Gson();

	/** Success: code "0" with the given info. */
	public static JsonObject ok(String info) {
		return make("0", info);
	}

	/** Failure: a code other than "0" with the reason the app shows. */
	public static JsonObject fail(String info) {
		return make("1", info);
	}

	private static JsonObject make(String code, String info) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("info", info);
		return reply;
	}
}
