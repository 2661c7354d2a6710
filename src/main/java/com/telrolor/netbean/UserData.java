/*
 * Holds a user profile read from a JSON object. parse copies fields from their keys through
 * JsonUtils, reading usercredit and usernowcredit as ints and the rest as strings. After that it
 * replaces an empty albumnum or agree with "0", so these two counters always hold a number string
 * once parse has run.
 */
package com.telrolor.netbean;

import android.text.TextUtils;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;
    
    public String nickname = "";
    public String userid = "";
    public String usericon = "";
    public int usercredit = 0;
    public String userlevel = "";
    public String usersetting = "";
    public String usersex = "";
    public String useraddress = "";
    public String attention = "";
    public String signature = "";
    public String fans = "";
    public String notes = "";
    /**
     * The "0" default is overwritten by parse with the JSON value and then put back only if that
     * value is empty.
     */
    public String agree = "0";
    public String userType = "";
    public String token = "";
    public String albumnum = "";//专辑总数
    public int usernowcredit = 0;
    public String backgroundurl = "";//封面的url
	public String pendanturl = "";//挂件的url
	public String backcardurl = "";//边框的url
	/**
	 * parse does not read this field, so it keeps whatever value it was given elsewhere.
	 */
	public String isregister = "";
    
    public void parse(JSONObject jo){
    	nickname = JsonUtils.getString(jo, "nickname");
        userid = JsonUtils.getString(jo, "userid");
        usericon = JsonUtils.getString(jo, "usericon");
        usercredit = JsonUtils.getInt(jo, "usercredit");
        userlevel = JsonUtils.getString(jo, "userlevel");
        usersetting = JsonUtils.getString(jo, "usersetting");
        usersex = JsonUtils.getString(jo, "usersex");
        useraddress = JsonUtils.getString(jo, "useraddress");
        attention = JsonUtils.getString(jo, "attention");
        signature = JsonUtils.getString(jo, "signature");
        fans = JsonUtils.getString(jo, "fans");
        notes = JsonUtils.getString(jo, "notes");
        agree = JsonUtils.getString(jo, "agree");
        // The key is the camel-case userType, unlike the lower-case keys around it.
        userType = JsonUtils.getString(jo, "userType");
        token = JsonUtils.getString(jo, "token");
        albumnum = JsonUtils.getString(jo, "albumnum");
        usernowcredit = JsonUtils.getInt(jo, "usernowcredit");
        backgroundurl = JsonUtils.getString(jo, "backgroundurl");
		pendanturl = JsonUtils.getString(jo, "pendanturl");
		backcardurl = JsonUtils.getString(jo, "backcardurl");
		// TextUtils.isEmpty is true for both null and "", so a missing or blank albumnum becomes
		// "0".
		if (TextUtils.isEmpty(albumnum)) {
			albumnum = "0";
		}
		// The same goes for agree: an empty or null value becomes "0".
		if (TextUtils.isEmpty(agree)) {
			agree = "0";
		}
    }
}
