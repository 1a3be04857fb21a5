package barberweb;

/**
 * Part of the backend replacement (see BarberServer): a hair-news article (articles.json), with the
 * JSON names of the app's ArticleIndex. httpUrl is its page /BarberWeb/news/&lt;id&gt; on this server.
 */
public class Article {
	public transient long id;
	/** The text of its page. */
	public transient String content = "";

	public long time;
	public String title = "";
	public String contentIndex = "";
	public int readNum;
	/** An absolute image URL, or "" for none. */
	public String imageUrl = "";
	public String httpUrl = "";
}
