/*
 * Calls Umeng's preInit and then init with the same key and channel, so analytics starts only when
 * dataCollect is called.
 */
package cn.com.evrorix.crm1;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

//友盟统计，用户同意首次登录提示后才初始化
public class UmengApplication {
	private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

	public void dataCollect(Context context) {
		UMConfigure.preInit(context, UMENG_APP_KEY, "Umeng");
		UMConfigure.init(context, UMENG_APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
	}
}
