package com.valdarex.view.list.line;

import android.graphics.Bitmap;

import com.valdarex.model.processor.BitmapRecycler;

/**
 * <p>라인 아이템뷰 버퍼</p> 
 * <p>아이템에 그리는 데이터 정보를 담는다.</p>
 */
public final class LineBuffer {
	
	// 텍스트
	public String[] texts = new String[3];
	// 이미지
	public Bitmap[] bitmaps = new Bitmap[3];
	// 비트맵 종류 (1 이면 해제 대상)
	public byte[] kinds = new byte[3];
	/**
	 * Parallel to texts, bitmaps and kinds: index i of each array describes the same slot, so all
	 * four hold exactly three entries.
	 */
	public boolean[] flags = new boolean[3];

	// The same three slots under the names the row view uses (the very same arrays).
	public String[] titles = texts;
	public byte[] states = kinds;
	public boolean[] checked = flags;

	/** Same as recycle. */
	public void release() {
		recycle();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		recycle();
	}
	
	/**
	 * <p>버퍼를 해제한다.</p>
	 */
	public void recycle() {
		// A null texts array marks a buffer already recycled, so a second call from finalize does
		// nothing.
		if (texts == null) {
			return;
		}
		texts = null;
		flags = null;
		if (bitmaps != null) {
			for (int i = 0; i < 3; i++) {
				// Only slots whose kind is 1 own their bitmap; any other kind leaves the bitmap
				// for its owner to recycle.
				if (bitmaps[i] != null && kinds[i] == 1) {
					BitmapRecycler.recycle(bitmaps[i]);
				}
			}
			bitmaps = null;
		}
		kinds = null;
	}

}
