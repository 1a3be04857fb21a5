package barberweb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): everything the server keeps, in memory.
 * Handlers read and change it while holding its lock.
 */
public class ServerState {
	/** Reads the data files, server-only (transient) fields included. */
	private static final Gson SEED_GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

	/** The base address, http://127.0.0.1:port/BarberWeb. */
	public final String webPath;
	/** Accounts by id, in the order they were made. */
	public Map<Long, Account> accounts;
	public long lastAccountId;
	/** Uploaded images and media by id. */
	public Map<String, byte[]> uploads;
	/** The APK that /download/LatestVersion serves. */
	public byte[] apk;
	/** The geo tree ("versionCode", "cityList") from geo.json. */
	public JsonObject geo;
	/** Shops by id, the first ones from shops.json. */
	public Map<Long, Shop> shops;
	public long lastShopId;
	/** Works by id, with their images. */
	public Map<Long, Work> works;
	public long lastWorkId;
	public List<WorkLike> workLikes;
	public List<WorkReview> workReviews;
	/** Barber reviews by commentId. */
	public Map<Long, BarberReview> barberReviews;
	public long lastBarberReviewId;
	public List<ShopReview> shopReviews;
	public List<Follow> follows;
	public List<Mail> mails;
	/** Coupons by id. */
	public Map<Long, Coupon> coupons;
	public long lastCouponId;
	public List<SavedCoupon> savedCoupons;
	/** Articles by id, from articles.json. */
	public Map<Long, Article> articles;
	public long lastArticleId;
	/** The app-store list from apps.json. */
	public List<StoreApp> apps;
	public List<Feedback> feedbacks;
	/** The latest version; tests raise it to offer an update. */
	public Version version;
	/** Reservation wishes by id. */
	public Map<Long, Reserve> reserves;
	public long lastReserveId;
	/** Recommendations by id. */
	public Map<Long, Recommendation> recommendations;
	public long lastRecommendationId;
	public List<CallLog> callLogs;

	public ServerState(String webPath) {
		this.webPath = webPath;
		clear();
	}

	/** Forgets all that requests built and reloads the settings and data files. */
	public void clear() {
		accounts = new LinkedHashMap<Long, Account>();
		lastAccountId = 0;
		uploads = new HashMap<String, byte[]>();
		apk = "PK\u0003\u0004 made-up MyBarber apk".getBytes(StandardCharsets.ISO_8859_1);
		geo = seed("geo.json", JsonObject.class);
		shops = new LinkedHashMap<Long, Shop>();
		lastShopId = 0;
		List<Shop> seedShops = seed("shops.json", new TypeToken<List<Shop>>() {}.getType());
		for (Shop shop : seedShops) {
			shop.shopId = ++lastShopId;
			shops.put(shop.shopId, shop);
		}
		works = new LinkedHashMap<Long, Work>();
		lastWorkId = 0;
		workLikes = new ArrayList<WorkLike>();
		workReviews = new ArrayList<WorkReview>();
		barberReviews = new LinkedHashMap<Long, BarberReview>();
		lastBarberReviewId = 0;
		shopReviews = new ArrayList<ShopReview>();
		follows = new ArrayList<Follow>();
		mails = new ArrayList<Mail>();
		coupons = new LinkedHashMap<Long, Coupon>();
		lastCouponId = 0;
		savedCoupons = new ArrayList<SavedCoupon>();
		articles = new LinkedHashMap<Long, Article>();
		lastArticleId = 0;
		List<Article> seedArticles = seed("articles.json", new TypeToken<List<Article>>() {}.getType());
		for (Article article : seedArticles) {
			article.id = ++lastArticleId;
			article.httpUrl = webPath + "/news/" + article.id;
			articles.put(article.id, article);
		}
		apps = seed("apps.json", new TypeToken<List<StoreApp>>() {}.getType());
		feedbacks = new ArrayList<Feedback>();
		version = new Version();
		reserves = new LinkedHashMap<Long, Reserve>();
		lastReserveId = 0;
		recommendations = new LinkedHashMap<Long, Recommendation>();
		lastRecommendationId = 0;
		callLogs = new ArrayList<CallLog>();
	}

	/** Reads a data file of this package. */
	private static <T> T seed(String name, Type type) {
		try (Reader reader = new InputStreamReader(ServerState.class.getResourceAsStream(name),
				StandardCharsets.UTF_8)) {
			return SEED_GSON.fromJson(reader, type);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The account with this login name, or null. */
	public Account findAccount(String name) {
		for (Account account : accounts.values()) {
			if (account.account.equals(name)) {
				return account;
			}
		}
		return null;
	}

	/** The account with this id, or null. */
	public Account account(long id) {
		return accounts.get(id);
	}

	public Shop shop(long id) {
		return shops.get(id);
	}

	public Work work(long id) {
		return works.get(id);
	}

	/** The work image with this image id, or null. */
	public WorkImage image(String imageId) {
		for (Work work : works.values()) {
			for (WorkImage image : work.images) {
				if (image.imageId.equals(imageId)) {
					return image;
				}
			}
		}
		return null;
	}
}
