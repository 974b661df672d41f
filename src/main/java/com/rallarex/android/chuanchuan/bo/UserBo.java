/*
 * Builds the server requests for accounts, friends, circles, albums, sickness records, travel
 * records and reminders as static helpers that hold no state of their own. Each method fills an
 * AjaxParams with its arguments and hands it, with a fixed endpoint and the caller's callback, to
 * the shared Http.getHttp() object; nothing is returned, so results reach the caller only through
 * that callback. Most methods read the access token from UserCache at call time, so a user must
 * already be cached before they run. register, login, setPassword, getCheckCode, aliossDistribute
 * and the two city lookups send no token and can run without one.
 */
package com.rallarex.android.chuanchuan.bo;

import android.text.TextUtils;

import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Http;
import com.konggeek.android.common.http.ResultCallBack;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

/**
 * Has no fields and every method is public, static and void, so calls share nothing but UserCache,
 * StringCache and the Http instance, and any order of calls is possible as far as this class is
 * concerned.
 */
public class UserBo {

	/**
	 * 注册
	 */
	public static void register(String mobile, String password,
			String checkCode, NewResultCallBack callBack) {
		// Sends no access token, so it can run before a user is cached. The device id comes from
		// StringCache under "CLIENTID" and the device type is the fixed "ANDROID", the same pair
		// login sends. getCheckCode is the call in this class that asks the server for a code for
		// a mobile number.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("checkCode", checkCode);
		params.put("deviceId", StringCache.get("CLIENTID"));
		params.put("deviceType", "ANDROID");
		Http.getHttp().post("https://api.app.example/user/signup.htm", params, callBack);
	}

	/**
	 * 登录
	 */
	public static void login(String mobile, String password,
			NewResultCallBack callBack) {
		// Sends the same deviceId and deviceType pair as register, read from StringCache at call
		// time, with no access token.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("deviceId", StringCache.get("CLIENTID"));
		params.put("deviceType", "ANDROID");
		Http.getHttp().post("https://api.app.example/user/login.htm", params, callBack);
	}

	/**
	 * 我的相册
	 */
	public static void myAlbums(int pageNum, NewResultCallBack callBack) {
		// pageNum is put as given with no range check, so paging limits are left to the server.
		// UserCache.getUser() is dereferenced directly, so a null cached user throws
		// NullPointerException here before any request is made.
		AjaxParams params = new AjaxParams();
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/main_my.htm", params, callBack);
	}

	/**
	 * 朋友圈
	 */
	public static void friendAlbums(int pageNum, NewResultCallBack callBack) {
		// Built the same way as myAlbums, with the same pageNum and token fields, but posted to
		// the friend albums endpoint.
		AjaxParams params = new AjaxParams();
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/friend_albums.htm", params, callBack);
	}

	/**
	 * 进入app请求天数
	 */
	public static void dayNum(NewResultCallBack callBack) {
		// Sends the token alone; otherDayNum is the counterpart that adds a userId and posts to
		// main_head_ta.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/main_head.htm", params, callBack);
	}

	/**
	 * 修改密码
	 */
	public static void setPassword(String mobile, String password,
			String checkCode, NewResultCallBack callBack) {
		// Unlike updatePassword, which needs the token and the old password, this request
		// identifies the account only by mobile and checkCode, so it works without a cached user.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("checkCode", checkCode);
		Http.getHttp().post("https://api.app.example/user/setPassword.htm", params, callBack);
	}

	/**
	 * 通讯录列表
	 */
	public static void directory(NewResultCallBack callBack) {
		// The token is the only parameter; the server picks the list from it.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/directory/directory_list.htm", params, callBack);
	}

