// Stand-in for ShareSDK: hands out the share platforms by name; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
		// Nothing to set up: the stand-in has no app key, no server and no client apps to bind.
	}

	/** A new platform for the name, or null for a name no platform has. */
	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name)) return new QQ();
		if (QZone.NAME.equals(name)) return new QZone();
		if (Wechat.NAME.equals(name)) return new Wechat();
		if (WechatMoments.NAME.equals(name)) return new WechatMoments();
		if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
		return null;
	}
}
