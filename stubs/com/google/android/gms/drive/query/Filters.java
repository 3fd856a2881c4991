// Stand-in for Google Play services' com.google.android.gms.drive.query.Filters (not available here).
package com.google.android.gms.drive.query;

public class Filters {
    public static <T> Filter eq(SearchableField<T> field, T value) {
        return metadata -> value.equals(field.get(metadata));
    }
}
