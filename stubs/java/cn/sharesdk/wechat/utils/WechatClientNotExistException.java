// Stand-in for ShareSDK: reported when no WeChat client is installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
