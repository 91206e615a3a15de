// Stand-in for Google Play services, written for this project (not Google's code): a file in the
// app folder, opened for reading or for replacing its contents.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DriveFile {

    int MODE_READ_ONLY = 1;
    int MODE_WRITE_ONLY = 2;

    interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    DriveId getDriveId();

    /**
     * MODE_READ_ONLY gives the stored contents to read; MODE_WRITE_ONLY gives empty contents whose
     * commit replaces the stored ones. The listener (may be null) hears the read once it is done.
     */
    PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener);
}
