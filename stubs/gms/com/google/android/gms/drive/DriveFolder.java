// Stand-in for Google Play services, written for this project (not Google's code): the app
// folder, searched with a Query and given new files.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.query.Query;

public interface DriveFolder {

    interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query);

    /**
     * Creates a file with the change set's title and MIME type holding what was written to the
     * contents (from newDriveContents); the contents are closed by it.
     */
    PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents);
}
