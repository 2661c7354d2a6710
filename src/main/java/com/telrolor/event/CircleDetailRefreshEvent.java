package com.telrolor.event;

/**
 * 圈子刷新
 */
public class CircleDetailRefreshEvent {
	//刷新
}
