/*
 * Keeps user-to-user follows in the follows table and circle follows in circleFollows, with the
 * session user as the follower for every change. Following oneself, following twice or following
 * an unknown circle is refused. The follow lists read follows newest first and set userStatus by
 * whether the given viewer follows each listed user. recommendList shuffles the users not yet
 * followed and takes up to 12. recommended ranks them by how many of userid's follows follow them,
 * then by fan count. It keeps a per-user offset in the recommendTurns table, so each call rotates
 * to the next 20, wrapping modulo the list size. With 25 candidates the offset goes 0, 20, then 40
 * % 25 = 15.
 */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's API server: following users and circles, and finding users,
 * for SetUserAttentionPage, SetCircleAttentionPage, AddAttentionsPage, GetAttentionUserPage,
 * GetAttentionedUserPage, GetRecFriendsPage, GetRecFriendPage and SearchUserPage. The follower is
 * the session user; follows are kept in {@link Store#follows()} and {@link Store#circleFollows()}.
 */
public class AttentionActions {

	/** Users in one batch of GetRecFriendsPage (AddAttentionsPage sends the same pagesize). */
	private static final int BATCH = 12;
	/** Users GetRecFriendPage lists, each with up to NOTES of their latest cards. */
	private static final int RECOMMENDED = 20;
	private static final int NOTES = 3;

	static void register(ApiServer server) {
		server.on("attentionController/addAttention", AttentionActions::addAttention);
		server.on("attentionController/updateAttention", AttentionActions::updateAttention);
		server.on("attentionController/addAttentionBatch", AttentionActions::addAttentionBatch);
		server.on("user/getAttentionUser", AttentionActions::getAttentionUser);
		server.on("user/getAttentionedUser", AttentionActions::getAttentionedUser);
		server.on("user/recommendList", AttentionActions::recommendList);
		server.on("user/recommended", AttentionActions::recommended);
		server.on("user/searchUser", AttentionActions::searchUser);
	}

	/** SetUserAttentionPage (type "0": follows attentionUserid) and SetCircleAttentionPage (type "1": circleid). */
	static JSONObject addAttention(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		if (req.param("type").equals("1")) {
			String circleid = req.param("circleid");
			if (CircleActions.circle(s, circleid) == null) {
				throw new Refusal("圈子不存在");
			}
			if (circleFollow(s, me, circleid) != null) {
				throw new Refusal("已经关注了");
			}
			s.circleFollows().insert(new JSONObject().put("userid", me).put("circleid", circleid));
		} else {
			String other = UserActions.findUser(s, req.param("attentionUserid")).getString(Store.USER_ID);
			if (other.equals(me)) {
				throw new Refusal("不能关注自己");
			}
			if (UserActions.follows(s, me, other)) {
				throw new Refusal("已经关注了");
			}
			follow(s, me, other);
		}
		return ApiServer.message("关注成功");
	}

	/** The same pages with the flag off: the session user stops following the user or circle. */
	static JSONObject updateAttention(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		if (req.param("type").equals("1")) {
			JSONObject follow = circleFollow(s, me, req.param("circleid"));
			if (follow == null) {
				throw new Refusal("没有关注这个圈子");
			}
			s.circleFollows().remove(follow.getString("followid"));
		} else {
			JSONObject follow = s.follows().first("userid", me, "attentionUserid", req.param("attentionUserid"));
			if (follow == null) {
				throw new Refusal("没有关注这个用户");
			}
			s.follows().remove(follow.getString("followid"));
		}
		return ApiServer.message("取消关注");
	}

	/** AddAttentionsPage: the session user follows each of the users "id/id/...", skipping ones already followed. */
	static JSONObject addAttentionBatch(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		int count = 0;
		for (String id : req.param("users").split("/")) {
			if (s.users().get(id) != null && !id.equals(me) && !UserActions.follows(s, me, id)) {
				follow(s, me, id);
				count++;
			}
		}
		if (count == 0) {
			throw new Refusal("没有可以关注的用户");
		}
		return ApiServer.message("关注了" + count + "人");
	}

	/** GetAttentionUserPage: whom userid follows, the latest first, as userid2 sees them. */
	static JSONObject getAttentionUser(Request req) throws Exception {
		Store s = req.store;
		String id = UserActions.findUser(s, req.param("userid")).getString(Store.USER_ID);
		JSONArray users = new JSONArray();
		for (JSONObject follow : CardActions.newestFirst(s.follows().where("userid", id))) {
			users.put(attentionUser(s, follow.optString("attentionUserid"), req.param("userid2")));
		}
		return new JSONObject().put("users", users);
	}

	/** GetAttentionedUserPage: who follows userid, the latest first, as userid2 sees them. */
	static JSONObject getAttentionedUser(Request req) throws Exception {
		Store s = req.store;
		String id = UserActions.findUser(s, req.param("userid")).getString(Store.USER_ID);
		JSONArray users = new JSONArray();
		for (JSONObject follow : CardActions.newestFirst(s.follows().where("attentionUserid", id))) {
			users.put(attentionUser(s, follow.optString("userid"), req.param("userid2")));
		}
		return new JSONObject().put("users", users);
	}

	/** GetRecFriendsPage: a batch of users the session user does not follow yet, drawn anew each time. */
	static JSONObject recommendList(Request req) throws Exception {
		Store s = req.store;
		List<JSONObject> users = notFollowed(s, CardActions.viewer(req));
		Collections.shuffle(users);
		JSONArray list = new JSONArray();
		for (JSONObject user : users.subList(0, Math.min(BATCH, users.size()))) {
			list.put(new JSONObject()
					.put("userid", user.getString(Store.USER_ID))
					.put("nickname", user.optString("nickname"))
					.put("iconurl", user.optString("usericon"))
					.put("sex", user.optString("usersex")));
		}
		return new JSONObject().put("list", list);
	}

	/**
	 * GetRecFriendPage: users userid does not follow yet, those most followed by the users userid
	 * follows first (then the most followed), with the reason and their latest public cards. Each
	 * call gives the next batch of that ranking (after its end, from its start), as the screen's
	 * "换一批" asks for a new batch.
	 */
	static JSONObject recommended(Request req) throws Exception {
		Store s = req.store;
		String me = req.param("userid");
		List<JSONObject> users = notFollowed(s, me);
		List<int[]> ranks = new ArrayList<>(); // {index in users, followed by my follows, fans}
		for (int i = 0; i < users.size(); i++) {
			String id = users.get(i).getString(Store.USER_ID);
			int common = 0;
			for (JSONObject fan : s.follows().where("attentionUserid", id)) {
				if (UserActions.follows(s, me, fan.optString("userid"))) {
					common++;
				}
			}
			ranks.add(new int[] {i, common, s.follows().count("attentionUserid", id)});
		}
		ranks.sort((a, b) -> a[1] != b[1] ? b[1] - a[1] : b[2] - a[2]);
		Store.Table turns = s.table("recommendTurns", "turnid");
		JSONObject turn = turns.first("userid", me);
		if (turn == null) {
			turn = new JSONObject().put("userid", me).put("from", 0);
			turns.insert(turn);
		}
		int from = ranks.isEmpty() ? 0 : turn.getInt("from") % ranks.size();
		Collections.rotate(ranks, -from);
		turn.put("from", from + RECOMMENDED);
		JSONArray list = new JSONArray();
		for (int[] rank : ranks.subList(0, Math.min(RECOMMENDED, ranks.size()))) {
			JSONObject user = users.get(rank[0]);
			String id = user.getString(Store.USER_ID);
			JSONArray notes = new JSONArray();
			for (JSONObject card : CardActions.newestFirst(s.cards().where("userid", id))) {
				if (notes.length() < NOTES && !card.optString("openshow").equals("2")) {
					notes.put(new JSONObject().put("noteid", card.getString("noteid")).put("noteimgurl", card.optString("imgurl")));
				}
			}
			list.put(new JSONObject()
					.put("userid", id)
					.put("nickname", user.optString("nickname"))
					.put("iconurl", user.optString("usericon"))
					.put("sex", user.optString("usersex"))
					.put("reason", rank[1] > 0 ? "你关注的" + rank[1] + "人也关注了TA" : rank[2] + "人关注了TA")
					.put("notelist", notes));
		}
		return new JSONObject().put("list", list);
	}

	/** SearchUserPage: users whose nickname holds searchkey, or whose id it is. */
	static JSONObject searchUser(Request req) throws Exception {
		String key = req.param("searchkey").trim().toLowerCase(Locale.ROOT);
		JSONArray list = new JSONArray();
		if (!key.isEmpty()) {
			for (JSONObject user : req.store.users().all()) {
				String id = user.getString(Store.USER_ID);
				if (id.equals(key) || user.optString("nickname").toLowerCase(Locale.ROOT).contains(key)) {
					list.put(new JSONObject()
							.put("userid", id)
							.put("nickname", user.optString("nickname"))
							.put("iconurl", user.optString("usericon")));
				}
			}
		}
		return new JSONObject().put("resultlist", list);
	}

	/** A user as AttentionData reads it: userStatus "1" when the viewer follows them. */
	private static JSONObject attentionUser(Store s, String userid, String viewer) throws Exception {
		JSONObject user = s.users().get(userid);
		return new JSONObject()
				.put("userid", userid)
				.put("username", user.optString("nickname"))
				.put("iconurl", user.optString("usericon"))
				.put("userStatus", UserActions.follows(s, viewer, userid) ? "1" : "0");
	}

	/** The users other than userid that userid does not follow. */
	private static List<JSONObject> notFollowed(Store s, String userid) {
		List<JSONObject> users = new ArrayList<>();
		for (JSONObject user : s.users().all()) {
			String id = user.optString(Store.USER_ID);
			if (!id.equals(userid) && !UserActions.follows(s, userid, id)) {
				users.add(user);
			}
		}
		return users;
	}

	private static void follow(Store s, String from, String to) throws Exception {
		s.follows().insert(new JSONObject().put("userid", from).put("attentionUserid", to));
	}

	private static JSONObject circleFollow(Store s, String userid, String circleid) {
		return s.circleFollows().first("userid", userid, "circleid", circleid);
	}
}
