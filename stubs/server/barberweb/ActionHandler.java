package barberweb;

import com.google.gson.JsonObject;

/**
 * Part of the backend replacement (see BarberServer): one MobileService action. It gets the
 * request's "params" JSON and answers the reply object; it runs while holding the state's lock.
 */
public interface ActionHandler {
	JsonObject handle(ServerState state, JsonObject params);
}
