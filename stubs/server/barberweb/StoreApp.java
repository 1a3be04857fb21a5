package barberweb;

/** Part of the backend replacement (see BarberServer): an entry of the app-store list (apps.json). */
public class StoreApp {
	public String name = "";
	public String description = "";
	/** Opened by the app with ACTION_VIEW. */
	public String appUrl = "";
}
