// Part of the backend stand-in (see Backend): friends, friend requests, remarks and circles (directory/*; RemindApi
// answers circle_friend), and user/*: one's own profile and QR image, and another user's code, profile and albums.
// Tables: friend {userId, friendId, comment} one row each way; apply {userId (who asks), friendId (who is
// asked), state "apply"|"agree"|"refuse", seen}; circle {userId (owner), name, avatarUrl (key)};
// circle_member {circleId, userId}, the owner included.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DirectoryApi {

	public static boolean areFriends(Backend b, int userId, int otherId) {
		return !b.store.where("friend", x -> x.get("userId").equals(userId) && x.get("friendId").equals(otherId)).isEmpty();
	}

	/** The ids of a circle's members, the owner included. */
	public static List<Integer> memberIds(Backend b, int circleId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Map<String, Object> row : b.store.where("circle_member", x -> x.get("circleId").equals(circleId))) {
			ids.add((Integer) row.get("userId"));
		}
		return ids;
	}

	/** The circles the user belongs to. */
	public static List<Map<String, Object>> circlesOf(Backend b, int userId) {
		List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> circle : b.store.table("circle")) {
			if (memberIds(b, (Integer) circle.get("id")).contains(userId)) {
				circles.add(circle);
			}
		}
		return circles;
	}

	/** Makes the two users friends, one row each way, with no remark. */
	public static void befriend(Backend b, int userId, int otherId) {
		if (!areFriends(b, userId, otherId)) {
			b.store.insert("friend", "userId", userId, "friendId", otherId, "comment", null);
			b.store.insert("friend", "userId", otherId, "friendId", userId, "comment", null);
		}
	}

	/** The requests from one user (anyone when null) to another that wait for an answer. */
	static List<Map<String, Object>> pending(Backend b, Object from, Object to) {
		return b.store.where("apply", x -> (from == null || x.get("userId").equals(from)) && x.get("friendId").equals(to)
				&& "apply".equals(x.get("state")));
	}

	/** "Y" friends, "loadding" the user's request waits, "N" neither. */
	static String relation(Backend b, int userId, int otherId) {
		return areFriends(b, userId, otherId) ? "Y" : pending(b, userId, otherId).isEmpty() ? "N" : "loadding";
	}

	/** Another user as a search finds them: id, nickname, avatarUrl and isFriend. */
	static Map<String, Object> person(Backend b, int userId, Object otherId) {
		Map<String, Object> view = UserApi.brief(b, otherId);
		view.put("isFriend", relation(b, userId, (Integer) view.get("id")));
		return view;
	}

	static boolean has(Object text, String part) {
		return text != null && text.toString().contains(part);
	}

	/** One entry of the directory, read by the app as Friends. */
	static Map<String, Object> entry(Object id, Object userId, Object targetId, String type, Object nickname,
			Object avatarUrl, Object comment) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", id);
		entry.put("userId", userId);
		entry.put("targetId", targetId);
		entry.put("type", type);
		entry.put("nickname", nickname);
		entry.put("avatarUrl", UserApi.url(avatarUrl));
		entry.put("comment", comment);
		return entry;
	}

	static Map<String, Object> userEntry(Backend b, Object id, Object userId, String type, Object comment) {
		Map<String, Object> user = UserApi.brief(b, userId);
		return entry(id, userId, userId, type, user.get("nickname"), user.get("avatarUrl"), comment);
	}

	static Map<String, Object> group(String name, List<Map<String, Object>> entries) {
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupName", name);
		group.put("friendForms", entries);
		return group;
	}

	/** The circle named by the parameter; only its owner (or, when owner is false, a member) may use it. */
	static Map<String, Object> circle(Backend b, Req r, String idParam, boolean owner) {
		Map<String, Object> circle = b.store.need("circle", r.need(idParam), "圈子不存在");
		int userId = r.userId();
		if (owner ? !circle.get("userId").equals(userId) : !memberIds(b, (Integer) circle.get("id")).contains(userId)) {
			throw new Backend.Fail(owner ? "只有圈主可以操作" : "你不在该圈子中");
		}
		return circle;
	}

	/** The circle with its members, the owner first: circleForms [{id, nickname, avatarUrl}]. */
	static Map<String, Object> circleView(Backend b, Map<String, Object> circle) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(circle);
		view.put("avatarUrl", UserApi.url(circle.get("avatarUrl")));
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (Integer id : memberIds(b, (Integer) circle.get("id"))) {
			members.add(UserApi.brief(b, id));
		}
		view.put("circleForms", members);
		return view;
	}

	/** Adds the users of a comma list who exist and are not yet members. */
	static void addMembers(Backend b, Map<String, Object> circle, String ids) {
		for (String id : ids.split(",")) {
			Map<String, Object> user = b.store.find("user", id.trim());
			if (user != null && !memberIds(b, (Integer) circle.get("id")).contains(user.get("id"))) {
				b.store.insert("circle_member", "circleId", circle.get("id"), "userId", user.get("id"));
			}
		}
	}

	static void removeMember(Backend b, Map<String, Object> circle, Object userId) {
		b.store.delete("circle_member", x -> x.get("circleId").equals(circle.get("id")) && x.get("userId").equals(userId));
	}

	/** A PNG of the QR code that holds the text. */
	static byte[] qrImage(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void register(final Backend b) {
		// Groups in this order: the requests waiting for the user (now seen), the circles, the friends.
		b.route("directory/directory_list.htm", r -> {
			int userId = r.userId();
			List<Map<String, Object>> applies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> apply : pending(b, null, userId)) {
				apply.put("seen", true);
				applies.add(userEntry(b, apply.get("id"), apply.get("userId"), "apply", null));
			}
			List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> circle : circlesOf(b, userId)) {
				circles.add(entry(circle.get("id"), circle.get("userId"), circle.get("id"), "circle", circle.get("name"),
						circle.get("avatarUrl"), null));
			}
			List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> friend : b.store.where("friend", x -> x.get("userId").equals(userId))) {
				friends.add(userEntry(b, friend.get("id"), friend.get("friendId"), "friend", friend.get("comment")));
			}
			return Arrays.asList(group("新的朋友", applies), group("圈子", circles), group("好友", friends));
		});
		b.route("directory/is_red.htm", r -> String.valueOf(pending(b, null, r.userId()).stream()
				.anyMatch(x -> !Boolean.TRUE.equals(x.get("seen")))));
		// Users other than oneself by mobile, id or a part of the nickname.
		b.route("directory/serach_friend.htm", r -> {
			int userId = r.userId();
			String name = r.get("serachName");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : b.store.where("user", x -> name != null && !x.get("id").equals(userId)
					&& (name.equals(x.get("mobile")) || name.equals(String.valueOf(x.get("id"))) || has(x.get("nickname"), name)))) {
				rows.add(person(b, userId, user.get("id")));
			}
			return rows;
		});
		b.route("directory/add_applyfriend.htm", r -> {
			int userId = r.userId();
			int otherId = (Integer) b.store.need("user", r.need("friendId"), "用户不存在").get("id");
			if (otherId == userId) {
				throw new Backend.Fail("不能添加自己为好友");
			}
			if (areFriends(b, userId, otherId)) {
				throw new Backend.Fail("你们已经是好友了");
			}
			if (pending(b, userId, otherId).isEmpty()) {
				b.store.insert("apply", "userId", userId, "friendId", otherId, "state", "apply", "seen", false);
			}
			return null;
		});
		// friendId: the user who asked.
		for (final String state : new String[] { "agree", "refuse" }) {
			b.route("directory/" + state + "_applyfriend_new.htm", r -> {
				int userId = r.userId();
				Integer otherId = Integer.valueOf(r.need("friendId"));
				List<Map<String, Object>> applies = pending(b, otherId, userId);
				if (applies.isEmpty()) {
					throw new Backend.Fail("好友申请不存在");
				}
				if ("agree".equals(state)) {
					applies.addAll(pending(b, userId, otherId));
					befriend(b, userId, otherId);
				}
				for (Map<String, Object> apply : applies) {
					apply.put("state", state);
				}
				return null;
			});
		}
		// id: the friend's user id.
		b.route("directory/delete_friend_new.htm", r -> {
			Integer userId = r.userId();
			Integer otherId = Integer.valueOf(r.need("id"));
			if (!areFriends(b, userId, otherId)) {
				throw new Backend.Fail("好友不存在");
			}
			b.store.delete("friend", x -> x.get("userId").equals(userId) && x.get("friendId").equals(otherId)
					|| x.get("userId").equals(otherId) && x.get("friendId").equals(userId));
			return null;
		});
		b.update("directory/update_friend.htm", "friend", "id", "comment");
		// The users among the sent mobiles, with "noadd", "loadding" or "Y" (added).
		b.route("directory/mobile_contact.htm", r -> {
			int userId = r.userId();
			List<String> mobiles = Arrays.asList(String.valueOf(r.get("mobiles")).split(","));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : b.store.where("user", x -> mobiles.contains(x.get("mobile")) && !x.get("id").equals(userId))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("mobile", user.get("mobile"));
				row.put("userId", user.get("id"));
				row.put("nickname", user.get("nickname"));
				String relation = relation(b, userId, (Integer) user.get("id"));
				row.put("type", "N".equals(relation) ? "noadd" : relation);
				rows.add(row);
			}
			return rows;
		});
		// The user's friends to pick from, by a part of the nickname or remark when one is sent.
		b.route("directory/directory_friend.htm", r -> {
			int userId = r.userId();
			String name = r.get("serachName");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> friend : b.store.where("friend", x -> x.get("userId").equals(userId))) {
				Map<String, Object> user = UserApi.brief(b, friend.get("friendId"));
				// None for a missing avatar: the picker puts its default head in its place.
				user.put("avatarUrl", "".equals(user.get("avatarUrl")) ? null : user.get("avatarUrl"));
				if (name == null || has(user.get("nickname"), name) || has(friend.get("comment"), name)) {
					rows.add(user);
				}
			}
			return rows;
		});
		// ids: the members, the creator first.
		b.route("directory/add_circle.htm", r -> {
			Map<String, Object> circle = b.store.insert("circle", "userId", r.userId(), "name", r.need("name"),
					"avatarUrl", r.need("avatarUrl"));
			addMembers(b, circle, r.userId() + "," + r.need("ids"));
			return circleView(b, circle);
		});
		b.route("directory/circle_info.htm", r -> circleView(b, circle(b, r, "circleId", false)));
		// name and avatarUrl replace, ids are added as members; each only when sent.
		b.route("directory/update_circle.htm", r -> {
			Map<String, Object> circle = circle(b, r, "id", true);
			Backend.copy(r, circle, "name", "avatarUrl");
			if (r.get("ids") != null) {
				addMembers(b, circle, r.get("ids"));
			}
			return circleView(b, circle);
		});
		b.route("directory/quit_circle.htm", r -> {
			Map<String, Object> circle = circle(b, r, "circleId", false);
			if (circle.get("userId").equals(r.userId())) {
				throw new Backend.Fail("圈主不能退出圈子，请解散圈子");
			}
			removeMember(b, circle, r.userId());
			return null;
		});
		b.route("directory/unlay_circle.htm", r -> {
			Map<String, Object> circle = circle(b, r, "circleId", true);
			b.store.delete("circle_member", x -> x.get("circleId").equals(circle.get("id")));
			b.store.delete("circle", x -> x == circle);
			return null;
		});
		b.route("directory/move_circle.htm", r -> {
			Map<String, Object> circle = circle(b, r, "circleId", true);
			Integer memberId = Integer.valueOf(r.need("friendId"));
			if (circle.get("userId").equals(memberId) || !memberIds(b, (Integer) circle.get("id")).contains(memberId)) {
				throw new Backend.Fail("该成员不能移除");
			}
			removeMember(b, circle, memberId);
			return null;
		});

		b.route("user/infomation.htm", r -> UserApi.self(r.user()));
		// The image at a user's qrCode URL: a QR code of the user's id, which a scan hands to code_info.
		b.route("user/qrcode.htm", r -> {
			Object id = b.store.need("user", r.need("id"), "用户不存在").get("id");
			r.contentType = "image/png";
			return qrImage(String.valueOf(id));
		});
		b.route("user/code_info.htm", r -> person(b, r.userId(), r.need("id")));
		// thumb on the image host that the profile screens put in front of a key (they take it as it is).
		b.route("user/ta_infomation.htm", r -> {
			int userId = r.userId();
			Map<String, Object> user = b.store.need("user", r.need("userId"), "用户不存在");
			Integer otherId = (Integer) user.get("id");
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "id", "nickname", "sex", "birthday" }) {
				info.put(field, user.get(field));
			}
			String thumb = UserApi.url(user.get("thumb"));
			info.put("thumb", thumb.replace(UserApi.IMG_HOST, "http://img.photos.example/"));
			info.put("cityName", user.get("city"));
			info.put("avatarUrl", UserApi.url(user.get("avatarUrl")));
			info.put("isFriends", areFriends(b, userId, otherId) ? "y" : "n");
			info.put("applyState", !pending(b, userId, otherId).isEmpty() ? "apply"
					: !pending(b, otherId, userId).isEmpty() ? "operation" : "");
			return info;
		});
		// The user's albums that the viewer may see, as albums/ta_albums.htm lists them (the app reads thumb).
		b.route("user/ta_thumb.htm", r -> AlbumApi.albums(b, r, a -> String.valueOf(a.get("userId")).equals(r.need("userId"))));
	}
}
