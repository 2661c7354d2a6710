/*
 * Holds the app's custom permission name as a constant.
 */
package com.telrolor;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.telrolor.permission.JPUSH_MESSAGE";
	}
}
