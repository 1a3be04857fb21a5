/*
 * Displays one article's page in a WebView and lets the user share it. onCreate reads the
 * ArticleIndex from the "article" extra, so this screen must be started with that extra. Every
 * page load goes through loadurl, which posts message 0 to the handler to show a spinner dialog.
 * The chrome client posts message 1 at full progress to hide it. Links open inside the WebView,
 * Back steps through its history, and file pickers opened by the page report back through
 * onActivityResult. The share bar leads to ShareSDK or WeChat sharing.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.ArticleIndex;
import com.cymetra.mybarber.app.util.WXUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class InformationWebviewActivity extends BaseActivity{
	
	private Handler handler;
	private ProgressDialog pd;
	private ArticleIndex article;
	private WebView webview;
	private String url = "";
	private TextView textShare;
	/**
	 * Tracks whether the share bar is visible. showShare flips it.
	 */
	private boolean isShowShare = false;
	private LinearLayout shareLayout;
	/**
	 * WeChat API handle. It is created on the first WeChat share and reused after that.
	 */
	private IWXAPI api;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_webview);
		
		textShare = (TextView) findViewById(R.id.share);
		textShare.setVisibility(View.VISIBLE);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("资讯");
		
		//获取传过来的article值
		article = (ArticleIndex) getIntent().getSerializableExtra("article");
		url = article.getHttpUrl();
		
		// Handler created on the UI thread. Message 0 shows pd, message 1 hides it, and any other
		// value is ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 线程中断了
				if (Thread.currentThread().isInterrupted()) {
				}else{
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		
		// initView must run before loadurl, because it creates the WebView and the pd dialog that
		// the handler uses.
		initView();
		loadurl(webview, url);
		
	}
	
	/**
	 * Upload callback waiting on the page. openFileChooser sets it, and it is cleared once a
	 * result is delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int  FILECHOOSER_RESULTCODE = 1;
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    if(requestCode==FILECHOOSER_RESULTCODE)  
	    {  
	        if (null == mUploadMessage) return;  
	        // A cancelled pick or a missing intent gives null. The null is still delivered, so the
	        // page's upload request always gets an answer.
	        Uri result = intent == null || resultCode != RESULT_OK ? null  
	                : intent.getData();  
	        mUploadMessage.onReceiveValue(result);  
	        mUploadMessage = null;  

	    }  
	}  

	private void initView() {
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient(){//for file upload
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 hides the dialog. Partial progress leaves it showing.
				if(newProgress == 100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			// Overloads without annotations, matched by signature. Each stores the callback and
			// opens a chooser whose result comes back with FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		          mUploadMessage = uploadMsg;
		          Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		          i.addCategory(Intent.CATEGORY_OPENABLE);
		          i.setType("image/*");  
		          InformationWebviewActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
		    } 
			
			// This variant ignores acceptType and allows any file type. The other two allow only
			// images.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			    mUploadMessage = uploadMsg;  
			    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			    i.addCategory(Intent.CATEGORY_OPENABLE);  
			    i.setType("*/*");  
			    InformationWebviewActivity.this.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );
			 }

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			    mUploadMessage = uploadMsg;  
			    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			    i.addCategory(Intent.CATEGORY_OPENABLE);  
			    i.setType("image/*");  
			    InformationWebviewActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );

			}
		});
		
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}
	
	private void loadurl(final WebView webview, final String url) {
		// Runs on the UI thread, so the handler message and the WebView call happen there even
		// when loadurl is called from a client callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				webview.loadUrl(url);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is history. Default Back handling applies
		// only on the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示或隐藏分享栏
	 * @param v
	 */
	public void showShare(View v){
		// Each share handler calls this first, so tapping a share button also hides an open bar.
		if(isShowShare){
			shareLayout.setVisibility(View.GONE);
			isShowShare = false;
		}else{
			isShowShare = true;
			shareLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void shareWeibo(View v){
		showShare(v);
		// ShareSDK's one-key share dialog receives the article's title, summary text and link.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(article.getTitle());
		oks.setText(article.getContentIndex());
		oks.setUrl(article.getHttpUrl());
		oks.show(this);
	}
	
	public void shareWxFriend(View v){
		showShare(v);
        if (null == api) {
        	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        }

        // A false result from registerApp is treated as WeChat missing: a toast is shown and
        // nothing is sent.
        boolean flag = api.registerApp("YOUR_WX_APP_ID");
        if (!flag) {
        	Toast.makeText(this, "当前客户端没有安装微信，请在安装微信后使用该功能。",Toast.LENGTH_SHORT).show();
			return;
		}

        
		try {
			Bitmap bmpSrc = BitmapFactory.decodeResource(getResources(), R.drawable.barber2);
			// The barber2 drawable is scaled to 100×100 for the thumbnail. The full-size source is
			// recycled at once, because only the scaled copy is used.
			Bitmap bmpDest = Bitmap.createScaledBitmap(bmpSrc, 100, 100, true);
			bmpSrc.recycle();
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = article.getHttpUrl();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = article.getTitle();
			msg.description = article.getContentIndex();
			msg.thumbData = WXUtil.bmpToByteArray(bmpDest, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WXUtil.buildTransaction("webpage");
			req.message = msg;
			
			// The clicked view picks the target: shareWx sends to a chat and shareWxFriends to the
			// timeline. Any other id leaves scene at its default.
			switch (v.getId()) {
			case R.id.shareWx:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case R.id.shareWxFriends:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			default:
				break;
			}
			
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
