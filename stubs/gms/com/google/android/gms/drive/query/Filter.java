// Stand-in for Google Play services, written for this project (not Google's code): one condition
// of a Query, made by Filters.
package com.google.android.gms.drive.query;

import java.util.Properties;

public interface Filter {

    /**
     * True when a file whose metadata fields (SearchableField keys) are given meets the condition.
     */
    boolean matches(Properties fields);
}
