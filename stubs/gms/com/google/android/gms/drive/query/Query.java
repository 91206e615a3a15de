// Stand-in for Google Play services, written for this project (not Google's code): a search of a
// folder's files; a file is found when it meets every filter.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Query {

    private final List<Filter> mFilters;

    private Query(Builder builder) {
        mFilters = new ArrayList<Filter>(builder.mFilters);
    }

    /**
     * Used by the app folder to test each file's metadata fields.
     */
    public boolean matches(Properties fields) {
        return Filters.and(mFilters.toArray(new Filter[0])).matches(fields);
    }

    public static class Builder {

        private final List<Filter> mFilters = new ArrayList<Filter>();

        public Builder addFilter(Filter filter) {
            mFilters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
