/*
 * Holds one daily task read from JSON. point, name, info and display are kept as strings, while
 * hasnum and maxnum are read as integers, so values such as hasnum 2 and maxnum 3 compare as
 * numbers.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DailyTaskData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String point = "";
	// 任务名称
	public String name = "";
	// 任务描述
	public String info = "";
	// 任务是否可以显示
	public String display = "";
	// 已完成次数
	public int hasnum = 0;
	// 需要完成的次数
	public int maxnum = 0;

	public void parse(JSONObject jo) {
		point = JsonUtils.getString(jo, "point");
		name = JsonUtils.getString(jo, "name");
		info = JsonUtils.getString(jo, "info");
		display = JsonUtils.getString(jo, "display");
		hasnum = JsonUtils.getInt(jo, "hasnum");
		maxnum = JsonUtils.getInt(jo, "maxnum");
	}
}
