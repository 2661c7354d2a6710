/*
 * Plain holder for a video's path and a time value that starts at 0.
 */
package com.telrolor.netbean;

public class VideoRecordData {
	public String path;
	public double time = 0;
}
