package barberweb;

/**
 * Part of the backend replacement (see BarberServer): an entry of the app-store list (apps.json),
 * with the JSON names of the app's AppStoreInfo.
 */
public class StoreApp {
	public String appName = "";
	public String appDescription = "";
	/** Opened by the app with ACTION_VIEW. */
	public String appUrl = "";
}
