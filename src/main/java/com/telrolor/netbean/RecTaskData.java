/*
 * One task offered to the user, read from JSON by parse. The counts neednum and hasnum are ints,
 * while the accepted and finished flags and the type remain strings that callers compare as text.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecTaskData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String accepted = ""; // 是否已接受任务（1、已接受，0、未接受）

	public String id = ""; // 任务ID

	public String point = ""; // 任务欣喜等级

	public String name = ""; // 包容项名称

	public String info = ""; // 包容项简要说明

	public String type = ""; // 任务类型（1、发帖，2、玩剧）

	public String circleid = ""; // 任务关联社区

	public int neednum = 0; // 任务要求数量

	public int hasnum = 0; // 已完成数量(根据已接受任务计算得出)

	public String imgurl = ""; // 任务说明图片路径
	
	public String finished = "";// 是否做完任务 

	public void parse(JSONObject object) {
		accepted = JsonUtils.getString(object, "accepted");
		id = JsonUtils.getString(object, "id");
		point = JsonUtils.getString(object, "point");
		name = JsonUtils.getString(object, "name");
		info = JsonUtils.getString(object, "info");
		type = JsonUtils.getString(object, "type");
		circleid = JsonUtils.getString(object, "circleid");
		// Both counts come through JsonUtils.getInt, so progress can be compared directly. For
		// example, hasnum 2 with neednum 5 means two of five done.
		neednum = JsonUtils.getInt(object, "neednum");
		hasnum = JsonUtils.getInt(object, "hasnum");
		imgurl = JsonUtils.getString(object, "imgurl");
		
		finished = JsonUtils.getString(object, "finished");
	}
}
