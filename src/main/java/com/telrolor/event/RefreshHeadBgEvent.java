/*
 * Marker event with no fields, so receivers act on its type alone.
 */
package com.telrolor.event;

public class RefreshHeadBgEvent {
	// 通过修改了头部背景图片
}
