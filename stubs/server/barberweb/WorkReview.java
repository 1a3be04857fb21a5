package barberweb;

/**
 * Part of the backend replacement (see BarberServer): a review of a work's image. The reply fields
 * carry the names of the app's WorkComment; the reviewer's accountNickName comes from the account.
 */
public class WorkReview {
	public transient String imageId = "";
	/** The reviewer. */
	public transient long accountId;

	public String comment = "";
	public float stars;
	public long time;
}
