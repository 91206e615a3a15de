// Stand-in for Google Play services, written for this project (not Google's code): the title and
// MIME type to give a file.
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    private final String mTitle;
    private final String mMimeType;

    private MetadataChangeSet(Builder builder) {
        mTitle = builder.mTitle;
        mMimeType = builder.mMimeType;
    }

    String getTitle() {
        return mTitle;
    }

    String getMimeType() {
        return mMimeType;
    }

    public static class Builder {

        private String mTitle;
        private String mMimeType;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
