// Stand-in for Google Play services, written for this project (not Google's code): the entry to
// the Drive stand-in, whose app folder lives in the app's own storage (LocalAppFolder).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();
    public static final Scope SCOPE_APPFOLDER = new Scope();
    public static final DriveApi DriveApi = LocalAppFolder.INSTANCE;

    private Drive() {
    }
}
