package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Part of the stand-in for the app's API server: the material of the picture and video tools, for
 * GetTextFramePage (bubbleController/list), GetScenePage (scenarioController/list), GetBackgroundPage
 * (cardController/pics), GetStickerPage (cardController/resources) and GetFontListPage
 * (cardController/ttfs). All of it comes from the catalogue; a scene's frames are served as a zip
 * that holds "KEY.png" for each key of its fpstimeline, a font as the file the catalogue names.
 */
public class ToolActions {

	static void register(ApiServer server) {
		server.on("bubbleController/list", ToolActions::bubbles);
		server.on("scenarioController/list", ToolActions::scenarios);
		server.on("cardController/pics", ToolActions::pics);
		server.on("cardController/resources", ToolActions::resources);
		server.on("cardController/ttfs", ToolActions::ttfs);
	}

	/** GetTextFramePage: the text frames, in sections. */
	static JSONObject bubbles(Request req) throws Exception {
		JSONArray sections = Catalogue.list("bubbles");
		JSONArray data = new JSONArray();
		for (int i = 0; i < sections.length(); i++) {
			JSONArray frames = sections.getJSONObject(i).getJSONArray("imglist");
			JSONArray list = new JSONArray();
			for (int k = 0; k < frames.length(); k++) {
				list.put(new JSONObject()
						.put("imgurl", Catalogue.picture(req.store, frames.getJSONObject(k).getString("picture")))
						.put("imttype", frames.getJSONObject(k).getString("imttype")));
			}
			data.put(new JSONObject().put("sectionname", sections.getJSONObject(i).getString("sectionname")).put("imglist", list));
		}
		return new JSONObject().put("data", data);
	}

	/** GetScenePage: the video scenes, in kinds; each one's frames are a zip to download. */
	static JSONObject scenarios(Request req) throws Exception {
		JSONObject scenes = Catalogue.object("scenes");
		JSONArray kinds = scenes.getJSONArray("kindlist");
		JSONArray kindlist = new JSONArray();
		for (int i = 0; i < kinds.length(); i++) {
			JSONObject kind = kinds.getJSONObject(i);
			JSONArray list = new JSONArray();
			for (int k = 0; k < kind.getJSONArray("list").length(); k++) {
				JSONObject scene = kind.getJSONArray("list").getJSONObject(k);
				JSONObject timeline = scene.getJSONObject("fpstimeline");
				JSONObject pictures = new JSONObject();
				JSONObject files = new JSONObject();
				for (Iterator<String> keys = timeline.keys(); keys.hasNext(); ) {
					String key = keys.next();
					pictures.put(key + ".png", timeline.getString(key));
					files.put(key, key + ".png");
				}
				list.put(new JSONObject()
						.put("scenarioid", scene.getString("scenarioid"))
						.put("scenarioname", scene.getString("scenarioname"))
						.put("scenarioicon", Catalogue.picture(req.store, scene.getString("scenarioicon")))
						.put("resourceurl", Catalogue.zip(req.store, "scene " + scene.getString("scenarioid"), pictures))
						.put("mp3name", "")
						.put("filmtitle", scene.getString("filmtitle"))
						.put("scenariosecond", scene.getString("scenariosecond"))
						.put("prompt", scene.getString("prompt"))
						.put("scenariotype", scene.getString("scenariotype"))
						.put("fpstimeline", files));
			}
			kindlist.put(new JSONObject()
					.put("kindid", kind.getString("kindid"))
					.put("kindname", kind.getString("kindname"))
					.put("kindimg", Catalogue.picture(req.store, kind.getString("kindimg")))
					.put("list", list));
		}
		return new JSONObject().put("version", scenes.getString("version")).put("kindlist", kindlist);
	}

	/** GetBackgroundPage: the background kinds and the pictures of kindid (the first kind for ""). */
	static JSONObject pics(Request req) throws Exception {
		JSONArray kinds = Catalogue.list("backgrounds");
		JSONObject chosen = chosen(kinds, "kindid", req.param("kindid"));
		JSONArray kindList = new JSONArray();
		for (int i = 0; i < kinds.length(); i++) {
			JSONObject kind = kinds.getJSONObject(i);
			kindList.put(new JSONObject()
					.put("kindid", kind.getString("kindid"))
					.put("kindname", kind.getString("kindname"))
					.put("kindicon", Catalogue.picture(req.store, kind.getString("kindicon")))
					.put("kindintroduce", kind.getString("kindintroduce")));
		}
		JSONArray pics = new JSONArray();
		for (int i = 0; i < chosen.getJSONArray("pics").length(); i++) {
			JSONObject pic = chosen.getJSONArray("pics").getJSONObject(i);
			String url = Catalogue.picture(req.store, pic.getString("picture"));
			int[] size = Catalogue.size(pic.getString("picture"));
			pics.put(new JSONObject()
					.put("picid", pic.getString("picid"))
					.put("picname", pic.getString("picname"))
					.put("picicon", url)
					.put("picurl", url)
					.put("picintroduce", pic.getString("picintroduce"))
					.put("picmul", size[0] + "/" + size[1]));
		}
		return new JSONObject().put("kinds", kindList).put("pics", pics);
	}

	/** GetStickerPage: the sticker kinds and the groups of kindid (the first kind for ""). */
	static JSONObject resources(Request req) throws Exception {
		JSONArray kinds = Catalogue.list("stickers");
		JSONObject chosen = chosen(kinds, "id", req.param("kindid"));
		JSONArray kindList = new JSONArray();
		for (int i = 0; i < kinds.length(); i++) {
			kindList.put(new JSONObject()
					.put("id", kinds.getJSONObject(i).getString("id"))
					.put("name", kinds.getJSONObject(i).getString("name")));
		}
		JSONArray groups = new JSONArray();
		for (int i = 0; i < chosen.getJSONArray("secondkinds").length(); i++) {
			JSONObject group = chosen.getJSONArray("secondkinds").getJSONObject(i);
			JSONArray pics = new JSONArray();
			for (int k = 0; k < group.getJSONArray("pics").length(); k++) {
				pics.put(new JSONObject().put("url", Catalogue.picture(req.store, group.getJSONArray("pics").getString(k))));
			}
			groups.put(new JSONObject().put("name", group.getString("name")).put("pics", pics));
		}
		return new JSONObject().put("kinds", kindList).put("secondkinds", groups);
	}

	/** GetFontListPage: the fonts to download. */
	static JSONObject ttfs(Request req) throws Exception {
		JSONArray fonts = Catalogue.list("fonts");
		JSONArray ttfs = new JSONArray();
		for (int i = 0; i < fonts.length(); i++) {
			JSONObject font = fonts.getJSONObject(i);
			ttfs.put(new JSONObject()
					.put("id", font.getString("id"))
					.put("name", font.getString("name"))
					.put("url", Catalogue.shipped(req.store, font.getString("file")))
					.put("ico", Catalogue.picture(req.store, font.getString("ico")))
					.put("size", Catalogue.shippedFile(font.getString("file")).length() / 1024 + "KB"));
		}
		return new JSONObject().put("ttfs", ttfs);
	}

	/** The entry of that id ("" the first); an unknown id is refused. */
	private static JSONObject chosen(JSONArray kinds, String idField, String id) throws Exception {
		for (int i = 0; i < kinds.length(); i++) {
			if (id.isEmpty() || kinds.getJSONObject(i).getString(idField).equals(id)) {
				return kinds.getJSONObject(i);
			}
		}
		throw new Refusal("没有这个分类");
	}
}
