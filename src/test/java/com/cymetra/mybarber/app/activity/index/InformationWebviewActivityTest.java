/*
 * Tests InformationWebviewActivity opened with seeded article 3 passed as an ArticleIndex extra.
 * It checks the title bar, the URL loaded into the WebView, the share-bar toggle, the WeChat
 * requests captured by WXAPIFactory, and the Weibo share recorded in OnekeyShare.lastShown. setUp
 * marks WeChat as not installed and clears lastShown, so no share left over from an earlier test
 * can satisfy an assertion.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.ArticleIndex;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import barberweb.Article;
import barberweb.Reply;
import barberweb.ServerState;

/** An article: its page in the WebView, shared to WeChat and Weibo through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InformationWebviewActivityTest {
	private Article article;
	private InformationWebviewActivity activity;

	@Before
	public void setUp() {
		ServerState state = TestSupport.server();
		WXAPIFactory.installForTest(false);
		OnekeyShare.lastShown = null;
		article = state.articles.get(3L);
		// The extra is built by serializing the server Article with Reply.GSON and parsing the
		// JSON into the app's ArticleIndex, not by copying fields by hand.
		ArticleIndex index = new Gson().fromJson(Reply.GSON.toJson(article), ArticleIndex.class);
		Intent intent = new Intent().putExtra("article", index);
		activity = Robolectric.buildActivity(InformationWebviewActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheArticlePageAndTogglesTheShareBar() throws Exception {
		assertEquals("资讯", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// loaded on the main thread (a WebView throws on another one)
		assertEquals(article.httpUrl, shadowOf(webView).getLastLoadedUrl());
		// The WebView shadow only records the URL, so the page is fetched directly to confirm that
		// the server serves content containing the title.
		try (InputStream page = new URL(article.httpUrl).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(article.title));
		}

		View share = activity.findViewById(R.id.share);
		View shareLayout = activity.findViewById(R.id.shareLayout);
		assertEquals(View.VISIBLE, share.getVisibility());
		// The share button toggles shareLayout: the first click shows it and the second hides it.
		share.performClick();
		assertEquals(View.VISIBLE, shareLayout.getVisibility());
		share.performClick();
		assertEquals(View.GONE, shareLayout.getVisibility());
	}

	@Test
	public void sharesToAWeChatChatOrMomentsOrSaysWeChatIsMissing() {
		// With WeChat reported missing, the click only shows a toast and no request reaches
		// WXAPIFactory.sentReq.
		activity.findViewById(R.id.shareWx).performClick();
		assertEquals("当前客户端没有安装微信，请在安装微信后使用该功能。", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.sentReq);

		WXAPIFactory.installForTest(true);
		// Once installed, shareWx sends to a chat session, using the article's URL, title,
		// contentIndex as description and a non-empty thumbnail; shareWxFriends sends the same
		// article to the timeline scene.
		activity.findViewById(R.id.shareWx).performClick();
		SendMessageToWX.Req req = WXAPIFactory.sentReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(article.httpUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(article.title, req.message.title);
		assertEquals(article.contentIndex, req.message.description);
		assertTrue(req.message.thumbData.length > 0);

		activity.findViewById(R.id.shareWxFriends).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.sentReq.scene);
	}

	@Test
	public void sharesTheArticleToWeiboAndClosesTheShareBar() {
		View shareLayout = activity.findViewById(R.id.shareLayout);
		activity.findViewById(R.id.share).performClick();
		// Choosing Weibo from the open share bar hides the bar and shows OnekeyShare with the
		// title, contentIndex as text, and the URL.
		TestSupport.click(activity, "新浪微博");
		assertEquals(View.GONE, shareLayout.getVisibility());
		OnekeyShare shown = OnekeyShare.lastShown;
		assertEquals(article.title, shown.title);
		assertEquals(article.contentIndex, shown.text);
		assertEquals(article.httpUrl, shown.url);
	}
}
