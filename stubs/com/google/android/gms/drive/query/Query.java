// Stand-in for Google Play services' com.google.android.gms.drive.query.Query (not available here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) { this.filters = filters; }

    /** Stand-in only: whether a file's metadata passes every filter. */
    public boolean matches(Metadata metadata) {
        for (Filter filter : filters) if (!filter.test(metadata)) return false;
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) { filters.add(filter); return this; }
        public Query build() { return new Query(new ArrayList<>(filters)); }
    }
}
