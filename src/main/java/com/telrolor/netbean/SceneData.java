/*
 * One script entry parsed from JSON, including the frame images listed in the fpstimeline object.
 * parse first reads the plain fields. It then derives a local directory from resourceurl and joins
 * each frame file name onto it, so resourceurl must be read before the frames are built.
 */
package com.telrolor.netbean;

import android.util.Log;

import com.telrolor.utils.FileUtils;
import com.telrolor.utils.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SceneData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * scenarioid : 剧本ID scenarioicon :剧本头像 scenariosecond : 时长 scenarioname :
	 * 名称 mp3name : mp3文件名称 fpstimeline, :帧
	 */
	public String scenarioid = "";// 剧本ID

	public String scenarioname = "";// 名称

	public String scenarioicon = "";// 剧本头像

	public String resourceurl = "";// 剧本的压缩包地址url

	public String mp3name = "";// mp3文件名称

	public String filmtitle = "";// 片头标题

	public String scenariosecond = "";// 时长

	public String prompt = "";// 钉子说明

	public String scenariotype = "";// 剧本类型

	public ArrayList<FrameData> frames;

	public void parse(JSONObject object) {
		scenarioid = JsonUtils.getString(object, "scenarioid");
		scenarioname = JsonUtils.getString(object, "scenarioname");
		scenarioicon = JsonUtils.getString(object,
				"scenarioicon");
		resourceurl = JsonUtils.getString(object, "resourceurl");
		mp3name = JsonUtils.getString(object, "mp3name");
		filmtitle = JsonUtils.getString(object, "filmtitle");
		scenariosecond = JsonUtils.getString(object, "scenariosecond");
		prompt = JsonUtils.getString(object, "prompt");
		scenariotype = JsonUtils.getString(object,
				"scenariotype");

		// The directory is FileUtils.TEMP plus the name derived from resourceurl plus a separator.
		// For example, a derived name abc and frame file f1.png give TEMP + "abc" + separator +
		// "f1.png".
		String zipName = FileUtils.convertFilenameFromUrl(resourceurl);
		String urlDir = FileUtils.TEMP + zipName + File.separator;
		JSONObject typesJson = JsonUtils.getJSONObject(object,
				"fpstimeline");
		
		Log.d("", "yhj:typesJson:" + typesJson);
		
		// frames stays null when fpstimeline is missing. Otherwise it is created even if the
		// object has no keys, which gives an empty list.
		if (typesJson != null) {
			Iterator<String> typeKeys = typesJson.keys();
			frames = new ArrayList<FrameData>();
			while (typeKeys.hasNext()) {
				String key = typeKeys.next();
				String frame = JsonUtils.getString(typesJson, key);
				// Keys whose value comes back null are skipped, so frames can hold fewer entries
				// than fpstimeline has keys.
				if (frame != null) {
					FrameData data = new FrameData();
					data.key = key;
					data.image = urlDir + frame;
					frames.add(data);
				} 
			}
		}
	}

}
