package barberweb;

/**
 * Part of the backend replacement (see BarberServer): a barber shop. Its fields carry the JSON names
 * of the app's ShopIndex; the rest of the shop form (ShopInfo) and the geo codes stay out of replies.
 */
public class Shop {
	/** Work hours, e.g. "09:00 - 21:00". */
	public transient String workTime = "";
	public transient String shopManager = "";
	public transient int barberNumbers;
	/** Codes of the geo tree (geo.json): city, county and area; 0 when unknown. */
	public transient int cityCode;
	public transient int countyCode;
	public transient int areaCode;

	public long shopId;
	public String shopName = "";
	public String shopPhone = "";
	public String shopCity = "";
	public String shopDistrict = "";
	public String shopStreet = "";
	public String shopAddress = "";
	/** An uploaded image id, or "" for none. */
	public String shopImageId = "";
	public double shopLatitude;
	public double shopLongitude;
}
