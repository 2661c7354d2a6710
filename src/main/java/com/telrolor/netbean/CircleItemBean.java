package com.telrolor.netbean;

/**
 * Wraps a CircleData with type, group and flag fields; TITLE and INATTENTION share the value 1.
 */
public class CircleItemBean {
	public CircleData data;
	public int titleType = 0;
	public int type = 0;
	public int group = 0;
	public boolean isAttention = false;
	public static final int DATA = 0;
	public static final int TITLE = 1;
	public static final int INATTENTION = 1;
}
