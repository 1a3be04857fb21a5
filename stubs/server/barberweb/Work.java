package barberweb;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement (see BarberServer): a work, the hair-style photos a barber
 * published (action 36). Names as the app's WorkInfo and the reply of action 40 where they match.
 */
public class Work {
	public long workId;
	/** The barber who published it. */
	public long accountId;
	public String content = "";
	/** Hair type 0…5. */
	public int workType;
	/** Tags 1…3. */
	public List<Integer> workTag = new ArrayList<Integer>();
	public long publishDate;
	/** The images in publishing order; the first is the cover. */
	public List<WorkImage> images = new ArrayList<WorkImage>();
}
