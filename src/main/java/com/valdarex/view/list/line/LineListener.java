/*
 * Callbacks for click and long click on an AmznListContentLineView, with its DayCellData and an
 * int cell kind.
 */
package com.valdarex.view.list.line;

import com.valdarex.model.memo.style.DayCellData;

public interface LineListener {
	void onLineClick(AmznListContentLineView listContentLine, DayCellData cellData, int cellKind);
	void onLineLongClick(AmznListContentLineView listContentLine, DayCellData cellData, int cellKind);
}
