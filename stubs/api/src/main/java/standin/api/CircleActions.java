package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's API server: the circles, for GetCircleInfoPage. Circles are
 * what an operator enters: they come from stubs/api/circles.json (the n-th gets the id n), loaded
 * into {@link Store#circles()} the first time an action needs them. A circle row keeps circlename,
 * circleintroduce and circleicon; its follower count is read from {@link Store#circleFollows()},
 * which SetCircleAttentionPage fills (see {@link AttentionActions}).
 */
public class CircleActions {

	/** The operator's circles, from the folder the server runs in (the project's root). */
	private static final File DATA = new File("stubs/api/circles.json");

	static void register(ApiServer server) {
		server.on("circleController/getCircleInfo", CircleActions::getCircleInfo);
	}

	/** GetCircleInfoPage: the circles userid follows (newest first) and every circle, most followed first. */
	static JSONObject getCircleInfo(Request req) throws Exception {
		Store s = req.store;
		List<JSONObject> hot = circles(s).all();
		Collections.sort(hot, Comparator.comparingInt((JSONObject c) -> followers(s, c)).reversed());
		JSONArray mine = new JSONArray();
		for (JSONObject follow : CardActions.newestFirst(s.circleFollows().where("userid", req.param("userid")))) {
			mine.put(circleInfo(s, s.circles().get(follow.optString("circleid"))));
		}
		JSONArray all = new JSONArray();
		for (JSONObject circle : hot) {
			all.put(circleInfo(s, circle));
		}
		return new JSONObject().put("mycircles", mine).put("hotcircles", all);
	}

	/** A circle as CircleData reads it. */
	static JSONObject circleInfo(Store s, JSONObject circle) throws Exception {
		return new JSONObject()
				.put("circleid", circle.getString("circleid"))
				.put("circlename", circle.optString("circlename"))
				.put("circleicon", circle.optString("circleicon"))
				.put("circleintroduce", circle.optString("circleintroduce"))
				.put("circlenum", String.valueOf(followers(s, circle)));
	}

	/** The circle of that id, or null. */
	static JSONObject circle(Store s, String circleid) throws Exception {
		return circles(s).get(circleid);
	}

	private static int followers(Store s, JSONObject circle) {
		return s.circleFollows().count("circleid", circle.optString("circleid"));
	}

	/** The circles table, filled from the data file when it is still empty. */
	private static Store.Table circles(Store s) throws Exception {
		Store.Table circles = s.circles();
		if (circles.all().isEmpty()) {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
			JSONArray list = data.getJSONArray("circles");
			for (int i = 0; i < list.length(); i++) {
				JSONObject entry = list.getJSONObject(i);
				circles.insert(new JSONObject()
						.put("circlename", entry.getString("circlename"))
						.put("circleintroduce", entry.optString("circleintroduce"))
						.put("circleicon", Catalogue.shipped(s, entry.getString("icon"))));
			}
		}
		return circles;
	}
}
