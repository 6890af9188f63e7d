/*
 * Abstract base for cash sub-memo list rows, holding a type code fixed at construction; CashItem
 * passes 0 and CashSummary passes 1.
 */
package com.valdarex.view.note.memo.submemo.cash;

import com.valdarex.view.control.sprite.SelectableItem;

/**
 * --------------------------------------------------------------------------
 * CashBaseItem
 * --------------------------------------------------------------------------
 */
public abstract class CashBaseItem extends SelectableItem {
	/** 種類 */
	public int type;

	/**
	 * コンストラクタ
	 * @param pType
	 */
	public CashBaseItem(int pType) {
		type = pType;
	}
}
