package barberweb;

/** Part of the backend replacement (see BarberServer): an account saved a coupon. */
public class SavedCoupon {
	public long accountId;
	public long couponId;
	public long time;
}
