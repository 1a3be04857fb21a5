package barberweb;

/**
 * Part of the backend replacement (see BarberServer): one image of a work, with the JSON names of
 * the app's ImageInfo.
 */
public class WorkImage {
	/** The direction (angle) the publisher sent with the image. */
	public transient int direction;

	/** The uploaded image id. */
	public String imageId = "";
	public long publishTime;
	public int likeNums;
	public int reviewNums;
	public long workId;
	public long accountId;
}
