/*
 * Checks start-up: the WebView opens the login page with the stored device id and app version, a
 * second launch reuses that id, and without a network the bundled offline page loads instead.
 */
package cn.com.evrorix.crm1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;


public class StartTest extends AppTest {

	@Test
	public void startLoadsLoginWithStoredDeviceId() throws Exception {
		String url = shadowOf(MainActivity.view).getLastLoadedUrl();
		System.out.println("WebView opened: " + url);
		assertEquals("https://crm.portal-app.example/Login.aspx?state=STATE&Model=Android&Cate=CRM1&HRTL_DeviceID="
				+ deviceId() + "&appCurVersion=1.0", url);
		//file:页面的脚本不能读取其他文件和任意来源
		assertFalse(MainActivity.view.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(MainActivity.view.getSettings().getAllowUniversalAccessFromFileURLs());
		// A second activity reads the device id already stored in files, so it loads the same url.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(url, shadowOf(MainActivity.view).getLastLoadedUrl());
	}

	@Test
	public void startWithoutNetworkShowsNoNetworkPage() {
		// The network is removed before building a second activity, because the first one was
		// already built in startApp.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("file:///android_asset/no_network.html", shadowOf(MainActivity.view).getLastLoadedUrl());
	}
}
