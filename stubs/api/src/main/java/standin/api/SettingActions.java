package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's API server: the user's settings under user/, for GetPreferences,
 * SetupPreferencePage, AuthentRulesPage, SubmitAuthentPage, CheckVersionPage and FeedbackPage. The
 * acting user is the one of the session.
 *
 * The preferences to choose from are circles (the catalogue's "preferences" name them and give their
 * title pictures: files beside the circle icons that carry the circle's name); the chosen ids
 * ("1|3") are kept in the user row's "preference". An application
 * for the author ("identytype" 0) or editor (1) privilege is kept in "authApplications" (userid,
 * identytype, qqcode, tel, email, noteid, time) until an operator decides it, which the stand-in
 * never does: a user has one application waiting at most. Feedback is kept in "feedbacks".
 */
public class SettingActions {

	/** What the rules say of a waiting application, by identytype. */
	private static final String[] WAITING = {"作者认证审核中", "编辑认证审核中"};

	static void register(ApiServer server) {
		server.on("user/getPreferences", SettingActions::getPreferences);
		server.on("user/setupPreferences", SettingActions::setupPreferences);
		server.on("user/rules", SettingActions::rules);
		server.on("user/auth", SettingActions::auth);
		server.on("user/checkVersion", SettingActions::checkVersion);
		server.on("user/report", SettingActions::report);
	}

	static Store.Table applications(Store s) {
		return s.table("authApplications", "applicationid");
	}

	/** GetPreferences: the circles to choose from, with their title pictures. */
	static JSONObject getPreferences(Request req) throws Exception {
		JSONArray preferences = Catalogue.list("preferences");
		JSONArray list = new JSONArray();
		for (int i = 0; i < preferences.length(); i++) {
			JSONObject preference = preferences.getJSONObject(i);
			list.put(new JSONObject()
					.put("id", preference.getString("id"))
					.put("iconurl", CircleActions.circle(req.store, preference.getString("id")).optString("circleicon"))
					.put("titlenormol", Catalogue.shipped(req.store, preference.getString("titlenormol")))
					.put("titlenselected", Catalogue.shipped(req.store, preference.getString("titlenselected"))));
		}
		return new JSONObject().put("preferencelist", list);
	}

	/** SetupPreferencePage: keeps the preferences the session user chose ("1|3"). */
	static JSONObject setupPreferences(Request req) throws Exception {
		JSONObject user = CardActions.me(req);
		String preference = req.param("preference");
		for (String id : preference.split("\\|")) {
			if (Catalogue.first("preferences", "id", id) == null) {
				throw new Refusal("请选择喜欢的内容");
			}
		}
		user.put("preference", preference);
		return ApiServer.message("设置成功");
	}

	/**
	 * AuthentRulesPage: the rules, and the session user's state: identystatus "1" (author) or "2"
	 * (editor) while an application waits, else "0"; usertype "0", as no privilege is ever granted.
	 */
	static JSONObject rules(Request req) throws Exception {
		JSONObject waiting = waiting(req.store, CardActions.me(req).getString(Store.USER_ID));
		JSONObject rules = Catalogue.object("rules");
		int type = waiting == null ? -1 : waiting.getInt("identytype");
		return new JSONObject()
				.put("identystatus", String.valueOf(type + 1))
				.put("usertype", "0")
				.put("rules", rules.getString("rules"))
				.put("welfare", rules.getString("welfare"))
				.put("icon", Catalogue.picture(req.store, rules.getString("icon")))
				.put("text", waiting == null ? "" : WAITING[type]);
	}

	/** SubmitAuthentPage: the session user applies for a privilege with some of its cards as its works. */
	static JSONObject auth(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		String type = req.param("identytype");
		if (!type.equals("0") && !type.equals("1")) {
			throw new Refusal("没有这种认证");
		}
		if (req.param("qqcode").isEmpty() && req.param("tel").isEmpty()) {
			throw new Refusal("请填写QQ或者电话");
		}
		if (req.param("email").isEmpty()) {
			throw new Refusal("请填写邮箱");
		}
		for (String noteid : req.param("noteid").split("\\|")) {
			JSONObject card = s.cards().get(noteid);
			if (card == null || !card.optString("userid").equals(me)) {
				throw new Refusal("请添加作品");
			}
		}
		if (waiting(s, me) != null) {
			throw new Refusal("已有认证在审核中");
		}
		applications(s).insert(new JSONObject()
				.put("userid", me)
				.put("identytype", type)
				.put("qqcode", req.param("qqcode"))
				.put("tel", req.param("tel"))
				.put("email", req.param("email"))
				.put("noteid", req.param("noteid"))
				.put("time", System.currentTimeMillis()));
		return ApiServer.message("提交成功，请等待审核");
	}

	/** CheckVersionPage: the newest build, as the catalogue gives it, with its start pictures. */
	static JSONObject checkVersion(Request req) throws Exception {
		JSONObject version = new JSONObject(Catalogue.object("version").toString());
		for (String start : new String[] {"startimg169", "startimg43"}) {
			version.put(start, Catalogue.picture(req.store, version.getString(start)));
		}
		return version;
	}

	/** FeedbackPage: keeps the session user's feedback. */
	static JSONObject report(Request req) throws Exception {
		String me = CardActions.me(req).getString(Store.USER_ID);
		String report = req.param("report");
		if (report.trim().isEmpty()) {
			throw new Refusal("请填写反馈内容");
		}
		req.store.table("feedbacks", "feedbackid").insert(new JSONObject()
				.put("userid", me)
				.put("report", report)
				.put("time", System.currentTimeMillis()));
		return ApiServer.message("感谢您的反馈");
	}

	/** The user's application that waits, or null. */
	private static JSONObject waiting(Store s, String userid) {
		return applications(s).first("userid", userid);
	}
}
