/*
 * Reads and edits parameter strings of the form name=value&name=value held as plain text. Each
 * getter finds a parameter through getParamValue, which relies on findParam to locate name= at the
 * start of the string or just after an '&', and falls back to the caller's default when the name
 * is absent. Setters build a new string through setParamWithFlag, which either rewrites the
 * existing name=value text or appends &name=value. removeParam rebuilds the string from its
 * '&'-separated tokens. Values holding '&' or '=' must pass through escapeParamValue before being
 * stored and unescapeParamValue after being read, or they would split the pair.
 */
package com.valdarex.model.processor;

import java.util.StringTokenizer;

/**
 * Utility class with only static members designed for reading and updating parameter strings
 * in the form name=value&amp;name=value.
 *
 */
public final class JsonValueParser {

    /**
     * A missing parameter returns defValue without parsing; a present one hands its text and the
     * same default to DateUtils.parseIntOrDefault, and the long and double getters below follow
     * the same pattern.
     */
    public static int getIntParam(final String jsonData, final String parameterName, int defValue) {
        String value = getParamValue(jsonData, parameterName);
        return value != null ? DateUtils.parseIntOrDefault(value, defValue) : defValue;
    }

    public static long getLongParam(final String jsonData, final String parameterName, long defValue) {
        String value = getParamValue(jsonData, parameterName);
        return value != null ? DateUtils.parseLongOrDefault(value, defValue) : defValue;
    }

    public static double getDoubleParam(final String jsonData, final String parameterName, double defValue) {
        String value = getParamValue(jsonData, parameterName);
        return value != null ? DateUtils.parseDoubleOrDefault(value, defValue) : defValue;
    }

    /**
     * An empty value counts as present: for "a" in "a=&b=2" the match is at 0, the next '&' is at
     * 2, so "" is returned rather than defValue.
     */
    public static String getStringParam(final String jsonData, final String parameterName, String defValue) {
        String value = getParamValue(jsonData, parameterName);
        return value != null ? value : defValue;
    }

    /**
     * Null data or a null name gives false without searching.
     */
    public static boolean hasParam(final String jsonData, final String parameterName) {
        return jsonData != null && parameterName != null && findParam(jsonData, parameterName) >= 0;
    }

    /**
     * Returns the index of name= only where it begins the string or follows '&'; for "a" in
     * "xa=1&a=2" the match at 1 is preceded by 'x' and skipped, and the search resumes at 2 and
     * returns 5. A match at index 0 is accepted without a separator check, and -1 means absent.
     */
    private static int findParam(final String jsonData, final String parameterName) {
        String pattern = parameterName + "=";
        int pos = jsonData.indexOf(pattern);
        while (pos > 0 && jsonData.charAt(pos - 1) != '&') {
            pos = jsonData.indexOf(pattern, pos + 1);
        }
        return pos;
    }

    public static String getParamValue(final String jsonData, final String parameterName) {
        String value = null;
        if (jsonData != null && parameterName != null) {
            int size = parameterName.length();
            if (size > 0) {
                int pos = findParam(jsonData, parameterName);
                if (pos >= 0) {
                    // The value runs from just past name= (pos + size + 1) to the next '&' or the
                    // end of the string; for "a" in "xa=1&a=2", pos is 5, no later '&' exists, so
                    // the value is the text from index 7, "2".
                    int amp = jsonData.indexOf('&', pos + 1);
                    if (amp > 0) {
                        value = jsonData.substring(pos + 1 + size, amp);
                    } else {
                        value = jsonData.substring(pos + 1 + size, jsonData.length());
                    }
                }
            }
        }
        return value;
    }

    public static String setLongParam(final String jsonData, final String parameterName, final long parameterValue) {
        return setParam(jsonData, parameterName, String.valueOf(parameterValue));
    }

    public static String setParam(final String jsonData, final String parameterName, final String parameterValue) {
        // Always appends a missing parameter; the int and double setters let the caller choose
        // through appendIfMissing.
        return setParamWithFlag(jsonData, parameterName, parameterValue, true);
    }

    public static String setIntParam(final String jsonData, final String parameterName,
            final int parameterValue, final boolean appendIfMissing) {
        return setParamWithFlag(jsonData, parameterName, String.valueOf(parameterValue), appendIfMissing);
    }

