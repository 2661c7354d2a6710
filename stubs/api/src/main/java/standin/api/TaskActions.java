package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Part of the stand-in for the app's API server: the points tasks, for GetDailyTasksPage,
 * GetRecTaskPage and AcceptTaskPage. A daily task of the catalogue ("dailytasks") counts what the
 * session user did today ("counts": cards posted, comments, sticker comments), up to its maxnum, and
 * pays its point for each of them up to maxnum ({@link #pay}). A
 * high task ("hightasks") is received once ("receivedTasks": userid, taskid), which adds its points
 * to the user's usercredit and usernowcredit (the level follows usercredit, see
 * {@link UserActions#level}); from then on it counts the user's cards in its circle (type "0"), the
 * users the user follows ("1") or the user's album pages ("3"), up to its neednum.
 */
public class TaskActions {

	static void register(ApiServer server) {
		server.on("userTaskController/dailytasks", TaskActions::dailytasks);
		server.on("userTaskController/hightasks", TaskActions::hightasks);
		server.on("userTaskController/recevie", TaskActions::recevie);
	}

	static Store.Table received(Store s) {
		return s.table("receivedTasks", "receivedid");
	}

	/** GetDailyTasksPage: the daily tasks and how far the session user got with them today. */
	static JSONObject dailytasks(Request req) throws Exception {
		Store s = req.store;
		String viewer = CardActions.viewer(req);
		JSONArray tasks = Catalogue.list("dailytasks");
		JSONArray questions = new JSONArray();
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			int today = today(s, task, viewer);
			questions.put(new JSONObject()
					.put("name", task.getString("name"))
					.put("info", task.getString("info"))
					.put("point", task.getString("point"))
					.put("display", "1")
					.put("hasnum", Math.min(today, task.getInt("maxnum")))
					.put("maxnum", task.getInt("maxnum")));
		}
		return new JSONObject().put("questions", questions);
	}

	/** GetRecTaskPage: the high tasks, whether the session user received them and how far it got. */
	static JSONObject hightasks(Request req) throws Exception {
		Store s = req.store;
		String viewer = CardActions.viewer(req);
		JSONArray tasks = Catalogue.list("hightasks");
		JSONArray questions = new JSONArray();
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			boolean accepted = receipt(s, viewer, task.getString("id")) != null;
			int need = task.getInt("neednum");
			int has = accepted ? Math.min(done(s, viewer, task), need) : 0;
			questions.put(new JSONObject()
					.put("id", task.getString("id"))
					.put("name", task.getString("name"))
					.put("info", task.getString("info"))
					.put("point", task.getString("point"))
					.put("type", task.getString("type"))
					.put("circleid", task.getString("circleid"))
					.put("imgurl", Catalogue.picture(s, task.getString("picture")))
					.put("neednum", need)
					.put("hasnum", has)
					.put("accepted", accepted ? "1" : "0")
					.put("finished", accepted && has >= need ? "1" : "0"));
		}
		return new JSONObject().put("questions", questions);
	}

	/** AcceptTaskPage: the session user receives a high task (questioned) and its points, once. */
	static JSONObject recevie(Request req) throws Exception {
		JSONObject user = CardActions.me(req);
		String me = user.getString(Store.USER_ID);
		JSONObject task = Catalogue.first("hightasks", "id", req.param("questioned"));
		if (task == null) {
			throw new Refusal("没有这个任务");
		}
		if (receipt(req.store, me, task.getString("id")) != null) {
			throw new Refusal("已经领取过了");
		}
		received(req.store).insert(new JSONObject().put("userid", me).put("taskid", task.getString("id")));
		credit(user, task.getInt("point"));
		return ApiServer.message("领取成功");
	}

	/**
	 * Pays the session user the point of each daily task that counts what it just did (counts
	 * "cards", "comments" or "imgcomments"), while today's count is within the task's maxnum.
	 */
	static void pay(Request req, String counts) throws Exception {
		JSONObject user = CardActions.me(req);
		for (JSONObject task : Catalogue.where("dailytasks", "counts", counts)) {
			if (today(req.store, task, user.getString(Store.USER_ID)) <= task.getInt("maxnum")) {
				credit(user, task.getInt("point"));
			}
		}
	}

	/** Adds points to the user's usercredit and usernowcredit. */
	private static void credit(JSONObject user, int points) throws Exception {
		user.put("usercredit", user.optInt("usercredit") + points)
				.put("usernowcredit", user.optInt("usernowcredit") + points);
	}

	/** How many of what the daily task counts the user did today. */
	private static int today(Store s, JSONObject task, String userid) throws Exception {
		Store.Table counted = task.getString("counts").equals("cards") ? s.cards()
				: task.getString("counts").equals("comments") ? CardActions.comments(s) : CardActions.imgComments(s);
		int today = 0;
		for (JSONObject row : counted.where("userid", userid)) {
			LocalDate day = Instant.ofEpochMilli(row.optLong("time")).atZone(ZoneId.systemDefault()).toLocalDate();
			if (day.equals(LocalDate.now())) {
				today++;
			}
		}
		return today;
	}

	/** How much of the task the user did. */
	private static int done(Store s, String userid, JSONObject task) throws Exception {
		switch (task.getString("type")) {
			case "0":
				return s.cards().count("userid", userid, "circleid", task.getString("circleid"));
			case "1":
				return s.follows().count("userid", userid);
			default:
				int pages = 0;
				for (JSONObject card : s.cards().where("userid", userid)) {
					if (!card.optString("albumid").isEmpty()) {
						pages++;
					}
				}
				return pages;
		}
	}

	private static JSONObject receipt(Store s, String userid, String taskid) {
		return received(s).first("userid", userid, "taskid", taskid);
	}
}
