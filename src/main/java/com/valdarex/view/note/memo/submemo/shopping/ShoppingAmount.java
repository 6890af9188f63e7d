package com.valdarex.view.note.memo.submemo.shopping;

import com.valdarex.model.common.CurrencyFormat;

/**
 * Total row; the amount never goes below 0 through increase or decrease.
 */
public final class ShoppingAmount extends ShoppingBaseItem {
	/** 商品項目合計 */
	public double amount;
	/** 表示用文字列 */
	public String amountText;

	public ShoppingAmount() {
		super(1);
		amountText = CurrencyFormat.format(amount);
	}

	/**
	 * 計算する
	 * @param pAmount
	 */
	public void setAmount(double pAmount) {
		amount = pAmount;
		amountText = CurrencyFormat.format(pAmount);
	}

	/**
	 * 加算する
	 * @param pAdding
	 */
	public void increase(double pAdding) {
		if(pAdding > 0.0d) {
			setAmount(amount + pAdding);
		}
	}

	/**
	 * 減算する
	 * @param pSubtract
	 */
	public void decrease(double pSubtract) {
		if(pSubtract > 0.0d) {
			// The result is floored at 0, for example 50 minus 80 gives 0.
			setAmount(Math.max(0.0d, amount - pSubtract));
		}
	}


	/** Same as increase. */
	public void add(double pAdding) {
		increase(pAdding);
	}

	/** Same as decrease. */
	public void subtract(double pSubtract) {
		decrease(pSubtract);
	}
} // end class