    public static String setDoubleParam(final String jsonData, final String parameterName,
            final double parameterValue, final boolean appendIfMissing) {
        return setParamWithFlag(jsonData, parameterName, String.valueOf(parameterValue), appendIfMissing);
    }

    public static String setParamWithFlag(final String jsonData, final String parameterName,
            final String parameterValue, final boolean appendIfMissing) {

        // Returns null when parameterValue is null, or when the name is absent and appendIfMissing
        // is false, so callers get no string back in those cases.
        String data = null;
        if (parameterValue != null) {
            String oldValue = getParamValue(jsonData, parameterName);
            String searchPattern = parameterName + "=";
            String replacePattern = searchPattern + parameterValue;
            if (oldValue != null) {
                // parameter exists - replace the value
                searchPattern += oldValue;
                // String.replace rewrites every occurrence of the text name=oldValue in the data,
                // not only the one findParam located.
                data = jsonData.replace(searchPattern, replacePattern);
            } else if (appendIfMissing) {
                // parameter does not exist - append parameter name and value
                data = jsonData != null ? jsonData + "&" + replacePattern : replacePattern;
            }
        }

        return data;
    }

    public static String removeParam(final String jsonData, final String parameterName) {
        // Returns null both when no token starts with name= and when every token does, since sb is
        // never created in the latter case.
        String data = null;
        if (jsonData != null && parameterName != null) {
            // StringTokenizer drops empty tokens, so removing "b" from "a=1&&b=2&c=3" yields
            // "a=1&c=3". Every token starting with name= is dropped, not just the first, and a
            // token such as "ab=1" is kept because it does not start with "b=".
            StringTokenizer st = new StringTokenizer(jsonData, "&");
            String searchPattern = parameterName + "=";
            boolean updated = false;
            StringBuilder sb = null;
            String token;
            while (st.hasMoreElements()) {
                token = st.nextToken();
                if (!token.startsWith(searchPattern)) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    } else {
                        sb.append('&');
                    }
                    sb.append(token);
                } else
                    updated = true;
            }

            if (updated && sb != null) {
                data = sb.toString();
            }
        }
        return data;
    }

    /**
     * Replaces any '&amp;' or '=' in a value with alternate text so that it can be stored as a
     * parameter value.
     *
     * @param text value to escape
     * @return escaped value
     */
    public static String escapeParamValue(final String text) {
        String escapedText = text;
        try {
            if (text != null) {
                // Each '&' and '=' becomes its own replacement sequence, so the stored value holds
                // no separator characters and getParamValue reads it back whole.
                escapedText = text.replace("&", "}]+(>").replace("=", "{>_}]");
            }
        } catch (Exception e) {
        }
        return escapedText;
    }

    /**
     * Restores any '&amp;' or '=' in a value that was escaped with escapeParamValue().
     *
     * @param text value to unescape
     * @return unescaped value
     */
    public static String unescapeParamValue(final String text) {
        String unescapedText = text;
        try {
            if (text != null) {
                // Applies the reverse mapping of escapeParamValue; null passes through unchanged
                // in both methods.
                unescapedText = text.replace("}]+(>", "&").replace("{>_}]", "=");
            }
        } catch (Exception e) {
        }
        return unescapedText;
    }

    // Names the callers use for the methods above.

    public static String getValue(String jsonData, String parameterName, String defValue) {
        return getStringParam(jsonData, parameterName, defValue);
    }

    public static double getDouble(String jsonData, String parameterName, double defValue) {
        return getDoubleParam(jsonData, parameterName, defValue);
    }

    /**
     * Like putValue, this appends the parameter when it is missing, because setParam passes
     * appendIfMissing as true.
     */
    public static String put(String jsonData, String parameterName, String parameterValue) {
        return setParam(jsonData, parameterName, parameterValue);
    }

    public static String putValue(String jsonData, String parameterName, String parameterValue) {
        return setParam(jsonData, parameterName, parameterValue);
    }

    public static String remove(String jsonData, String parameterName) {
        return removeParam(jsonData, parameterName);
    }
}
