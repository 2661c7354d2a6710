/*
 * One banner entry read from JSON. For script banners the combined id is split into a script id
 * and a chapter id.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ScrollData implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String imageurl = "";// 滚动条广告相应图片路径
	public String imagetypes = "";// 0为图片，1为剧本
	public String imageid = "";// imagetypes为1时有此ID，用于获取剧本信息(包含第几章)
	public String kindid = "";// 用于切换到不同剧本类型界面
	public String chapterid = "";
	
	public void parse(JSONObject object) {
		imageurl = JsonUtils.getString(object,"imageurl");
		imagetypes = JsonUtils.getString(object,"imagetypes");
		imageid = JsonUtils.getString(object, "imageid");
		kindid = JsonUtils.getString(object, "kindid");
		
		// When imagetypes is "1", imageid carries the id and the chapter joined by |. For example
		// "12|3" gives imageid "12" and chapterid "3". Without a second part, imageid stays whole
		// and chapterid stays empty.
		if(imagetypes.equals("1")) {
			String[] tempArr = imageid.split("[|]");
			if(tempArr!=null&&tempArr.length>1) {
				imageid = tempArr[0];
				chapterid = tempArr[1];
			}
		}
	}
	
}
