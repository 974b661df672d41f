// Stand-in for ShareSDK: the WeChat Moments platform; with no WeChat client here, a share fails.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	protected Throwable shareError() {
		return new WechatClientNotExistException();
	}
}
