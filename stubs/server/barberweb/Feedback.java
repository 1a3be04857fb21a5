package barberweb;

/** Part of the backend replacement (see BarberServer): a feedback text (action 29). */
public class Feedback {
	public String account = "";
	public int type;
	public String content = "";
	/** The contact the user left. */
	public String connect = "";
	public long time;
}
