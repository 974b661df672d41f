// Stand-in for ShareSDK: the WeChat chat platform; with no WeChat client here, a share fails.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";
	public static final int SHARE_WEBPAGE = 4;

	@Override
	protected Throwable shareError() {
		return new WechatClientNotExistException();
	}
}
