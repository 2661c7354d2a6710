/*
 * Holds one comment placed on an image, filled from a JSON object by parse. It copies the text
 * fields first and then derives the x, y, width and hight rectangle from the comma-separated
 * imgframe string, so the rectangle always follows whatever frame was just read.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageComment implements Serializable {
	private static final long serialVersionUID = 1L;

	public float imgmultiple = 0.0f; // 图片缩放比例

	public String imgcommentname = ""; // 评论名称

	public String imgid = ""; // 图片的id

	public String imgcommentuserid = ""; // 评论人的id

	public String imgcommentusericon = ""; // 评论人的头像

	public String imgframe = ""; // 评论的位置

	public String imgcommenttime = ""; // 评论的时间

	public String imgcommentpendanturl = ""; // 评论的挂饰

	/**
	 * x, y, width and hight are written only by parseFrame and stay 0 until a frame with enough
	 * parts is parsed.
	 */
	public float x = 0.0f;

	public float y = 0.0f;

	public float width = 0.0f;

	public float hight = 0.0f;

	public String usertype = "";// 评论用户type

	public void parse(JSONObject object) {
		this.imgmultiple = CommUtils.floatObject(JsonUtils.getString(object,
				"imgmultiple"));
		this.imgcommentname = JsonUtils.getString(object, "imgcommentname");
		this.imgid = JsonUtils.getString(object, "imgid");
		this.imgcommentuserid = JsonUtils.getString(object,
				"imgcommentuserid");
		this.imgcommentusericon = JsonUtils.getString(object,
				"imgcommentusericon");
		this.imgframe = JsonUtils.getString(object, "imgframe");
		this.imgcommenttime = JsonUtils.getString(object, "imgcommenttime");
		// The JSON key read here is imgcommentusertype, while the field is named usertype.
		this.usertype = JsonUtils
				.getString(object, "imgcommentusertype");
		this.imgcommentpendanturl = JsonUtils.getString(object,
				"imgcommentpendanturl");
		// This must run after imgframe is assigned above, because the rectangle is derived from
		// that value.
		parseFrame(this.imgframe);
	}

	/**
	 * Splits frame on commas and needs at least four parts, taken as left, top, width and height,
	 * each doubled. For example "10,20,30,40" gives x=20, y=40, width=60 and hight=80. With three
	 * or fewer parts the rectangle keeps its earlier values.
	 */
	private void parseFrame(String frame) {
		String[] strs = frame.split("[,]");
		if (strs!=null&&strs.length > 3) {
			// left, top, width, height
			x = CommUtils.floatObject(strs[0])*2;
			y = CommUtils.floatObject(strs[1])*2;
			width = CommUtils.floatObject(strs[2])*2;
			hight = CommUtils.floatObject(strs[3])*2;
		}
	}

}
