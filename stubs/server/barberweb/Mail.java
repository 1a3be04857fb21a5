package barberweb;

/**
 * Part of the backend replacement (see BarberServer): a system or private message. Names as the
 * app's Mail; friendId, friendName and friendImageId depend on who reads it.
 */
public class Mail {
	/** A system message (fromId 0) rather than a private one. */
	public transient boolean system;
	/** Whether the receiver has read it. */
	public transient boolean read;

	public long fromId;
	public long toId;
	public String content = "";
	public long time;
}
