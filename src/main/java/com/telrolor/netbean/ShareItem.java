/*
 * Plain holder pairing a resource id with a display name. Both fields are public and unset until
 * assigned.
 */
package com.telrolor.netbean;

public class ShareItem {

	public int resId;

	public String name;
}
