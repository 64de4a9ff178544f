/*
 * Drives the bridge methods the web page calls and MainActivity's WebView callbacks, then checks
 * what the activity does in reply: the JavaScript it evaluates, the activities it starts, toasts,
 * notification channels and screen orientation. Tencent apps are made to look installed by adding
 * packages to the shadow package manager. WeChat requests are captured by swapping the activity's
 * api field for a proxy, and WebView requests are built as proxies too.
 */
package cn.com.evrorix.crm1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.com.evrorix.crm1.wxapi.WXEntryActivity;

//网页通过"Android"对象调用的其余功能：首次登录、微信/QQ登录与分享、链接、返回键、屏幕与设备
public class BridgeTest extends AppTest {

	/**
	 * Adds only a package entry, so package lookups find the app but no code of it runs.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Removes and returns the next started intent, or null when none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Every method of the proxy returns the Uri of url, so code under test may read only getUrl
	 * from it.
	 */
	private static WebResourceRequest request(String url) {
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
	}

	@Test
	public void firstLoginNotice() {
		page.FirstLogin();
		// Before consent has been recorded, the page is told 'false'.
		assertEquals("javascript:FirstLogin_Return('false')", lastScript());
		page.FirstLogin_File("1");
		// Consent '1' writes FirstLogin.txt and creates the two notification channels; scripts()
		// is used because more than one script follows.
		assertTrue(scripts().contains("javascript:FirstLogin_File_Return('true')"));
		assertTrue(new File(activity.getFilesDir(), "FirstLogin.txt").exists());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("消息通知", nm.getNotificationChannel("hrtl01").getName());
		assertEquals("系统通知", nm.getNotificationChannel("hrtl02").getName());
		page.FirstLogin();
		assertTrue(scripts().contains("javascript:FirstLogin_Return('true')"));
		page.FirstLogin_File("0");
		// Answer '0' declines and finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatSignIn() {
		// Only create() runs; onResp is then called directly, as the WeChat SDK would call it.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wx-code-1";
		entry.onResp(resp);
		// An OK response hands the auth code to the page and finishes the entry activity.
		assertEquals("javascript:Android_WX('wx-code-1')", lastScript());
		assertTrue(entry.isFinishing());
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
		assertEquals("javascript:Android_WX_Cancel()", lastScript());

		// No com.tencent.mm package is installed in this test, so login stops at a toast.
		page.WX_Login();
		assertEquals("手机上并未安装微信,请前往应用商城下载。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqSignIn() {
		// Gives consent as in firstLoginNotice before logging in.
		page.FirstLogin_File("1");
		idle();
		page.QQ_Login();
		// Login is started for a result; the test answers it with JSON in the response extra,
		// which reaches the page unchanged inside Android_QQ.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(11101, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"Q1\"}"));
		assertEquals("javascript:Android_QQ('{\"openid\":\"Q1\"}')", lastScript());
		page.QQ_Login();
		// A cancelled result with no data makes the page get Android_QQ_Cancel.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:Android_QQ_Cancel()", lastScript());
	}

	@Test
	public void sharingToQqAndWeChat() throws Exception {
		// Type "1" shares to QQ; without the QQ package installed it stops at a toast.
		page.Once_share("https://crm.portal-app.example/s/1", "1", "标题", "内容");
		assertEquals("手机上并未安装QQ,请前往应用商城下载。", ShadowToast.getTextOfLatestToast());
		page.FirstLogin_File("1");
		install("com.tencent.mobileqq");
		page.Once_share("https://crm.portal-app.example/s/1", "1", "标题", "内容");
		// The QQ share is an intent carrying the title, summary and target url from the page, plus
		// a fixed icon url on the api host.
		Intent share = nextStarted();
		assertEquals("标题", share.getStringExtra("title"));
		assertEquals("内容", share.getStringExtra("summary"));
		assertEquals("https://crm.portal-app.example/s/1", share.getStringExtra("targetUrl"));
		assertEquals("https://api.portal-app.example/Share/img/qq.png", share.getStringExtra("imageUrl"));

		//微信：记下交给SDK的请求
		List<BaseReq> sent = new ArrayList<>();
		Field api = MainActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		// The proxy records every sendReq argument and answers true from every boolean method, so
		// checks made through the SDK pass, and null from the rest.
		api.set(activity, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
			if (method.getName().equals("sendReq")) {
				sent.add((BaseReq) args[0]);
			}
			return method.getReturnType() == boolean.class ? true : null;
		}));
		install("com.tencent.mm");
		// Type "0" sends a web page message with a thumbnail to a WeChat chat.
		page.Once_share("https://crm.portal-app.example/s/2", "0", "标题2", "内容2");
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("标题2", req.message.title);
		assertEquals("内容2", req.message.description);
		assertEquals("https://crm.portal-app.example/s/2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void linksAndHttpErrors() {
		// Each request covers one branch of shouldOverrideUrlLoading: tel: opens a VIEW intent, an
		// hrtl: prefix is cut off and the rest opened by the system, an image url opens
		// Content_ImgBig2, and other CRM pages load in the WebView itself.
		WebViewClient client = shadowOf(MainActivity.view).getWebViewClient();
		WebView web = MainActivity.view;
		client.shouldOverrideUrlLoading(web, request("tel:10086"));
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		client.shouldOverrideUrlLoading(web, request("hrtl:weixin://dl/chat"));
		assertEquals("weixin://dl/chat", nextStarted().getDataString());
		client.shouldOverrideUrlLoading(web, request("https://crm.portal-app.example/img/Photo_A.jpg"));
		Intent big = nextStarted();
		assertEquals(Content_ImgBig2.class.getName(), big.getComponent().getClassName());
		assertEquals("https://crm.portal-app.example/img/Photo_A.jpg", big.getDataString());
		client.shouldOverrideUrlLoading(web, request("https://crm.portal-app.example/Home.aspx?Id=A"));
		assertEquals("https://crm.portal-app.example/Home.aspx?Id=A", shadowOf(web).getLastLoadedUrl());
		// The in-page load started no activity.
		assertNull(nextStarted());
		//升级CRM2：加载下载链接，链接交给系统
		page.Update_CRM2();
		idle();
		assertEquals("https://download.portal-app.example/DownFile/CRM2/crm2.apk", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, request("https://download.portal-app.example/DownFile/CRM2/crm2.apk"));
		assertTrue(nextStarted().getDataString().equalsIgnoreCase("https://download.portal-app.example/DownFile/CRM2/crm2.apk"));

		// A 404 for a png leaves the current page as it is, while a 500 for an .aspx page loads
		// the bundled offline page.
		client.onReceivedHttpError(web, request("https://crm.portal-app.example/img/b.png"),
				new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
		assertEquals("https://download.portal-app.example/DownFile/CRM2/crm2.apk", shadowOf(web).getLastLoadedUrl());
		client.onReceivedHttpError(web, request("https://crm.portal-app.example/Home.aspx"),
				new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null));
		assertEquals("file:///android_asset/no_network.html", shadowOf(web).getLastLoadedUrl());

		// With no active network, even a CRM page link opens the offline page.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client.shouldOverrideUrlLoading(web, request("https://crm.portal-app.example/Home.aspx"));
		assertEquals("file:///android_asset/no_network.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bigImageShowsUrl() {
		page.Img_Big("https://crm.portal-app.example/img/c.jpg");
		Intent big = nextStarted();
		// The intent from Img_Big is given to a real Content_ImgBig2, which has to load its data
		// url.
		Content_ImgBig2 shown = Robolectric.buildActivity(Content_ImgBig2.class, big).setup().get();
		WebView image = shown.findViewById(R.id.img_big);
		assertEquals("https://crm.portal-app.example/img/c.jpg", shadowOf(image).getLastLoadedUrl());
	}

	@Test
	public void backKeyAsksPage() {
		// With history present, Back asks the page through Android_Return. The answer arrives
		// JSON-quoted, as evaluateJavascript delivers it: "GoBack" goes back one step, and "Close"
		// finishes the activity.
		shadowOf(MainActivity.view).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:Android_Return()", shadowOf(MainActivity.view).getLastEvaluatedJavascript());
		shadowOf(MainActivity.view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"GoBack\"");
		assertEquals(1, shadowOf(MainActivity.view).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(MainActivity.view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Close\"");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenAndDevice() {
		// '1' asks for landscape and '0' for portrait.
		page.Switch_Screen("1");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		page.Switch_Screen("0");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// openPush tells the page whether notifications are enabled for the app.
		page.openPush();
		assertEquals("javascript:openPush_Return('true')", lastScript());
		shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		page.openPush();
		assertEquals("javascript:openPush_Return('false')", lastScript());

		// evaluation answers by manufacturer: here it gives true for vivo and false for samsung.
		ShadowBuild.setManufacturer("vivo");
		page.evaluation();
		assertEquals("javascript:evaluation_Return('true')", lastScript());
		ShadowBuild.setManufacturer("samsung");
		page.evaluation();
		assertEquals("javascript:evaluation_Return('false')", lastScript());

		// Opens this app's details page in the system settings.
		page.Login_GPS_Intent_Yes();
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:cn.com.evrorix.crm1", settings.getDataString());
	}

	@Test
	public void huaweiBadgeClearedOnPause() {
		// A launcher provider at Huawei's authority records the badge call. With the manufacturer
		// set to HUAWEI, onPause sets the badge count to 0, and the -1 default makes a missing
		// extra fail the check.
		Provider launcher = new Provider(null);
		ShadowContentResolver.registerProviderInternal("com.huawei.android.launcher.settings", launcher);
		ShadowBuild.setManufacturer("HUAWEI");
		activity.onPause();
		assertEquals("change_badge", launcher.method);
		assertEquals("cn.com.evrorix.crm1", launcher.extras.getString("package"));
		assertEquals("cn.com.evrorix.crm1.MainActivity", launcher.extras.getString("class"));
		assertEquals(0, launcher.extras.getInt("badgenumber", -1));
	}

	@Test
	public void pageDownloadsOpenInBrowser() {
		// Downloads are not handled in the app: the url goes to a browsable VIEW intent.
		shadowOf(MainActivity.view).getDownloadListener().onDownloadStart("https://crm.portal-app.example/f/a.pdf",
				"ua", "attachment", "application/pdf", 10);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("https://crm.portal-app.example/f/a.pdf", browser.getDataString());
	}

	@Test
	public void keyboardResizesContentToVisibleHeight() {
		// A smaller display height gives a smaller visible frame, as an opening keyboard does;
		// dispatchOnGlobalLayout runs the layout listener, which copies the new height to the
		// WebView.
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setHeight(1000);
		MainActivity.view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(1000, MainActivity.view.getLayoutParams().height);
		display.setHeight(600);
		MainActivity.view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(600, MainActivity.view.getLayoutParams().height);
	}
}
