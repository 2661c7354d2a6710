/*
 * Lazily created singleton holding album ids loaded from album.bat under FileUtils.ROOT. addAlbum
 * adds an id only once, yet rewrites the whole file on every call. isHaveAlbum checks only the
 * in-memory list.
 */
package com.telrolor.manager;

import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ObjectUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 已打开相册的管理
 *
 */
public class AlbumOpenManager {
	private static AlbumOpenManager userInstence = null;
	
	private String fileName="album.bat";
	private ArrayList<String> albums;
	
	private AlbumOpenManager() {
		// When nothing loads, an empty list is used, so add and contains never see null.
		Object obj=ObjectUtils.loadObjectData(FileUtils.ROOT+File.separator+fileName);
		if(obj!=null){
			albums=( ArrayList<String>) obj;
		}else{
			albums=new ArrayList<String>();
		}
	}

	public static AlbumOpenManager getInstance() {
		if (userInstence == null) {
			userInstence = new AlbumOpenManager();
		}
		return userInstence;
	}
	
	/**
	 * 保存这个相册
	 * @param albumid
	 */
	public void addAlbum(String albumid){
		if(!albums.contains(albumid)){
			albums.add(albumid);
		}
		ObjectUtils.saveObjectData(albums,FileUtils.ROOT+File.separator+fileName);
	}
	
	public boolean isHaveAlbum(String albumid){
		return albums.contains(albumid);
	}
}
