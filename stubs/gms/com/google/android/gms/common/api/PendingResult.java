// Stand-in for Google Play services, written for this project (not Google's code): the answer of
// a Drive call, delivered to a callback posted on the main looper or returned by await.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {

    void setResultCallback(ResultCallback<? super R> callback);

    /**
     * Blocks until the answer is there; call it off the main thread.
     */
    R await();
}
