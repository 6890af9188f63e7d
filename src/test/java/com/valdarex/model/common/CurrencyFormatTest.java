/*
 * Checks that CurrencyFormat's fraction digits follow the default locale's currency while the
 * digit grouping stays fixed. Locale.setDefault changes the whole JVM, so the default captured at
 * construction is restored after each test and the format is set up again.
 */
package com.valdarex.model.common;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class CurrencyFormatTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
        CurrencyFormat.init();
    }

    @Test
    public void fractionDigitsFollowTheLocaleCurrency() {
        Locale.setDefault(Locale.KOREA);
        CurrencyFormat.init();
        assertEquals(0, CurrencyFormat.decimalDigits);
        // With 0 fraction digits, 12345.5 is rounded to a whole number and shown as 12,346.
        assertEquals("12,346", CurrencyFormat.format(12345.5));
        assertEquals("₩", CurrencyFormat.symbol);

        Locale.setDefault(Locale.US);
        CurrencyFormat.prepare();
        assertEquals(2, CurrencyFormat.fractionDigits);
        assertEquals("-1,234,567.50", CurrencyFormat.formatAmount(-1234567.5));

        // Grouping stays ',' and '.' in any locale: the amount fields drop the commas to read it back.
        Locale.setDefault(Locale.GERMANY);
        CurrencyFormat.load();
        // Under Locale.GERMANY the usual form would be 1.234,50, yet the expected text stays
        // 1,234.50.
        assertEquals("1,234.50", CurrencyFormat.applyFractionDigits(1234.5));
    }
}
