package barberweb;

/**
 * Part of the backend replacement (see BarberServer): an account's review of a barber, one per
 * account and barber. Names as the app's BarberComment; nickName comes from the reviewer's account.
 */
public class BarberReview {
	/** The reviewer. */
	public transient long accountId;

	public long commentId;
	public long barberId;
	public String content = "";
	public long time;
	public float totalStars;
	public float techStars;
	public float serviceStars;
	public int cost;
}
