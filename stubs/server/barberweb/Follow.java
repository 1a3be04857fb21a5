package barberweb;

/** Part of the backend replacement (see BarberServer): an account follows a barber. */
public class Follow {
	public long accountId;
	public long barberId;
	public long time;
}
