/*
 * Tests the bridge jobs that move files and data through the local CrmServer: camera photos
 * (compressed, optionally cropped), gallery pictures, location reports, and apk download and
 * install. Permissions are granted on the shadow application. Camera and crop results are fed back
 * with receiveResult after the test has written the image file itself. awaitUpload polls until the
 * server holds the file and the page has received Camera_Return with its download url.
 * AddressGeocoder replaces Geocoder so a test can choose the addresses returned.
 */
package cn.com.evrorix.crm1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

//拍照、相册、定位、下载安装：通过CRM服务器替身
@Config(shadows = ServerJobsTest.AddressGeocoder.class)
public class ServerJobsTest extends AppTest {

	@Before
	public void mountStorage() {
		// Runs after AppTest.startApp, since JUnit runs superclass @Before methods first; code
		// that checks the storage state later sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
		// Closes the stream itself, so callers can pass a stream inline.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	//服务器保存的、以name结尾的文件
	private static Path stored(String name) throws Exception {
		// The server stores files as a random UUID, an underscore and the original name, so
		// matching on "_" + name finds the upload whatever its prefix, and null means it is
		// absent; Files.list has to be closed, hence the try-with-resources.
		try (java.util.stream.Stream<Path> files = Files.list(server.storage)) {
			return files.filter(p -> p.getFileName().toString().endsWith("_" + name)).findFirst().orElse(null);
		}
	}

	private void awaitUpload(String name) throws Exception {
		await(() -> {
			try {
				Path p = stored(name);
				String js = shadowOf(MainActivity.view).getLastEvaluatedJavascript();
				// Done only when the file exists and the last script is Camera_Return with that
				// exact stored name, which shows the page received the server's answer; an
				// exception while listing counts as not done.
				return p != null && js != null && js.equals("javascript:Camera_Return('https://crm.portal-app.example/UpLoad/" + p.getFileName() + "')");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void photoIsCompressedAndUploaded() throws Exception {
		grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Camera(0) takes a photo without cropping; the capture must write to a content Uri from
		// the app's FileProvider.
		page.Camera(0);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.toString().startsWith("content://cn.com.evrorix.crm1.fileprovider/"));
		//相机把照片写到EXTRA_OUTPUT
		writeJpeg(activity.getContentResolver().openOutputStream(output), 4200, 1000);
		// The same file is reachable as 111.jpg in the external cache directory, where a 90-degree
		// EXIF rotation is added.
		ExifInterface exif = new ExifInterface(new File(activity.getExternalCacheDir(), "111.jpg").getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		//旋转90度后高度超过2000，压缩为222.jpg(1/3)后上传
		awaitUpload("222.jpg");
		// Rotated, 4200x1000 becomes 1000x4200; a third of that, rounded down, is 333x1400.
		Bitmap uploaded = BitmapFactory.decodeFile(stored("222.jpg").toString());
		assertEquals(333, uploaded.getWidth());
		assertEquals(1400, uploaded.getHeight());

		// Camera(1) crops first: after the capture result, a CROP intent is started on the same
		// photo Uri with its own output file, and the cropped result is uploaded as 12.jpg.
		page.Camera(1);
		capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
		Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// cut is a file Uri, so its path can be written to directly.
		writeJpeg(new FileOutputStream(cut.getPath()), 300, 300);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		awaitUpload("12.jpg");
	}

	@Test
	public void photoWithoutPermissionAsksAndLeadsToSettings() {
		// Without the location permission, Camera(0) requests permissions with code 111 instead of
		// starting the camera.
		grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		page.Camera(0);
		String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).clearNextStartedActivities();
		// A denial (-1 is PERMISSION_DENIED) shows a dialog whose positive button opens the app's
		// settings page.
		activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:cn.com.evrorix.crm1", settings.getDataString());
		//允许所请求的权限后即可拍照
		grant(requested);
		page.Camera(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void galleryPictureIsUploaded() throws Exception {
		// The fake MediaStore provider answers every query with this file's path, so the picked
		// content Uri resolves to it.
		File picture = new File(activity.getCacheDir(), "gallery.jpg");
		writeJpeg(new FileOutputStream(picture), 200, 100);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Provider(picture.getPath()));
		grant(Manifest.permission.READ_EXTERNAL_STORAGE);
		page.Camera_Select(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		awaitUpload("gallery.jpg");
		// Equal sizes show that this small image went up byte for byte, without recompression.
		assertEquals(picture.length(), Files.size(stored("gallery.jpg")));
		//file://的Uri直接取路径
		assertEquals(picture.getPath(), new GetThePath().getPath(activity, Uri.fromFile(picture)));
	}

	//定位：地理编码器的地址
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		/**
		 * Every getFromLocation call returns this list, whatever the coordinates and maxResults.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void locationGoesToPageAndServer() throws Exception {
		shadowOf(locationManager()).setLocationEnabled(true);
		grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		page.Login_GPS();
		// '1' means location is on and permission is held; the position itself comes later,
		// through simulateLocation.
		assertEquals("javascript:Login_GPS_Return('1')", lastScript());
		Address address = new Address(Locale.CHINA);
		address.setLatitude(31.23);
		address.setLongitude(121.47);
		address.setAddressLine(0, "上海市黄浦区");
		address.setAddressLine(1, "人民广场");
		//只用第一个(最相关的)结果
		Address city = new Address(Locale.CHINA);
		city.setAddressLine(0, "上海市");
		city.setLatitude(31.2);
		city.setLongitude(121.4);
		AddressGeocoder.addresses = List.of(address, city);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		shadowOf(locationManager()).simulateLocation(location);
		// Fields are joined as name$:$value$,$; AddressStr joins the address lines of the first
		// result: 上海市黄浦区 + 人民广场.
		assertEquals("javascript:location_Return('Latitude$:$31.23$,$Longitude$:$121.47$,$AddressStr$:$上海市黄浦区人民广场$,$')", lastScript());
		// The static server can hold records from earlier tests in the class, so the record is
		// chosen by this latitude.
		Predicate<Map<String, String>> ours = r -> "31.23".equals(r.get("Latitude"));
		await(() -> server.locations.stream().anyMatch(ours));
		Map<String, String> record = server.locations.stream().filter(ours).findFirst().get();
		// Fields stay in the order the form sent them, because the server stores them in a
		// LinkedHashMap.
		assertEquals("{Cate=CRM1, Type=WGS84, HRTL_DeviceID=" + deviceId() + ", Latitude=31.23, Longitude=121.47, Address=上海市黄浦区人民广场}", record.toString());
	}

	@Test
	public void locationOffOrDeniedAnswersMinusOne() {
		shadowOf(locationManager()).setLocationEnabled(false);
		page.Login_GPS();
		// With location off, the page gets -1 and then a zero location with "GPS未打开" as its
		// address, and a dialog is shown.
		assertEquals(List.of("javascript:Login_GPS_Return('-1')",
				"javascript:location_Return('Latitude$:$0$,$Longitude$:$0$,$AddressStr$:$GPS未打开$,$')"), scripts());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(locationManager()).setLocationEnabled(true);
		page.Login_GPS();
		// With location on but no permission, permissions are requested with code 3, and a denial
		// again answers -1 first.
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
		assertEquals("javascript:Login_GPS_Return('-1')", scripts().get(0));
	}

	@Test
	public void downloadedApkIsInstalledThroughFileProvider() throws Exception {
		// 50000 seeded random bytes make any corruption during download show up in the byte
		// comparison.
		byte[] apk = new byte[50000];
		new Random(1).nextBytes(apk);
		Files.write(server.storage.resolve("crm3.apk"), apk);
		page.Update_evaluation("https://crm.portal-app.example/UpLoad/crm3.apk", "crm3");
		File saved = new File(activity.getExternalFilesDir(null), "fileprovider/crm3.apk");
		// Progress is reported to the page, and '100' marks the download as complete.
		await(() -> "javascript:Android_App_Up_Progress('100')".equals(shadowOf(MainActivity.view).getLastEvaluatedJavascript()));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

		// Without permission to install unknown apps the page gets installAPK_No; once allowed,
		// the apk opens through its FileProvider content Uri.
		page.installAPK("");
		assertEquals("javascript:installAPK_No('')", lastScript());
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		page.installAPK("");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://cn.com.evrorix.crm1.fileprovider/files/fileprovider/crm3.apk", install.getDataString());
	}
}
