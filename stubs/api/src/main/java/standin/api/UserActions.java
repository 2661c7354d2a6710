package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's API server: the account actions under user/, for LoginPage,
 * RegisterPage, GetUserInfoPage, UpdateUserInfoPage, UpUserPhotoPage and GetOtherUserPage.
 *
 * A user row ({@link Store#users()}) keeps what was set: userid, openId (third-party login) or
 * userName and pwd, nickname, usericon, usersex ("0" secret, "1" male, "2" female), useraddress,
 * signature, userType ("0" ordinary, "1" author, "2" editor, "3" both), usersetting, usercredit
 * (points ever earned), usernowcredit (points left to spend), backgroundurl, pendanturl,
 * backcardurl. The counts are read from the tables of the other actions (see the accessors of
 * {@link Store}).
 */
public class UserActions {

	/** The field that each edittype of UpdateUserInfoPage changes: 0 to 3. */
	private static final String[] EDIT_FIELDS = {"nickname", "usersex", "useraddress", "signature"};

	/** Points ever earned that reach levels 2 to 12: the steps the app's CommUtils.getLevel shows. */
	private static final int[] LEVEL_CREDITS = {200, 500, 1000, 2000, 3500, 5500, 8000, 11000, 15000, 20000, 30000};

	static void register(ApiServer server) {
		server.on("user/getUserInfo", UserActions::getUserInfo);
		server.on("user/login", UserActions::login);
		server.on("user/userinfo", UserActions::userinfo);
		server.on("user/updateUserInfo", UserActions::updateUserInfo);
		server.on("user/updateUserImg", UserActions::updateUserImg);
		server.on("user/getOtherUser", UserActions::getOtherUser);
	}

	/** LoginPage: the user of a third-party openId, made on first sight, and a session for it. */
	static JSONObject getUserInfo(Request req) throws Exception {
		String openId = req.param("openId");
		if (openId.isEmpty()) {
			// No openId, no user: the answer has no userInfo, which LoginPage reports as a failure.
			return ApiServer.message("没有openId");
		}
		JSONObject user = req.store.users().first("openId", openId);
		boolean made = user == null;
		if (made) {
			user = newUser(req.store);
			user.put("openId", openId);
		}
		return loggedIn(req, user, made);
	}

	/** RegisterPage: logs in with user name and password; an unknown name is registered with them. */
	static JSONObject login(Request req) throws Exception {
		String userName = req.param("userName");
		String pwd = req.param("pwd");
		if (userName.isEmpty() || pwd.isEmpty()) {
			throw new Refusal("用户名和密码不能为空");
		}
		JSONObject user = req.store.users().first("userName", userName);
		boolean made = user == null;
		if (made) {
			user = newUser(req.store);
			user.put("userName", userName).put("pwd", pwd).put("nickname", req.param("nickname"));
		} else if (!user.optString("pwd").equals(pwd)) {
			throw new Refusal("密码错误");
		}
		return loggedIn(req, user, made);
	}

	/** GetUserInfoPage: the user of the session; without one the answer has no userInfo. */
	static JSONObject userinfo(Request req) throws Exception {
		JSONObject user = req.sessionUser();
		if (user == null) {
			return ApiServer.message("未登录");
		}
		return new JSONObject().put("userInfo", userInfo(req, user));
	}

	/** UpdateUserInfoPage: sets one field (edittype 0 nickname, 1 sex, 2 address, 3 signature). */
	static JSONObject updateUserInfo(Request req) throws Exception {
		JSONObject user = findUser(req.store, req.param("userid"));
		int type = req.intParam("edittype", -1);
		if (type < 0 || type >= EDIT_FIELDS.length) {
			throw new Refusal("不能修改这一项");
		}
		user.put(EDIT_FIELDS[type], req.param("value"));
		return ApiServer.message("修改成功");
	}

	/** UpUserPhotoPage: keeps the Base64 picture as the user's head. */
	static JSONObject updateUserImg(Request req) throws Exception {
		JSONObject user = findUser(req.store, req.param("userid"));
		String data = req.param("imagedata");
		if (data.isEmpty()) {
			throw new Refusal("没有图片");
		}
		user.put("usericon", req.store.putBase64(data));
		return ApiServer.message("上传成功");
	}

	/** GetOtherUserPage: the profile of userid as userid2 (the viewer) sees it. */
	static JSONObject getOtherUser(Request req) throws Exception {
		Store s = req.store;
		JSONObject user = findUser(s, req.param("userid"));
		String id = user.getString(Store.USER_ID);
		String viewer = req.param("userid2");
		// 0: the viewer does not follow the user, 1: follows, 2: they follow each other
		int status = follows(s, viewer, id) ? (follows(s, id, viewer) ? 2 : 1) : 0;
		JSONArray circles = new JSONArray();
		for (JSONObject follow : s.circleFollows().where("userid", id)) {
			JSONObject circle = s.circles().get(follow.optString("circleid"));
			if (circle != null) {
				circles.put(CircleActions.circleInfo(s, circle));
			}
		}
		return new JSONObject()
				.put("username", user.optString("nickname"))
				.put("usericonurl", user.optString("usericon"))
				.put("usersex", user.optString("usersex"))
				.put("usertype", user.optString("userType"))
				.put("signature", user.optString("signature"))
				.put("code", id)
				.put("userStatus", String.valueOf(status))
				.put("attentionNum", String.valueOf(s.follows().count("userid", id)))
				.put("attentionedNum", String.valueOf(s.follows().count("attentionUserid", id)))
				.put("praisedNum", String.valueOf(praised(s, id)))
				.put("cardNum", String.valueOf(s.cards().count("userid", id)))
				.put("albumnum", String.valueOf(s.albums().count("userid", id)))
				.put("usercredit", user.optInt("usercredit"))
				.put("usernowcredit", user.optInt("usernowcredit"))
				.put("userlevel", String.valueOf(level(user.optInt("usercredit"))))
				.put("backgroundurl", user.optString("backgroundurl"))
				.put("pendanturl", user.optString("pendanturl"))
				.put("backcardurl", user.optString("backcardurl"))
				.put("circles", circles);
	}

	/** The user row of that id; an unknown id is refused. */
	static JSONObject findUser(Store store, String userid) throws Refusal {
		JSONObject user = store.users().get(userid);
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		return user;
	}

	/** A user as UserData reads it (LoginPage, RegisterPage, GetUserInfoPage). */
	static JSONObject userInfo(Request req, JSONObject user) throws Exception {
		Store s = req.store;
		String id = user.getString(Store.USER_ID);
		return new JSONObject()
				.put("userid", id)
				.put("nickname", user.optString("nickname"))
				.put("usericon", user.optString("usericon"))
				.put("usersex", user.optString("usersex"))
				.put("useraddress", user.optString("useraddress"))
				.put("signature", user.optString("signature"))
				.put("userType", user.optString("userType"))
				.put("usersetting", user.optString("usersetting"))
				.put("usercredit", user.optInt("usercredit"))
				.put("usernowcredit", user.optInt("usernowcredit"))
				.put("userlevel", String.valueOf(level(user.optInt("usercredit"))))
				.put("attention", String.valueOf(s.follows().count("userid", id)))
				.put("fans", String.valueOf(s.follows().count("attentionUserid", id)))
				.put("notes", String.valueOf(s.cards().count("userid", id)))
				.put("agree", String.valueOf(praised(s, id)))
				.put("albumnum", String.valueOf(s.albums().count("userid", id)))
				.put("token", req.sessionId())
				.put("backgroundurl", user.optString("backgroundurl"))
				.put("pendanturl", user.optString("pendanturl"))
				.put("backcardurl", user.optString("backcardurl"));
	}

	private static JSONObject newUser(Store store) throws Exception {
		JSONObject user = new JSONObject()
				.put("nickname", "")
				.put("usericon", "")
				.put("usersex", "0")
				.put("userType", "0")
				.put("usercredit", 0)
				.put("usernowcredit", 0);
		store.users().insert(user);
		return user;
	}

	private static JSONObject loggedIn(Request req, JSONObject user, boolean made) throws Exception {
		req.login(user);
		return new JSONObject()
				.put("userInfo", userInfo(req, user))
				.put("isregister", made ? "1" : "0");
	}

	/** Whether user from follows user to. */
	static boolean follows(Store store, String from, String to) {
		return store.follows().first("userid", from, "attentionUserid", to) != null;
	}

	/** How many praises the user's cards got. */
	static int praised(Store store, String userid) {
		int count = 0;
		for (JSONObject praise : store.praises().all()) {
			JSONObject card = store.cards().get(praise.optString("noteid"));
			if (card != null && card.optString("userid").equals(userid)) {
				count++;
			}
		}
		return count;
	}

	/** The level (1 to 12) of the points a user ever earned. */
	static int level(int credit) {
		int level = 1;
		for (int bound : LEVEL_CREDITS) {
			if (credit >= bound) {
				level++;
			}
		}
		return level;
	}
}
