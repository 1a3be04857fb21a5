package barberweb;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement (see BarberServer): the answer to a reservation wish. Names as
 * the app's RecommendDetails; name and orderTime come from the wish, barberList from barberIds.
 */
public class Recommendation {
	public transient long reserveId;
	/** The recommended barbers' account ids. */
	public transient List<Long> barberIds = new ArrayList<Long>();

	public long id;
	public long processTime;
	/** A reason per recommended barber. */
	public List<String> reasonList = new ArrayList<String>();
}
