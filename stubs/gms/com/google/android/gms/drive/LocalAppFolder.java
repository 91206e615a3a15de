// Stand-in for Google Play services, written for this project (not Google's code): the Drive app
// folder kept on this machine, in the app's own storage (getFilesDir()/drive_appfolder). Each
// file is <id>.data (its contents) and <id>.meta (its title and MIME type); ids count up from 1.
// Every answer is worked out when the call is made and handed over through a PendingResult.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

class LocalAppFolder implements DriveApi, DriveFolder {

    static final LocalAppFolder INSTANCE = new LocalAppFolder();

    // Metadata keys, the same as SearchableField's
    private static final String TITLE = "title";
    private static final String MIME_TYPE = "mimeType";
    private static final Status SUCCESS = new Status(true);
    private static final Status FAILURE = new Status(false);

    private LocalAppFolder() {
    }

    DriveFile file(DriveId driveId) {
        return new LocalFile(driveId);
    }

    @Override
    public DriveFolder getAppFolder(GoogleApiClient client) {
        return this;
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        if (!client.isConnected()) {
            return contentsResult(FAILURE, null);
        }
        return contentsResult(SUCCESS, new LocalContents(null, DriveFile.MODE_WRITE_ONLY, null));
    }

    @Override
    public synchronized PendingResult<MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        Status status = FAILURE;
        final List<Metadata> found = new ArrayList<Metadata>();
        if (client.isConnected()) {
            try {
                for (Integer id : ids(client)) {
                    Properties fields = readMeta(client, id.toString());
                    if (query.matches(fields)) {
                        found.add(new Metadata(fields.getProperty(TITLE), new DriveId(id.toString())));
                    }
                }
                status = SUCCESS;
            } catch (IOException e) {
                found.clear();
            }
        }
        final Status answer = status;
        return new Answer<MetadataBufferResult>(new MetadataBufferResult() {
            @Override
            public MetadataBuffer getMetadataBuffer() {
                return answer.isSuccess() ? new MetadataBuffer(found) : null;
            }

            @Override
            public Status getStatus() {
                return answer;
            }
        });
    }

    @Override
    public synchronized PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        DriveFile created = null;
        if (client.isConnected() && contents instanceof LocalContents && ((LocalContents) contents).mDriveId == null) {
            LocalContents newContents = (LocalContents) contents;
            try {
                List<Integer> ids = ids(client);
                String id = String.valueOf(ids.isEmpty() ? 1 : ids.get(ids.size() - 1) + 1);
                newContents.close();
                write(client, id, newContents.mWritten.toByteArray(), new Properties(), changeSet);
                created = new LocalFile(new DriveId(id));
            } catch (IOException | IllegalStateException e) {
                created = null;
            }
        }
        final DriveFile file = created;
        return new Answer<DriveFileResult>(new DriveFileResult() {
            @Override
            public DriveFile getDriveFile() {
                return file;
            }

            @Override
            public Status getStatus() {
                return file != null ? SUCCESS : FAILURE;
            }
        });
    }

    private synchronized PendingResult<DriveContentsResult> open(GoogleApiClient client, DriveId driveId, int mode,
                                                                 DriveFile.DownloadProgressListener listener) {
        if (!client.isConnected() || !dataFile(client, driveId.getId()).isFile()) {
            return contentsResult(FAILURE, null);
        }
        if (mode == DriveFile.MODE_WRITE_ONLY) {
            return contentsResult(SUCCESS, new LocalContents(driveId, mode, null));
        }
        if (mode != DriveFile.MODE_READ_ONLY) {
            return contentsResult(FAILURE, null);
        }
        try {
            byte[] data = readAll(dataFile(client, driveId.getId()));
            if (listener != null && data.length > 0) {
                listener.onProgress(data.length, data.length);
            }
            return contentsResult(SUCCESS, new LocalContents(driveId, mode, data));
        } catch (IOException e) {
            return contentsResult(FAILURE, null);
        }
    }

    private synchronized Status commit(GoogleApiClient client, LocalContents contents, MetadataChangeSet changeSet) {
        // Only contents opened write-only on an existing file can be committed; new contents
        // become a file through createFile.
        if (!client.isConnected() || contents.mDriveId == null || contents.mMode != DriveFile.MODE_WRITE_ONLY) {
            return FAILURE;
        }
        try {
            contents.close();
            String id = contents.mDriveId.getId();
            write(client, id, contents.mWritten.toByteArray(), readMeta(client, id), changeSet);
            return SUCCESS;
        } catch (IOException | IllegalStateException e) {
            return FAILURE;
        }
    }

    // ---- storage ----

    private static File folder(GoogleApiClient client) {
        return new File(client.getContext().getFilesDir(), "drive_appfolder");
    }

    private static File dataFile(GoogleApiClient client, String id) {
        return new File(folder(client), id + ".data");
    }

    private static File metaFile(GoogleApiClient client, String id) {
        return new File(folder(client), id + ".meta");
    }

    /**
     * The ids of the stored files, in ascending order.
     */
    private static List<Integer> ids(GoogleApiClient client) {
        TreeMap<Integer, Boolean> ids = new TreeMap<Integer, Boolean>();
        String[] names = folder(client).list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d+\\.meta")) {
                    ids.put(Integer.valueOf(name.substring(0, name.length() - 5)), Boolean.TRUE);
                }
            }
        }
        return new ArrayList<Integer>(ids.keySet());
    }

    private static Properties readMeta(GoogleApiClient client, String id) throws IOException {
        Properties fields = new Properties();
        InputStream in = new FileInputStream(metaFile(client, id));
        try {
            fields.load(in);
        } finally {
            in.close();
        }
        return fields;
    }

    /**
     * Stores the contents first and the metadata last, so a file is found only once whole.
     */
    private static void write(GoogleApiClient client, String id, byte[] data, Properties fields, MetadataChangeSet changeSet)
            throws IOException {
        File folder = folder(client);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        if (changeSet != null && changeSet.getTitle() != null) {
            fields.setProperty(TITLE, changeSet.getTitle());
        }
        if (changeSet != null && changeSet.getMimeType() != null) {
            fields.setProperty(MIME_TYPE, changeSet.getMimeType());
        }
        File tmp = new File(folder, id + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(dataFile(client, id))) {
            throw new IOException("cannot store " + id);
        }
        out = new FileOutputStream(metaFile(client, id));
        try {
            fields.store(out, null);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static PendingResult<DriveContentsResult> contentsResult(final Status status, final DriveContents contents) {
        return new Answer<DriveContentsResult>(new DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return contents;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * An answer already worked out: await returns it, a callback gets it on the main looper.
     */
    private static class Answer<R extends Result> implements PendingResult<R> {

        private final R mResult;

        Answer(R result) {
            mResult = result;
        }

        /**
         * Unlike Google Play services, which throws IllegalStateException once a result has
         * already been consumed, this stub lets the callback be set any number of times and posts
         * the same answer to the main looper on each call.
         */
        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(mResult);
                }
            });
        }

        /**
         * Unlike Google Play services, which throws IllegalStateException when await is called on
         * the main thread, this stub returns the answer at once on any thread, since the work was
         * already done when the call was made.
         */
        @Override
        public R await() {
            return mResult;
        }
    }

    private class LocalFile implements DriveFile {

        private final DriveId mDriveId;

        LocalFile(DriveId driveId) {
            mDriveId = driveId;
        }

        @Override
        public DriveId getDriveId() {
            return mDriveId;
        }

        @Override
        public PendingResult<DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
            return LocalAppFolder.this.open(client, mDriveId, mode, listener);
        }
    }

    private class LocalContents implements DriveContents {

        private final DriveId mDriveId;
        private final int mMode;
        private final byte[] mRead;
        private final ByteArrayOutputStream mWritten = new ByteArrayOutputStream();
        private boolean mClosed;

        /**
         * driveId is null for new contents; read holds the stored contents in MODE_READ_ONLY.
         */
        LocalContents(DriveId driveId, int mode, byte[] read) {
            mDriveId = driveId;
            mMode = mode;
            mRead = read;
        }

        private synchronized void close() {
            if (mClosed) {
                throw new IllegalStateException("contents already closed");
            }
            mClosed = true;
        }

        @Override
        public synchronized InputStream getInputStream() {
            if (mClosed || mMode != DriveFile.MODE_READ_ONLY) {
                throw new IllegalStateException("contents not open for reading");
            }
            return new ByteArrayInputStream(mRead);
        }

        @Override
        public synchronized OutputStream getOutputStream() {
            if (mClosed || mMode != DriveFile.MODE_WRITE_ONLY) {
                throw new IllegalStateException("contents not open for writing");
            }
            return mWritten;
        }

        @Override
        public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
            return new Answer<Status>(LocalAppFolder.this.commit(client, this, changeSet));
        }

        @Override
        public void discard(GoogleApiClient client) {
            synchronized (this) {
                mClosed = true;
            }
        }
    }
}
