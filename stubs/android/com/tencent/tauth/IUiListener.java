// 替身：QQ 互联 SDK（com.tencent.tauth）的本地替代，没有可用的发布包。QQ 登录/分享结果的回调接口。
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();

	void onWarning(int code);
}
