/*
 * Hosts one WebView that loads the portal login page and exposes a bridge object named Android, so
 * page scripts can ask for the camera, the gallery, location, WeChat or QQ login and sharing, and
 * APK downloads. Every result goes back by evaluating a named JavaScript function on the static
 * view. onCreate writes the device ID and version files, then Init either configures the WebView
 * or shows a bundled offline page. Camera and gallery picks pass through onActivityResult, which
 * crops, rotates and compresses as needed and then uploads through CamerPostAsy; handler forwards
 * the server response to Camera_Return. Location fixes are geocoded by MyLocationListener,
 * reported to the page and posted by baiduData. Fields such as view, cachePath, needCut, uri,
 * cutfile, mSavePath and Version are shared, so each bridge call must run before the callback that
 * reads its state.
 */
package cn.com.evrorix.crm1;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.huawei.hms.push.HmsMessaging;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Single activity; its inner classes read and write its fields directly, and the static view lets
 * static helpers reach the page.
 */
public class MainActivity extends AppCompatActivity {
	private static final String TAG = "六台阶";
	/**
	 * Assigned in Init by findViewById and read by every callback to the page, including the
	 * static weixin and Android_WX_Cancel, so it must be set before any of them run.
	 */
	public static WebView view;
	/**
	 * Set by Camera and compressPicture only when external storage is mounted; otherwise it keeps
	 * its previous value, which is null at first.
	 */
	String cachePath = null;
	// 微信
	private IWXAPI api;
	// QQ登录
	Tencent mTencent;

	// 获取当前的context
	public Context context = this;
	// 选择从拍照获取,还是从相册拿。1是从相册拿、0是拍照。
	private static final int CALL_THE_CAMERA = 0;
	/**
	 * Request codes matched in onActivityResult: 0 for the camera capture and 1 for the gallery
	 * pick.
	 */
	private static final int SELECT_PHOTO_CODE = 1;

	// 安装APP回调
	private static final int APP_INSTAL = 996;
	// 调用相机是否需要剪切。
	private int needCut = 0;
	// 裁剪完成的请求码
	private static final int CAMERA_RESULT_CUT_OVER = 11;
	/**
	 * Path of the image currently being prepared for upload; it is overwritten at each stage,
	 * first the raw file and then the compressed one.
	 */
	public String photoPath = "";
	/**
	 * Destination file of the crop, set in cropPhoto and read when CAMERA_RESULT_CUT_OVER returns.
	 */
	private File cutfile;
	/**
	 * FileProvider URI of the camera output file, kept so cropPhoto can start from it after the
	 * camera returns.
	 */
	private Uri uri;
	/**
	 * Used by regToWx both to create the WeChat API object and to register it.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// =========定位=========
	private LocationManager locationManager;
	/**
	 * getProviders always sets this to the network provider.
	 */
	private String bestProvider;
	/**
	 * Created once by getProviders and reused, so each removeUpdates call stops the same instance
	 * that was registered.
	 */
	private MyLocationListener myLocationListener;
	/**
	 * Latest geocoded values as strings; they start empty, so an upload before the first fix sends
	 * empty fields.
	 */
	private String Latitude = "";
	private String Longitude = "";
	private String AddressStr = "";
	/**
	 * UUID persisted in HRTL_DeviceID.txt; it is assigned only in Init's online branch and is sent
	 * by baiduData and in the login URL.
	 */
	private String HRTL_DeviceID;
	/**
	 * Reset to 1 with GPS_V in Login_GPS and incremented with it in onLocationChanged.
	 */
	private int GPS_i = 1;
	/**
	 * Gate for reporting a fix: onLocationChanged reports only while this is 1, then increments
	 * it, so each Login_GPS reset allows one report.
	 */
	private int GPS_V = 1;

	private LocationListener myListener;
	/**
	 * Set to "11101" just before the QQ result is dispatched; BaseUiListener forwards only while
	 * it holds that value and then clears it, so one result produces at most one page callback.
	 */
	private String login = "";
	/**
	 * Host used, with an https prefix, for the login page and the image upload endpoint.
	 */
	private String login_url1 = "crm.portal-app.example";
	// ==========升级APK===========
	/* 下载保存路径 */
	private String mSavePath = "";
	/**
	 * Holds the package version name after Init, but downloadAPK overwrites it with the APK file
	 * name, and installAPK reads it as that file name inside mSavePath.
	 */
	private String Version = "";
	/* 记录进度条数量 */
	private int mProgress;
	/* 是否取消更新 */
	private boolean mIsCancel = false;

