package com.valdarex.model.processor;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valdarex.controller.AmznApplication;

/**
 * Class used to log runtime exceptions. All logging is routed through static members of this class
 * in order to have a centralized location where messages and exceptions are sent to Firebase
 * Analytics.
 *
 */
public final class ErrorLogger {

    private static FirebaseAnalytics analytics;

    /**
     * First try to get the static FirebaseAnalytics instance. If that fails, set to null so that
     * no logging methods actually try to log anything, avoiding any further failure.
     *
     * @param context context used to get the analytics instance
     */
    public static void init(Context context) {
        // attempt to use Firebase Analytics
        try {
            // Any failure leaves analytics null, which turns every logging method into a no-op.
            analytics = FirebaseAnalytics.getInstance(AmznApplication.initialize(context));
        } catch (Exception e) {
            analytics = null;
        }
    }

    /**
     * Logs the message specified unless analytics is disabled.
     *
     * @param message log text
     */
    public static void logMessage(String message) {
        if (analytics != null) {
            try {
                String content = ErrorLogger.buildLogMessage(message);
                Bundle b = new Bundle();

                b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "log");
                b.putString("package_name", "com.valdarex.amznpro");
                b.putString("content", content);

                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Logs the error provided unless analytics is disabled.
     *
     * @param message log text
     */
    public static void logErrorMessage(String message) {
        if (analytics != null) {
            try {
                String content = ErrorLogger.buildLogMessage(message);
                Bundle b = new Bundle();

                // Errors share the SELECT_CONTENT event with plain messages and differ only by
                // content type.
                b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "error");
                b.putString("package_name", "com.valdarex.amznpro");
                b.putString("content", content);
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
            } catch (Exception e) {
            }
        }
    }

    private static String buildLogMessage(String message) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        // The reported frame is the first one outside this class, whichever entry point was used.
        int i = 0;
        while (i < stes.length - 1 && !ErrorLogger.class.getName().equals(stes[i].getClassName())) {
            i++;
        }
        while (i < stes.length - 1 && ErrorLogger.class.getName().equals(stes[i].getClassName())) {
            i++;
        }
        StackTraceElement ste = stes[i];

        sb.append("[").append(Thread.currentThread().getName()).append(": ").append(ste.getFileName())
                .append(": ").append(ste.getLineNumber()).append(": ").append(ste.getMethodName()).append("()] ");
        if (message != null) {
            sb.append(message);
        }
        return sb.toString();
    }

    /**
     * Debug logging method; passes the message to the tagged logger, which does nothing.
     *
     * @param message log text
     */
    public static void logDebug(String message) {
        logTagged("CKY", message);
    }

    /**
     * Trace logging method; does nothing.
     *
     * @param message log text
     */
    public static void logTrace(String message) {
    }

    private static void logTagged(String tag, String message) {
    }

    /**
     * Sends the exception text to analytics as an error.
     *
     * @param e exception
     */
    public static void logException(Exception e) {
        // A null exception is ignored.
        if (e != null) {
            logErrorMessage(e.toString());
        }
    }

    /**
     * Logs a message with an exception; does nothing.
     *
     * @param message log text
     * @param e exception
     */
    public static void logExceptionWithMessage(String message, Exception e) {
    }

    // Names the callers use for the methods above.

    public static void log(String message) {
        logMessage(message);
    }

    public static void log(Exception e) {
        logException(e);
    }

    public static void logError(String message) {
        logErrorMessage(message);
    }

    public static void debug(String message) {
        logDebug(message);
    }

    public static void d(String message) {
        logDebug(message);
    }
}
