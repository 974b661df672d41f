// Part of the backend stand-in (see Backend): reminders per user, friend and circle, unread counts and the freeze state (remind/*).
// Tables: remind {userId (sender), type "my"|"friend"|"other" (circle), targetId (user, for my/friend), circleId,
// remindMode "text"|"voice", remindContent (text, or the OSS key of the voice), voiceTime, bellChoice, remindTime
// "yyyy-MM-dd HH:mm:ss", createTime}; remind_to {remindId, userId (who receives it), read "y"|"n", freeze "y"|"n"}.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class RemindApi {

	private static long time(String remindTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		try {
			return format.parse(remindTime).getTime();
		} catch (ParseException e) {
			throw new Backend.Fail("提醒时间格式错误");
		}
	}

	/** Whether the user sends or receives the reminder. */
	private static boolean involves(Backend b, Map<String, Object> remind, int userId) {
		return remind.get("userId").equals(userId) || !b.store.where("remind_to",
				x -> x.get("remindId").equals(remind.get("id")) && x.get("userId").equals(userId)).isEmpty();
	}

	/** A reminder as the app reads it (ChatContext): the sender's face, a voice as its URL. */
	static Map<String, Object> view(Backend b, Map<String, Object> remind) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(remind);
		if ("voice".equals(remind.get("remindMode"))) {
			row.put("remindContent", UserApi.url(remind.get("remindContent")));
		}
		row.put("avatarUrl", UserApi.brief(b, remind.get("userId")).get("avatarUrl"));
		return row;
	}

	/**
	 * A row of the user's reminder lists (and of the Call tab's conversations, ChatList): the reminder with
	 * its conversation, type + indexId (the circle, the other friend, or the user), named and shown as that.
	 */
	private static Map<String, Object> summary(Backend b, Map<String, Object> remind, int userId) {
		Map<String, Object> row = view(b, remind);
		row.put("cycle", "");
		Object name;
		if ("other".equals(remind.get("type"))) {
			Map<String, Object> circle = b.store.need("circle", remind.get("circleId"), "圈子不存在");
			row.put("indexId", String.valueOf(circle.get("id")));
			row.put("avatarUrl", UserApi.url(circle.get("avatarUrl")));
			name = circle.get("name");
		} else {
			final Map<String, Object> party = UserApi.brief(b, "my".equals(remind.get("type")) ? userId
					: remind.get("userId").equals(userId) ? remind.get("targetId") : remind.get("userId"));
			row.put("indexId", String.valueOf(party.get("id")));
			row.put("avatarUrl", party.get("avatarUrl"));
			name = party.get("nickname");
			for (Map<String, Object> friend : b.store.where("friend",
					x -> x.get("userId").equals(userId) && x.get("friendId").equals(party.get("id")))) {
				if (friend.get("comment") != null && !"".equals(friend.get("comment"))) {
					name = friend.get("comment");
				}
			}
		}
		row.put("name", name);
		return row;
	}

	/** The user's reminders that pass the test, newest remind time first. */
	private static List<Map<String, Object>> summaries(Backend b, int userId, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> remind : b.store.where("remind", x -> involves(b, x, userId) && test.test(x))) {
			rows.add(summary(b, remind, userId));
		}
		rows.sort((x, y) -> ((String) y.get("remindTime")).compareTo((String) x.get("remindTime")));
		return rows;
	}

	/** The reminders of one conversation (remind/list, remind/delete): type, targetId or circleId. */
	private static List<Map<String, Object>> conversation(Backend b, Req r) {
		final int userId = r.userId();
		final String type = r.need("type");
		if ("other".equals(type)) {
			final int circleId = Integer.parseInt(r.need("circleId"));
			if (!DirectoryApi.memberIds(b, circleId).contains(userId)) {
				throw new Backend.Fail("你不在该圈子中");
			}
			return b.store.where("remind", x -> "other".equals(x.get("type")) && x.get("circleId").equals(circleId));
		}
		final int other = "my".equals(type) ? userId : Integer.parseInt(r.need("targetId"));
		return b.store.where("remind", x -> type.equals(x.get("type"))
				&& (x.get("userId").equals(userId) && x.get("targetId").equals(other)
						|| x.get("userId").equals(other) && x.get("targetId").equals(userId)));
	}

	/** Stores a reminder the user sends (type "my" goes to the user) and who receives it; returns it. */
	public static Map<String, Object> add(Backend b, int userId, String type, Integer targetId, Integer circleId,
			String remindMode, String remindContent, String voiceTime, String bellChoice, String remindTime) {
		Map<String, Object> remind = b.store.insert("remind", "userId", userId, "type", type,
				"targetId", "my".equals(type) ? Integer.valueOf(userId) : targetId, "circleId", circleId,
				"remindMode", remindMode, "remindContent", remindContent, "voiceTime", voiceTime,
				"bellChoice", bellChoice, "remindTime", remindTime, "createTime", System.currentTimeMillis());
		// It goes to the friend, to the user, or to the circle's other members.
		List<Integer> to = circleId == null ? Collections.singletonList((Integer) remind.get("targetId"))
				: DirectoryApi.memberIds(b, circleId);
		for (Integer receiver : to) {
			if (circleId == null || receiver != userId) {
				b.store.insert("remind_to", "remindId", remind.get("id"), "userId", receiver,
						"read", receiver == userId ? "y" : "n", "freeze", "n");
			}
		}
		return remind;
	}

	private static void remove(Backend b, Map<String, Object> remind) {
		b.store.delete("remind", x -> x == remind);
		b.store.delete("remind_to", x -> x.get("remindId").equals(remind.get("id")));
	}

	/** The data of a reminder's push message, sent when it is due. */
	public static Map<String, Object> pushData(Backend b, Object remindId) {
		Map<String, Object> remind = b.store.need("remind", remindId, "提醒不存在");
		Map<String, Object> sender = UserApi.brief(b, remind.get("userId"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("renmindType", "ordinary");
		data.put("renmindId", String.valueOf(remind.get("id")));
		data.put("remindMode", remind.get("remindMode"));
		data.put("remindContent", view(b, remind).get("remindContent"));
		data.put("voiceTime", remind.get("voiceTime"));
		data.put("bellChoice", remind.get("bellChoice"));
		data.put("remindTime", remind.get("remindTime") + ".0");
		data.put("cycle", "");
		data.put("userName", sender.get("nickname"));
		data.put("userAvatar", sender.get("avatarUrl"));
		return data;
	}

	/** A push message's payload as the push server sends it through Getui: the data as JSON inside JSON. */
	public static byte[] payload(Map<String, Object> data) {
		Map<String, Object> renmind = new LinkedHashMap<String, Object>();
		renmind.put("data", Backend.gson.toJson(data));
		Map<String, Object> payload = new LinkedHashMap<String, Object>();
		payload.put("type", data.get("renmindType"));
		payload.put("renmind", Backend.gson.toJson(renmind));
		return Backend.gson.toJson(payload).getBytes(StandardCharsets.UTF_8);
	}

	static void register(final Backend b) {
		b.route("remind/add_remindv2.htm", r -> {
			int userId = r.userId();
			String type = r.need("type");
			Integer targetId = "friend".equals(type) ? Integer.valueOf(r.need("targetId")) : null;
			Integer circleId = "other".equals(type) ? Integer.valueOf(r.need("circleId")) : null;
			if ("other".equals(type) && !DirectoryApi.memberIds(b, circleId).contains(userId)) {
				throw new Backend.Fail("你不在该圈子中");
			} else if ("friend".equals(type) && !DirectoryApi.areFriends(b, userId, targetId)) {
				throw new Backend.Fail("对方还不是你的好友");
			} else if (!"other".equals(type) && !"friend".equals(type) && !"my".equals(type)) {
				throw new Backend.Fail("提醒类型错误");
			}
			time(r.need("remindTime"));
			return view(b, add(b, userId, type, targetId, circleId, r.need("remindMode"), r.need("remindContent"),
					r.get("voiceTime"), r.get("bellChoice"), r.get("remindTime")));
		});
		// One conversation, newest page first (page 0 = the latest reminders), each page oldest first.
		b.route("remind/list.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> remind : conversation(b, r)) {
				rows.add(0, view(b, remind));
			}
			Backend.Page page = new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
			Collections.reverse(page.rows);
			return page;
		});
		b.route("remind/delete_remind.htm", r -> {
			remove(b, b.own(r, "remind", "id"));
			return null;
		});
		b.route("remind/delete.htm", r -> {
			for (Map<String, Object> remind : conversation(b, r)) {
				remove(b, remind);
			}
			return null;
		});
		// The user's conversations with reminders still to be handled, a page of them: the latest one of each, and how many.
		b.route("remind/load_renmind.htm", r -> {
			int userId = r.userId();
			Map<String, Map<String, Object>> chats = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> to : b.store.where("remind_to",
					x -> x.get("userId").equals(userId) && "n".equals(x.get("freeze")))) {
				Map<String, Object> row = summary(b, b.store.find("remind", to.get("remindId")), userId);
				Map<String, Object> last = chats.get(row.get("type") + "" + row.get("indexId"));
				row.put("count", last == null ? 1 : (Integer) last.get("count") + 1);
				chats.put(row.get("type") + "" + row.get("indexId"), row);
			}
			return new Backend.Page(new ArrayList<Object>(chats.values()), r.num("pageNum", 0), Backend.PAGE);
		});
		// Reminders of the month of "time" (yyyy-MM-01) whose time has passed, newest first.
		b.route("remind/over_renmind.htm", r -> {
			final String month = r.need("time").substring(0, 7);
			final long now = System.currentTimeMillis();
			return new Backend.Page(summaries(b, r.userId(), x -> ((String) x.get("remindTime")).startsWith(month)
					&& time((String) x.get("remindTime")) < now), r.num("pageNum", 0), Backend.PAGE);
		});
		// The reminders the user has set that are still to come; with "time" (yyyy-MM-dd), those of that day.
		b.route("remind/remind_list.htm", r -> {
			final int userId = r.userId();
			final String day = r.get("time");
			final long now = System.currentTimeMillis();
			return new Backend.Page(summaries(b, userId, x -> x.get("userId").equals(userId)
					&& (day == null || ((String) x.get("remindTime")).startsWith(day)) && time((String) x.get("remindTime")) >= now),
					r.num("pageNum", 0), Backend.PAGE);
		});
		b.route("remind/freeze_renmind.htm", r -> {
			int userId = r.userId();
			final String id = r.need("id");
			List<Map<String, Object>> rows = b.store.where("remind_to",
					x -> String.valueOf(x.get("remindId")).equals(id) && x.get("userId").equals(userId));
			if (rows.isEmpty()) {
				throw new Backend.Fail("提醒不存在");
			}
			rows.get(0).put("freeze", "y");
			rows.get(0).put("read", "y");
			return null;
		});
		b.route("remind/unread.htm", r -> {
			int userId = r.userId();
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			counts.put("remindNum", String.valueOf(b.store.where("remind_to",
					x -> x.get("userId").equals(userId) && "n".equals(x.get("read"))).size()));
			counts.put("birthRemindNum", String.valueOf(FindApi.unreadBirthdays(b, userId)));
			return counts;
		});
		b.route("remind/update_read.htm", r -> {
			int userId = r.userId();
			if ("birth".equals(r.need("type"))) {
				FindApi.readBirthdays(b, userId);
			} else {
				for (Map<String, Object> to : b.store.where("remind_to", x -> x.get("userId").equals(userId))) {
					to.put("read", "y");
				}
			}
			return null;
		});
		// A birthday reminder the user has seen: the birthdays count as read.
		b.route("remind/freeze_birth.htm", r -> {
			b.own(r, "birth", "id");
			FindApi.readBirthdays(b, r.userId());
			return null;
		});
		// Who a reminder goes to: the circle's members, or the one friend (or the user).
		b.route("directory/circle_friend.htm", r -> {
			int userId = r.userId();
			Map<String, Object> remind = b.store.need("remind", r.need("remindFriendId"), "提醒不存在");
			if (!involves(b, remind, userId)) {
				throw new Backend.Fail("无权查看");
			}
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Integer id : "other".equals(remind.get("type"))
					? DirectoryApi.memberIds(b, (Integer) remind.get("circleId"))
					: Collections.singletonList((Integer) remind.get("targetId"))) {
				users.add(UserApi.brief(b, id));
			}
			return users;
		});
	}
}
