package barberweb;

/** Part of the backend replacement (see BarberServer): a price list, with the app's JSON names. */
public class PriceInfo {
	public int hairCutFrom;
	public int hairCutTo;
	public int hairDyeFrom;
	public int hairDyeTo;
	public int hairPermFrom;
	public int hairPermTo;
	public int hairStyleFrom;
	public int hairStyleTo;
}
