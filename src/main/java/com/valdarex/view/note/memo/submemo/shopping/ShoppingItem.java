/*
 * Wraps a product record as a display row for the shopping sub-memo. The text fields stay null
 * until refresh builds them from the record, and refresh must be called again after the record
 * changes. The record's rank is used as an index into the resource units array, so it must be
 * within that array's range.
 */
package com.valdarex.view.note.memo.submemo.shopping;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.resources.ResourceIds;

public final class ShoppingItem extends ShoppingBaseItem {
	/** 単位文字列の配列 */
	public static final String[] units = ResourceHelper.getStringArray(ResourceIds.shopping_units);

	/** 商品項目データ */
	public com.valdarex.model.i.b.d.product.ShoppingItem item;
	/** 単価表示文字列 */
	public String priceText;
	/** 数量表示文字列 */
	public String unitText;
	/** 合計金額 */
	public double total;
	/** 合計金額表示文字列 */
	public String totalText;

	/**
	 * コンストラクタ
	 * @param pItem
	 */
	public ShoppingItem(com.valdarex.model.i.b.d.product.ShoppingItem pItem) {
		super(0);
		item = pItem;
	}

	/**
	 * 各表示文字列を更新する
	 */
	public void refresh() {
		// 単価
		priceText = CurrencyFormat.format(item.price);
		// 数量
		unitText = (item.count + units[item.rank]);
		// 合計金額
		total = item.count * item.price;
		// The total is count times price, so 3 at 120 gives 360 before formatting.
		totalText = CurrencyFormat.format(total);
	}

} // end class
