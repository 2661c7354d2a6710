/*
 * Holds a frame's key, image string and local path; it has no parse method, so callers set the
 * fields directly.
 */
package com.telrolor.netbean;

import java.io.Serializable;

public class FrameData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String key = "";
	public String image = "";
	// 本地存放路径
	public String path = "";
}
