// Stand-in for Google Play services, written for this project (not Google's code): makes the
// conditions of a Query.
package com.google.android.gms.drive.query;

import java.util.Properties;

public final class Filters {

    private Filters() {
    }

    public static <T> Filter eq(final SearchableField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Properties fields) {
                return value != null && value.equals(fields.getProperty(field.getKey()));
            }
        };
    }

    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Properties fields) {
                for (Filter filter : filters) {
                    if (!filter.matches(fields)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
