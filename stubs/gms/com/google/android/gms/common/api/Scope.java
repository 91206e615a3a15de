// Stand-in for Google Play services, written for this project (not Google's code): names an access
// scope a GoogleApiClient asks for (Drive.SCOPE_FILE, Drive.SCOPE_APPFOLDER).
package com.google.android.gms.common.api;

public final class Scope {
}
