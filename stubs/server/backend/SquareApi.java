// Part of the backend stand-in (see Backend): the square's search, comments and replies, and who may see an album.
// Tables: comment {albumsId, userId, content, replyId (the user replied to), createTime}; report {albumsId, userId,
// imgUrl, reportContext, createTime}; jurisdiction {albumsId, userId (the album's owner), jurisdictionType
// "friend"|"circle", type "read"|"edit", targetId (a user or a circle)}. A "friends" album with no grants is
// seen by all the owner's friends, with grants only by the users and circle members granted.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SquareApi {

	static List<Map<String, Object>> grants(Backend b, Object albumsId, String jurisdictionType) {
		return b.store.where("jurisdiction", x -> x.get("albumsId").equals(albumsId)
				&& (jurisdictionType == null || x.get("jurisdictionType").equals(jurisdictionType)));
	}

	/** Whether the user is granted the album, with "edit" grants only when edit is set. */
	static boolean granted(Backend b, Map<String, Object> album, int userId, boolean edit) {
		for (Map<String, Object> grant : grants(b, album.get("id"), null)) {
			int target = Integer.parseInt(grant.get("targetId").toString());
			if ((!edit || "edit".equals(grant.get("type"))) && ("friend".equals(grant.get("jurisdictionType"))
					? target == userId : DirectoryApi.memberIds(b, target).contains(userId))) {
				return true;
			}
		}
		return false;
	}

	static boolean maySee(Backend b, Map<String, Object> album, int userId) {
		return album.get("userId").equals(userId) || "square".equals(album.get("type"))
				|| (grants(b, album.get("id"), null).isEmpty() ? DirectoryApi.areFriends(b, userId, (Integer) album.get("userId"))
						: granted(b, album, userId, false));
	}

	static List<Map<String, Object>> comments(Backend b, Object albumsId) {
		return b.store.where("comment", x -> x.get("albumsId").equals(albumsId));
	}

	/** A comment as the app's Discuss entity sees it. */
	static Map<String, Object> view(Backend b, Map<String, Object> comment) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(comment);
		Map<String, Object> author = UserApi.brief(b, comment.get("userId"));
		view.put("nickname", author.get("nickname"));
		view.put("avatarUrl", author.get("avatarUrl"));
		view.put("replyName", comment.get("replyId") == null ? "" : UserApi.brief(b, comment.get("replyId")).get("nickname"));
		return view;
	}

	static void register(final Backend b) {
		b.route("albums/comment_list.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> comment : comments(b, AlbumApi.album(b, r, "albumsId").get("id"))) {
				rows.add(0, view(b, comment));
			}
			return new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
		});
		b.route("albums/add_comment.htm", r -> view(b, b.store.insert("comment", "albumsId",
				AlbumApi.album(b, r, "albumsId").get("id"), "userId", r.userId(), "content", r.need("content"),
				"replyId", r.get("replyId"), "createTime", System.currentTimeMillis())));
		b.delete("albums/delete_comment.htm", "comment", "id");
		b.insert("albums/report.htm", "report", "albumsId", "imgUrl", "reportContext");
		// Who may see the album: the square, or friends (userIda: the chosen ones; none: all of them).
		b.route("albums/jurisdiction.htm", r -> {
			Map<String, Object> album = b.own(r, "album", "albumsId");
			String type = r.need("type");
			if (!type.equals("square") && !type.equals("friends")) {
				throw new Backend.Fail("权限类型错误");
			}
			album.put("type", type);
			b.store.delete("jurisdiction", x -> x.get("albumsId").equals(album.get("id"))
					&& "friend".equals(x.get("jurisdictionType")) && "read".equals(x.get("type")));
			if (type.equals("friends") && r.get("userIda") != null) {
				for (String id : r.get("userIda").split(",")) {
					b.store.insert("jurisdiction", "albumsId", album.get("id"), "userId", album.get("userId"),
							"jurisdictionType", "friend", "type", "read", "targetId", id);
				}
			}
			return null;
		});
		b.route("albums/albums_look.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> grant : grants(b, AlbumApi.album(b, r, "albumsId").get("id"), "friend")) {
				if (!"read".equals(grant.get("type"))) {
					continue;
				}
				Map<String, Object> row = UserApi.brief(b, grant.get("targetId"));
				row.put("userId", row.get("id"));
				row.put("targetId", row.get("id"));
				rows.add(row);
			}
			return rows;
		});
		b.route("albums/my_circle.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> circle : DirectoryApi.circlesOf(b, r.userId())) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", circle.get("id"));
				row.put("nickname", circle.get("name"));
				row.put("avatarUrl", UserApi.url(circle.get("avatarUrl")));
				rows.add(row);
			}
			return rows;
		});
		b.route("albums/albums_jurisdiction.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String kind = r.need("jurisdictionType");
			for (Map<String, Object> grant : grants(b, b.own(r, "album", "albumsId").get("id"), kind)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(grant);
				Map<String, Object> target = b.store.find(kind.equals("friend") ? "user" : "circle", grant.get("targetId"));
				row.put("avatarUrl", UserApi.url(target == null ? "" : target.get("avatarUrl")));
				rows.add(row);
			}
			return rows;
		});
		b.route("albums/add_jurisdiction.htm", r -> {
			Map<String, Object> album = b.own(r, "album", "albumsId");
			for (String id : r.need("ids").split(",")) {
				b.store.insert("jurisdiction", "albumsId", album.get("id"), "userId", album.get("userId"),
						"jurisdictionType", r.need("jurisdictionType"), "type", r.need("type"), "targetId", id);
			}
			return null;
		});
		b.delete("albums/delete_jurisdiction.htm", "jurisdiction", "id");
	}
}
