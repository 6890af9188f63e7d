/*
 * Abstract base for shopping sub-memo list rows, carrying a type code fixed at construction;
 * ShoppingItem passes 0 and ShoppingAmount passes 1.
 */
package com.valdarex.view.note.memo.submemo.shopping;

import com.valdarex.view.control.sprite.SelectableItem;

/**
 * --------------------------------------------------------------------------
 * ShoppingBaseItem
 * --------------------------------------------------------------------------
 */
public abstract class ShoppingBaseItem extends SelectableItem {
	/** 種類 */
	public int type;

	/**
	 * コンストラクタ
	 * @param pType
	 */
	public ShoppingBaseItem(int pType) {
		type = pType;
	}
}
