/*
 * Hosts a WebView that loads a URL passed in the intent, after appending user_id and adv_id query
 * parameters unless the html flag is set. Links clicked inside the page go through
 * shouldOverrideUrlLoading. There, tel: links open the dialer and miaoba-scheme links are split
 * into a link type and an id, then routed to native screens or to a tab-change broadcast; every
 * other link loads in the same WebView. initView must run before initData, because initData loads
 * into the webView field that initView assigns.
 */
package com.jallario.igisfirst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.DTApiCaller;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.FreeEventListActivity;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.signup.SignUpListActivity;
import com.jallario.igisfirst.topic.TopicDetailActivity;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：加载通用网页
 */
public class UrlGetActivity extends BaseFrontActivity{
	/**
	 * Intent extra keys that callers use to pass the page address, its title, an optional ad id
	 * and the html flag.
	 */
	public static String INTENT_URL ="url";
	public static String INTENT_TITLE ="title";
	public static String INTENT_ADV_ID ="adv_id";
	public static String INTENT_HTML ="html";
	
	private WebView webView;
	private ProgressBar web_progress;
	/**
	 * Static, so the value set by the latest initData is shared by every instance of this activity
	 * until another one replaces it.
	 */
	private static String adv_id;
	/**
	 * When true, user_id and adv_id are left out, and a URL with no query gets nothing appended.
	 */
	private boolean html = false;
	
