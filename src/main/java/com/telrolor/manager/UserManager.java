/*
 * Lazily created singleton caching the user's UserData, read from user.bat under FileUtils.ROOT
 * when first requested. saveUserData writes the file and then replaces the cached object. While no
 * user is cached, each getter returns a fixed default: "", "0", 0 or 保密. reduceCredit changes the
 * cached credit and persists it through saveUserData.
 */
package com.telrolor.manager;

import com.telrolor.netbean.UserData;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ObjectUtils;

import java.io.File;

/**
 * 用户数据的管理
 *
 */
public class UserManager {
	private static UserManager userInstence = null;
	
	private String fileName="user.bat";
	private UserData userData;
	
	private UserManager() {
		Object obj=ObjectUtils.loadObjectData(FileUtils.ROOT+File.separator+fileName);
		if(obj!=null){
			userData=( UserData) obj;
		}
	}

	public static UserManager getInstance() {
		if (userInstence == null) {
			userInstence = new UserManager();
		}
		return userInstence;
	}

	/**
	 * 保存用户登录信息
	 * @param data
	 */
	public void saveUserData(UserData data){
		ObjectUtils.saveObjectData(data,FileUtils.ROOT+File.separator+fileName);
		userData=data;
	}
	
	public UserData getUserData(){
		return userData;
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public String getUid(){
		// An empty string means no saved user was loaded or saved yet.
		String id="";
		if(userData!=null){
			id=userData.userid;
		}
		return id;
	}
	/**
	 * 获取用户登录口令
	 * @return
	 */
	public String getToken(){
		String id="";
		if(userData!=null){
			id=userData.token;
		}
		return id;
	}
	
	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getUserName(){
		String name="";
		if(userData!=null){
			name=userData.nickname;
		}
		return name;
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public String getIcon(){
		String id="";
		if(userData!=null){
			id=userData.usericon;
		}
		return id;
	}
	
	/**
	 * 获取用户钱数
	 * @return
	 */
	public int getNowCredit(){
		int num=0;
		if(userData!=null){
			num=userData.usernowcredit;
		}
		return num;
	}
	
	/**
	 * 获取用户等级
	 * @return
	 */
	public int getUserLevel(){
		int num=0;
		if(userData!=null){
			// userlevel is stored as a string, and CommUtils.IntegerObject converts it to the int
			// that is returned.
			num=CommUtils.IntegerObject(userData.userlevel);
		}
		return num;
	}
	
	/**
	 * 用户减钱
	 * 
	 */
	public void reduceCredit(int num){
		if(userData!=null){
			// There is no lower bound: a credit of 3 reduced by 5 is stored as -2.
			userData.usernowcredit=userData.usernowcredit-num;
			saveUserData(userData);
		}
	}
	
	
	/**
	 * 获取用户性别
	 * @return
	 */
	public String getSex(){
		// A usersex of "1" gives 萌汉纸 and "2" gives 萌妹纸. Any other value keeps 保密, as does having
		// no cached user.
		String sex="保密";
		if(userData!=null){
			String sexid=userData.usersex;
			if(sexid.equals("1")){
				sex="萌汉纸";
			}else if(sexid.equals("2")){
				sex="萌妹纸";
			}
		}
		return sex;
	}
	
	/**
	 * 获取用户性别
	 * @return
	 */
	public String getSexCode(){
		// Returns the raw sex code, or "0" when no user is cached.
		String idsex="0";
		if(userData!=null){
			idsex=userData.usersex;
		}
		return idsex;
	}
	
	/**
	 * 获取用户挂件url
	 * @return
	 */
	public String getDress(){
		String id="";
		if(userData!=null){
			id=userData.pendanturl;
		}
		return id;
	}
	
	/**
	 * 获取用户背景URL
	 * @return
	 */
	public String getBack(){
		String id="";
		if(userData!=null){
			id=userData.backgroundurl;
		}
		return id;
	}
	
	/**
	 * 获取用户会员卡
	 * @return
	 */
	public String getCard(){
		String id="";
		if(userData!=null){
			id=userData.backcardurl;
		}
		return id;
	}
	
	/**
	 * 获取用户会员等级
	 * @return
	 */
	public String getLevel(){
		// Reads the same userlevel field as getUserLevel but returns the raw string, or "0" with
		// no user.
		String id="0";
		if(userData!=null){
			id=userData.userlevel;
		}
		return id;
	}
	
	/**
	 * 获取注册方式
	 * @return
	 */
	public String getRigester(){
		String id="0";
		if(userData!=null){
			id=userData.isregister;
		}
		return id;
	}
	
}
