// Stand-in for Google Play services, written for this project (not Google's code): a metadata
// field a Filter can test.
package com.google.android.gms.drive.query;

public final class SearchableField<T> {

    /**
     * The keys are those the app folder (LocalAppFolder) stores a file's metadata under.
     */
    public static final SearchableField<String> TITLE = new SearchableField<String>("title");
    public static final SearchableField<String> MIME_TYPE = new SearchableField<String>("mimeType");

    private final String mKey;

    private SearchableField(String key) {
        mKey = key;
    }

    String getKey() {
        return mKey;
    }
}