	// =======GPS定时器==============================
	private int gps_time = 0;
	Handler gpsTimerHandler = new Handler();
	/**
	 * Each run adds one to gps_time, and once the count passes 10 the runnable stops location
	 * updates and uploads whatever fields it has. Until then it reposts itself one second later
	 * through handler. For example, if the first run happens at t=0, the eleventh run (gps_time
	 * 11) uploads at about t=10 s.
	 */
	final Runnable gpsTimerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				//每隔1秒计数一次
				gps_time = gps_time + 1;
				if (gps_time > 10) {
					//10次后,停止定位并上传当前已有的数据
					//取消定时循环
					gpsTimerHandler.removeCallbacks(gpsTimerRunnable);
					// locationManager and myLocationListener come from getProviders; if either is
					// missing, the exception goes to the catch and is only logged.
					locationManager.removeUpdates(myLocationListener);
					baiduData(Latitude, Longitude, AddressStr);

				} else {
					//10次内,继续等待定位结果
					handler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				Log.d(TAG, "run: " + e.toString());
			}
		}
	};

	// ========拍照返回到HTML===========
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every upload call passes "2" as its flag, so every successful upload response
			// arrives here.
			if (msg.what == 2) {
				String uploadResult = (String) msg.obj;
				// A fresh bridge instance is enough because Camera_Return only uses the static
				// view.
				JavaScriptinterface jt = new JavaScriptinterface();
				jt.Camera_Return(uploadResult);
			}
		}
	};

	//QQ登录监听
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (login.equals("11101")) {
				// The response object is converted with toString and placed inside single quotes
				// in the script.
				MainActivity.view.evaluateJavascript("javascript:Android_QQ('" + response + "')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
				login = "";
			}
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
			if (login.equals("11101")) {
				MainActivity.view.evaluateJavascript("javascript:Android_QQ_Cancel()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
				login = "";
			}
		}

		@Override
		public void onWarning(int arg0) {
		}
	}

	private void startAppSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	//权限验证是否成功
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		/*requestCode权限请求的返回码: 3登录获取GPS权限、33登录位置权限、110~113拍照/签到/相册/上传文件权限.
		  permissions:权限组、grantResults:权限状态数组. */
		try {
			// verifyPermissions returns true for an empty results array, so an interrupted request
			// with no results takes the granted branch.
			if (!verifyPermissions(grantResults)) {
				String msg = "";
				// Picks the settings prompt text for the feature codes; code 33 also uploads a
				// placeholder record, and code 3 is handled separately below.
				switch (requestCode) {
					case 110:
						msg = "签到需要获取位置权限，请点击【确定】按钮前往设置中心进行权限授权。";
						break;
					case 111:
						msg = "拍照/签到需要获取相机权限、位置权限、读取设备上照片和文件权限，请点击【确定】按钮前往设置中心进行权限授权。";
						break;
					case 112:
						msg = "相册需要读取设备上照片和文件权限，请点击【确定】按钮前往设置中心进行权限授权。";
						break;
					case 113:
						msg = "上传文件需要获取相机权限、读取设备上照片和文件权限，请点击【确定】按钮前往设置中心进行权限授权。";
						break;
					case 33:
						msg = "登录需要获取位置权限，请点击【确定】按钮前往设置中心进行权限授权。";
						baiduData("0", "0", "GPS权限未开");
						break;
					default:
						break;
				}
				// The dialog is shown for every denied code except 3 and 33; an unlisted code gets
				// a dialog with an empty message. For example, code 112 denied shows the gallery
				// text, and 确定 opens the app details settings.
				if (requestCode != 3 && requestCode != 33) {
					new AlertDialog.Builder(context)
							.setTitle("提示信息")
							.setMessage(msg)
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									})
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											startAppSettings();
										}
									}).show();
				} else if (requestCode == 3) {
					// Both posts run on the UI thread in order: first the '-1' login result, then
					// a zero-coordinate placeholder in the location string format.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:Login_GPS_Return('-1')",
									new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String s) {
										}
									});
						}
					});
					view.post(new Runnable() {
						@Override
						public void run() {
							// Location strings use key$:$value$,$ pairs, the same layout
							// onLocationChanged builds.
							view.evaluateJavascript("javascript:location_Return('Latitude$:$0$,$Longitude$:$0$,$AddressStr$:$正在申请权限$,$')",
									new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String s) {
										}
									});
						}
					});
				} else {
					// Code 33 lands here too, so a denied code 33 uploads two placeholder records:
					// one from the switch and this one.
					baiduData("0", "0", "未得到权限");
				}
			} else {
				//获取到权限
				if (requestCode == 3) {
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:Login_GPS_Return('1')",
									new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String s) {
										}
									});
						}
					});
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:location_Return('Latitude$:$0$,$Longitude$:$0$,$AddressStr$:$正在申请权限$,$')",
									new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String s) {
										}
									});
						}
					});
				} else {
					// Any other granted code, including 110 to 113, uploads a zero-coordinate
					// record.
					baiduData("0", "0", "未获取到");
				}
			}
		} catch (Exception e) {

		}
	}

	//上传位置记录
	public void baiduData(String Latitude, String Longitude, String Address) throws UnsupportedEncodingException {
		try {
			PostAsy postAsy = new PostAsy();
			StringBuffer sb = new StringBuffer();
			sb.append("Cate=CRM1");
			sb.append("&Type=" + postAsy.URL_Encode("WGS84"));
			sb.append("&HRTL_DeviceID=" + postAsy.URL_Encode(HRTL_DeviceID));
			sb.append("&Latitude=" + postAsy.URL_Encode(Latitude));
			sb.append("&Longitude=" + postAsy.URL_Encode(Longitude));
			sb.append("&Address=" + postAsy.URL_Encode(Address));
			postAsy.PostRequestData1_Asyn("https://api.portal-app.example/HR_Android/Service/Service.aspx?Cate=LocationUP", sb.toString());

		} catch (Exception e) {
			// The exception is not rethrown or logged; only its stack trace is refilled.
			e.fillInStackTrace();
		}
	}

	//获取GPS
	private void GPS() {
		// Requires the system location setting to be on; permission is requested with code 3,
		// which sends the result to the login branch of onRequestPermissionsResult.
		try {
			if (isOpen()) {
				// 判断是否具有权限
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// 请求权限
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
					// The placeholder upload happens at once, while the permission dialog is still
					// pending.
					baiduData("0", "0", "无GPS权限！");
				} else {
					getProviders();
					//添加监听
					locationManager.requestLocationUpdates(bestProvider, 0, 0, myLocationListener);
				}
			} else {
				baiduData("0", "0", "无GPS权限！");
			}
		} catch (Exception e) {

		}
	}

	//检测权限是否已授予,是返回true,否返回false
	private boolean checkPermissions(String[] permissions) {
		// Returns false at the first permission not granted; an empty array, or an exception,
		// falls through to true.
		try {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} catch (Exception e) {

		}
		return true;
	}

	//检测权限的全部是否授予,是返回true,否返回false
	private boolean verifyPermissions(int[] grantResults) {
		// Same rule as checkPermissions: false at the first denial, and true for an empty array.
		try {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	//判断网络是否链接
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise the active network's
		// availability decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	//加载initview组件
	public void Init() throws PackageManager.NameNotFoundException {

		// Offline at startup means no bridge, no WebView client and no device ID for this activity
		// instance.
		if (isNetworkConnected(this)) {
			//创建HRTL_DeviceID.txt
			File file_Device_id = new File(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt");
			if (file_Device_id.exists()) {
				HRTL_DeviceID = readFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt");
				if (HRTL_DeviceID.equals("")) {
					HRTL_DeviceID = UUID.randomUUID().toString();
					writeFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt", HRTL_DeviceID);
				}
			} else {
				HRTL_DeviceID = UUID.randomUUID().toString();
				writeFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt", HRTL_DeviceID);
			}

			// FirstLogin.txt is written by FirstLogin_File when the user accepts the first-run
			// prompt; only then are notification channels and the QQ instance set up at startup.
			File file = new File(getFilesDir().getPath() + "/FirstLogin.txt");
			if (file.exists()) {
				// Channels need API 26; N_MR1 is API 25, so the check means API 26 and above.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					channel();
				}
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "cn.com.evrorix.crm1.fileprovider");
			}

			view = findViewById(R.id.view);
			//设置缩放工具
			view.getSettings().setSupportZoom(false);
			//启用应用程序缓存api，默认值为false
			view.getSettings().setAppCacheEnabled(true);
			//设置是否允许通过 file scheme URL 访问其他的 file scheme URL
			view.getSettings().setAllowFileAccessFromFileURLs(false);
			//启用内容URL访问，默认值为true
			view.getSettings().setAllowContentAccess(true);
			//设置是否允许 file scheme URL 访问任意来源
			view.getSettings().setAllowUniversalAccessFromFileURLs(false);
			//是否允许 WebView 使用 file scheme 访问本地文件，默认值 true
			view.getSettings().setAllowFileAccess(true);
			//设置文本缩放的百分比。默认值为100，表示正常大小。
			view.getSettings().setTextZoom(100);
			//设置WebView是否支持JavaScript通过脚本自动打开窗口,默认值为false。
			view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			//设置默认文本编码
			view.getSettings().setDefaultTextEncodingName("utf-8");
			//设置是否显示内置缩放控件。
			view.getSettings().setBuiltInZoomControls(false);
			//启用JavaScript
			view.getSettings().setJavaScriptEnabled(true);
			// 设置是否开启DOM存储API权限，默认false
			view.getSettings().setDomStorageEnabled(true);

			// Exposes the bridge to page scripts as the object Android. Only methods annotated
			// @JavascriptInterface are callable from the page; helpers such as Camera_Return are
			// not.
			view.addJavascriptInterface(new JavaScriptinterface(), "Android");
			view.setWebViewClient(new MyWebViewClient());
			// Downloads are not handled in-app; each download URL is passed to the system as an
			// ACTION_VIEW intent.
			view.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// Open the download link in a browser
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			});
			// Version holds the version name here and is sent as appCurVersion; a later
			// downloadAPK replaces it with an APK file name.
			Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			view.loadUrl("https://" + login_url1 + "/Login.aspx?state=STATE&Model=Android&Cate=CRM1&HRTL_DeviceID=" + HRTL_DeviceID + "&appCurVersion=" + Version);

		} else {
			// Offline branch: only the encoding is set before showing the bundled page, so that
			// page has no Android bridge.
			view = findViewById(R.id.view);
			view.getSettings().setDefaultTextEncodingName("utf-8");

			view.loadUrl("file:///android_asset/no_network.html");
			Toast.makeText(this, "请检测网络是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	//处理错误信息(404...)
	public class MyWebViewClient extends WebViewClient {
		//电话、短信、支付宝、下载和hrtl:链接交给系统处理，图片用大图页面打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			try {
				// Network state is checked again on every navigation; when offline, the bundled
				// no-network page replaces the navigation.
				if (isNetworkConnected(context)) {
					Uri url = request.getUrl();
					// The lowercase copy is used only for matching; the original string is what
					// gets opened.
					String url_value = url.toString().toLowerCase();
					if (url_value.startsWith("tel:") || url_value.startsWith("smsto:") || url_value.startsWith("alipays:") ||
							url_value.indexOf("down.aspx") > 0 || url_value.startsWith("https://download.portal-app.example/DownFile/CRM1") ||
							url_value.startsWith("https://download.portal-app.example/") ||
							url_value.startsWith("https://m.portal-app.example") || url_value.startsWith("hrtl:")) {
						//自定义scheme协议标头hrtl:，去掉后交给系统打开
						String url_open = url.toString();
						if (url_value.startsWith("hrtl:")) {
							url_open = url_open.substring(5);
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_open));
						startActivity(intent);
						return true;
					} else {
						// The extension must end the URL, so "a.png" opens the image viewer but
						// "a.png?x=1" does not.
						String url_value_File = url_value.toUpperCase();
						if (url_value_File.endsWith(".JPG") || url_value_File.endsWith(".JPEG") || url_value_File.endsWith(".PNG")) {
							JavaScriptinterface jt = new JavaScriptinterface();
							jt.Img_Big(url.toString());
							return true;
						}
					}
					// Any other URL is loaded in the same WebView.
					view.loadUrl(String.valueOf(url));
				} else {
					WebView web = findViewById(R.id.view);
					web.getSettings().setDefaultTextEncodingName("utf-8");
					web.loadUrl("file:///android_asset/no_network.html");
					Toast.makeText(context, "请检测网络是否正常", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.d(TAG, "shouldOverrideUrlLoading: " + e.toString());
			}

			// Reached after the normal load and after an exception; in both cases it returns the
			// superclass result.
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		//页面请求返回HTTP错误
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			try {
				int code = errorResponse.getStatusCode();
				// Only .aspx and .ashx requests, including subresources, trigger the error page;
				// failing images or scripts are ignored.
				if (request.getUrl().toString().toLowerCase().contains(".aspx") || request.getUrl().toString().toLowerCase().contains(".ashx")) {
					if (code != 200) {
						Toast.makeText(getApplicationContext(), "服务器连接发生错误（" + code + "），请稍后再试。", Toast.LENGTH_LONG).show();
						view.loadUrl("file:///android_asset/no_network.html");
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "onReceivedHttpError: " + e.toString());
			}
		}
	}
	///检测版本、打开QQ、微信等、
	//拍照、相册、定位、分享等供网页调用的接口
	public class JavaScriptinterface {
		String Default = "";

		//切换横竖屏
		@JavascriptInterface
		public void Switch_Screen(String flag) {
			if (Integer.parseInt(flag) == 1) {
				MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		//检测通知是否打开，并返回给网页
		@JavascriptInterface
		public void openPush() {
			// The enabled state is reported to the page as the string 'true' or 'false'.
			// FirstLogin and FirstLogin_File also call this directly, and the post keeps the
			// script on the UI thread.
			boolean isOpened = NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled();
			try {
				if (isOpened) {
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:openPush_Return('true')", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
								}

							});
						}
					});
				} else {
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:openPush_Return('false')", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
								}

							});
						}
					});
				}
			} catch (Exception e) {
			}
		}

		//返回拍照/相册上传结果
		public void Camera_Return(final String str) {
			// Called from handler with the raw upload response, which is placed inside single
			// quotes in the script.
			try {
				view.post(new Runnable() {
					@Override
					public void run() {
						view.evaluateJavascript("javascript:Camera_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}
				});
			} catch (Exception e) {

			}
		}

		//返回是否需要升级
		public void IS_Update_Return(final String str) {
			try {
				view.post(new Runnable() {
					@Override
					public void run() {
						view.evaluateJavascript("javascript:IS_Update_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}
				});
			} catch (Exception e) {

			}
		}

		//升级CRM2
		@JavascriptInterface
		public void Update_CRM2() {
			// loadUrl must run on the UI thread, so the APK URL is loaded inside a post rather
			// than on the bridge thread.
			try {
				view.post(new Runnable() {
					@Override
					public void run() {
						//加载下载链接
						view.loadUrl("https://download.portal-app.example/DownFile/CRM2/crm2.apk");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//升级CRM3
		@JavascriptInterface
		public void Update_CRM3() {
			try {
				view.post(new Runnable() {
					@Override
					public void run() {
						//加载下载链接
						view.loadUrl("https://download.portal-app.example/DownFile/CRM3/crm3.apk");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//升级考核APP
		@JavascriptInterface
		public void Update_evaluation(final String url, final String name) {
			try {
				//下载APK
				downloadAPK(new File(name).getName() + ".apk", url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//安装APK
		@JavascriptInterface
		public void installAPK(String url) {
			// The url argument is not read; the file is mSavePath/Version, so install needs a
			// download to have set both fields. A missing file returns silently.
			try {
				//Android 8以下无需未知来源安装权限，直接安装
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
					/* 创建File对象,其中包含文件所在的目录以及文件的命名 */
					File apkFile = new File(mSavePath, Version);
					if (!apkFile.exists()) {
						return;
					}
					Log.d(TAG, "installAPK: " + apkFile.getPath());
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					// The authority string must match the FileProvider declared for the app, and
					// the read-URI flag lets the installer open the content URI.
					Uri uri = FileProvider.getUriForFile(context, "cn.com.evrorix.crm1.fileprovider", apkFile);
					i.setDataAndType(uri, "application/vnd.android.package-archive");
					context.startActivity(i);
				} else {
					//否，通知网页引导用户去开启未知来源安装权限
					view.post(new Runnable() {
						@Override
						public void run() {
							view.evaluateJavascript("javascript:installAPK_No('')", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
								}

							});
						}
					});
				}
			} catch (Exception e) {
				Log.d(TAG, "handleMessage123: " + e.toString());
			}
		}

		//打开未知来源安装权限设置
		@JavascriptInterface
		public void installAPK_No() {
			try {
				Uri packageUri = Uri.parse("package:cn.com.evrorix.crm1");
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
				// On return, onActivityResult calls installAPK again, but only when the result
				// code is RESULT_OK.
				startActivityForResult(intent, APP_INSTAL);
			} catch (Exception e) {
			}
		}

		//评价功能
		@JavascriptInterface
		public void evaluation() {
			try {
				String str = "";
				// Reports 'true' for the four manufacturer names in the switch and 'false' for any
				// other; uppercasing makes the match case-insensitive.
				switch (Build.MANUFACTURER.toUpperCase()) {
					//小米系统
					case "XIAOMI":
						str = "true";
						break;
					//华为系统
					case "HUAWEI":
						str = "true";
						break;
					//OPPO
					case "OPPO":
						str = "true";
						break;
					//VIVO
					case "VIVO":
						str = "true";
						break;
					default:
						str = "false";
						break;
				}

				if (!str.equals("true")) {
					evaluation_Return("false");

				} else {
					evaluation_Return("true");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void evaluation_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.view.evaluateJavascript("javascript:evaluation_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				});
			} catch (Exception e) {

			}
		}

		//判断是否已同意过首次登录提示，是则提前初始化QQ、微信、推送等
		@JavascriptInterface
		public void FirstLogin() {
			// Reports 'true' only when the consent file exists, after setting up QQ, WeChat, the
			// notification check and data collection; otherwise it reports 'false' and sets up
			// nothing.
			try {
				String First = "false";
				File file = new File(getFilesDir().getPath() + "/FirstLogin.txt");
				if (file.exists()) {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "cn.com.evrorix.crm1.fileprovider");
					regToWx();
					openPush();
					UmengApplication umengApplication = new UmengApplication();
					umengApplication.dataCollect(context);
					First = "true";
				}
				FirstLogin_Return(First);
			} catch (Exception e) {

			}
		}

		//用户登陆后点击勾选不在提示后,我们就保存文件,避免多次调用.
		@JavascriptInterface
		public void FirstLogin_File(String value) {
			try {
				// "1" records consent and sets up the same services as FirstLogin, then writes the
				// consent file so later launches skip the prompt; any other number finishes the
				// activity.
				if (Integer.parseInt(value) == 1) {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "cn.com.evrorix.crm1.fileprovider");
					//提前注册到微信
					regToWx();
					//打开推送
					openPush();
					//写入文件内
					writeFileData(getFilesDir().getPath() + "/FirstLogin.txt", "true");
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
						channel();
					}
					UmengApplication umengApplication = new UmengApplication();
					umengApplication.dataCollect(MainActivity.this);
					FirstLogin_File_Return("true");
				} else {
					//拒绝的用户,直接退出
					MainActivity.this.finish();
				}
			} catch (Exception e) {
				Log.d(TAG, "FirstLogin_File: " + e.toString());
				// The page is told 'true' even on failure; a non-numeric value throws and also
				// lands here.
				FirstLogin_File_Return("true");
			}
		}

		//返回是否勾选不在提示,和写入文件保存功能.
		public void FirstLogin_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.view.evaluateJavascript("javascript:FirstLogin_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				});
			} catch (Exception e) {

			}
		}

		//用于勾选不在提示后,直接调用登陆
		public void FirstLogin_File_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.view.evaluateJavascript("javascript:FirstLogin_File_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}
				});
			} catch (Exception e) {

			}
		}

		public void WeiXin_Login_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						//回调微信登陆结果
						MainActivity.view.evaluateJavascript("javascript:Android_WX('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				});
			} catch (Exception e) {

			}
		}

		//微信登陆
		@JavascriptInterface
		public void WX_Login() {
			// Precondition: regToWx must have run, through FirstLogin or FirstLogin_File, so that
			// api is set.
			if (isWeixinAvailable(context)) {
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// The state value is sent with the WeChat auth request and returned with its
				// response.
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			} else {
				Toast.makeText(MainActivity.this, "手机上并未安装微信,请前往应用商城下载。", Toast.LENGTH_SHORT).show();
			}
		}

		//QQ登录
		@JavascriptInterface
		public void QQ_Login() {
			try {
				// Needs mTencent from Init, FirstLogin or FirstLogin_File, and a null instance is
				// caught silently. When a session is already valid, nothing is sent to the page.
				if (!mTencent.isSessionValid()) {
					mTencent.login(MainActivity.this, "all", new BaseUiListener());
				}
			} catch (Exception e) {

			}
		}

		//微信注册API
		private void regToWx() {
			//华为手机开启HMS推送自动初始化
			switch (Build.MANUFACTURER.toUpperCase()) {
				//小米系统
				case "XIAOMI":
					break;
				//华为系统
				case "HUAWEI":
					HmsMessaging.getInstance(MainActivity.this.context).setAutoInitEnabled(true);
					break;
				//OPPO
				case "OPPO":
					break;
				//VIVO
				case "VIVO":
					break;
				default:
					break;
			}
			api = WXAPIFactory.createWXAPI(MainActivity.this, APP_ID, true);
			api.registerApp(APP_ID);
		}

		@JavascriptInterface
		public void Once_share(String url, String type, String title, String text) {
			try {
				//type1是qq，为0的时候是微信
				if (Integer.parseInt(type) == 1) {
					onClickShare(url, title, text);
				} else if (Integer.parseInt(type) == 0) {
					onClickShareWX(url, title, text);
				}
			} catch (Exception e) {

			}

		}

		/**
		 * Results go to BaseUiListener, which forwards to the page only while login equals
		 * "11101".
		 */
		private void onClickShare(String Url, String title, String text) {
			if (isQQClientAvailable(context)) {
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", text);
				params.putString("targetUrl", Url);
				params.putString("imageUrl", "https://api.portal-app.example/Share/img/qq.png");
				params.putInt("cflag", 2);
				mTencent.shareToQQ(MainActivity.this, params, new BaseUiListener());
			} else {
				Toast.makeText(MainActivity.this, "手机上并未安装QQ,请前往应用商城下载。", Toast.LENGTH_SHORT).show();
			}
		}

		private String buildTransaction(final String type) {
			// Appends the current time in milliseconds to the type, for example "webpage" followed
			// by the millisecond digits, so each request gets a distinct transaction.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}

		/**
		 * Scans all installed packages and returns true at the first of the listed QQ package
		 * names.
		 */
		public boolean isQQClientAvailable(Context context) {
			final PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq") || pn.equals("com.tencent.mqq")) {
						return true;
					}
				}
			}
			return false;
		}

		//本机是否安装微信
		public boolean isWeixinAvailable(Context context) {
			final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (pn.equals("com.tencent.mm")) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Sends a web-page message with a thumbnail from drawable wx; the session scene sends it
		 * to a chat.
		 */
		private void onClickShareWX(String Url, String title, String text) {
			try {
				if (isWeixinAvailable(context)) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = Url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = text;
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wx);
					msg.setThumbImage(thumb);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				} else {
					Toast.makeText(MainActivity.this, "手机上并未安装微信,请前往应用商城下载。", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		}

		//浏览手机文件
		@JavascriptInterface
		public void Camera_Select() {
			// The overload with no arguments leaves needCut unchanged, so the earlier crop choice
			// still applies when the pick returns.
			try {
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					//请求权限
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, SELECT_PHOTO_CODE);
				}
			} catch (Exception e) {

			}
		}

		//调用拍照
		@JavascriptInterface
		public void Camera(int Cut) {
			// If any of the four permissions is missing, the request goes out with code 111 and
			// nothing more happens; the page has to call again after the grant.
			try {
				if ((ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) ||
						ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
					//请求权限
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
							111);
					//有权限
				} else {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						//Android 11（小米除外）使用公共图片目录
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && !Build.MANUFACTURER.toUpperCase().equals("XIAOMI")) {
							// Android 11
							cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
						} else {
							cachePath = context.getExternalCacheDir().getPath();//  /storage/emulated/0/Android/data/包名/cache
						}
					}
					//定义File类对象  一个空文件   文件路径cachePath+图片名字
					File outputimage = new File(cachePath + "/111.jpg");

					// The camera writes into this fixed file, so any earlier capture is deleted
					// first.
					if (outputimage.exists()) {  //判断如果文件存在
						outputimage.delete();//删除
					}
					outputimage.createNewFile();  //创建一个新文件
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					needCut = Cut;
					// The content URI lets the camera app write the file; it is also kept in uri
					// in case cropping is needed later.
					uri = FileProvider.getUriForFile(MainActivity.this, "cn.com.evrorix.crm1.fileprovider", outputimage);
					// 将MediaStore.EXTRA_OUTPUT的值设置为我们刚创建的Uri对象，实现拍照图片输出到指定的Uri对象
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CALL_THE_CAMERA);
				}

			} catch (Exception e) {

			}
		}

		//切换到应用详情设置
		@JavascriptInterface
		public void Login_GPS_Intent_Yes() {
			Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			//根据包名打开对应的设置界面
			settingsIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(settingsIntent);
		}

		//调用手机相册
		@JavascriptInterface
		public void Camera_Select(int Cut) {
			try {
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					//请求权限
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
				}
				Intent intent = new Intent(Intent.ACTION_PICK);
				needCut = Cut;
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, SELECT_PHOTO_CODE);
			} catch (Exception e) {

			}
		}

		//登陆申请定位
		@JavascriptInterface
		public void Login_GPS() {
			try {
				// Three outcomes: permission missing asks with code 3; permission granted resets
				// the report gate and starts updates; location off shows a settings dialog and
				// reports '-1' with a placeholder location.
				if (isOpen()) {
					// 判断是否具有权限
					if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						// 请求权限
						ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
						baiduData("0", "0", "正在申请权限！");

					} else {
						GPS_i = 1;
						GPS_V = 1;
						Login_GPS_Return("1");
						getProviders();
						// Zero minimum time and distance ask for the first fix as soon as
						// possible; the listener unregisters itself after that first callback.
						locationManager.requestLocationUpdates(bestProvider, 0, 0, myLocationListener);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示信息");
					builder.setMessage("您未开启GPS，将影响到系统日志记录等功能的使用！");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(settingsIntent);
						}
					});

					builder.show();
					Login_GPS_Return("-1");
					location_Return("Latitude$:$0$,$Longitude$:$0$,$AddressStr$:$GPS未打开$,$");
				}
			} catch (Exception e) {

			}
		}

		//返回定位结果
		public void location_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.view.evaluateJavascript("javascript:location_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				});
			} catch (Exception e) {

			}
		}

		//登陆返回申请权限的结果

		public void Login_GPS_Return(final String str) {
			try {
				MainActivity.view.post(new Runnable() {
					@Override
					public void run() {
						//回调登陆返回1、-1
						MainActivity.view.evaluateJavascript("javascript:Login_GPS_Return('" + str + "')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				});
			} catch (Exception e) {

			}
		}

		/**
		 * 单次定位
		 */
		@JavascriptInterface
		public void GPS() {
			// Does not reset GPS_V, so once a report has been made (GPS_V is 2), later fixes
			// update the fields without reporting to the page or uploading.
			try {
				// 判断是否具有权限
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// 请求权限
					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
					baiduData("0", "0", "无GPS权限！");

				} else {
					getProviders();
					locationManager.requestLocationUpdates(bestProvider, 0, 0, myLocationListener);
				}
			} catch (Exception e) {

			}
		}

		//返回GPS数据
		public void GPS_Return(final String str1, final String str2, final String str3) {
			// Calls evaluateJavascript directly, without a post, so the caller must already be on
			// the UI thread.
			try {
				MainActivity.view.evaluateJavascript("javascript:GPS_Return('" + str1 + "','" + str2 + "','" + str3 + "')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			} catch (Exception e) {

			}
		}

		//查看大图片
		@JavascriptInterface
		public void Img_Big(String Img_url) {
			// Opens Content_ImgBig2 with the image URL as its intent data.
			try {
				Uri img_uri = Uri.parse(Img_url);
				Intent intent = new Intent();
				intent.setData(img_uri);
				intent.setClass(getApplicationContext(), Content_ImgBig2.class);
				startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	//创建设备ID文件并写入版本号
	public void create_a_file() {
		// Makes sure the device ID file holds a UUID and rewrites versionName.txt on every start;
		// only NameNotFoundException is caught.
		try {
			File file = new File(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt");
			if (file.exists()) {
				String fileData = readFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt");
				if (fileData.length() == 0) {

					String uuid = UUID.randomUUID().toString();
					//写入文件内
					writeFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt", uuid);

				}
			} else {
				String uuid = UUID.randomUUID().toString();
				//写入文件内
				writeFileData(context.getFilesDir().getPath() + "/HRTL_DeviceID.txt", uuid);

			}
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			writeFileData(context.getFilesDir().getPath() + "/versionName.txt", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	//读取文件内容
	public String readFileData(String FileName) {
		// Reads the whole file in one read sized by available(); any failure returns "", which
		// callers treat as a missing ID.
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(FileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			fin.close();
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {

		}
		return res;
	}

	//定义写入文本文挡方法writeFileData,传送2个参数:文件路径FileName,写入的data
	public void writeFileData(String FileName, String data) {
		// FileOutputStream truncates, so each call replaces the whole file.
		try {
			FileOutputStream fout = new FileOutputStream(FileName);
			byte[] bytes = data.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	//根据路径压缩图片
	public String compressPicture(String picurl) {
		//出入图片文件
		try {
			// The full image is decoded into memory before any scaling.
			FileInputStream fis = new FileInputStream(picurl);
			//根据路径获取图片资源并将图片写入内存中
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			int widthRatio = 1;//定义一个宽度
			int heightRatio = 1; //定义一个高度
			// The ratio is the larger of width/2000+1 and height/2000+1, applied only to a side
			// above 2000. For 4000x3000 that is max(3, 2) = 3, giving 1333x1000; a 2000-pixel side
			// stays at 1, and 2001 gives 2.
			if (bitmap.getWidth() > 2000) {              //如果图片的宽度大于2000
				//将widthRatio的值设定为宽度的值除以2000再加1
				widthRatio = (bitmap.getWidth() / 2000) + 1;
			}
			if (bitmap.getHeight() > 2000) {             //如果图片的高度大于2000
				//将heightRatio的值设定为高度的值除以2000再加1
				heightRatio = (bitmap.getHeight() / 2000) + 1;
			}
			int Ratio = 1;//用于设定压缩倍数=拍摄分辨率/2000
			if (widthRatio > heightRatio) {
				Ratio = widthRatio;
			} else {
				Ratio = heightRatio;
			}

			// Ratio 1 means no resize, and the input path comes back unchanged.
			if (Ratio > 1) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					//Android 11（小米除外）使用公共图片目录
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && !Build.MANUFACTURER.toUpperCase().equals("XIAOMI")) {
						// Android 11
						cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
					} else {
						cachePath = context.getExternalCacheDir().getPath();//  /storage/emulated/0/Android/data/包名/cache
					}
				}
				//定义File类对象  一个空文件   文件路径cachePath+图片名字
				File fileIm = new File(cachePath + "/222.jpg");
				if (fileIm.exists()) {  //判断如果文件存在
					fileIm.delete();//删除
				}
				fileIm.createNewFile();  //创建一个新文件
				// Scaling is done by drawing the full source into a smaller destination rectangle.
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth() / Ratio,
						bitmap.getHeight() / Ratio, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(scaledBitmap);
				canvas.drawBitmap(bitmap, null,
						new RectF(0, 0, bitmap.getWidth() / Ratio,
								bitmap.getHeight() / Ratio), null);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				try {
					FileOutputStream out = new FileOutputStream(fileIm);
					out.write(baos.toByteArray());
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The caller then receives 222.jpg instead of the original path; if decoding gave
				// null, the NullPointerException propagates to the caller's catch.
				picurl = fileIm.toString();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return picurl;
	}

	//获取拍照图片的旋转角度
	public int readPictureDegree(String path) {
		int degree = 0;
		try {

			ExifInterface exifInterface = new ExifInterface(path);
			//获取图片的旋转方向
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90://顺时针旋转90
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180://顺时针旋转180
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270://顺时针旋转270
					degree = 270;
					break;
			}
		} catch (IOException e) {
		}
		return degree;
	}

	//按角度旋转图片
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			try {
				Matrix m = new Matrix();
				// The rotation is around the centre, and createBitmap with filter true sizes the
				// result to the rotated bounds. The source is recycled, so callers must not use it
				// afterwards; on failure the result is null.
				m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// 回收原图像
				bitmap.recycle();
				return bm;
			} catch (Exception e) {
				return null;
			}
		}
		return bitmap;
	}

	//保存Bitmap图片到指定路径
	public boolean saveBmpToPath(Bitmap bitmap, String path) {
		boolean result = false;
		// A null bitmap from a failed rotation returns false here, and nothing is written.
		if (bitmap == null || path == null) {
			return result;
		}

		OutputStream outputStream = null;
		File saveFile = new File(path);//传入一个文件路径以创建File文件
		try {
			outputStream = new FileOutputStream(saveFile);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG/*参数1是压缩的格式*/, 100, outputStream);
		} catch (Exception e) {
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	//返回结果处理,保存路劲到全局变量.
	//拍照完处理图片并上传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ request code is handled before the RESULT_OK check, so cancelled QQ logins still
		// reach onCancel.
		if (requestCode == 11101) {
			login = "11101";
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				//从相册选择图片
				case SELECT_PHOTO_CODE:
					try {
						// needCut comes from the last Camera(int) or Camera_Select(int) call; 1
						// sends the image to the crop screen, and the upload happens when
						// CAMERA_RESULT_CUT_OVER returns.
						if (needCut == 1) {
							//需要剪切
							cropPhoto(data.getData());
							//对图库图片进行裁剪
						} else {
							//不需要剪切
							GetThePath gt = new GetThePath();
							String galleryPath = gt.getPath(MainActivity.this, data.getData());
							//压缩相册选择图片
							photoPath = compressPicture(galleryPath);
							//启动异步线程进行上传图片操作
							CamerPostAsy postAsy = new CamerPostAsy();
							// The third argument "2" becomes message.what in uploadFile, so
							// handler forwards the response to the page.
							postAsy.PostRequestData1_Asyn("https://" + login_url1 + "/File_UpLoad/File_UpLoad.aspx?Cate=Img_UpLoad", photoPath, "2");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case CAMERA_RESULT_CUT_OVER:
					try {
						//压缩变字符串photoPath
						photoPath = compressPicture(cutfile.getPath());
						//启动异步线程进行上传图片操作
						CamerPostAsy postAsy = new CamerPostAsy();
						postAsy.PostRequestData1_Asyn("https://" + login_url1 + "/File_UpLoad/File_UpLoad.aspx?Cate=Img_UpLoad", photoPath, "2");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case APP_INSTAL:
					try {
						JavaScriptinterface jt = new JavaScriptinterface();
						jt.installAPK("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				//拍照
				case CALL_THE_CAMERA:
					try {
						if (needCut == 1) {
							//跳转到裁剪页面进行裁剪
							cropPhoto(uri);
						} else {
							// The capture is decoded, rotated by its EXIF angle and written back
							// over 111.jpg before compression, so the upload is upright.
							photoPath = cachePath + "/111.jpg";
							FileInputStream fis = new FileInputStream(cachePath + "/111.jpg");
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
							saveBmpToPath(rotateBitmap(bitmap, readPictureDegree(cachePath + "/111.jpg")), photoPath);
							//压缩变字符串photoPath
							photoPath = compressPicture(photoPath);
							//启动异步线程进行上传图片操作
							CamerPostAsy postAsy = new CamerPostAsy();
							postAsy.PostRequestData1_Asyn("https://" + login_url1 + "/File_UpLoad/File_UpLoad.aspx?Cate=Img_UpLoad", photoPath, "2");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	//到裁剪图片页面进行操作
	private Intent cropPhoto(Uri uri) throws IOException {
		// The crop writes to a fixed 12.jpg, in Pictures from API 30 up without a manufacturer
		// check (unlike Camera) and otherwise in the external cache.
		try {
			Intent i = new Intent("com.android.camera.action.CROP");
			//创建File对象用于存储裁剪后的图片，避免更改原图
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				cutfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/12.jpg");
			} else {
				cutfile = new File(context.getExternalCacheDir().getPath() + "/12.jpg");
			}
			if (cutfile.exists()) { //如果文件存在删除它
				cutfile.delete();
			}
			cutfile.createNewFile();
			//初始化 uri
			Uri imageUri = Uri.fromFile(cutfile);
			//设置裁剪
			i.putExtra("crop", true);
			//裁剪宽高比例
			if (Build.MODEL.contains("EDI-AL10") || Build.MODEL.contains("HUAWEI")) {
				// Models whose name contains either string get their own aspect pair; all others
				// crop 1:1.
				i.putExtra("aspectX", 9998);
				i.putExtra("aspectY", 9999);
			} else {
				i.putExtra("aspectX", 1);
				i.putExtra("aspectY", 1);
			}

			//裁剪后输出图片的尺寸大小
			i.putExtra("outputX", 300);
			i.putExtra("outputY", 300);
			//是否缩放
			i.putExtra("scale", true);
			//不将数据保留在Bitmap中返回，裁剪结果写入文件
			i.putExtra("return-data", false);
			//关闭人脸识别
			i.putExtra("noFaceDetection", true);
			//输出格式
			i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			//添加临时授权，当intent启动时会暂时获取uri的授权
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//设置读取图片的uri和类型
			i.setDataAndType(uri, "image/*");
			//设置uri保存路径,裁剪的时候需要此操作，不然裁剪出来的图为空。
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(i, CAMERA_RESULT_CUT_OVER);
			return i;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//退出处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		try {
			// Only the first press, with repeat count 0, is handled. It returns true at once, so
			// the system does not finish the activity; the page decides asynchronously.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				//由网页决定后退还是关闭
				view.evaluateJavascript("javascript:Android_Return()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						// The script result arrives JSON-encoded, so a returned string includes
						// its quotes; any other value does nothing.
						if(s.equals("\"GoBack\"")){
							view.goBack();
						}else if(s.equals("\"Close\"")){
							MainActivity.this.finish();
						}
					}
				});

				return true;
			}
		} catch (Exception e) {

		}
		return super.onKeyDown(keyCode, event);
	}

	//主类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//关闭HMS推送自动初始化
		HmsMessaging.getInstance(this).setAutoInitEnabled(false);
		//强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 获取当前 Window 对象
		Window window = getWindow();
		//状态栏浅色模式
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		//移除状态栏半透明Flag
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//布局延伸到状态栏下方
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// 顶部状态栏颜色
		window.setStatusBarColor(Color.TRANSPARENT);

		setContentView(R.layout.activity_main);

		WindowSoftModeAdjustResizeExecutor.assistActivity(this);

		// 初始加载View
		try {
			// create_a_file runs first so that Init normally finds the device ID file ready; Init
			// must also run before any callback uses view.
			create_a_file();
			Init();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the one manufacturer case resets the launcher badge, each time the activity pauses.
		switch (Build.MANUFACTURER.toUpperCase()) {
			//小米系统
			case "XIAOMI":
				break;
			//华为系统
			case "HUAWEI":
				setBadgeNum(0);
				break;
			//OPPO
			case "OPPO":
				break;
			//VIVO
			case "VIVO":
				break;
			default:
				break;
		}
	}

	//华为角标清零
	public void setBadgeNum(int num) {
		try {
			Bundle extra = new Bundle();
			extra.putString("package", "cn.com.evrorix.crm1");
			extra.putString("class", "cn.com.evrorix.crm1.MainActivity");
			extra.putInt("badgenumber", num);
			// Calls a launcher content provider; on launchers without it the exception is
			// swallowed.
			getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
		} catch (Exception e) {
		}
	}

	//获取定位服务，使用网络定位
	private void getProviders() {
		try {
			// Fetches the manager on every call; the list of enabled providers is discarded, and
			// the network provider is always chosen.
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			//获取所有可用的位置提供器
			locationManager.getProviders(true);
			bestProvider = LocationManager.NETWORK_PROVIDER;

			if (myLocationListener == null) {
				myLocationListener = new MyLocationListener();
			}
		} catch (Exception e) {
			Log.d(TAG, "getProviders: " + e.toString());
		}
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			try {
				//获取到最新的位置数据
				List<Address> list = new ArrayList<>();

				Geocoder mGeocoder = new Geocoder(context);


				try {
					// Asks for up to 10 addresses; an IOException leaves the list empty, so the
					// fields keep their previous values.
					list = mGeocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The break keeps only the first address, and the coordinates come from that
				// address rather than the raw fix.
				for (Address address : list) {
					//取第一个(最相关的)结果，拼接其前三行地址
					AddressStr = "";
					for (int i = 0; i <= Math.min(2, address.getMaxAddressLineIndex()); i++) {
						AddressStr = AddressStr + address.getAddressLine(i);
					}
					Longitude = String.valueOf(address.getLongitude());
					Latitude = String.valueOf(address.getLatitude());
					break;
				}

				// Reports and uploads only while GPS_V is 1; the increment blocks later fixes
				// until Login_GPS resets it.
				if (GPS_V == 1) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							JavaScriptinterface jt = new JavaScriptinterface();
							jt.location_Return("Latitude$:$" + Latitude + "$,$Longitude$:$" + Longitude + "$,$AddressStr$:$" + AddressStr + "$,$");
						}
					});
					baiduData(Latitude, Longitude, AddressStr);
					GPS_i = GPS_i + 1;
					GPS_V = GPS_V + 1;
				}
				// Unregisters after every callback, reported or not, so each request yields one
				// fix.
				locationManager.removeUpdates(myLocationListener);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}

		}


		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e(TAG, "onStatusChanged");
		}

		// Provider被enable时触发此函数，比如GPS被打开
		@Override
		public void onProviderEnabled(String provider) {
			Log.e(TAG, "onProviderEnabled");
		}

		// Provider被disable时触发此函数，比如GPS被关闭
		@Override
		public void onProviderDisabled(String provider) {
			Log.e(TAG, "onProviderDisabled");
		}
	}

	//判断GPS是否打开
	public boolean isOpen() {
		// Any location mode other than off counts as open.
		int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		return locationMode != Settings.Secure.LOCATION_MODE_OFF;

	}

	//底下是升级并获取更新进度API============================

	private void downloadAPK(final String apkName, final String url) {
		// Version is replaced before the thread starts, so installAPK looks for the file under
		// this name.
		Version = apkName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//判断sd卡是否存在
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String sdcardPath = "";
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							//Android 11及以上（小米除外）使用应用专属外部文件目录
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Build.MANUFACTURER.toUpperCase().equals("XIAOMI")) {
								sdcardPath = context.getExternalFilesDir(null).getPath();
							} else {
								sdcardPath = context.getExternalCacheDir().getPath();//  /storage/emulated/0/Android/data/包名/cache
							}
						}
						//设置下载路径
						mIsCancel = false;
						mSavePath = sdcardPath + "/fileprovider";
						File file = new File(mSavePath);
						//判断路径是否存在，不存在则创建
						if (!file.exists()) {
							// mkdir creates only the last folder; its parent already exists as an
							// app folder.
							file.mkdir();
						}

						URL u = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) u.openConnection();
						conn.connect();
						InputStream inputis = conn.getInputStream();
						//总长度
						int length = conn.getContentLength();

						//文件路径 xxx/xxx/seekbar.apk
						File apkFile = new File(mSavePath, apkName);
						//判断之前是否下载过，下载过就删除
						if (apkFile.exists()) {
							apkFile.delete();
						}
						//当前安装包写到sd卡上
						FileOutputStream fos = new FileOutputStream(apkFile);
						//已读的长度
						int count = 0;
						//缓存数组
						byte[] bys = new byte[1024 * 10];
						while (true) {
							if (mIsCancel) {
								break;
							}
							int len = inputis.read(bys);
							// At end of stream read returns -1, which is added before the length
							// check. For example, a 25000-byte file reads 10240, 10240 and 4520
							// bytes, then -1, so count ends at 24999 just before the final
							// message.
							count += len;
							// Float division avoids integer truncation: 12800 of 25600 gives 50.
							// An unknown content length of -1 makes the value negative.
							mProgress = (int) (((float) count / length) * 100);
							//更新进度
							mUpdateProgressHandler.sendEmptyMessage(1);
							if (len < 0) {
								//更新进度
								mIsCancel = true;
								// Message 2 sends a fixed 100 to the page after the last progress
								// message.
								mUpdateProgressHandler.sendEmptyMessage(2);
								break;
							}
							//写到sd卡上
							fos.write(bys, 0, len);
						}
						//关闭流
						fos.close();
						inputis.close();
					}
				} catch (Exception e) {
					Log.d(TAG, "run: " + e.toString());
				}
			}
		}).start();
	}

	/**
	 * 更新进度的handler
	 */
	private Handler mUpdateProgressHandler = new Handler() {

		// Runs on the main thread; case 1 reads mProgress when handled, so it may show a newer
		// value than when the message was sent.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						view.post(new Runnable() {
							@Override
							public void run() {
								//将下载进度返回给网页
								view.evaluateJavascript("javascript:Android_App_Up_Progress('" + mProgress + "')", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
									}
								});
							}
						});
						break;

					case 2:
						view.post(new Runnable() {
							@Override
							public void run() {
								//下载完成
								view.evaluateJavascript("javascript:Android_App_Up_Progress('100')", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
									}
								});
							}
						});
						break;
				}
			} catch (Exception e) {
				Log.d(TAG, "handleMessage: " + e.toString());
			}
		}

	};

	//微信登陆返回,cancel,成功
	public static void weixin(final String x) {
		// Static so it can be called without an activity instance; it relies on view having been
		// set by Init.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.evaluateJavascript("javascript:Android_WX('" + x + "')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}
		});
	}

	//微信登陆取消
	public static void Android_WX_Cancel(String s) {
		// The argument is not used; the page function is called with no arguments.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.evaluateJavascript("javascript:Android_WX_Cancel()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}
		});
	}

	/**
	 * Uploads one file as multipart form data on a background thread and sends a 200 response to
	 * handler.
	 */
	public class CamerPostAsy extends AsyncTask<String, Integer, String> {
		/**
		 * 10 seconds, used for both the connect and the read timeout.
		 */
		private final int TIME_OUT = 10 * 1000;
		private final String CHARSET = "utf-8"; //设置编码
		private String TAG = "六台阶";
		private HttpURLConnection httpURLConnection;


		@Override
		protected String doInBackground(String... params) {
			// Parameters are URL, file path and flag in that order; a non-numeric flag or any
			// other exception returns null and notifies nothing.
			try {
				//(接受文件的服务器的路径、上传的文件、请求参数)
				return uploadFile(new File(params[1]), params[0], Integer.parseInt(params[2]));
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Starts a new task rather than this instance, so the instance it is called on is only a
		 * launcher and can be reused.
		 */
		public void PostRequestData1_Asyn(String URL, String fileName, String strName) {
			try {
				//异步处理请求
				CamerPostAsy mMyAsyncTask = new CamerPostAsy();
				String[] infos = {URL, fileName, strName};
				mMyAsyncTask.execute(infos);

			} catch (Exception e) {

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

		public String uploadFile(File file, String RequestURL, int Flag) {
			// A fresh random UUID boundary for each request.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";   //内容类型
			String responseStr = null;
			try {
				URL url = new URL(RequestURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true);  //允许输入流
				conn.setDoOutput(true); //允许输出流
				conn.setUseCaches(false);  //不允许使用缓存
				conn.setRequestMethod("POST");  //请求方式
				conn.setRequestProperty("Charset", CHARSET);  //设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				// A null file writes no body and never asks for a response code.
				if (file != null) {
					/**
					 * 当文件不为空时执行上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					//表单字段名为uploadfile，文件名取自file
					sb.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + file.getName()+ "\"" + LINE_END);
					//文件内容类型及编码
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
					is.close();
					dos.write(LINE_END.getBytes());    //内容结束
					// Closes the body with the boundary between two "--" markers, then CRLF.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);  //最后的内容
					dos.flush();
						/*
						  * 获取响应码 200=成功
						 * 当响应成功，获取响应的流
						 */
					int res = conn.getResponseCode();
					// Any status other than 200 returns null without telling the page.
					if (res == 200) {
						InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
						StringBuffer sb1 = new StringBuffer();
						int ss;
						// Reads the response one character at a time through a UTF-8 reader.
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						responseStr = sb1.toString();
						Message message = Message.obtain();
						message.obj = responseStr;
						// Flag becomes what, which is how handler picks out the upload response.
						message.what = Flag;
						handler.sendMessage(message);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return responseStr;
		}
	}

	/**
	 * 创建Android 8.0以上的通知渠道
	 **/
	public void channel() {
		//第一步：获取系统通知服务类。
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//第二步：创建渠道id，并声明针对于此渠道的所有推送的重要程度。

		//渠道id，每个渠道id都有唯一性。
		String[] channelId = {"hrtl01", "hrtl02"};
		//渠道名称
		CharSequence[] channelName = {getString(R.string.hrtl01), getString(R.string.hrtl02)};
		//渠道的描述信息
		String[] channelDescription = {getString(R.string.hrtl01), getString(R.string.hrtl02)};
		//声明此渠道所推送消息的重要等级
		int importance[] = {NotificationManager.IMPORTANCE_HIGH, NotificationManager.IMPORTANCE_HIGH};
		// Creates two high-importance channels; calling it again with the same IDs does not create
		// duplicates.
		for (int i = 0; i < channelId.length; i++) {
			NotificationChannel channel = new NotificationChannel(
					channelId[i], channelName[i], importance[i]);
			channel.setDescription(channelDescription[i]);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			// Values alternate off and on durations in milliseconds, starting with the delay
			// before the first vibration.
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 100});
			//创建相应的渠道
			notificationManager.createNotificationChannel(channel);
		}
	}

	//============================================================================
	static String post(String url, String jsonStr) {
		String body = null;
		try {
			URL postUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Length", "" + jsonStr.length());
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(jsonStr.getBytes());
			connection.getResponseCode();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			body = br.readLine();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body;
	}
}
