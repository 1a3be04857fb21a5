package barberweb;

/**
 * Part of the backend replacement (see BarberServer): a coupon a barber published. Names as the
 * app's CouponInfo; shopName and nickName come from the barber's account.
 */
public class Coupon {
	/** The barber. */
	public transient long accountId;
	/** When it was published. */
	public transient long time;

	public long id;
	public String title = "";
	public String description = "";
	public long startTime;
	public long endTime;
	/** How many accounts saved it. */
	public int person;
}
