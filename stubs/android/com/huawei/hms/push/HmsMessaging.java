// 替身：华为 HMS 推送服务（com.huawei.hms.push）的本地替代，没有可用的发布包。
// 只有 MainActivity 调用的成员：getInstance 与 setAutoInitEnabled（仅记下开关，不连接推送服务）。
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
	private static HmsMessaging instance;
	private boolean autoInitEnabled;

	public static synchronized HmsMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new HmsMessaging();
		}
		return instance;
	}

	/**
	 * Only stores the flag here, unlike HMS, where it starts or stops automatic push token
	 * creation.
	 */
	public void setAutoInitEnabled(boolean enabled) {
		autoInitEnabled = enabled;
	}
}
