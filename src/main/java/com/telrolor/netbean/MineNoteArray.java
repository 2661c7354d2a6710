/*
 * Groups three MineNoteData slots. None is created here, so each one is null until it is assigned.
 */
package com.telrolor.netbean;

/**
 * 个人随笔下面的三个
 */
public class MineNoteArray {
    
	public MineNoteData data1;
	
	public MineNoteData data2;
	
	public MineNoteData data3;
}
