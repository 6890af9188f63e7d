package com.valdarex.model.calendar2;

public final class MemoSource {
	public int[] startOffsets;
	public int[] endOffsets;
	
	public int endIndex;
	public int startIndex;
	
	public String summary;
	public String title;
	
	public String[] tags;
	public boolean highlighted;

	/** The main screen's search: memos whose tags hold the title word match too. */
	public boolean includeTags;
	
	/**
	 * Both offset arrays always have two slots, starting at zero.
	 */
	public MemoSource() {
		startOffsets = new int[2];
		endOffsets = new int[2];
	}
}
