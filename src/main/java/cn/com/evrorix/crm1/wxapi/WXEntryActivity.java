/*
 * Receives WeChat's callback: onCreate builds the API with MainActivity.APP_ID, and handleIntent
 * dispatches the launching intent to onReq or onResp, which pass a login result to MainActivity
 * and close the page.
 */
package cn.com.evrorix.crm1.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.com.evrorix.crm1.MainActivity;

//微信登录回调：微信返回后启动此页面，把登录结果交给MainActivity
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, MainActivity.APP_ID, false);
		// If the intent is not a WeChat callback, no handler runs, so the page has to close here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				MainActivity.weixin(((SendAuth.Resp) resp).code);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				// Cancel and denial both go to Android_WX_Cancel; any other error code only closes
				// the page.
				MainActivity.Android_WX_Cancel(resp.errStr);
			}
		}
		finish();
	}
}
