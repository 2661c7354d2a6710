/*
 * Holds three int colour values: text, stroke and shadow.
 */
package com.telrolor.netbean;

public class FontData {
	public int textColor;
	public int strokeColor;
	public int shadowColor;
}
