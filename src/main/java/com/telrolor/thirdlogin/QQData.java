/*
 * Carries the QQ avatar URL, nickname and sex through a handler message.
 */
package com.telrolor.thirdlogin;

import java.io.Serializable;

public class QQData implements Serializable {
	private static final long serialVersionUID = 2L;
	public String head = "";
	public String qqName = "";
	public String sex = "";
}
