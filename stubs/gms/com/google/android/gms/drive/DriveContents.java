// Stand-in for Google Play services, written for this project (not Google's code): the contents
// of a file while it is open; closed by commit, discard or DriveFolder.createFile.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.io.OutputStream;

public interface DriveContents {

    /**
     * Read-only contents only.
     */
    InputStream getInputStream();

    /**
     * Write-only contents only.
     */
    OutputStream getOutputStream();

    /**
     * Stores what was written to the opened file, with the change set's title and MIME type if one
     * is given (may be null).
     */
    PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet);

    void discard(GoogleApiClient client);
}