	private float oldx1;
	private float oldx2;
	private float newx1;
	private float newx2;
	private float oldy1;
	private float oldy2;
	private float newy1;
	private float newy2;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());

		TextView title = (TextView) findViewById(R.id.title);
		String text_title = getIntent().getStringExtra(INTENT_TITLE);
		// A missing or empty title extra falls back to the default title string resource.
		if (!TextUtils.isEmpty(text_title)) {
			title.setText(text_title);
		} else {
			title.setText(R.string.text_webview_title);
		}

		webView = (WebView) findViewById(R.id.webview);
		web_progress = (ProgressBar) findViewById(R.id.web_progress);
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is enabled for the loaded pages, zoom is allowed, and text without a declared
		// encoding is read as UTF-8.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress bar is hidden once the first page finishes loading.
				web_progress.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tag is the return value: true tells the WebView this handler took care of the
				// URL, and only the plain-web and empty-URL branches take their result from super.
				boolean tag = true;
				CorePreferences.DEBUG("url:" + url);
				if (!TextUtils.isEmpty(url)) {
					// Any URL that contains tel: anywhere is treated as a phone link and goes to
					// ACTION_DIAL, which opens the dialer without placing the call.
					if (url.indexOf("tel:") < 0) {
						String first = "";
						String fourth = "";
						// The scheme is everything before the first colon.
						String three = (String) url.subSequence(0,
								url.indexOf(":"));
						if (three.equals("miaoba")) {
							// link type runs up to the first '&', or to the end when there is none
							int typeEnd = url.indexOf("&") != -1 ? url.indexOf("&") : url.length();
							first = (String) url.subSequence(url.indexOf("=") + 1,
									typeEnd);
							// fourth comes only from the second &-separated part, taken after its
							// first '='. Any later parameters are ignored, and with no '&' fourth
							// stays empty, which the list types don't need.
							if(url.indexOf("&") != -1){
								String urlSplit = url.split("&")[1];
								fourth = (String) urlSplit.subSequence(urlSplit.indexOf("=") + 1,
										urlSplit.length());
							}	
							// A link type that matches no branch is neither routed nor loaded,
							// since tag stays true.
							if (first.equals("event")) {
								// open event detail
								Intent intent = new Intent(getApplication(),
										EventDetailActivity.class);
								intent.putExtra("event_id", fourth);

								startActivity(intent);
							} else if (first.equals("apply")) {
								// open sign up event detail
								Intent intent = new Intent(getApplication(),
										SignUpEventDetailActivity.class);
								intent.putExtra("event_id", fourth);

								startActivity(intent);
							} else if (first.equals("theme")) {
								// open topic detail
								Intent intent = new Intent(getApplication(),
										TopicDetailActivity.class);
								intent.putExtra("topic_id", fourth);

								startActivity(intent);
							} else if (first.equals("shop")) {
								// open shop detail
								Intent intent = new Intent(getApplication(),
										ShopDetailActivity.class);
								intent.putExtra("shop_id", fourth);

								startActivity(intent);
							} else if (first.equals("eventList")) {
								// open free event list
								Intent intent = new Intent(getApplication(),
										FreeEventListActivity.class);

								startActivity(intent);
							} else if (first.equals("applyList")) {
								// open sign up event list
								Intent intent = new Intent(getApplication(),
										SignUpListActivity.class);

								startActivity(intent);
							} else if (first.equals("themeList")) {
								// open topic list
								Intent intent = new Intent(getApplication(),
										PullListActivity.class);
								// PullListActivity serves both lists, chosen by type: 1 here for
								// themeList and 0 below for preList.
								intent.putExtra("type", 1);

								startActivity(intent);
							} else if (first.equals("shopList")) {
								// switch to the shop list tab
								Intent broadIntent_shop = new Intent(
										"com.jallario.iGrabFirst.intent.action.CHANGE_TAB");
								broadIntent_shop.putExtra("tab_index", 3);
								sendBroadcast(broadIntent_shop);
							} else if (first.equals("preList")) {
								// open pre event list
								Intent intent = new Intent(getApplication(),
										PullListActivity.class);
								intent.putExtra("type", 0);

								startActivity(intent);
							} else if (first.equals("singlePacket")) {
								// open single packet event detail
								Intent i = new Intent(getApplication(),
										ShopPkgEventDetailActivity.class);
								// Packet screens build their own extras from the id through their
								// static getBundle methods.
								Bundle b2 = ShopPkgEventDetailActivity
										.getBundle(fourth);
								i.putExtras(b2);
								startActivity(i);
							} else if (first.equals("multiPacket")) {
								// open multi packet event detail
								Intent i = new Intent(getApplication(),
										MutiPkgEventDetailActivity.class);
								Bundle b2 = MutiPkgEventDetailActivity
										.getBundle(fourth);
								i.putExtras(b2);
								startActivity(i);
							} else if (first.equals("shopPacketDetail")) {
								// open shop packet detail 包場二级店铺活动
								Intent i = new Intent(getApplication(),
										ShopPkgEventListActivity.class);
								Bundle b2 = ShopPkgEventListActivity
										.getBundle(fourth);
								i.putExtras(b2);
								startActivity(i);
							}

						} else {
							// Other schemes load in this WebView instead of leaving the app, and
							// tag then takes super's result.
							webView.loadUrl(url); // load in current web view
							tag = super.shouldOverrideUrlLoading(view, url);
						}

					} else {
						// 打开拨号界面拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					}
				} else {
					tag = super.shouldOverrideUrlLoading(view, url);
				}

				return tag;
			}
		});
	}

	@Override
	public void initData() {
		String loadFile = getIntent().getStringExtra(INTENT_URL);
		adv_id = getIntent().getStringExtra(INTENT_ADV_ID);
		html = getIntent().getBooleanExtra(INTENT_HTML, false);
		// The url extra is first passed through DTApiCaller.server, and the system parameters are
		// appended to its result.
		webView.loadUrl(generateUrlWithSystemParam(this, DTApiCaller.server(loadFile)));
	}
	
	public  String generateUrlWithSystemParam(Context context,String url){
		CatchApplication application;
		if (context instanceof Activity) {
			application = (CatchApplication) ((Activity)context).getApplication();
		}else{
			application = (CatchApplication) context;
		}
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		if (CatchApplication.getUser_2() != null && !html) {
			olist.add(new BasicNameValuePair(
					"user_id", CatchApplication.getUser_2().getId()));
		}
		if (adv_id != null && !html) {
			olist.add(new BasicNameValuePair(
					"adv_id", adv_id));
		}
		
		// Without an existing query, '?' is added only when html is false; a URL that already has
		// a query always gets '&' followed by the encoded list.
		if(url.indexOf("?") == -1) {
			if(!html) {
				url = url + "?" + URLEncodedUtils.format(olist, "UTF-8");
			}
		}else {
			url = url + "&" + URLEncodedUtils.format(olist, "UTF-8");
		}
	
		return url;
	}
	
	
	
}
