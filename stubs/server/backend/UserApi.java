// Part of the backend stand-in (see Backend): accounts, tokens, the SMS code gateway, profiles, feedback,
// the OSS token, the update file and the agreement page.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {

	public static final String IMG_HOST = "http://img.uploads.example/";
	/** The version that android.json offers; a test may raise it. */
	public static volatile String latestVersion = "1.0";
	static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	/** An image key as the URL the app loads; empty stays empty. */
	public static String url(Object key) {
		String k = key == null ? "" : key.toString();
		return k.isEmpty() || k.startsWith("http") ? k : IMG_HOST + k;
	}

	/** A comma list of image keys as the URLs the app loads; none for null or empty. */
	static List<String> urls(Object csv) {
		List<String> urls = new ArrayList<String>();
		String text = csv == null ? "" : csv.toString();
		for (String key : text.isEmpty() ? new String[0] : text.split(",")) {
			urls.add(url(key));
		}
		return urls;
	}

	/** The user as the app sees itself: every field but the password. */
	public static Map<String, Object> self(Map<String, Object> user) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(user);
		view.remove("password");
		view.put("avatarUrl", url(user.get("avatarUrl")));
		view.put("thumb", url(user.get("thumb")));
		return view;
	}

	/** A new user with a fresh access token. */
	public static Map<String, Object> createUser(Backend b, String mobile, String password) {
		Map<String, Object> user = b.store.insert("user", "mobile", mobile, "password", password,
				"nickname", "串串" + mobile.substring(mobile.length() - 4), "avatarUrl", "", "thumb", "",
				"sex", "", "birthday", 0L, "city", "", "chartPush", "Y", "replyPush", "Y",
				"accessToken", UUID.randomUUID().toString());
		user.put("qrCode", "http://api.app.example/user/qrcode.htm?id=" + user.get("id"));
		return user;
	}

	/** The user's public face for embedding in other answers: id, nickname, avatarUrl. */
	public static Map<String, Object> brief(Backend b, Object userId) {
		Map<String, Object> user = b.store.need("user", userId, "用户不存在");
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("id", user.get("id"));
		view.put("nickname", user.get("nickname"));
		view.put("avatarUrl", url(user.get("avatarUrl")));
		return view;
	}

	/** The user with this mobile (the newest, where the tests made several). */
	public static Map<String, Object> byMobile(Backend b, String mobile) {
		Map<String, Object> found = null;
		for (Map<String, Object> user : b.store.table("user")) {
			if (mobile.equals(user.get("mobile"))) {
				found = user;
			}
		}
		return found;
	}

	/** The SMS code last sent to this number (the gateway prints it too). */
	public static String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	private static void checkCode(Req r) {
		String code = smsCodes.get(r.need("mobile"));
		if (code == null || !code.equals(r.get("checkCode"))) {
			throw new Backend.Fail("验证码错误");
		}
		smsCodes.remove(r.get("mobile"));
	}

	static void register(final Backend b) {
		b.route("common/checkcode.htm", r -> {
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(r.need("mobile"), code);
			System.out.println("[SMS] to " + r.get("mobile") + ": 验证码 " + code);
			return null;
		});
		b.route("user/signup.htm", r -> {
			if (byMobile(b, r.need("mobile")) != null) {
				throw new Backend.Fail("该手机号已注册");
			}
			checkCode(r);
			Map<String, Object> user = createUser(b, r.get("mobile"), r.need("password"));
			user.put("deviceId", r.get("deviceId"));
			return self(user);
		});
		b.route("user/login.htm", r -> {
			Map<String, Object> user = byMobile(b, r.need("mobile"));
			if (user == null || !user.get("password").equals(r.need("password"))) {
				throw new Backend.Fail("手机号或密码错误");
			}
			user.put("accessToken", UUID.randomUUID().toString());
			user.put("deviceId", r.get("deviceId"));
			return self(user);
		});
		b.route("user/setPassword.htm", r -> {
			Map<String, Object> user = byMobile(b, r.need("mobile"));
			if (user == null) {
				throw new Backend.Fail("该手机号未注册");
			}
			checkCode(r);
			user.put("password", r.need("password"));
			return null;
		});
		b.route("user/updatepassword.htm", r -> {
			Map<String, Object> user = r.user();
			if (!user.get("password").equals(r.need("password"))) {
				throw new Backend.Fail("原密码错误");
			}
			user.put("password", r.need("newpassword"));
			return null;
		});
		b.route("user/updateinfo.htm", r -> {
			Map<String, Object> user = r.user();
			Backend.copy(r, user, "nickname", "sex", "avatarUrl", "replyPush", "chartPush");
			if (r.get("birth") != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					user.put("birthday", format.parse(r.get("birth")).getTime());
				} catch (java.text.ParseException e) {
					throw new Backend.Fail("日期格式错误");
				}
			}
			if (r.get("city") != null) {
				Map<String, Object> city = b.store.find("city", r.get("city"));
				user.put("city", city == null ? r.get("city") : city.get("name"));
			}
			return self(user);
		});
		b.route("user/update_thumb.htm", r -> {
			r.user().put("thumb", r.need("thumb"));
			return null;
		});
		b.insert("user/savefeedback.htm", "feedback", "mobile", "content");
		// Temporary OSS credentials, in the form the OSS SDK's OSSAuthCredentialsProvider reads.
		b.route("common/alioss/distribute_token.htm", r -> {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			Map<String, Object> token = new LinkedHashMap<String, Object>();
			token.put("StatusCode", 200);
			token.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
			token.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
			token.put("SecurityToken", UUID.randomUUID().toString());
			token.put("Expiration", format.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
			r.contentType = "application/json";
			return Backend.gson.toJson(token).getBytes(StandardCharsets.UTF_8);
		});
		b.route("android.json", r -> {
			r.user();
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("version", latestVersion);
			info.put("updateTitle", "发现新版本 " + latestVersion);
			info.put("updateContent", "修复了一些问题");
			info.put("downloadUrl", "https://download.app.example/chuanchuan.apk");
			return info;
		});
		// The package that android.json points at: a zip standing in for the new version's APK.
		b.route("chuanchuan.apk", r -> {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
				zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
				zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			r.contentType = "application/vnd.android.package-archive";
			return out.toByteArray();
		});
		b.route("set/agreement.htm", r -> {
			r.contentType = "text/html; charset=UTF-8";
			return "<html><body><h3>用户使用协议</h3><p>欢迎使用串串。使用本应用即表示您同意本协议。</p></body></html>"
					.getBytes(StandardCharsets.UTF_8);
		});
	}
}
