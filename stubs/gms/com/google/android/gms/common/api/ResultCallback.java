// Stand-in for Google Play services, written for this project (not Google's code): receives the
// answer of a PendingResult on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
