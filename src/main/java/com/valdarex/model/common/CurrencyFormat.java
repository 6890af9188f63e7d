/*
 * Formats money amounts with one shared DecimalFormat built from the default locale's currency.
 * init runs when the class loads and again whenever it or one of its aliases is called. Each run
 * replaces the fraction-digit fields, the symbol fields and the formatter together under the class
 * lock, which format also holds.
 */
package com.valdarex.model.common;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Money amounts in the currency of the device's locale (cash book, shopping list, family events,
 * calendar totals).
 * <p>
 * An amount is written with ',' between groups of three digits and '.' before the fraction, with
 * as many fraction digits as the currency has (none for the won or the yen, two for the dollar or
 * the euro): 12345.5 is "12,346" in Korea and "12,345.50" in the United States. The amount edit
 * fields take those back by dropping the commas, so the two marks do not follow the locale. The
 * currency symbol is kept apart in {@link #symbol}: callers put it where their layout wants it.
 * <p>
 * {@link #init()} reads the locale; the fields hold their values until it runs again.
 */
public final class CurrencyFormat {

	/** Fraction digits of the currency; the other names are the same value. */
	public static int decimalDigits, decimalPlaces, fractionDigits, priceDecimals;
	/** The currency symbol, e.g. "₩" or "$"; empty when the locale names no country. */
	public static String symbol = "", unit = "";

	private static DecimalFormat formatter;

	static {
		init();
	}

	private CurrencyFormat() {
	}

	/** Reads the currency of the current default locale. */
	public static synchronized void init() {
		final Locale locale = Locale.getDefault();
		Currency currency = null;
		try {
			currency = Currency.getInstance(locale);
		} catch (IllegalArgumentException e) {
			// A locale with no country (e.g. plain "en") has no currency.
		}
		// Currencies without fixed fraction digits report -1, and the clamp turns that into zero
		// decimals.
		decimalDigits = currency != null ? Math.max(0, currency.getDefaultFractionDigits()) : 0;
		decimalPlaces = fractionDigits = priceDecimals = decimalDigits;
		symbol = unit = currency != null ? currency.getSymbol(locale) : "";
		// Two fraction digits give the pattern #,##0.00; zero give #,##0.
		final StringBuilder pattern = new StringBuilder("#,##0");
		if (decimalDigits > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalDigits; i++) {
				pattern.append('0');
			}
		}
		// Only the symbols come from Locale.US; the digit count still comes from the device's
		// currency.
		formatter = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		// HALF_UP replaces DecimalFormat's default half-even rounding: with zero digits, 2.5 gives
		// 3 where half-even would give 2.
		formatter.setRoundingMode(RoundingMode.HALF_UP);
	}

	public static void prepare() {
		init();
	}

	public static void load() {
		init();
	}

	public static void initFormatter() {
		init();
	}

	/** The amount with grouped digits and the currency's fraction digits, without symbol. */
	public static synchronized String format(double amount) {
		// Shares the class lock with init, so a call never sees a formatter that init is still
		// replacing, and concurrent callers are serialised on the one DecimalFormat.
		return formatter.format(amount);
	}

	public static String formatAmount(double amount) {
		return format(amount);
	}

	public static String applyFractionDigits(double amount) {
		return format(amount);
	}
}
