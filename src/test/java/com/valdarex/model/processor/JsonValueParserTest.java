/*
 * Checks JsonValueParser's name=value option strings. putValue adds a pair or replaces an existing
 * one. The typed getters return a default when a name is missing, remove drops one pair, and
 * escaping lets a value contain the separator characters.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The name=value option strings that attachments and memo editors keep in the database. */
public class JsonValueParserTest {

    @Test
    public void valuesAreAddedReplacedAndRemoved() {
        // A null string starts a new option string.
        String attrs = JsonValueParser.putValue(null, "mimetype", "image/png");
        attrs = JsonValueParser.putValue(attrs, "size", "120");
        // Putting a name that already exists replaces its value rather than adding a second pair.
        // That is why remove later leaves only size=120.
        attrs = JsonValueParser.putValue(attrs, "mimetype", "image/jpeg");

        assertEquals("image/jpeg", JsonValueParser.getValue(attrs, "mimetype", null));
        assertEquals(120, JsonValueParser.getIntParam(attrs, "size", 0));
        // put returns a new string and leaves attrs without price, which the remove result below
        // confirms.
        assertEquals(2.5, JsonValueParser.getDouble(JsonValueParser.put(attrs, "price", "2.5"), "price", 0), 0.0);

        String left = JsonValueParser.remove(attrs, "mimetype");
        assertEquals("size=120", left);
        assertNull(JsonValueParser.getValue(left, "mimetype", null));
    }

    @Test
    public void escapedTextSurvivesTheSeparators() {
        String text = "a=b&c";
        // Without escaping, the = and & inside the value would be read as separators.
        String data = JsonValueParser.put("x=1", "note", JsonValueParser.escapeParamValue(text));
        assertEquals("1", JsonValueParser.getValue(data, "x", null));
        assertEquals(text, JsonValueParser.unescapeParamValue(JsonValueParser.getValue(data, "note", null)));
    }
}
