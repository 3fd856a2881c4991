// Stand-in for Google Play services' com.google.android.gms.drive.query.SearchableField (not available here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public class SearchableField<T> {
    /**
     * Only TITLE here; Play services offers more fields.
     */
    public static final SearchableField<String> TITLE = new SearchableField<>(Metadata::getTitle);

    private final Function<Metadata, T> getter;

    private SearchableField(Function<Metadata, T> getter) { this.getter = getter; }

    T get(Metadata metadata) { return getter.apply(metadata); }
}
