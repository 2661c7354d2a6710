// Stand-in for the QQ SDK's com.tencent.tauth.UiError (the error a QQ call answers with).
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
