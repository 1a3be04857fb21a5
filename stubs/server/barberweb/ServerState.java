package barberweb;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): everything the server keeps, in memory.
 * Handlers read and change it while holding its lock.
 */
public class ServerState {
	/** Accounts by id, in the order they were made. */
	public Map<Long, Account> accounts;
	public long lastAccountId;
	/** Uploaded images and media by id. */
	public Map<String, byte[]> uploads;
	/** The APK that /download/LatestVersion serves. */
	public byte[] apk;
	/** The geo tree ("versionCode", "cityList") from geo.json. */
	public JsonObject geo;

	public ServerState() {
		clear();
	}

	/** Forgets all that requests built and reloads the settings and data files. */
	public void clear() {
		accounts = new LinkedHashMap<Long, Account>();
		lastAccountId = 0;
		uploads = new HashMap<String, byte[]>();
		apk = "PK\u0003\u0004 made-up MyBarber apk".getBytes(StandardCharsets.ISO_8859_1);
		try (Reader reader = new InputStreamReader(ServerState.class.getResourceAsStream("geo.json"),
				StandardCharsets.UTF_8)) {
			geo = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The account with this login name, or null. */
	public Account findAccount(String name) {
		for (Account account : accounts.values()) {
			if (account.account.equals(name)) {
				return account;
			}
		}
		return null;
	}
}
