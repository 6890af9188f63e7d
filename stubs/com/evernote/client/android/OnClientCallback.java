// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// the callback the asynchronous note store answers through, always on the main looper.
package com.evernote.client.android;

/**
 * Receives the result of one asynchronous note store call: the value on success, the exception
 * that stopped the call otherwise.
 */
public abstract class OnClientCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onException(Exception exception);
}
