/*
 * A one-byte marker compared by content, so a blob read back from the database matches even though
 * it is a different array object.
 */
package com.valdarex.model.common;

import java.util.Arrays;

/**
 * The blob stored in a lock column (memogroup.passwd) when no lock is set; an encrypted passcode
 * is never this short, so a stored blob equal to it means "no lock", the same as NULL.
 */
public final class NilMarker {

    public static final byte[] nilBytes = new byte[]{ 0 };

    private NilMarker() {}

    /**
     * Returns false for null, since Arrays.equals matches null only with null; callers treat a
     * NULL column on their own.
     */
    public static boolean isNil(byte[] bytes) {
        return Arrays.equals(bytes, nilBytes);
    }
}
