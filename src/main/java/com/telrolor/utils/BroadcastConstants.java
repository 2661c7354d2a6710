/*
 * Declares an empty public class with no members.
 */
package com.telrolor.utils;

public class BroadcastConstants {
	
}
