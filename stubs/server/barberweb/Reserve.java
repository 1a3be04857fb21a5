package barberweb;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement (see BarberServer): a reservation wish (action 81), with the
 * request's JSON names.
 */
public class Reserve {
	/** The app's PriceRecommend. */
	public static class Price {
		public int cutPriceFrom;
		public int cutPriceTo;
		public int permPriceFrom;
		public int permPriceTo;
	}

	/** The app's MediaFile: type "string" with the text, or a media type with the uploaded id. */
	public static class Media {
		public String type = "";
		public String content = "";
		public String url = "";
	}

	public long id;
	public long accountId;
	public String name = "";
	public String phone = "";
	public double latitude;
	public double longitude;
	public Price price = new Price();
	public List<String> pictures = new ArrayList<String>();
	public List<Media> content = new ArrayList<Media>();
	/** When it arrived. */
	public long orderTime;
}
