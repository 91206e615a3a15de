// Stand-in for Google Play services, written for this project (not Google's code): the answer of
// a PendingResult.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
