package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's API server: the dress mall, for GetDressPage, GetMineDressPage,
 * GetMallBannerPage, PayDressPage and SetDressPage. A dress kind of the catalogue ("decorations") has
 * a type ("0" head pendant, "1" background, "2" card), the level it needs, a price in points and its
 * pictures. The session user exchanges a whole kind for its price out of usernowcredit
 * ("dressExchanges": userid, kindid, time) and then wears one of its pictures: setup puts the
 * picture's URL in the user's pendanturl, backgroundurl or backcardurl.
 */
public class DecorationActions {

	/** The user field that each dress type sets. */
	private static final String[] USER_FIELDS = {"pendanturl", "backgroundurl", "backcardurl"};

	static void register(ApiServer server) {
		server.on("decorationController/list", DecorationActions::list);
		server.on("decorationController/mylist", DecorationActions::mylist);
		server.on("decorationController/scrolls", DecorationActions::scrolls);
		server.on("decorationController/exchange", DecorationActions::exchange);
		server.on("decorationController/setup", DecorationActions::setup);
	}

	static Store.Table exchanges(Store s) {
		return s.table("dressExchanges", "exchangeid");
	}

	/** GetDressPage: the dress kinds of a type, marked where the session user exchanged them. */
	static JSONObject list(Request req) throws Exception {
		String viewer = CardActions.viewer(req);
		JSONArray kinds = new JSONArray();
		for (JSONObject kind : Catalogue.where("decorations", "type", req.param("type"))) {
			kinds.put(group(req.store, kind, exchanged(req.store, viewer, kind.getString("kindid"))));
		}
		return new JSONObject().put("kinds", kinds);
	}

	/** GetMineDressPage: the dress kinds of a type that the session user exchanged, the latest first. */
	static JSONObject mylist(Request req) throws Exception {
		String me = CardActions.me(req).getString(Store.USER_ID);
		JSONArray kinds = new JSONArray();
		for (JSONObject exchange : CardActions.newestFirst(exchanges(req.store).where("userid", me))) {
			JSONObject kind = Catalogue.first("decorations", "kindid", exchange.getString("kindid"));
			if (kind.getString("type").equals(req.param("type"))) {
				kinds.put(group(req.store, kind, exchange));
			}
		}
		return new JSONObject().put("kinds", kinds);
	}

	/** GetMallBannerPage: the banners of the dress kinds of a type; one opens the kind's first picture. */
	static JSONObject scrolls(Request req) throws Exception {
		JSONArray images = new JSONArray();
		for (JSONObject kind : Catalogue.where("decorations", "type", req.param("type"))) {
			if (kind.has("banner")) {
				images.put(new JSONObject()
						.put("imageurl", Catalogue.picture(req.store, kind.getString("banner")))
						.put("imagetypes", kind.getString("type"))
						.put("kindid", kind.getString("kindid"))
						.put("imageid", kind.getJSONArray("imglist").getJSONObject(0).getString("imgid")));
			}
		}
		return new JSONObject().put("scrollimages", images);
	}

	/** PayDressPage: the session user exchanges a dress kind for its price in points. */
	static JSONObject exchange(Request req) throws Exception {
		JSONObject user = CardActions.me(req);
		String me = user.getString(Store.USER_ID);
		JSONObject kind = kind(req.param("kindid"), req.param("type"));
		if (exchanged(req.store, me, kind.getString("kindid")) != null) {
			throw new Refusal("已经兑换过了");
		}
		// the texts that the mall's adapters turn into their own messages
		if (UserActions.level(user.optInt("usercredit")) < kind.getInt("needlevel")) {
			throw new Refusal("等级不够");
		}
		int left = user.optInt("usernowcredit") - kind.getInt("price");
		if (left < 0) {
			throw new Refusal("M币不够");
		}
		user.put("usernowcredit", left);
		exchanges(req.store).insert(new JSONObject()
				.put("userid", me)
				.put("kindid", kind.getString("kindid"))
				.put("time", System.currentTimeMillis()));
		return ApiServer.message("兑换成功");
	}

	/** SetDressPage: the session user wears a picture of an exchanged kind; kindid and imgid "0" take it off. */
	static JSONObject setup(Request req) throws Exception {
		JSONObject user = CardActions.me(req);
		int type = req.intParam("type", -1);
		if (type < 0 || type >= USER_FIELDS.length) {
			throw new Refusal("没有这种装扮");
		}
		String imgid = req.param("imgid");
		if (req.param("kindid").equals("0") && imgid.equals("0")) {
			user.put(USER_FIELDS[type], "");
			return ApiServer.message("设置成功");
		}
		JSONObject kind = kind(req.param("kindid"), String.valueOf(type));
		JSONArray images = kind.getJSONArray("imglist");
		for (int i = 0; i < images.length(); i++) {
			if (images.getJSONObject(i).getString("imgid").equals(imgid)) {
				if (exchanged(req.store, user.getString(Store.USER_ID), kind.getString("kindid")) == null) {
					// the text that the dress editors answer with a way to the mall
					throw new Refusal("没有兑换过");
				}
				user.put(USER_FIELDS[type], imageUrl(req.store, kind, images.getJSONObject(i)));
				return ApiServer.message("设置成功");
			}
		}
		throw new Refusal("没有这种装扮");
	}

	/** A dress kind as DressGroup reads it; exchange is the user's exchange of it, or null. */
	private static JSONObject group(Store s, JSONObject kind, JSONObject exchange) throws Exception {
		JSONArray images = kind.getJSONArray("imglist");
		JSONArray list = new JSONArray();
		for (int i = 0; i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			list.put(new JSONObject()
					.put("imgid", image.getString("imgid"))
					.put("imgname", image.getString("imgname"))
					.put("imgurl", imageUrl(s, kind, image))
					.put("staticimgurl", Catalogue.picture(s, image.getString("picture"))));
		}
		return new JSONObject()
				.put("kindid", kind.getString("kindid"))
				.put("kindname", kind.getString("kindname"))
				.put("needlevel", kind.getInt("needlevel"))
				.put("price", kind.getInt("price"))
				.put("number", String.valueOf(images.length()))
				.put("kindimg", Catalogue.picture(s, kind.getString("kindimg")))
				.put("commenttime", exchange == null ? "" : CardActions.time(exchange))
				.put("hasexchange", exchange == null ? "0" : "1")
				.put("imglist", list);
	}

	/** The picture a user wears: a GIF for a head pendant (the app shows it with its GIF loader). */
	private static String imageUrl(Store s, JSONObject kind, JSONObject image) throws Exception {
		String spec = image.getString("picture");
		return Catalogue.picture(s, kind.getString("type").equals("0") ? spec + " gif" : spec);
	}

	/** The catalogue's dress kind of that id and type; another is refused. */
	private static JSONObject kind(String kindid, String type) throws Exception {
		JSONObject kind = Catalogue.first("decorations", "kindid", kindid);
		if (kind == null || !kind.getString("type").equals(type)) {
			throw new Refusal("没有这种装扮");
		}
		return kind;
	}

	/** The user's exchange of the kind, or null. */
	private static JSONObject exchanged(Store s, String userid, String kindid) {
		return exchanges(s).first("userid", userid, "kindid", kindid);
	}
}
