/*
 * Holds one circle's id, name, icon, circlenum and introduction from JSON. parse leaves
 * inAttention, isAttention and type at their defaults; CircleListData sets the two flags.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CircleData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String circleid = "";
	public String circlename = "";
	public String circleicon = "";
	public String circlenum = "";
	public String circleintroduce = "";
	public boolean inAttention = false;
	public boolean isAttention = false;
	public int type = 0;

	public void parse(JSONObject jo) {
		circleid = JsonUtils.getString(jo, "circleid");
		circlename = JsonUtils.getString(jo, "circlename");
		circleicon = JsonUtils.getString(jo, "circleicon");
		circlenum = JsonUtils.getString(jo, "circlenum");
		circleintroduce = JsonUtils.getString(jo, "circleintroduce");
	}

	/**
	 * Two circles are equal when their circleid strings match. CircleListData relies on this to
	 * find hot circles that also appear in mycircles.
	 */
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		CircleData data = (CircleData) o;
		if (data.circleid.equals(circleid)) {
			res = true;
		}
		return res;
	}
}
