/*
 * Lazily created singleton keeping Font records saved in font.bat under FileUtils.FONT. On
 * creation a loaded list is pruned of fonts whose path no longer exists and then written back.
 * addFont saves only when contains reports the font as new.
 */
package com.telrolor.manager;

import com.telrolor.netbean.Font;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 字体数据的管理
 *
 */
public class FontManager {
	private static FontManager userInstence = null;
	
	private String fileName="font.bat";
	private ArrayList<Font> fons;
	
	private FontManager() {
		Object obj=ObjectUtils.loadObjectData(FileUtils.FONT+fileName);
		if(obj!=null){
			fons=( ArrayList<Font>) obj;
		}  
		if(fons!=null){
			delete();
		}
	}

	public static FontManager getInstance() {
		if (userInstence == null) {
			userInstence = new FontManager();
		}
		return userInstence;
	}

	/**
	 * Returns null until a saved list loads or addFont creates one.
	 */
	public ArrayList<Font> getFons() {
		return fons;
	}
	
	public void addFont(Font font){
		if(fons==null){
			fons=new ArrayList<Font>();
		}
		if(!fons.contains(font)){
			fons.add(font);
			ObjectUtils.saveObjectData(fons,FileUtils.FONT+fileName);
		}
	}
	
	/**
	 * Needs fons to be non-null. The constructor calls it only after a list has loaded.
	 */
	public void delete(){
		Iterator<Font> sListIterator=fons.iterator();
		while(sListIterator.hasNext()){
			Font font=sListIterator.next();
			File file=new File(font.path);
			if(!file.exists()){
				sListIterator.remove();
			}
		}
		ObjectUtils.saveObjectData(fons,FileUtils.FONT+fileName);
	}
	
}
