package barberweb;

/** Part of the backend replacement (see BarberServer): an account likes an image of a work. */
public class WorkLike {
	public long accountId;
	public long workId;
	public String imageId = "";
	public long time;
}
