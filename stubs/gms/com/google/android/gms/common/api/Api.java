// Stand-in for Google Play services, written for this project (not Google's code): names a
// service a GoogleApiClient is built for (Drive.API).
package com.google.android.gms.common.api;

public final class Api {
}
