package com.rallarex.android.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 开发者需要可以在ShareUtil集成各种分享功能(开发者 可自定义)
 */
public class ShareUtils {

	/**
	 * QQ 参数
	 * @param title 分享标题
	 * @param text 分享内容
	 * @param imageUrl 图片 imageurl
	 * @param url TitleUrl
	 * @param platformActionListener 分享回调
	 */
	public static void qq(String title, String text, String imageUrl, String url, PlatformActionListener platformActionListener){
		// Every method here keeps one order: fill the platform's ShareParams, get the platform,
		// set the listener, then share.
		QQ.ShareParams shareParams = new QQ.ShareParams();
		shareParams.setTitle(title);
		shareParams.setTitleUrl(url);		// 标题的超链接
		shareParams.setText(text);
		shareParams.setImageUrl(imageUrl);

		// QQ default
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// Set before share so that the result of this share is reported to this listener.
		qq.setPlatformActionListener(platformActionListener);		// 设置分享事件回调
		// 执行图文分享
		qq.share(shareParams);
	}

	/***
	 * QQ 空间 参数
	 * @param title 分享标题
	 * @param titleUrl 分享标题的超链接
	 * @param site	站点名称
	 * @param siteUrl 站点链接
	 * @param imageUrl 图片 imageurl
	 * @param text 分享内容
	 * @param platformActionListener 分享回调
	 */
	public static void qqZone(String title,String titleUrl,String site, String siteUrl, String imageUrl,String text, PlatformActionListener platformActionListener) {
		QZone.ShareParams qzoneParams = new QZone.ShareParams();
		// The title is title and text joined with no separator, so the text shows up both in the
		// title and in the text field.
		qzoneParams.setTitle(title +text);
		qzoneParams.setTitleUrl(titleUrl); // 标题的超链接
		qzoneParams.setSite(site);
		qzoneParams.setSiteUrl(siteUrl);
		qzoneParams.setText(text);
		qzoneParams.setImageUrl(imageUrl);
		// QQ- 空间 default
		Platform qzone = ShareSDK.getPlatform(QZone.NAME); {
			// The braces above open a plain block with no condition, so these two lines always
			// run, as in qq().
			qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			qzone.share(qzoneParams);		// 执行图文分享
		}
	}

	/***
	 * 微信 title , text, imgUrl, jumpUrl
	 * @param title 标题
	 * @param text 分享内容
	 * @param imageUrl 图片 imageurl
	 * @param url	跳转链接
	 * @param platformActionListener 分享回调
	 */
	public static void wechat(String title, String text, String imageUrl, String url, PlatformActionListener platformActionListener) {
		Wechat.ShareParams wechatparams = new Wechat.ShareParams();
		// Shared as a web page, with url as the page the shared item opens.
		wechatparams.setShareType(Wechat.SHARE_WEBPAGE);
		wechatparams.setTitle(title);
		wechatparams.setText(text);
		wechatparams.setImageUrl(imageUrl);
		wechatparams.setUrl(url);
		// wechat default
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME); {
			wechat.setPlatformActionListener(platformActionListener);		// 设置分享事件回调
			wechat.share(wechatparams);		// 执行图文分享
		}
	}

	/***
	 * 微信朋友圈 title , text, imgUrl, jumpUrl
	 * @param title 标题
	 * @param text 分享内容
	 * @param imageUrl 图片 imageurl
	 * @param url	跳转链接
	 * @param platformActionListener 分享回调
	 */
	public static void wechatmoments(String title, String text, String imageUrl, String url, PlatformActionListener platformActionListener) {
		WechatMoments.ShareParams wechatmParams = new WechatMoments.ShareParams();
		// Moments takes its type constant from Wechat, so it is the same web page type as the chat
		// share.
		wechatmParams.setShareType(Wechat.SHARE_WEBPAGE);
		wechatmParams.setTitle(title);
		wechatmParams.setText(text);
		wechatmParams.setImageUrl(imageUrl);
		wechatmParams.setUrl(url);
		// wechatmoments default
		Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME); {
			wechatmoments.setPlatformActionListener(platformActionListener);		// 设置分享事件回调
			wechatmoments.share(wechatmParams);		// 执行图文分享
		}
	}

	/**
	 * 新浪 分享
	 * @param title 标题
	 * @param text 分享内容
	 * @param imageUrl 图片 imageurl
	 * @param url Url
	 * @param platformActionListener 分享回调
	 */
	public static void sinaWeibo(String title, String text, String imageUrl, String url, PlatformActionListener platformActionListener) {
		SinaWeibo.ShareParams weiboParams = new SinaWeibo.ShareParams();
		weiboParams.setTitle(title);
		weiboParams.setText(text);
		weiboParams.setImageUrl(imageUrl);
		weiboParams.setUrl(url);
		// 新浪微博
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME); {
			weibo.setPlatformActionListener(platformActionListener);		// 设置分享事件回调
			weibo.share(weiboParams);		// 执行图文分享
		}
	}
}
