package barberweb;

/**
 * Part of the backend replacement (see BarberServer): an account the server keeps. Its fields
 * carry the JSON names of the app's AccountInfo; password and source stay out of replies.
 */
public class Account {
	/** The password of an own account (source 0); null for a third-party account. */
	public transient String password;
	/** Where the account signs in: 0 own, 1 Sina Weibo, 2 QQ. */
	public transient int source;
	/** The hair and face features the user set (action 334); null until then. */
	public transient Features features;

	public long id;
	public String account = "";
	/** 0 customer, 1 barber, 2 shop manager. */
	public int accountType;
	public String nickName = "";
	/** 1 man, 0 woman. */
	public int sex;
	public String headImageid = "";
	public long shopId;
	public String shopName = "";
	public String shopPhone = "";
	public String phone = "";
	public String position = "";
	public String description = "";
	public long starCareerTime;
	public PriceInfo priceInfo = new PriceInfo();
	public int stars;
	public int likeNums;
	public int attentionMeNum;
	public int myWorkNum;
	public int myAttentionNum;
	public int myUnReadReserve;
	public String realName = "";
	public String mail = "";
	public long birthDate;
}
