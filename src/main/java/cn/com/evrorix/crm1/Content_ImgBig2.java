/*
 * Shows the web address passed as the intent's data in a full-screen WebView with pinch zoom,
 * opening it scaled to the screen width.
 */
package cn.com.evrorix.crm1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

//全屏查看大图片，图片地址由intent的data传入
public class Content_ImgBig2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_img_big2);
		WebView img_big = findViewById(R.id.img_big);
		//允许缩放
		img_big.getSettings().setSupportZoom(true);
		img_big.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on, but the on-screen zoom buttons are hidden.
		img_big.getSettings().setDisplayZoomControls(false);
		// A wide viewport with overview mode opens a large image zoomed out to fit the screen
		// width.
		img_big.getSettings().setUseWideViewPort(true);
		img_big.getSettings().setLoadWithOverviewMode(true);
		img_big.loadUrl(getIntent().getDataString());
	}
}
