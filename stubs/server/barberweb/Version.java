package barberweb;

/**
 * Part of the backend replacement (see BarberServer): the latest app version, with the JSON names
 * of the app's VersionInfo.
 */
public class Version {
	public int versionCode = 1;
	public String versionName = "1.0";
	public String versionLog = "";
}
