/*
 * Identity-verification state for the current user, read from JSON by parse into six strings under
 * keys of the same name.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RuleData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String identystatus = "";// 认证成功时显示-5（未认证）

	public String usertype = "";// 暂不需要用到（0、未选择，1、个人，2、漫团，，3、企业4、学校）

	public String rules = "";// 当参数identystatus为-5，usertype为1、2、3、4时有详细身份信息

	public String welfare = "";// 不需要使用

	public String icon = "";// 不需要使用

	public String text = "";// 当参数identystatus大于0时有详细身份信息

	/**
	 * Nothing is interpreted here. Which of rules or text carries the details depends on
	 * identystatus and usertype, so callers compare those strings themselves.
	 */
	public void parse(JSONObject object) {
		identystatus = JsonUtils.getString(object,
				"identystatus");
		usertype = JsonUtils.getString(object, "usertype");
		rules = JsonUtils.getString(object, "rules");
		welfare = JsonUtils.getString(object, "welfare");
		icon = JsonUtils.getString(object, "icon");
		text = JsonUtils.getString(object, "text");
	}

}
