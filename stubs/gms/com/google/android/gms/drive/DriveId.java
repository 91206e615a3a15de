// Stand-in for Google Play services, written for this project (not Google's code): names a file
// in the app folder.
package com.google.android.gms.drive;

public final class DriveId {

    private final String mId;

    DriveId(String id) {
        mId = id;
    }

    String getId() {
        return mId;
    }

    public DriveFile asDriveFile() {
        return LocalAppFolder.INSTANCE.file(this);
    }

    @Override
    public String toString() {
        return "DriveId:" + mId;
    }
}
