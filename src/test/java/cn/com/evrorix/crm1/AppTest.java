/*
 * Base for the app's Robolectric tests. One CRM server runs for each test class, and each test
 * builds a fresh MainActivity and takes the "Android" JavaScript interface object that the page
 * would call. The helpers run queued main-thread tasks, collect the JavaScript the activity sends
 * back to the WebView, and wait for background work. Provider is a fake content provider that
 * answers every query with one path row and records the arguments of call.
 */
package cn.com.evrorix.crm1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import crmserver.CrmServer;

//启动CRM服务器替身和MainActivity，像网页一样通过"Android"对象调用
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server serves every test in a class until stopServer runs.
	 */
	static CrmServer server;
	MainActivity activity;
	MainActivity.JavaScriptinterface page;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new CrmServer(Files.createTempDirectory("crm-server"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startApp() throws Exception {
		//FileProvider按authority缓存根目录，每个测试的外部存储目录不同
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity.view is static, so after a test builds another activity it points at that
		// activity's WebView.
		page = (MainActivity.JavaScriptinterface) shadowOf(MainActivity.view).getJavascriptInterface("Android");
	}

	//Init写入files/HRTL_DeviceID.txt的设备ID
	String deviceId() throws Exception {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), "HRTL_DeviceID.txt").toPath()));
	}

	//执行主线程的任务，返回网页依次收到的JS
	static List<String> scripts() {
		List<String> out = new ArrayList<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Only new scripts are added: a task that leaves the last evaluated script unchanged, or
		// repeats the same string right after itself, adds nothing.
		String last = shadowOf(MainActivity.view).getLastEvaluatedJavascript();
		// Tasks run one at a time so each script in between is seen; a single idle() would leave
		// only the last one.
		while (!looper.isIdle()) {
			looper.runOneTask();
			String now = shadowOf(MainActivity.view).getLastEvaluatedJavascript();
			if (now != null && !now.equals(last)) {
				out.add(now);
				last = now;
			}
		}
		return out;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastScript() {
		idle();
		return shadowOf(MainActivity.view).getLastEvaluatedJavascript();
	}

	//等待后台线程(上传、下载)完成，期间执行主线程的任务
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, about 10 seconds, running main-thread tasks between
		// polls so results posted by background threads get delivered.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The test fails if the condition is still false after the last poll.
		assertTrue(done.getAsBoolean());
	}

	//替系统或其他应用的内容提供者：查询返回一个文件路径(MediaStore的_data)，记下call的参数
	public static class Provider extends ContentProvider {
		/**
		 * Value placed in the single _data row of every query; it may be null.
		 */
		final String path;
		String method;
		Bundle extras;

		Provider(String path) {
			this.path = path;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			this.method = method;
			this.extras = extras;
			// Records the call and gives back no bundle; tests read method and extras afterwards.
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Uri, projection and selection are ignored: every query gets the same one-row cursor.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
