// 替身：QQ 互联 SDK（com.tencent.tauth）的本地替代，没有可用的发布包。QQ 返回的错误。
package com.tencent.tauth;

public class UiError {
}
