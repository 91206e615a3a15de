// Stand-in for Google Play services, written for this project (not Google's code): success or
// failure of a Drive call.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