	/**
	 * 新朋友
	 */
	public static void search(String serachName, NewResultCallBack callBack) {
		// TextUtils.isEmpty is true for both null and "", so in either case the serachName key is
		// left out and only the token is sent.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		if (!TextUtils.isEmpty(serachName)) {
			params.put("serachName", serachName);
		}
		Http.getHttp().post("https://api.app.example/directory/serach_friend.htm", params, callBack);
	}

	/**
	 * 拒绝好友
	 */
	public static void refuseFriend(int id, NewResultCallBack callBack) {
		// Takes one int id; refuse_Friend further down sends a String friendId to a separate
		// endpoint instead.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/directory/refuse_applyfriend.htm", params, callBack);
	}

	/**
	 * 同意好友
	 */
	public static void agreeFriend(int friendId, int id,
			NewResultCallBack callBack) {
		// Sends both friendId and id, while agree_Friend sends only friendId to the "_new"
		// endpoint.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("friendId", friendId);
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/directory/agree_applyfriend.htm", params, callBack);
	}

	/**
	 * 添加好友
	 */
	public static void addFriend(int friendId, NewResultCallBack callBack) {
		// friendId is put as given, with no check against the current user's own id.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("friendId", friendId);
		Http.getHttp().post("https://api.app.example/directory/add_applyfriend.htm", params, callBack);
	}

	/**
	 * 询问圈子信息
	 */
	public static void circleInfo(int circleId, NewResultCallBack callBack) {
		// Sends only the token and circleId; the shape of the reply is left to the callback.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("circleId", circleId);
		Http.getHttp().post("https://api.app.example/directory/circle_info.htm", params, callBack);
	}

	/**
	 * 解散圈子
	 */
	public static void dissolutionCircle(int circleId,
			NewResultCallBack callBack) {
		// Posts to unlay_circle, while outCircle sends the same circleId to quit_circle, so the
		// two calls differ only in endpoint.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("circleId", circleId);
		Http.getHttp().post("https://api.app.example/directory/unlay_circle.htm", params, callBack);
	}

	/**
	 * 移动圈子
	 */
	public static void remorseCircle(int circleId, int friendId,
			NewResultCallBack callBack) {
		// Both ids are sent on every call, with no check that friendId belongs to the circle.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("circleId", circleId);
		params.put("friendId", friendId);
		Http.getHttp().post("https://api.app.example/directory/move_circle.htm", params, callBack);
	}

	/**
	 * 修改圈子
	 */
	public static void updateCircle(int id, String name, String ids,
			String avatarUrl, NewResultCallBack callBack) {
		// Every field, including ids and avatarUrl, is put on each call with none skipped when
		// empty, unlike updateAlbum, whose thumb is optional. ids travels as one string built by
		// the caller.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		params.put("name", name);
		params.put("ids", ids);
		params.put("avatarUrl", avatarUrl);
		Http.getHttp().post("https://api.app.example/directory/update_circle.htm", params, callBack);
	}

	/**
	 * 退出圈子
	 */
	public static void outCircle(int circleId, NewResultCallBack callBack) {
		// Same parameters as dissolutionCircle, but aimed at the quit endpoint.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("circleId", circleId);
		Http.getHttp().post("https://api.app.example/directory/quit_circle.htm", params, callBack);
	}

	/**
	 * 创建圈子
	 */
	public static void newCircle(String name, String ids, String avatarUrl,
			NewResultCallBack callBack) {
		// Takes the same name, ids and avatarUrl fields as updateCircle, minus the id, all sent
		// without emptiness checks.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("name", name);
		params.put("ids", ids);
		params.put("avatarUrl", avatarUrl);
		Http.getHttp().post("https://api.app.example/directory/add_circle.htm", params, callBack);
	}

	/**
	 * 选择联系人
	 */
	public static void chooseFriend(String serachName,
			NewResultCallBack callBack) {
		// Follows the same optional-key rule as search (null or "" drops serachName) but posts to
		// directory_friend instead.
		AjaxParams params = new AjaxParams();
		if (!TextUtils.isEmpty(serachName)) {
			params.put("serachName", serachName);
		}
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/directory/directory_friend.htm", params, callBack);
	}

	/**
	 * 个人信息
	 */
	public static void userInfo(NewResultCallBack callBack) {
		// This no-argument overload asks about the cached user; the userInfo(String, …) overload
		// further down fetches another user by id through GET.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/user/infomation.htm", params, callBack);
	}

	/** 获取短信 */
	public static void getCheckCode(String mobile, String type,
			NewResultCallBack callBack) {
		// No token is put, so it works before login; mobile and type pass through unchecked.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("type", type);
		Http.getHttp().post("https://api.app.example/common/checkcode.htm", params, callBack);
	}

	/**
	 * 手机联系人
	 */
	public static void phoneMailList(String mobiles, NewResultCallBack callBack) {
		// All numbers go in one mobiles string, so the caller must join them in whatever form the
		// server expects.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("mobiles", mobiles);
		Http.getHttp().post("https://api.app.example/directory/mobile_contact.htm", params, callBack);
	}

	/**
	 * 二维码
	 */
	public static void qrCode(int id, NewResultCallBack callBack) {
		// The id is sent as given, next to the token.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/user/code_info.htm", params, callBack);
	}

	/**
	 * 修改个人信息
	 */
	public static void updateUserInfo(String nickname, String sex,
			String birth, String avatarUrl, String replyPush,
			String chartPush, String city, NewResultCallBack callBack) {
		// All seven profile fields are put on every call, with no emptiness checks. The token is
		// added last, and since the params are keyed, where it is added makes no difference.
		AjaxParams params = new AjaxParams();
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("birth", birth);
		params.put("avatarUrl", avatarUrl);
		params.put("replyPush", replyPush);
		params.put("chartPush", chartPush);
		params.put("city", city);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/user/updateinfo.htm", params, callBack);
	}

	/**
	 * 创建相册
	 */
	public static void newAlbum(String thumb, String title, String photos,
			NewResultCallBack callBack) {
		// photos is dereferenced without a null check, so null throws NullPointerException. Only
		// strings longer than two characters are sent: "ab" leaves the key out, while "abc"
		// includes it.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("thumb", thumb);
		params.put("title", title);
		if (photos.length() > 2) {
			params.put("photos", photos);
		}
		Http.getHttp().post("https://api.app.example/albums/add_albums.htm", params, callBack);
	};

	/**
	 * 修改密码
	 */
	public static void updatePassword(String password, String newpassword,
			NewResultCallBack callBack) {
		// Needs both the token and the current password, unlike setPassword, which uses a check
		// code instead.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("password", password);
		params.put("newpassword", newpassword);
		Http.getHttp().post("https://api.app.example/user/updatepassword.htm", params, callBack);
	};

	/**
	 * 首页相册
	 */
	public static void myAlbum(int albumsId, NewResultCallBack callBack) {
		// albumsId is the only argument beyond the token.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		Http.getHttp().post("https://api.app.example/albums/my_albums.htm", params, callBack);
	};

	/**
	 * 首页相册图片列表
	 */
	public static void albumPic(int albumsId, int pageNum,
			NewResultCallBack callBack) {
		// Takes int arguments; newAlbumPic posts the same keys to this same my_photos endpoint but
		// takes Strings.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("pageNum", pageNum);
		Http.getHttp().post("https://api.app.example/albums/my_photos.htm", params, callBack);
	};

	/**
	 * 相册评论列表
	 */
	public static void albumContext(String pageNum, String albumsId,
			NewResultCallBack callBack) {
		// pageNum and albumsId arrive here as Strings and are put unchanged, with no parsing or
		// checks.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("pageNum", pageNum);
		params.put("albumsId", albumsId);
		Http.getHttp().post("https://api.app.example/albums/comment_list.htm", params, callBack);
	};

	/**
	 * 获取上传阿里云authorce
	 */
	public static void aliossDistribute(NewResultCallBack resultCallBack) {
		// Uses the post overload that takes no AjaxParams, so no token or other field is sent.
		Http.getHttp().post("https://api.app.example/common/alioss/distribute_token.htm", resultCallBack);
	};

	/**
	 * 添加评论
	 */
	public static void addContent(String albumsId, String content,
			String replyId, NewResultCallBack callBack) {
		// replyId is dropped when null or empty, while albumsId and content are always sent.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("content", content);
		if (!TextUtils.isEmpty(replyId)) {
			params.put("replyId", replyId);
		}
		Http.getHttp().post("https://api.app.example/albums/add_comment.htm", params, callBack);
	};

	/**
	 * 修改/设置——设置权限的第一个界面.
	 */
	public static void chooseCircle(NewResultCallBack callBack) {
		// Sends the token only; the server works out the circles from it.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/my_circle.htm", params, callBack);
	};

	/**
	 * 修改/查看/设置——设置权限的第二个界面.
	 */
	public static void albumJurisdiction(int albumsId,
			String jurisdictionType, NewResultCallBack callBack) {
		// jurisdictionType is sent as given, alongside the int albumsId.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("jurisdictionType", jurisdictionType);
		Http.getHttp().post("https://api.app.example/albums/albums_jurisdiction.htm", params, callBack);
	};

	/**
	 * 修改/设置——保存.
	 */
	public static void addJurisdiction(int albumsId, String type, String ids,
			String jurisdictionType, NewResultCallBack callBack) {
		// All four fields, including the ids string, are sent on every call.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("type", type);
		params.put("ids", ids);
		params.put("jurisdictionType", jurisdictionType);
		Http.getHttp().post("https://api.app.example/albums/add_jurisdiction.htm", params, callBack);
	};

	/**
	 * 删除权限
	 */
	public static void deleteJurisdiction(int id, NewResultCallBack callBack) {
		// Takes the single id that identifies the permission entry.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/albums/delete_jurisdiction.htm", params, callBack);
	};

	/**
	 * 添加图片到相册
	 */
	public static void addPic(int albumsId, String picture,
			String describetion, NewResultCallBack callBack) {
		// describetion is put only when non-empty; picture is always sent.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("picture", picture);
		if (!TextUtils.isEmpty(describetion)) {
			params.put("describetion", describetion);
		}
		Http.getHttp().post("https://api.app.example/albums/add_photo.htm", params, callBack);
	};

	/**
	 * 删除相册图片.
	 */
	public static void deletePic(int id, NewResultCallBack callBack) {
		// Takes the id of the one photo to delete.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/albums/delete_photo.htm", params, callBack);
	};

	/**
	 * 相册选择列表
	 */
	public static void chooseAlbum(int pageNum, NewResultCallBack callBack) {
		// Same token-plus-pageNum shape as myAlbums, but posted to albums_list.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("pageNum", pageNum);
		Http.getHttp().post("https://api.app.example/albums/albums_list.htm", params, callBack);
	}

	/**
	 * 病历列表
	 */
	public static void medicalRecord(int pageNum, NewResultCallBack callBack) {
		// pageNum is put as an int with no bounds check.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("pageNum", pageNum);
		Http.getHttp().post("https://api.app.example/sickness/sickness_list.htm", params, callBack);
	}

	/**
	 * 病历详情
	 */
	public static void medicalRecordInfo(int sicknessId, int pageNum,
			NewResultCallBack callBack) {
		// Pages through one record selected by sicknessId, with pageNum sent next to it.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("sicknessId", sicknessId);
		params.put("pageNum", pageNum);
		Http.getHttp().post("https://api.app.example/sickness/sickness_info.htm", params, callBack);
	}

	/**
	 * 新建病历
	 */
	public static void newMedicalRecord(String name, String socialNumber,
			String guaranteeNumber, String allergicDrug,
			NewResultCallBack callBack) {
		// name is always sent; each of the other three fields is left out when null or "".
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("name", name);
		if (!TextUtils.isEmpty(socialNumber)) {
			params.put("socialNumber", socialNumber);
		}
		if (!TextUtils.isEmpty(guaranteeNumber)) {
			params.put("guaranteeNumber", guaranteeNumber);
		}
		if (!TextUtils.isEmpty(allergicDrug)) {
			params.put("allergicDrug", allergicDrug);
		}
		Http.getHttp().post("https://api.app.example/sickness/add_sickness.htm", params, callBack);
	}

	/**
	 * 添加病历.
	 */
	public static void addMedicalRecord(int sicknessId, String sicknessTime,
			String hospital, String disease, String drugs, String phture,
			NewResultCallBack callBack) {
		// sicknessTime, hospital and disease are always sent, while drugs and phture are dropped
		// when null or "".
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("sicknessId", sicknessId);
		params.put("sicknessTime", sicknessTime);
		params.put("hospital", hospital);
		params.put("disease", disease);
		if (!TextUtils.isEmpty(drugs)) {
			params.put("drugs", drugs);
		}
		if (!TextUtils.isEmpty(phture)) {
			params.put("phture", phture);
		}
		Http.getHttp().post("https://api.app.example/sickness/add_sickrecord.htm", params, callBack);
	}

	/**
	 * 删除病历记录.
	 */
	public static void deleteMedicalRecord(int id, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/sickness/delete_sickrecord.htm", params, callBack);
	}

	/**
	 * 修改病历
	 */
	public static void updateMedicalRecord(String name, String socialNumber,
			String guaranteeNumber, String allergicDrug, Integer sicknessId,
			String sicknessTime, String hospital, String disease,
			String drugs, String phture, String sickId,
			String sicknessRecordId, NewResultCallBack callBack) {
		// Apart from phture, every field is put on each call with no emptiness check; sicknessId
		// is a boxed Integer, unlike the int used elsewhere.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("name", name);
		params.put("socialNumber", socialNumber);
		params.put("guaranteeNumber", guaranteeNumber);
		params.put("allergicDrug", allergicDrug);
		params.put("sicknessId", sicknessId);
		params.put("sicknessTime", sicknessTime);
		params.put("hospital", hospital);
		params.put("disease", disease);
		params.put("drugs", drugs);
		// phture is dereferenced without a null check, so null throws NullPointerException. The
		// threshold is above four characters, not newAlbum's two: "abcd" leaves the key out,
		// "abcde" sends it.
		if(phture.length()>4){
			params.put("phture", phture);
		}
		params.put("sickId", sickId);
		params.put("sicknessRecordId", sicknessRecordId);
		Http.getHttp().post("https://api.app.example/sickness/update_sick.htm", params, callBack);
	};

	/**
	 * 删除病例
	 */
	public static void deleteRecord(int id, NewResultCallBack callBack) {
		// Posts to delete_sickness, whereas deleteMedicalRecord posts an id to delete_sickrecord;
		// the two take the same argument type, so the caller must pick the right one.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/sickness/delete_sickness.htm", params, callBack);
	}

	/**
	 * 足迹
	 */
	public static void footPrint(int pageNum, NewResultCallBack callBack) {
		// Sends pageNum with the token to travel_list.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("pageNum", pageNum);
		Http.getHttp().post("https://api.app.example/travel/travel_list.htm", params, callBack);
	}

	/**
	 * 添加新足迹
	 */
	public static void newFootPrint(String travelTime, int travelDay,
			String startAddress, String nature, String describetion,
			String endAddress, String startLongitude, String startLatitude,
			String endLongitude, String endLatitude, String totalMileage,
			NewResultCallBack callBack) {
		// Coordinates and totalMileage travel as Strings exactly as given, travelDay as an int,
		// and only describetion is optional (dropped when null or "").
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("travelTime", travelTime);
		params.put("travelDay", travelDay);
		params.put("startAddress", startAddress);
		params.put("nature", nature);
		if (!TextUtils.isEmpty(describetion)) {
			params.put("describetion", describetion);
		}
		params.put("endAddress", endAddress);
		params.put("startLongitude", startLongitude);
		params.put("startLatitude", startLatitude);
		params.put("endLongitude", endLongitude);
		params.put("endLatitude", endLatitude);
		params.put("totalMileage", totalMileage);
		Http.getHttp().post("https://api.app.example/travel/add_travel.htm", params, callBack);
	}

	/**
	 * 删除足迹
	 */
	public static void deleteFoot(int id, NewResultCallBack callBack) {
		// Takes the id of a travel entry.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/travel/delete_travel.htm", params, callBack);
	}

	/**
	 * 删除评论
	 */
	public static void deleteReport(String id, String albumsId,
			NewResultCallBack callBack) {
		// Sends both the comment id and its albumsId.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		params.put("albumsId", albumsId);
		Http.getHttp().post("https://api.app.example/albums/delete_comment.htm", params, callBack);
	}

	/**
	 * 保存意见
	 */
	public static void saveFeedback(String mobile, String content,
			NewResultCallBack callBack) {
		// mobile and content are sent as given, next to the token.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("mobile", mobile);
		params.put("content", content);
		Http.getHttp().post("https://api.app.example/user/savefeedback.htm", params, callBack);
	}

	/**
	 * 更新备注
	 */
	public static void updateRemarks(int id, String comment,
			NewResultCallBack callBack) {
		// The text goes under the key "comment".
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		params.put("comment", comment);
		Http.getHttp().post("https://api.app.example/directory/update_friend.htm", params, callBack);
	}

	/**
	 * 删除好友
	 */
	public static void deleteFriend(int id, NewResultCallBack callBack) {
		// Posts to delete_friend; newDeleteFriend sends the same int id to delete_friend_new.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/directory/delete_friend.htm", params, callBack);
	}

	/**
	 * 选择城市第一个界面.
	 */
	public static void chooseCityOne(NewResultCallBack callBack) {
		// Posts an empty AjaxParams with no token, so it works with no cached user.
		AjaxParams params = new AjaxParams();
		Http.getHttp().post("https://api.app.example/travel/select_province.htm", params, callBack);
	}

	/**
	 * 选择城市第二个界面.
	 */
	public static void chooseCityTwo(int province, NewResultCallBack callBack) {
		// province is the only parameter, and no token is sent.
		AjaxParams params = new AjaxParams();
		params.put("province", province);
		Http.getHttp().post("https://api.app.example/travel/select_city.htm", params, callBack);
	}

	/**
	 * 获取走动的现在总里程.
	 */
	public static void tralveMileage(NewResultCallBack callBack) {
		// The token is the only parameter sent.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/travel/tralve_mileage.htm", params, callBack);
	}
	
	/**
	 * 获取新朋友的消息
	 */
	public static void head_red(ResultCallBack callBack) {
		// Unlike most methods here it takes a plain ResultCallBack, as do zanAndDiscuss and
		// callRemind.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/directory/is_red.htm", params, callBack);
	}
	/**
	 * 修改相册
	 */
	public static void updateAlbum(int id, String thumb, String title,
			NewResultCallBack callBack) {
		// thumb is left out when null or "", while title is always sent.
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		if(!TextUtils.isEmpty(thumb)){
			params.put("thumb", thumb);
		}
		params.put("title", title);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/update_albums.htm", params, callBack);
	}
	/**
	 * 删除相册
	 */
	public static void deleteAlbum(int id, 
			NewResultCallBack callBack) {
		// Sends the album id with the token.
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/albums/delete_albums.htm", params, callBack);
	}
	
	/**
	 * 获取服务器版本号
	 */
	public static void updateApp(
			NewResultCallBack callBack) {
		// Uses GET instead of POST, against a different host from every other call, and still
		// attaches the token.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().get("https://download.app.example/android.json", params, callBack);
	}
	/**
	 * 设置封面
	 */
	public static void setCover(String thumb,
			NewResultCallBack callBack) {
		// thumb is sent without checks.
		AjaxParams params = new AjaxParams();
		params.put("thumb", thumb);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/user/update_thumb.htm", params, callBack);
	}
	/**
	 * 删除资金账户
	 */
	public static void fundaccount(final int id,
			NewResultCallBack callBack) {
		// The final modifier on id has no effect on the request; the id is sent with the token.
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/delete.htm", params, callBack);
	}
	/**
	 * 修改病历
	 */
	public static void updateSickness(int id, String name, String socialNumber,
			String guaranteeNumber, String allergicDrug,
			NewResultCallBack callBack) {
		// Keyed by id instead of sicknessId, with the same optional trio as newMedicalRecord: each
		// one is dropped when null or "".
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("name", name);
		if (!TextUtils.isEmpty(socialNumber)) {
			params.put("socialNumber", socialNumber);
		}
		if (!TextUtils.isEmpty(guaranteeNumber)) {
			params.put("guaranteeNumber", guaranteeNumber);
		}
		if (!TextUtils.isEmpty(allergicDrug)) {
			params.put("allergicDrug", allergicDrug);
		}
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/sickness/update_sickness.htm", params, callBack);
	}
	
	/**
	 * 广场相册列表，search 作为标题搜索
	 */
	public static void squareList(String typeOwn,String pageNum,String type,String search,
			NewResultCallBack callBack){
		// pageNum, type and search are each dropped when null or ""; search goes under the key
		// "title", while typeOwn is always sent.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		if(!TextUtils.isEmpty(pageNum)){
			params.put("pageNum", pageNum);
		}
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		if(!TextUtils.isEmpty(search)){
			params.put("title", search);
		}
		params.put("typeOwn", typeOwn);
		Http.getHttp().get("https://api.app.example/albums/square.htm", params, callBack);
		
	}
	/**
	 * Uses GET; albumsId is always sent, and imgUrl only when it is non-empty.
	 */
	public static void zan(String imgUrl,String albumsId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		if(!TextUtils.isEmpty(imgUrl)){
			params.put("imgUrl", imgUrl);
		}
		Http.getHttp().get("https://api.app.example/albums/like.htm", params, callBack);
	}
	/**
	 * Same rules as newAlbum (photos must be non-null and longer than two characters to be sent),
	 * plus a type field, posted to add_albums_T.
	 */
	public static void create_album(String thumb,String title,String photos,String type,
			NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("thumb", thumb);
		params.put("title", title);
		if(photos.length()>2){
			params.put("photos", photos);
		}
		params.put("type", type);
		Http.getHttp().post("https://api.app.example/albums/add_albums_T.htm", params, callBack);
	}
	/**
	 * Overload of userInfo that asks about another user through GET on ta_infomation.
	 */
	public static void userInfo(String userId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("userId", userId);
		Http.getHttp().get("https://api.app.example/user/ta_infomation.htm", params, callBack);
	}
	/**
	 * Sends userId through GET to ta_thumb.
	 */
	public static void album(String userId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("userId", userId);
		Http.getHttp().get("https://api.app.example/user/ta_thumb.htm", params, callBack);
	}
	/**
	 * Posts to main_head_ta, with userId added to what dayNum sends.
	 */
	public static void otherDayNum(String userId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("userId", userId);
		Http.getHttp().post("https://api.app.example/albums/main_head_ta.htm", params, callBack);
	}
	/**
	 * The userId argument goes out under the key "taUserId", and pageNum is dropped when null or
	 * "".
	 */
	public static void userAlbum(String userId,String pageNum,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("taUserId", userId);
		if(!TextUtils.isEmpty(pageNum)){
			params.put("pageNum", pageNum);
		}
		Http.getHttp().get("https://api.app.example/albums/ta_albums.htm", params, callBack);
	}
	/**
	 * 相册权限，userIda 仅在 type 为 friends 时发送
	 */
	public static void album_ju(String albumsId,String type,String userIda,NewResultCallBack callBack){
		// type.equals is called directly, so a null type throws NullPointerException.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		params.put("type", type);
		// The match is exact and case-sensitive: type "friends" with userIda "12" sends userIda,
		// while "Friends", or "friends" with an empty userIda, sends only albumsId and type.
		if(type.equals("friends")&&!TextUtils.isEmpty(userIda)){
			params.put("userIda", userIda);
		}
		Http.getHttp().get("https://api.app.example/albums/jurisdiction.htm", params, callBack);
	}
	/**
	 * albumsId goes out under the key "id", not "albumsId".
	 */
	public static void addRead(String albumsId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", albumsId);
		Http.getHttp().get("https://api.app.example/albums/browse.htm", params, callBack);
	}
	/**
	 * pageNum is put unconditionally, unlike squareList and userAlbum, which drop it when empty.
	 */
	public static void bithDayList(String pageNum,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().get("https://api.app.example/remind/births_list_new.htm", params, callBack);
	}
	/**
	 * All three fields are sent through GET with no emptiness checks.
	 */
	public static void report(String albumsId, String imgUrl,
			String reportContext,
			NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("albumsId", albumsId);
		params.put("imgUrl", imgUrl);
		params.put("reportContext", reportContext);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().get("https://api.app.example/albums/report.htm", params, callBack);
	}
	
	
	/**
	 * albumsId and the token are sent through GET.
	 */
	public static void lookJurisdiction(String albumsId,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("albumsId", albumsId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().get("https://api.app.example/albums/albums_look.htm", params, callBack);
	}
	
	/**
	 * Same endpoint and keys as albumPic, but with String arguments.
	 */
	public static void newAlbumPic(String albumsId,String pageNum, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("accessToken",UserCache.getUser().getAccessToken());
		params.put("albumsId",albumsId);
		params.put("pageNum",pageNum);
		Http.getHttp().post("https://api.app.example/albums/my_photos.htm", params, callBack);
	}
	/**
	 * Both albumsId and imgUrl are always sent.
	 */
	public static void albumBig(String albumsId, String imgUrl,NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("accessToken",UserCache.getUser().getAccessToken());
		params.put("albumsId",albumsId);
		params.put("imgUrl",imgUrl);
		Http.getHttp().post("https://api.app.example/albums/albums_big.htm", params, callBack);
	}
	/**
	 * 搜索联系人
	 */
	public static void searchMail(String searchname,
			NewResultCallBack callBack) {
		// searchname is always put, even when empty, unlike the optional serachName in search and
		// chooseFriend.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("searchname", searchname);
		Http.getHttp().post("https://api.app.example/directory/search.htm", params, callBack);
	}
	/**
	 * 新的删除好友
	 */
	public static void newDeleteFriend(final int id,
			NewResultCallBack callBack) {
		// Posts to delete_friend_new; the final on id changes nothing in the request.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("id", id);
		Http.getHttp().post("https://api.app.example/directory/delete_friend_new.htm", params, callBack);
	}
	/**
	 * 同意添加好友
	 */
	public static void agree_Friend(String friendId,
			NewResultCallBack callBack) {
		// Sends only friendId as a String, without the id that agreeFriend also sends.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("friendId", friendId);
		Http.getHttp().post("https://api.app.example/directory/agree_applyfriend_new.htm", params, callBack);
	}
	/**
	 * 拒绝添加好友
	 */
	public static void refuse_Friend(String friendId,
			NewResultCallBack callBack) {
		// Keyed by a String friendId rather than refuseFriend's int id.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("friendId", friendId);
		Http.getHttp().post("https://api.app.example/directory/refuse_applyfriend_new.htm", params, callBack);
	}
	/**
	 * 相册点赞和评论数
	 */
	public static void zanAndDiscuss(String albumsId,
			ResultCallBack callBack) {
		// Takes a plain ResultCallBack and sends albumsId with the token.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("albumsId", albumsId);
		Http.getHttp().post("https://api.app.example/albums/count.htm", params, callBack);
	}
	/**
	 *是否要请求提醒配置项
	 * @param callBack
	 */
	public static void callRemind(ResultCallBack callBack) {
		// Sends the token alone and takes a plain ResultCallBack, like head_red.
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/remind/is_red_remind.htm", params, callBack);
	}
}
