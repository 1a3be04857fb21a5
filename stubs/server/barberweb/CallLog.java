package barberweb;

/** Part of the backend replacement (see BarberServer): an account phoned a recommended barber (action 82). */
public class CallLog {
	public long accountId;
	public long barberId;
	public long recommendId;
	public long time;
}
