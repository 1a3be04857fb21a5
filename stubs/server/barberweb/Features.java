package barberweb;

/**
 * Part of the backend replacement (see BarberServer): the hair and face features of an account
 * (action 334), with the JSON names of the app's MyFeature; -1 = not chosen.
 */
public class Features {
	public int hairAmount = -1;
	public int hairQuality = -1;
	public int hairSolidy = -1;
	public int hairFlex = -1;
	public int faceType = -1;
}
