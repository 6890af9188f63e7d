package com.valdarex.view.note.memo.submemo.cash;

import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.common.CurrencyFormat;

/**
 * Display row for one cash entry; title and amountText stay null until updateText is called.
 */
public final class CashItem extends CashBaseItem {
	/** エントリーデータ */
	public CashEntry entry;

	/** 名称 */
	public String title;
	/** 表示用金額 */
	public String amountText;
	/** 正負の符号 */
	public String sign;

	/**
	 * コンストラクタ
	 * @param pEntry
	 */
	public CashItem(CashEntry pEntry) {
		super(0);
		// データ更新
		entry = pEntry;
		// An entry of type 2 is income and shown with "+"; every other type is treated as an
		// expense.
		sign = (pEntry.kind == 2 ? "+" : "-");
	}

	/**
	 * 正負の符号を更新する
	 */
	public void updateSign() {
		// Call after changing entry.kind, then updateText, because amountText is built from sign.
		sign = (entry.kind == 2 ? "+" : "-");
	}

	/**
	 * 表示用文字列の更新
	 */
	public void updateText() {
		// 名称
		title = entry.count + " x " + CurrencyFormat.format(entry.price);
		// 金額
		amountText = sign + CurrencyFormat.format(entry.getTotal());
	}

} // end class
