// 替身：QQ 互联 SDK（com.tencent.tauth）的本地替代，没有可用的发布包；不连接 QQ 的登录服务。
// 登录与分享交给 QQ 客户端的 Activity（请求码 11101），结果由 onActivityResultData 交给监听。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String EXTRA_RESPONSE = "response";
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context, String authorities) {
		return new Tencent(appId);
	}

	//替身不保存登录会话
	public boolean isSessionValid() {
		// Always false here; the real SDK returns true once a login has stored a valid token.
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent("com.tencent.tauth.LOGIN").setPackage(QQ_PACKAGE);
		intent.putExtra("appid", appId);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			listener.onComplete(data.getStringExtra(EXTRA_RESPONSE));
		} else {
			// Every non-OK result becomes onCancel here; the real SDK can also report failures
			// through onError.
			listener.onCancel();
		}
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent("com.tencent.tauth.SHARE").setPackage(QQ_PACKAGE);
		intent.putExtra("appid", appId);
		for (String key : new String[]{"title", "summary", "targetUrl", "imageUrl"}) {
			intent.putExtra(key, params.getString(key));
		}
		activity.startActivity(intent);
	}
}
