// Part of the backend stand-in (see Backend): albums, photo entries, browse counts, likes and album permissions (albums/*).
// Tables: album {userId, title, thumb (key), type "square"|"friends", browseNumber, createTime, updateTime,
// signTime (when photos last came in)}; photo {albumsId, userId, picture (CSV of keys), describetion, createTime};
// album_like {albumsId, userId, imgUrl (an image's key, "" for the album itself)}.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumApi {

	/** The album whose id is sent as param, if the user may see it. */
	static Map<String, Object> album(Backend b, Req r, String param) {
		Map<String, Object> album = b.store.need("album", r.need(param), "相册不存在");
		if (!SquareApi.maySee(b, album, r.userId())) {
			throw new Backend.Fail("没有查看该相册的权限");
		}
		return album;
	}

	/** An image URL as the key it is stored under: the host and a leading slash dropped. */
	static String key(String url) {
		return url == null ? "" : url.replaceFirst("^https?://[^/]+", "").replaceFirst("^/+", "");
	}

	/** The album's likes, of the album itself or of one image (imgUrl a key), by anyone or by userId. */
	static List<Map<String, Object>> likes(Backend b, Object albumsId, String imgUrl, Integer userId) {
		return b.store.where("album_like", x -> x.get("albumsId").equals(albumsId)
				&& (imgUrl == null || x.get("imgUrl").equals(imgUrl)) && (userId == null || x.get("userId").equals(userId)));
	}

	/** The album as the app's Square entity sees it, for the viewer. */
	static Map<String, Object> view(Backend b, Map<String, Object> album, int viewer) {
		Map<String, Object> owner = UserApi.brief(b, album.get("userId"));
		Map<String, Object> view = new LinkedHashMap<String, Object>(album);
		view.put("nickname", owner.get("nickname"));
		view.put("avatarUrl", owner.get("avatarUrl"));
		view.put("thumb", UserApi.url(album.get("thumb")));
		view.put("browseNumber", String.valueOf(album.get("browseNumber")));
		view.put("likeCount", likes(b, album.get("id"), null, null).size());
		view.put("commentCount", SquareApi.comments(b, album.get("id")).size());
		view.put("isLike", likes(b, album.get("id"), "", viewer).isEmpty() ? "n" : "y");
		for (String time : new String[] { "createTime", "updateTime", "signTime" }) {
			view.put(time, String.valueOf(album.get(time)));
		}
		return view;
	}

	static Map<String, Object> photoView(Map<String, Object> photo) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(photo);
		view.put("picture", String.join(",", UserApi.urls(photo.get("picture"))));
		view.put("createTime", String.valueOf(photo.get("createTime")));
		return view;
	}

	/** Days since the user's birthday, 0 while it is unset. */
	static String days(Map<String, Object> user) {
		long birthday = ((Number) user.get("birthday")).longValue();
		return String.valueOf(birthday <= 0 ? 0 : (System.currentTimeMillis() - birthday) / (24 * 3600 * 1000L));
	}

	/** Albums the viewer may see, as views, newest first or by heat, a page at the sent pageNum. */
	static Backend.Page albums(Backend b, Req r, java.util.function.Predicate<Map<String, Object>> test) {
		int me = r.userId();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : b.store.table("album")) {
			if (test.test(album) && SquareApi.maySee(b, album, me)) {
				rows.add(view(b, album, me));
			}
		}
		Comparator<Map<String, Object>> order = "heat".equals(r.get("type"))
				? Comparator.comparing(v -> (Integer) v.get("likeCount") + (Integer) v.get("commentCount")
						+ Integer.parseInt((String) v.get("browseNumber")))
				: Comparator.comparing(v -> Long.valueOf((String) v.get("updateTime")));
		rows.sort(Collections.reverseOrder(order));
		return new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
	}

	static void register(final Backend b) {
		b.route("albums/main_head.htm", r -> days(r.user()));
		b.route("albums/main_head_ta.htm", r -> {
			r.user();
			return days(b.store.need("user", r.need("userId"), "用户不存在"));
		});
		// typeOwn "own": the user's albums and the friends' albums the user may see; "square": the square's.
		b.route("albums/square.htm", r -> {
			final int me = r.userId();
			final boolean own = "own".equals(r.need("typeOwn"));
			final String title = r.get("title");
			return albums(b, r, a -> (own ? a.get("userId").equals(me) || DirectoryApi.areFriends(b, me, (Integer) a.get("userId"))
					: "square".equals(a.get("type"))) && (title == null || a.get("title").toString().contains(title)));
		});
		b.route("albums/ta_albums.htm", r -> albums(b, r, a -> String.valueOf(a.get("userId")).equals(r.need("taUserId"))));
		b.route("albums/albums_list.htm", r -> albums(b, r, a -> a.get("userId").equals(r.userId())));
		b.route("albums/my_albums.htm", r -> view(b, album(b, r, "albumsId"), r.userId()));
		Backend.Api create = r -> {
			int me = r.userId();
			long now = System.currentTimeMillis();
			Map<String, Object> album = b.store.insert("album", "userId", me, "title", r.need("title"), "thumb",
					r.need("thumb"), "type", r.get("type") == null ? "square" : r.get("type"), "browseNumber", 0,
					"createTime", now, "updateTime", now, "signTime", now);
			if (r.get("photos") != null) {
				List<String> pictures = new ArrayList<String>();
				for (Map<?, ?> picTime : Backend.gson.fromJson(r.get("photos"), Map[].class)) {
					pictures.add((String) picTime.get("pic"));
				}
				b.store.insert("photo", "albumsId", album.get("id"), "userId", me, "picture", String.join(",", pictures),
						"describetion", "", "createTime", now);
			}
			return view(b, album, me);
		};
		b.route("albums/add_albums_T.htm", create);
		b.route("albums/add_albums.htm", create);
		b.update("albums/update_albums.htm", "album", "id", "title", "thumb");
		b.delete("albums/delete_albums.htm", "album", "id");
		b.route("albums/my_photos.htm", r -> {
			Object albumsId = album(b, r, "albumsId").get("id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> photo : b.store.where("photo", x -> x.get("albumsId").equals(albumsId))) {
				rows.add(0, photoView(photo));
			}
			return new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
		});
		b.route("albums/add_photo.htm", r -> {
			Map<String, Object> album = b.store.need("album", r.need("albumsId"), "相册不存在");
			int me = r.userId();
			if (!album.get("userId").equals(me) && !SquareApi.granted(b, album, me, true)) {
				throw new Backend.Fail("没有上传照片的权限");
			}
			long now = System.currentTimeMillis();
			album.put("updateTime", now);
			album.put("signTime", now);
			return photoView(b.store.insert("photo", "albumsId", album.get("id"), "userId", me, "picture",
					r.need("picture"), "describetion", r.get("describetion") == null ? "" : r.get("describetion"),
					"createTime", now));
		});
		b.delete("albums/delete_photo.htm", "photo", "id");
		b.route("albums/browse.htm", r -> {
			Map<String, Object> album = album(b, r, "id");
			album.put("browseNumber", (Integer) album.get("browseNumber") + 1);
			return null;
		});
		// A like of the album (no imgUrl) or of one image; a second one takes it back.
		b.route("albums/like.htm", r -> {
			Object albumsId = album(b, r, "albumsId").get("id");
			String imgUrl = key(r.get("imgUrl"));
			final List<Map<String, Object>> mine = likes(b, albumsId, imgUrl, r.userId());
			if (mine.isEmpty()) {
				b.store.insert("album_like", "albumsId", albumsId, "userId", r.userId(), "imgUrl", imgUrl);
			} else {
				b.store.delete("album_like", x -> x == mine.get(0));
			}
			return mine.isEmpty() ? "y" : "n";
		});
		b.route("albums/count.htm", r -> {
			Map<String, Object> view = view(b, album(b, r, "albumsId"), r.userId());
			view.keySet().retainAll(Arrays.asList("likeCount", "commentCount"));
			return view;
		});
		// One image: the text of its photo entry, whether the user likes it, and the album's comment count.
		b.route("albums/albums_big.htm", r -> {
			Map<String, Object> album = album(b, r, "albumsId");
			String imgUrl = key(r.need("imgUrl"));
			Map<String, Object> big = new LinkedHashMap<String, Object>();
			big.put("describetion", "");
			for (Map<String, Object> photo : b.store.where("photo", x -> x.get("albumsId").equals(album.get("id")))) {
				if (Arrays.asList(photo.get("picture").toString().split(",")).contains(imgUrl)) {
					big.put("describetion", photo.get("describetion"));
				}
			}
			big.put("isLike", likes(b, album.get("id"), imgUrl, r.userId()).isEmpty() ? "n" : "y");
			big.put("commentCount", String.valueOf(SquareApi.comments(b, album.get("id")).size()));
			return Collections.singletonList(big);
		});
	}
}
