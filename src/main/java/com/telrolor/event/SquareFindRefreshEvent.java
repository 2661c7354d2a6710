package com.telrolor.event;

/**
 * 广场刷新
 */
public class SquareFindRefreshEvent {
	//刷新
}
