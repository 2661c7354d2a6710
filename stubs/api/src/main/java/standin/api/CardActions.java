/*
 * Cards, praises, comments, sticker comments and collections live in Store tables linked by
 * noteid. Most actions need a session through me and a visible card through findCard; openshow "2"
 * hides a card from everyone but its author. Lists reverse insertion order to put the newest
 * first, filter by visibility, then page with page*size clamped to the list size. Page 2 of size
 * 10 over 25 rows gives rows 20 to 24, and a page past the end is empty. Viewing one card (type
 * "2") adds one to its browsetimes before paging. squareCard builds the full card with counts, the
 * viewer's praise, collect and follow flags, and its comments. Deleting a card removes its rows
 * from every linked table. Posting a card or a comment calls TaskActions.pay.
 */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's API server: the card (note) actions, for AddCardPage,
 * GetCardInfoPage, GetCardByUserIdPage, SetAgreePage, AddTextAppraisalPage, addImgAppraisalPage,
 * DeleteNotePage, GetCollectCardPage, SetCollectPage and AddReportPage. The acting user is the one
 * of the session.
 *
 * Rows: a card ({@link Store#cards()}) keeps noteid, userid (the author), circleid, notemessage,
 * headtitle, imgurl, imgmul, openshow ("2": only the author sees it), notetype (as posted, "5"
 * video), videourl, albumid, stepandpage ("chapter-page"), browsetimes and time (ms). Praises
 * ({@link Store#praises()}), and the tables below, keep userid and noteid: "cardComments" adds
 * message and time, "cardImgComments" imgid, imgmultiple, imgframe and time, "cardCollects" nothing
 * more, "reports" appraisalid and type.
 */
public class CardActions {

	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static void register(ApiServer server) {
		server.on("cardController/addCard", CardActions::addCard);
		server.on("cardController/getCardInfo", CardActions::getCardInfo);
		server.on("cardController/getCardByUserId", CardActions::getCardByUserId);
		server.on("cardController/addCardPraise", CardActions::addCardPraise);
		server.on("cardController/addTextAppraisal", CardActions::addTextAppraisal);
		server.on("cardController/addImgAppraisal", CardActions::addImgAppraisal);
		server.on("cardController/updateCardStuatus", CardActions::updateCardStuatus);
		server.on("user/getCollectCard", CardActions::getCollectCard);
		server.on("collectController/addCollect", CardActions::addCollect);
		server.on("collectController/updateCollect", CardActions::updateCollect);
		server.on("reportController/addReport", CardActions::addReport);
	}

	static Store.Table comments(Store s) {
		return s.table("cardComments", "commentid");
	}

	static Store.Table imgComments(Store s) {
		return s.table("cardImgComments", "imgcommentid");
	}

	static Store.Table collects(Store s) {
		return s.table("cardCollects", "collectid");
	}

	/** AddCardPage: a card with the posted Base64 picture (and video), in a circle or an album of the user. */
	static JSONObject addCard(Request req) throws Exception {
		Store s = req.store;
		String me = me(req).getString(Store.USER_ID);
		String image = req.param("imagedata");
		if (image.isEmpty()) {
			throw new Refusal("没有图片");
		}
		String circleid = req.param("circleid");
		if (!circleid.isEmpty() && CircleActions.circle(s, circleid) == null) {
			throw new Refusal("圈子不存在");
		}
		String albumid = req.param("albumid");
		JSONObject album = albumid.isEmpty() ? null : s.albums().get(albumid);
		if (!albumid.isEmpty() && (album == null || !album.optString("userid").equals(me))) {
			throw new Refusal("专辑不存在");
		}
		String video = req.param("videodata");
		if (req.param("type").equals("5") && video.isEmpty()) {
			throw new Refusal("没有视频");
		}
		s.cards().insert(new JSONObject()
				.put("userid", me)
				.put("circleid", circleid)
				.put("notemessage", req.param("notemessage"))
				.put("headtitle", req.param("headtitle"))
				.put("imgurl", s.putBase64(image))
				.put("imgmul", req.param("imgmul"))
				.put("openshow", req.param("openshow"))
				.put("notetype", req.param("type"))
				.put("videourl", video.isEmpty() ? "" : s.putBase64(video))
				.put("albumid", albumid)
				.put("stepandpage", req.param("stepandpage"))
				.put("browsetimes", 0)
				.put("time", System.currentTimeMillis()));
		TaskActions.pay(req, "cards");
		return ApiServer.message("发布成功");
	}

	/**
	 * GetCardInfoPage: a page of cards, newest first. type "-1" every card, "0" the cards of users the
	 * session user follows, "1" the cards of the circle noteid, "2" the card noteid (a view of it).
	 */
	static JSONObject getCardInfo(Request req) throws Exception {
		Store s = req.store;
		String viewer = viewer(req);
		String type = req.param("type");
		String id = req.param("noteid");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject card : newestFirst(s.cards().all())) {
			boolean take;
			switch (type) {
				case "-1":
					take = true;
					break;
				case "0":
					take = UserActions.follows(s, viewer, card.optString("userid"));
					break;
				case "1":
					take = card.optString("circleid").equals(id);
					break;
				case "2":
					take = card.optString("noteid").equals(id);
					break;
				default:
					throw new Refusal("没有这种列表");
			}
			if (take && visible(card, viewer)) {
				found.add(card);
			}
		}
		if (type.equals("2") && !found.isEmpty()) {
			found.get(0).put("browsetimes", found.get(0).optInt("browsetimes") + 1);
		}
		JSONArray list = new JSONArray();
		for (JSONObject card : page(found, req.intParam("page", 0), req.intParam("pageSize", 10))) {
			list.put(squareCard(s, card, viewer));
		}
		return new JSONObject().put("noteslist", list);
	}

	/** GetCardByUserIdPage: a page of userid's cards, newest first. */
	static JSONObject getCardByUserId(Request req) throws Exception {
		Store s = req.store;
		JSONObject user = UserActions.findUser(s, req.param("userid"));
		String viewer = viewer(req);
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject card : newestFirst(s.cards().where("userid", user.getString(Store.USER_ID)))) {
			if (visible(card, viewer)) {
				cards.add(card);
			}
		}
		return mineNotes(s, user, page(cards, req.intParam("page", 0), req.intParam("pageSize", 10)));
	}

	/** GetCollectCardPage: the cards userid collected, the latest collected first. */
	static JSONObject getCollectCard(Request req) throws Exception {
		Store s = req.store;
		JSONObject user = UserActions.findUser(s, req.param("userid"));
		String viewer = viewer(req);
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject collect : newestFirst(collects(s).where("userid", user.getString(Store.USER_ID)))) {
			JSONObject card = s.cards().get(collect.optString("noteid"));
			if (card != null && visible(card, viewer)) {
				cards.add(card);
			}
		}
		return mineNotes(s, user, cards);
	}

	/** SetAgreePage: the session user praises a card, once. */
	static JSONObject addCardPraise(Request req) throws Exception {
		Store s = req.store;
		String me = me(req).getString(Store.USER_ID);
		String noteid = findCard(req).getString("noteid");
		if (mark(s.praises(), me, noteid) != null) {
			throw new Refusal("已经赞过了");
		}
		s.praises().insert(new JSONObject().put("userid", me).put("noteid", noteid));
		return ApiServer.message("点赞成功");
	}

	/** AddTextAppraisalPage: a text comment (commentmessage) on the card noteid. */
	static JSONObject addTextAppraisal(Request req) throws Exception {
		String me = me(req).getString(Store.USER_ID);
		String noteid = findCard(req).getString("noteid");
		String message = req.param("commentmessage");
		if (message.trim().isEmpty()) {
			throw new Refusal("评论不能为空");
		}
		comments(req.store).insert(new JSONObject()
				.put("userid", me)
				.put("noteid", noteid)
				.put("message", message)
				.put("time", System.currentTimeMillis()));
		TaskActions.pay(req, "comments");
		return ApiServer.message("评论成功");
	}

	/** addImgAppraisalPage: a sticker (imgid) put on the card's picture at imgframe. */
	static JSONObject addImgAppraisal(Request req) throws Exception {
		String me = me(req).getString(Store.USER_ID);
		String noteid = findCard(req).getString("noteid");
		if (req.param("imgid").isEmpty()) {
			throw new Refusal("没有选择图片");
		}
		imgComments(req.store).insert(new JSONObject()
				.put("userid", me)
				.put("noteid", noteid)
				.put("imgid", req.param("imgid"))
				.put("imgmultiple", req.param("imgmultiple"))
				.put("imgframe", req.param("imgframe"))
				.put("time", System.currentTimeMillis()));
		TaskActions.pay(req, "imgcomments");
		return ApiServer.message("评论成功");
	}

	/** DeleteNotePage: the author deletes a card, with its praises, comments and collections. */
	static JSONObject updateCardStuatus(Request req) throws Exception {
		Store s = req.store;
		String me = me(req).getString(Store.USER_ID);
		JSONObject card = findCard(req);
		if (!card.optString("userid").equals(me)) {
			throw new Refusal("只能删除自己的笔记");
		}
		String noteid = card.getString("noteid");
		s.cards().remove(noteid);
		removeAll(s.praises(), "praiseid", noteid);
		removeAll(comments(s), "commentid", noteid);
		removeAll(imgComments(s), "imgcommentid", noteid);
		removeAll(collects(s), "collectid", noteid);
		return ApiServer.message("删除成功");
	}

	/** SetCollectPage (add): the session user collects a card. */
	static JSONObject addCollect(Request req) throws Exception {
		String me = me(req).getString(Store.USER_ID);
		String noteid = findCard(req).getString("noteid");
		if (mark(collects(req.store), me, noteid) != null) {
			throw new Refusal("已经收藏过了");
		}
		collects(req.store).insert(new JSONObject().put("userid", me).put("noteid", noteid));
		return ApiServer.message("收藏成功");
	}

	/** SetCollectPage (update): the session user uncollects a card. */
	static JSONObject updateCollect(Request req) throws Exception {
		String me = me(req).getString(Store.USER_ID);
		JSONObject collect = mark(collects(req.store), me, req.param("noteid"));
		if (collect == null) {
			throw new Refusal("没有收藏这条笔记");
		}
		collects(req.store).remove(collect.getString("collectid"));
		return ApiServer.message("取消收藏");
	}

	/** AddReportPage: the session user reports a card or a comment. */
	static JSONObject addReport(Request req) throws Exception {
		Store s = req.store;
		String me = me(req).getString(Store.USER_ID);
		String noteid = req.param("noteid");
		String appraisalid = req.param("appraisalid");
		if (noteid.isEmpty() && appraisalid.isEmpty()) {
			throw new Refusal("没有举报对象");
		}
		if (!noteid.isEmpty() && s.cards().get(noteid) == null) {
			throw new Refusal("笔记不存在");
		}
		s.table("reports", "reportid").insert(new JSONObject()
				.put("userid", me)
				.put("noteid", noteid)
				.put("appraisalid", appraisalid)
				.put("type", req.param("type"))
				.put("time", System.currentTimeMillis()));
		return ApiServer.message("举报成功");
	}

	/** A card as SquareFindData reads it, as the viewer sees it. */
	static JSONObject squareCard(Store s, JSONObject card, String viewer) throws Exception {
		String noteid = card.getString("noteid");
		JSONObject author = s.users().get(card.optString("userid"));
		JSONObject album = s.albums().get(card.optString("albumid"));
		JSONArray comments = new JSONArray();
		for (JSONObject c : newestFirst(comments(s).where("noteid", noteid))) {
			JSONObject user = s.users().get(c.optString("userid"));
			comments.put(new JSONObject()
					.put("commentname", user.optString("nickname"))
					.put("commentuserid", c.optString("userid"))
					.put("commenttime", time(c))
					.put("commentusericon", user.optString("usericon"))
					.put("commentmessage", c.optString("message"))
					.put("commentusertype", user.optString("userType"))
					.put("commentpendanturl", user.optString("pendanturl")));
		}
		JSONArray imgComments = new JSONArray();
		for (JSONObject c : newestFirst(imgComments(s).where("noteid", noteid))) {
			JSONObject user = s.users().get(c.optString("userid"));
			imgComments.put(new JSONObject()
					.put("imgmultiple", c.optString("imgmultiple"))
					// The app names a sticker comment after the sticker, as AddEmoticonActivity does.
					.put("imgcommentname", c.optString("imgid"))
					.put("imgid", c.optString("imgid"))
					.put("imgcommentuserid", c.optString("userid"))
					.put("imgcommentusericon", user.optString("usericon"))
					.put("imgframe", c.optString("imgframe"))
					.put("imgcommenttime", time(c))
					.put("imgcommentusertype", user.optString("userType"))
					.put("imgcommentpendanturl", user.optString("pendanturl")));
		}
		return new JSONObject()
				.put("notesid", noteid)
				.put("notetilte", card.optString("notemessage"))
				.put("headtitle", card.optString("headtitle"))
				.put("notetime", time(card))
				.put("notetype", card.optString("notetype"))
				.put("imgurl", card.optString("imgurl"))
				.put("imgmul", imgmul(card))
				.put("videourl", card.optString("videourl"))
				.put("albumid", card.optString("albumid"))
				.put("albumname", album == null ? "" : album.optString("albumname"))
				.put("stepandpage", card.optString("stepandpage"))
				.put("address", SeriesActions.step(card)[0])
				.put("browsetimes", String.valueOf(card.optInt("browsetimes")))
				.put("agreetimes", String.valueOf(s.praises().count("noteid", noteid)))
				.put("collects", String.valueOf(collects(s).count("noteid", noteid)))
				.put("hasagree", mark(s.praises(), viewer, noteid) != null ? "1" : "0")
				.put("collectStatus", mark(collects(s), viewer, noteid) != null ? "1" : "0")
				.put("userStatus", UserActions.follows(s, viewer, author.getString(Store.USER_ID)) ? "1" : "0")
				.put("autheruserid", author.getString(Store.USER_ID))
				.put("authernickname", author.optString("nickname"))
				.put("authericon", author.optString("usericon"))
				.put("autherusertype", author.optString("userType"))
				.put("pendanturl", author.optString("pendanturl"))
				.put("backgroundurl", author.optString("backgroundurl"))
				.put("backcardurl", author.optString("backcardurl"))
				.put("comments", comments)
				.put("imgcomments", imgComments);
	}

	/** A user's cards as MineNoteListData reads them. */
	private static JSONObject mineNotes(Store s, JSONObject user, List<JSONObject> cards) throws Exception {
		JSONArray notes = new JSONArray();
		for (JSONObject card : cards) {
			JSONArray comments = new JSONArray();
			for (JSONObject c : newestFirst(comments(s).where("noteid", card.getString("noteid")))) {
				comments.put(new JSONObject()
						.put("message", c.optString("message"))
						.put("icon", s.users().get(c.optString("userid")).optString("usericon")));
			}
			notes.put(new JSONObject()
					.put("noteid", card.getString("noteid"))
					.put("notetitle", card.optString("notemessage"))
					.put("notetime", time(card))
					.put("noteimgurl", card.optString("imgurl"))
					.put("imgmul", imgmul(card))
					.put("comments", comments));
		}
		return new JSONObject()
				.put("usename", user.optString("nickname"))
				.put("usericonurl", user.optString("usericon"))
				.put("pendanturl", user.optString("pendanturl"))
				.put("backcardurl", user.optString("backcardurl"))
				.put("backgroundurl", user.optString("backgroundurl"))
				.put("mynotes", notes);
	}

	/** The user of the session; an action without one is refused. */
	static JSONObject me(Request req) throws Refusal {
		JSONObject user = req.sessionUser();
		if (user == null) {
			throw new Refusal("请先登录");
		}
		return user;
	}

	/** The id of the session user, or "" without a session. */
	static String viewer(Request req) {
		JSONObject user = req.sessionUser();
		return user == null ? "" : user.optString(Store.USER_ID);
	}

	/** Rows in the order they were added, newest first. */
	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	/** The page-th (from 0) run of size rows. */
	static <T> List<T> page(List<T> rows, int page, int size) {
		if (page < 0 || size <= 0) {
			return Collections.emptyList();
		}
		int from = (int) Math.min((long) page * size, rows.size());
		return rows.subList(from, (int) Math.min((long) from + size, rows.size()));
	}

	/** The row's time in the server's format. */
	static String time(JSONObject row) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(row.optLong("time")));
	}

	/** The card noteid as the session user sees it; a missing or hidden card is refused. */
	private static JSONObject findCard(Request req) throws Refusal {
		JSONObject card = req.store.cards().get(req.param("noteid"));
		if (card == null || !visible(card, viewer(req))) {
			throw new Refusal("笔记不存在");
		}
		return card;
	}

	/** Whether the viewer may see the card: "2" in openshow keeps it to its author. */
	private static boolean visible(JSONObject card, String viewer) {
		return !card.optString("openshow").equals("2") || card.optString("userid").equals(viewer);
	}

	/** The row of table where userid marked noteid (a praise, a collection), or null. */
	private static JSONObject mark(Store.Table table, String userid, String noteid) {
		return table.first("noteid", noteid, "userid", userid);
	}

	private static void removeAll(Store.Table table, String idField, String noteid) {
		for (JSONObject row : table.where("noteid", noteid)) {
			table.remove(row.optString(idField));
		}
	}

	static double imgmul(JSONObject card) {
		double imgmul = card.optDouble("imgmul", 1);
		return imgmul > 0 ? imgmul : 1;
	}
}
