package barberweb;

/**
 * Part of the backend replacement (see BarberServer): an account's review of a shop. Names as the
 * app's BarberShopComment; nickName comes from the reviewer's account.
 */
public class ShopReview {
	/** The reviewer. */
	public transient long accountId;

	public long shopId;
	public String content = "";
	public long time;
	public float totalStars;
}
