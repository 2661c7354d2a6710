/*
 * Holds one square feed post and its comments, read from a JSON object. parse copies most fields
 * from their JSON keys through JsonUtils, reformats notetime with CommUtils, builds a chapter and
 * page label from stepandpage and puts it in front of headtitle, then fills the image and text
 * comment lists. addAgree, addImageComment and addTextComment change the object in memory after
 * parse has run.
 */
package com.telrolor.netbean;

import android.text.TextUtils;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFindData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String collectStatus = "";
	public String browsetimes = "";
	public String notetime = "";
	public String authernickname = "";//帖子作者昵称
	public String notesid = "";
	public String notetilte = "";//帖子说明
	public String headtitle = "";
	public String albumid = "";//所属专辑id
	public int address = 0;
	public String autheruserid = "";//帖子作者用户ID
	public String agreetimes = "";
	public String userStatus = "";
	public String collects = "";
	public String authericon = "";
	public String imgurl = "";
	public String hasagree = "";
	public String notetype = "";
	public String noteurl = "";
	public String videourl = "";
	/**
	 * Starts at 1, but parse replaces it with whatever JsonUtils.getDouble returns for imgmul.
	 */
	public double imgmul = 1;
	/**
	 * Stays null until parse finds a non-empty imgcomments array or addImageComment runs, so
	 * readers must null-check it, unlike comments, which is created at once.
	 */
	public ArrayList<ImageComment> imgcomments;
	public String mul = "";
	public String stepandpage = "";
	/**
	 * Set only by parse from stepandpage. Otherwise it keeps its starting value.
	 */
	public String index = "";//第几话第几页标题
	public String usertype = "";
	public String albumname = "";
	public ArrayList<CommentData> comments = new ArrayList<CommentData>();
	public String pendanturl = "";//挂件的url
	public String backgroundurl = "";//封面的url
	public String backcardurl = "";//边框的url
	
	public void parse(JSONObject json){
		collectStatus = JsonUtils.getString(json, "collectStatus");
		browsetimes = JsonUtils.getString(json, "browsetimes");
		notetime = JsonUtils.getString(json, "notetime");
		notetime = CommUtils.fomartTime(notetime);
		authernickname = JsonUtils.getString(json, "authernickname");
		notesid = JsonUtils.getString(json, "notesid");
		notetilte = JsonUtils.getString(json, "notetilte");
		autheruserid = JsonUtils.getString(json, "autheruserid");
		agreetimes = JsonUtils.getString(json, "agreetimes");
		userStatus = JsonUtils.getString(json, "userStatus");
		collects = JsonUtils.getString(json, "collects");
		authericon = JsonUtils.getString(json, "authericon");
		imgurl = JsonUtils.getString(json, "imgurl");
		hasagree = JsonUtils.getString(json, "hasagree");
		notetype = JsonUtils.getString(json, "notetype");
		noteurl = JsonUtils.getString(json, "noteurl");
		imgmul = JsonUtils.getDouble(json, "imgmul");
		headtitle = JsonUtils.getString(json, "headtitle");
		albumid = JsonUtils.getString(json, "albumid");
		address = JsonUtils.getInt(json, "address");
		// The value comes from the key autherusertype, not usertype.
		usertype = JsonUtils.getString(json, "autherusertype");
		albumname = JsonUtils.getString(json, "albumname");
		pendanturl = JsonUtils.getString(json, "pendanturl");
		backgroundurl = JsonUtils.getString(json, "backgroundurl");
		backcardurl = JsonUtils.getString(json, "backcardurl");
		videourl = JsonUtils.getString(json, "videourl");
		stepandpage = JsonUtils.getString(json, "stepandpage");
		// Splits on the hyphen. For example, "3-12" gives ["3","12"], and index becomes "第3话 第12页
		// ". A value with no hyphen gives one element and leaves index as it was.
		String[] array = stepandpage.split("[-]");
		if (array != null && array.length > 1) {
			index = "第" + array[0] + "话 第" + array[1] + "页 ";
		}
		// The label ends with a space and another is added, so "3-12" with headtitle "Intro" gives
		// "第3话 第12页  Intro".
		if (!TextUtils.isEmpty(index)) {
			headtitle = index + " " + headtitle;
		}
		// A JSONException ends the loop but keeps the image comments already added, and parsing
		// goes on to the text comments.
		try {
			JSONArray imgComments = JsonUtils.getJSONArray(json, "imgcomments");
			if (imgComments != null && imgComments.length() > 0) {
				// The list is created only here, so a missing or empty array leaves imgcomments
				// null.
				imgcomments = new ArrayList<ImageComment>();
				for (int i = 0; i < imgComments.length(); i++) { 
					ImageComment comment = new ImageComment();
					JSONObject tempJson = (JSONObject)imgComments.get(i);
					comment.parse(tempJson);
					imgcomments.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray textComments = JsonUtils.getJSONArray(json, "comments");
			if (textComments != null && textComments.length() > 0) {
				// New entries are appended to the existing comments list, so a second parse call
				// adds to what it already holds.
				for (int i = 0; i < textComments.length(); i++) { 
					CommentData comment = new CommentData();
					JSONObject tempJson = (JSONObject)textComments.get(i);
					comment.parse(tempJson);
					comments.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns agreetimes into a number with CommUtils.IntegerObject, adds one and stores it back as
	 * a string, so "7" becomes "8".
	 */
	public void addAgree() {
		int tempAgrees = CommUtils.IntegerObject(agreetimes);
		tempAgrees++;
		agreetimes = tempAgrees + "";
	}
	
	/**
	 * The list is created on first use. Each new comment goes in at index 0, so the newest comes
	 * first.
	 */
	public void addImageComment(ImageComment ic) {
		if (imgcomments == null) {
			imgcomments = new ArrayList<ImageComment>();
		}
		imgcomments.add(0, ic);
	}
	/**
	 * This also inserts at the front, keeping the newest text comment first.
	 */
	public void addTextComment(CommentData ic){
		comments.add(0, ic);
	}
}
