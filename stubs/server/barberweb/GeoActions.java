package barberweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Part of the backend replacement (see BarberServer): action 78, the geo tree of geo.json. */
public class GeoActions {

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("78", GeoActions::geoDataCheck);
	}

	/** Answers the version and the cities; the list is empty when the client's version is current. */
	static JsonObject geoDataCheck(ServerState state, JsonObject params) {
		int versionCode = state.geo.get("versionCode").getAsInt();
		int clientVersion = params.has("versionCode") ? params.get("versionCode").getAsInt() : 0;
		JsonObject reply = Reply.ok("");
		reply.addProperty("versionCode", versionCode);
		reply.add("cityList", clientVersion < versionCode ? state.geo.get("cityList").deepCopy() : new JsonArray());
		return reply;
	}
}
