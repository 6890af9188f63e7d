/*
 * Keeps running expense and income totals and counts for the cash sub-memo, and turns them into
 * display strings. Each add or remove call with a positive amount changes one count, its total and
 * its label. It then rebuilds that side's display text and calls updateBalance, which sets balance
 * to income minus expense. The two count labels are static, so all instances share them and each
 * new summary resets both to count 0.
 */
package com.valdarex.view.note.memo.submemo.cash;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.resources.ResourceIds3;

public final class CashSummary extends CashBaseItem {
	/** 支出のラベル */
	private static final String expenseText = ResourceHelper.getString(ResourceIds3.cashsubmemo_expense);
	/** 収入のラベル */
	private static final String incomeText = ResourceHelper.getString(ResourceIds3.cashsubmemo_income);

	/** 支出数ラベル */
	public static String expenseLabel;
	/** 収入数ラベル */
	public static String incomeLabel;
	/** 支出合計 */
	public double expenseTotal;
	/** 収入合計 */
	public double incomeTotal;
	/** 残高 */
	public double balance;
	/** 支出数 */
	public int expenseCount;
	/** 収入数 */
	public int incomeCount;
	/** 表示用残高 */
	public String balanceText;
	/** 表示用支出 */
	public String expenseDisplay;
	/** 表示用収入 */
	public String incomeDisplay;

	/**
	 * コンストラクタ
	 */
	public CashSummary() {
		// Type code 1 marks the summary row, while CashItem rows use 0.
		super(1);
		// 各属性の初期化
		balanceText = CurrencyFormat.format(0.0d);
		// 各ラベルの作成
		expenseLabel = " (" + expenseText + ":0)";
		incomeLabel = " (" + incomeText + ":0)";
		// 各表示用文字列の更新
		expenseDisplay = balanceText + expenseLabel;
		// Both display strings start from the zero balance text followed by a label with count 0.
		incomeDisplay = balanceText + incomeLabel;
	}

	/**
	 * 残高を再計算する
	 */
	public void updateBalance() {
		// 残高の設定
		balance = incomeTotal - expenseTotal;
		// Example: income 500 and expense 200 give 300. Expenses above income give a negative
		// balance, which is formatted as it is.
		balanceText = CurrencyFormat.format(balance);
	}

	/**
	 * 支出を追加する
	 * @param pExpense
	 */
	public void addExpense(double pExpense) {
		// Zero or negative amounts change nothing, so the counts only move for positive entries.
		if(pExpense > 0.0d) {
			// 支出数と支出合計の更新
			expenseCount ++;
			// The label is rebuilt from the new count, so a second expense shows ":2" inside the
			// parentheses.
			expenseLabel = " (" + expenseText + ":" + expenseCount + ")";
			expenseTotal += pExpense;
			// 支出表示用文字列の更新
			expenseDisplay = CurrencyFormat.format(expenseTotal) + expenseLabel;
			// 残高を更新
			updateBalance();
		}
	}

	/**
	 * 支出を削除する
	 * @param pExpense
	 */
	public void removeExpense(double pExpense) {
		if(pExpense > 0.0d) {
			// 支出数と支出合計の更新
			expenseCount --;
			expenseLabel = " (" + expenseText + ":" + expenseCount + ")";
			// The total is floored at zero: removing 50 from a total of 30 leaves 0, not -20. The
			// count is simply decremented.
			expenseTotal = Math.max(0.0d, expenseTotal - pExpense);
			// 支出表示用文字列の更新
			expenseDisplay = CurrencyFormat.format(expenseTotal) + expenseLabel;
			// 残高を更新
			updateBalance();
		}
	}

	/**
	 * 収入を追加する
	 * @param pIncome
	 */
	public void addIncome(double pIncome) {
		if(pIncome > 0.0d) {
			// 収入数と収入合計の更新
			incomeCount ++;
			incomeLabel = " (" + incomeText + ":" + incomeCount + ")";
			incomeTotal += pIncome;
			// 収入表示用文字列の更新
			incomeDisplay = CurrencyFormat.format(incomeTotal) + incomeLabel;
			// 残高を更新
			updateBalance();
		}
	}

	/**
	 * 収入を削除する
	 * @param pIncome
	 */
	public void removeIncome(double pIncome) {
		if(pIncome > 0.0d) {
			// 収入数と収入合計の更新
			incomeCount --;
			incomeLabel = " (" + incomeText + ":" + incomeCount + ")";
			// The same zero floor as for expenses applies here.
			incomeTotal = Math.max(0.0d, incomeTotal - pIncome);
			// 収入表示用文字列の更新
			incomeDisplay = CurrencyFormat.format(incomeTotal) + incomeLabel;
			// 残高を更新
			updateBalance();
		}
	}

} // end class
