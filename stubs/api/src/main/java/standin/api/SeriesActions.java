package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's API server: the album (series) actions, for UpAlbumImagePage,
 * CreateAlbumPage, DeleteAlbumPage, AddCollectAlbumPage, GetAlbumDetailPage, GetAlbumImgsPage,
 * GetAlbumsPage, GetHomeKindsPage, GetKindsPage, GetMyAlbumPage, GetMineCollectionAlbumPage,
 * GetUserAlbumsPage and GetScrollPage. The acting user is the one of the session.
 *
 * Rows: an album ({@link Store#albums()}) keeps albumid, userid (who made it), type ("3" cartoon,
 * "6" diary), albumname, albuminfo, albumauthor (the author's name as written), kinds (ids of the
 * catalogue's kinds of its type, "1|4"), albumimg, endstatus ("0" going on, "1" ended), browsetimes
 * and time (ms). Its pages are the cards with its albumid (see {@link CardActions}), in the order of
 * their stepandpage "chapter-page". "albumCovers" keeps the uploaded covers (imageid, userid, url),
 * "albumCollects" the collections (userid, albumid).
 */
public class SeriesActions {

	/** Albums per page of GetAlbumsPage (its callers take a shorter page for the last). */
	private static final int ALBUMS_PAGE = 20;

	/** Albums in the banner of an album type. */
	private static final int SCROLLS = 5;

	static void register(ApiServer server) {
		server.on("seriesController/addCover", SeriesActions::addCover);
		server.on("seriesController/album", SeriesActions::album);
		server.on("seriesController/delAlbum", SeriesActions::delAlbum);
		server.on("seriesController/favAlbum", SeriesActions::favAlbum);
		server.on("seriesController/delFavAlbum", SeriesActions::delFavAlbum);
		server.on("seriesController/getAlbumDetail", SeriesActions::getAlbumDetail);
		server.on("seriesController/getAlbumImgs", SeriesActions::getAlbumImgs);
		server.on("seriesController/getAlbums", SeriesActions::getAlbums);
		server.on("seriesController/getHomeKinds", SeriesActions::getHomeKinds);
		server.on("seriesController/getKinds", SeriesActions::getKinds);
		server.on("seriesController/getMyAlbums", SeriesActions::getMyAlbums);
		server.on("seriesController/getMyFavAlbums", SeriesActions::getMyFavAlbums);
		server.on("seriesController/getUserAlbums", SeriesActions::getUserAlbums);
		server.on("seriesController/scrolls", SeriesActions::scrolls);
	}

	static Store.Table covers(Store s) {
		return s.table("albumCovers", "imageid");
	}

	static Store.Table collects(Store s) {
		return s.table("albumCollects", "collectid");
	}

	/** UpAlbumImagePage: keeps a Base64 cover; CreateAlbumPage names it by the imageid answered. */
	static JSONObject addCover(Request req) throws Exception {
		String me = CardActions.me(req).getString(Store.USER_ID);
		String data = req.param("imagedata");
		if (data.isEmpty()) {
			throw new Refusal("没有图片");
		}
		String id = covers(req.store).insert(new JSONObject().put("userid", me).put("url", req.store.putBase64(data)));
		return new JSONObject().put("imageid", id);
	}

	/** CreateAlbumPage: a new album (no albumid) or a change to the user's album albumid. */
	static JSONObject album(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		String albumid = req.param("albumid");
		boolean made = albumid.isEmpty();
		JSONObject album = made ? new JSONObject().put("type", req.param("type")) : own(req, albumid);
		String type = album.getString("type");
		if (Catalogue.first("kinds", "albumtype", type) == null) {
			throw new Refusal("没有这种专辑");
		}
		String name = req.param("name").trim();
		if (name.isEmpty()) {
			throw new Refusal("请填写名称");
		}
		String kinds = req.param("kinds");
		for (String kind : kinds.split("\\|")) {
			if (kind(type, kind) == null) {
				throw new Refusal("请选择分类");
			}
		}
		String imageid = req.param("imageid");
		JSONObject cover = covers(s).get(imageid);
		if (!imageid.isEmpty() && (cover == null || !cover.optString("userid").equals(me))) {
			throw new Refusal("封面不存在");
		} else if (made && cover == null) {
			throw new Refusal("请设置专辑封面");
		}
		if (cover != null) {
			album.put("albumimg", cover.getString("url"));
		}
		String endstatus = req.param("endstatus");
		album.put("albumname", name)
				.put("albuminfo", req.param("info"))
				.put("albumauthor", req.param("auther"))
				.put("kinds", kinds)
				.put("endstatus", endstatus.equals("1") ? "1" : album.optString("endstatus", "0"));
		if (made) {
			s.albums().insert(album.put("userid", me).put("browsetimes", 0).put("time", System.currentTimeMillis()));
			return ApiServer.message("创建成功");
		}
		return ApiServer.message("修改成功");
	}

	/** DeleteAlbumPage: the maker deletes an album and its collections; its cards stay as notes. */
	static JSONObject delAlbum(Request req) throws Exception {
		String albumid = own(req, req.param("albumid")).getString("albumid");
		req.store.albums().remove(albumid);
		for (JSONObject collect : collects(req.store).where("albumid", albumid)) {
			collects(req.store).remove(collect.getString("collectid"));
		}
		return ApiServer.message("删除成功");
	}

	/** AddCollectAlbumPage (add): the session user collects an album. */
	static JSONObject favAlbum(Request req) throws Exception {
		String me = CardActions.me(req).getString(Store.USER_ID);
		String albumid = find(req.store, req.param("albumid")).getString("albumid");
		if (collect(req.store, me, albumid) != null) {
			throw new Refusal("已经收藏过了");
		}
		collects(req.store).insert(new JSONObject().put("userid", me).put("albumid", albumid));
		return ApiServer.message("收藏成功");
	}

	/** AddCollectAlbumPage (remove): the session user uncollects an album. */
	static JSONObject delFavAlbum(Request req) throws Exception {
		String me = CardActions.me(req).getString(Store.USER_ID);
		JSONObject collect = collect(req.store, me, req.param("albumid"));
		if (collect == null) {
			throw new Refusal("没有收藏这个专辑");
		}
		collects(req.store).remove(collect.getString("collectid"));
		return ApiServer.message("取消收藏");
	}

	/** GetAlbumDetailPage: an album (a view of it) as the session user sees it, with one entry per chapter. */
	static JSONObject getAlbumDetail(Request req) throws Exception {
		Store s = req.store;
		JSONObject album = find(s, req.param("albumid"));
		album.put("browsetimes", album.optInt("browsetimes") + 1);
		String viewer = CardActions.viewer(req);
		JSONObject maker = s.users().get(album.getString("userid"));
		JSONArray log = new JSONArray();
		int chapter = -1;
		for (JSONObject card : pages(s, album)) {
			if (step(card)[0] != chapter) {
				chapter = step(card)[0];
				log.put(page(s, card).put("stepandpage", String.valueOf(chapter)));
			}
		}
		JSONObject detail = new JSONObject()
				.put("type", album.getString("type"))
				.put("albumimg", album.optString("albumimg"))
				.put("albumname", album.optString("albumname"))
				.put("albuminfo", album.optString("albuminfo"))
				.put("albumauthor", album.optString("albumauthor"))
				.put("albumkinds", kindNames(album))
				.put("albumkindsid", album.optString("kinds"))
				.put("albumauthorid", maker.getString(Store.USER_ID))
				.put("endstatus", album.optString("endstatus"))
				.put("hasattention", UserActions.follows(s, viewer, maker.getString(Store.USER_ID)) ? "1" : "0")
				.put("hasattentalbum", collect(s, viewer, album.getString("albumid")) != null ? "1" : "0")
				.put("log", log);
		return counts(s, album, detail);
	}

	/**
	 * GetAlbumImgsPage: the album's pages from step ("chapter-page") on (upordown "0"), or the ones
	 * before it ("1"), pagesize of them (all without it); upnomore / donwnomore "1" when none are left
	 * before / after the answered ones.
	 */
	static JSONObject getAlbumImgs(Request req) throws Exception {
		Store s = req.store;
		List<JSONObject> pages = pages(s, find(s, req.param("albumid")));
		int[] step = step(req.param("step"));
		int from = 0;
		while (from < pages.size() && compare(step(pages.get(from)), step) < 0) {
			from++;
		}
		int size = Math.max(0, req.intParam("pagesize", pages.size()));
		int to = Math.min(pages.size(), from + size);
		if (req.param("upordown").equals("1")) {
			to = from;
			from = Math.max(0, to - size);
		}
		JSONArray images = new JSONArray();
		for (JSONObject card : pages.subList(from, to)) {
			images.put(page(s, card));
		}
		return new JSONObject()
				.put("images", images)
				.put("upnomore", from == 0 ? "1" : "0")
				.put("donwnomore", to == pages.size() ? "1" : "0");
	}

	/**
	 * GetAlbumsPage: a page (from 0) of the albums of albumtype, or of the series (a kind) seriesid
	 * when albumtype is "1"; showmodel "1" the most collected first, else the latest updated first.
	 */
	static JSONObject getAlbums(Request req) throws Exception {
		Store s = req.store;
		String type = req.param("albumtype");
		String series = req.param("seriesid");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject album : s.albums().all()) {
			if (type.equals("1") ? Arrays.asList(album.optString("kinds").split("\\|")).contains(series)
					: album.optString("type").equals(type)) {
				found.add(album);
			}
		}
		sort(s, found, req.param("showmodel").equals("1"));
		JSONArray albums = new JSONArray();
		for (JSONObject album : CardActions.page(found, req.intParam("page", 0), ALBUMS_PAGE)) {
			List<JSONObject> pages = s.cards().where("albumid", album.getString("albumid"));
			JSONObject last = pages.isEmpty() ? new JSONObject() : pages.get(pages.size() - 1);
			albums.put(counts(s, album, new JSONObject()
					.put("albumid", album.getString("albumid"))
					.put("imgurl", album.optString("albumimg"))
					.put("albumname", album.optString("albumname"))
					.put("stepandpage", last.optString("stepandpage"))
					.put("address", step(last)[0])
					.put("steptitle", last.optString("headtitle"))
					.put("headtitle", last.optString("headtitle"))));
		}
		return new JSONObject().put("albums", albums);
	}

	/** GetHomeKindsPage: the kinds of an album type, those with the most albums first. */
	static JSONObject getHomeKinds(Request req) throws Exception {
		Store s = req.store;
		List<JSONObject> kinds = new ArrayList<>();
		for (JSONObject group : Catalogue.where("kinds", "albumtype", req.param("type"))) {
			JSONArray list = group.getJSONArray("circle");
			for (int i = 0; i < list.length(); i++) {
				kinds.add(list.getJSONObject(i));
			}
		}
		kinds.sort(Comparator.comparingInt((JSONObject kind) -> albumsOf(s, kind.optString("id"))).reversed());
		JSONArray series = new JSONArray();
		for (JSONObject kind : kinds) {
			series.put(new JSONObject()
					.put("id", kind.getString("id"))
					.put("imgurl", Catalogue.picture(s, kind.getString("icon")))
					.put("albumname", kind.getString("kindname")));
		}
		return new JSONObject().put("series", series);
	}

	/** GetKindsPage: the kinds, in a group per circle (kindid a circle's id, or "" for all). */
	static JSONObject getKinds(Request req) throws Exception {
		String only = req.param("kindid");
		JSONArray groups = Catalogue.list("kinds");
		JSONArray answer = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (!only.isEmpty() && !only.equals(group.getString("circleid"))) {
				continue;
			}
			JSONArray kinds = new JSONArray();
			JSONArray list = group.getJSONArray("circle");
			for (int k = 0; k < list.length(); k++) {
				JSONObject kind = list.getJSONObject(k);
				kinds.put(new JSONObject()
						.put("id", kind.getString("id"))
						.put("iconurl", Catalogue.picture(req.store, kind.getString("icon")))
						.put("kindname", kind.getString("kindname")));
			}
			answer.put(new JSONObject()
					.put("circleid", group.getString("circleid"))
					.put("circlname", group.getString("circlname"))
					.put("circle", kinds));
		}
		return new JSONObject().put("kinds", answer);
	}

	/** GetMyAlbumPage: userid's albums of a type ("0" every type), the newest first. */
	static JSONObject getMyAlbums(Request req) throws Exception {
		return userAlbums(req, req.param("type"));
	}

	/** GetUserAlbumsPage: userid's albums, the newest first. */
	static JSONObject getUserAlbums(Request req) throws Exception {
		return userAlbums(req, "0");
	}

	/** GetMineCollectionAlbumPage: the albums the session user collected, the latest collected first. */
	static JSONObject getMyFavAlbums(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		List<JSONObject> albums = new ArrayList<>();
		for (JSONObject collect : CardActions.newestFirst(collects(s).where("userid", me))) {
			albums.add(s.albums().get(collect.getString("albumid")));
		}
		return myAlbums(albums);
	}

	/** GetScrollPage: the banner of an album type, its most collected albums. */
	static JSONObject scrolls(Request req) throws Exception {
		Store s = req.store;
		List<JSONObject> albums = s.albums().where("type", req.param("type"));
		sort(s, albums, true);
		JSONArray images = new JSONArray();
		for (JSONObject album : albums.subList(0, Math.min(SCROLLS, albums.size()))) {
			images.put(new JSONObject()
					.put("imageurl", album.optString("albumimg"))
					.put("imagetypes", "0")
					.put("imageid", album.getString("albumid"))
					.put("kindid", album.optString("kinds").split("\\|")[0]));
		}
		return new JSONObject().put("scrollimages", images);
	}

	private static JSONObject userAlbums(Request req, String type) throws Exception {
		String userid = UserActions.findUser(req.store, req.param("userid")).getString(Store.USER_ID);
		List<JSONObject> albums = new ArrayList<>();
		for (JSONObject album : CardActions.newestFirst(req.store.albums().where("userid", userid))) {
			if (type.equals("0") || type.isEmpty() || album.optString("type").equals(type)) {
				albums.add(album);
			}
		}
		return myAlbums(albums);
	}

	/** Albums as MyAlbumData reads them. */
	private static JSONObject myAlbums(List<JSONObject> albums) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject album : albums) {
			list.put(new JSONObject()
					.put("albumid", album.getString("albumid"))
					.put("imageurl", album.optString("albumimg"))
					.put("name", album.optString("albumname"))
					.put("kinds", kindNames(album)));
		}
		return new JSONObject().put("albums", list);
	}

	/** Adds to an album's answer its maker and the counts of its pages (AlbumData, AlbumDetailData). */
	private static JSONObject counts(Store s, JSONObject album, JSONObject answer) throws Exception {
		JSONObject maker = s.users().get(album.getString("userid"));
		int praises = 0;
		int comments = 0;
		for (JSONObject card : s.cards().where("albumid", album.getString("albumid"))) {
			praises += s.praises().count("noteid", card.getString("noteid"));
			comments += comments(s, card);
		}
		return answer
				.put("autherid", maker.getString(Store.USER_ID))
				.put("authername", maker.optString("nickname"))
				.put("authericon", maker.optString("usericon"))
				.put("autherusertype", maker.optString("userType"))
				.put("lastposttime", CardActions.time(new JSONObject().put("time", lastPost(s, album))))
				.put("browsetime", String.valueOf(album.optInt("browsetimes")))
				.put("agreetime", String.valueOf(praises))
				.put("commenttime", String.valueOf(comments));
	}

	/** A page of an album as ChapterData reads it. */
	private static JSONObject page(Store s, JSONObject card) throws Exception {
		JSONObject author = s.users().get(card.optString("userid"));
		String noteid = card.getString("noteid");
		return new JSONObject()
				.put("noteid", noteid)
				.put("headtitle", card.optString("headtitle"))
				.put("stepandpage", card.optString("stepandpage"))
				.put("address", step(card)[0])
				.put("imageurl", card.optString("imgurl"))
				.put("imgmul", CardActions.imgmul(card))
				.put("notetilte", card.optString("notemessage"))
				.put("notetime", CardActions.time(card))
				.put("comments", String.valueOf(comments(s, card)))
				.put("browsetimes", String.valueOf(card.optInt("browsetimes")))
				.put("agreetimes", String.valueOf(s.praises().count("noteid", noteid)))
				.put("autheruserid", author.getString(Store.USER_ID))
				.put("authernickname", author.optString("nickname"))
				.put("authericon", author.optString("usericon"))
				.put("autherusertype", author.optString("userType"));
	}

	private static int comments(Store s, JSONObject card) {
		String noteid = card.optString("noteid");
		return CardActions.comments(s).count("noteid", noteid) + CardActions.imgComments(s).count("noteid", noteid);
	}

	/** The album's pages in chapter and page order. */
	private static List<JSONObject> pages(Store s, JSONObject album) {
		List<JSONObject> pages = s.cards().where("albumid", album.optString("albumid"));
		pages.sort((a, b) -> compare(step(a), step(b)));
		return pages;
	}

	/** Albums the most collected first (hot), or the latest updated first. */
	private static void sort(Store s, List<JSONObject> albums, boolean hot) {
		albums.sort(Comparator.comparingLong((JSONObject a) -> lastPost(s, a)).reversed());
		if (hot) {
			albums.sort(Comparator.comparingInt((JSONObject a) -> collects(s).count("albumid", a.optString("albumid"))).reversed());
		}
	}

	/** When a page was last added to the album, or when it was made. */
	private static long lastPost(Store s, JSONObject album) {
		long last = album.optLong("time");
		for (JSONObject card : s.cards().where("albumid", album.optString("albumid"))) {
			last = Math.max(last, card.optLong("time"));
		}
		return last;
	}

	/** "chapter-page" as two numbers (0 where one is missing). */
	private static int[] step(String step) {
		String[] part = step.split("-");
		int[] numbers = new int[2];
		for (int i = 0; i < 2 && i < part.length; i++) {
			try {
				numbers[i] = Integer.parseInt(part[i].trim());
			} catch (NumberFormatException e) {
				numbers[i] = 0;
			}
		}
		return numbers;
	}

	static int[] step(JSONObject card) {
		return step(card.optString("stepandpage"));
	}

	private static int compare(int[] a, int[] b) {
		return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
	}

	private static int albumsOf(Store s, String kind) {
		int count = 0;
		for (JSONObject album : s.albums().all()) {
			if (Arrays.asList(album.optString("kinds").split("\\|")).contains(kind)) {
				count++;
			}
		}
		return count;
	}

	/** The catalogue's kind of that id among the kinds of an album type, or null. */
	private static JSONObject kind(String type, String id) throws Exception {
		JSONObject group = Catalogue.first("kinds", "albumtype", type);
		JSONArray list = group == null ? new JSONArray() : group.getJSONArray("circle");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The names of the album's kinds, as SelectClassActivity joins them. */
	private static String kindNames(JSONObject album) throws Exception {
		StringBuilder names = new StringBuilder();
		for (String id : album.optString("kinds").split("\\|")) {
			JSONObject kind = kind(album.optString("type"), id);
			if (kind != null) {
				names.append(names.length() > 0 ? " " : "").append(kind.getString("kindname"));
			}
		}
		return names.toString();
	}

	/** The album of that id; an unknown one is refused. */
	private static JSONObject find(Store s, String albumid) throws Refusal {
		JSONObject album = s.albums().get(albumid);
		if (album == null) {
			throw new Refusal("专辑不存在");
		}
		return album;
	}

	/** The session user's album of that id; another's is refused. */
	private static JSONObject own(Request req, String albumid) throws Refusal {
		JSONObject album = find(req.store, albumid);
		if (!album.optString("userid").equals(CardActions.me(req).optString(Store.USER_ID))) {
			throw new Refusal("只能修改自己的专辑");
		}
		return album;
	}

	/** The user's collection of the album, or null. */
	private static JSONObject collect(Store s, String userid, String albumid) {
		return collects(s).first("albumid", albumid, "userid", userid);
	}
}
