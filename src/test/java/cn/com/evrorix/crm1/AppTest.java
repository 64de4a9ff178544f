package cn.com.evrorix.crm1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
		page = (MainActivity.JavaScriptinterface) shadowOf(MainActivity.view).getJavascriptInterface("Android");
	}

	//执行主线程的任务，返回网页依次收到的JS
	static List<String> scripts() {
		List<String> out = new ArrayList<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String last = shadowOf(MainActivity.view).getLastEvaluatedJavascript();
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

	static String lastScript() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(MainActivity.view).getLastEvaluatedJavascript();
	}

	//等待后台线程(上传、下载)完成，期间执行主线程的任务
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
