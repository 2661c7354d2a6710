/*
 * Plain holder pairing an emotion name with an int id.
 */
package com.telrolor.manager;

public class EmotionData {

	public String name="";
	public int id;
}
