// Stand-in for Google Play services, written for this project (not Google's code): what a query
// tells about one file.
package com.google.android.gms.drive;

public final class Metadata {

    private final String mTitle;
    private final DriveId mDriveId;

    Metadata(String title, DriveId driveId) {
        mTitle = title;
        mDriveId = driveId;
    }

    public String getTitle() {
        return mTitle;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }
}
