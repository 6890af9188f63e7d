package com.valdarex.controller.memo.submemo;

/**
 * Lưu trữ tạm thời những tuỳ chỉnh màu sắc và độ rộng của nét bút vẽ
 */

public final class PenPalette {

	// Chỉ số màu bút vẽ
	public static int colorIndex;
	
	// Mảng chứa màu của pen
	public static final int[] colorValues = new int[] {-14540254, 
		-3355444, 
		-33123, 
		-10565794, 
		-12141569, 
		-13016, 
		-1604865, 
		-5399826 };
	// Mảng màu sampleBuffer
	public static final int[] colorBuffer = new int[colorValues.length];
	
	// Chỉ số dộ dầy của bút vẽ
	public static int widthIndex;
	
	// Mảng độ dày của pen
	public final static int[] widthValues = new int[] {2, 4, 8, 12, 16, 20, 25, 29};
	// Mảng độ dày của sampleBuffer
	public final static int[] widthBuffer = new int[widthValues.length];
	
}
