// Stand-in for Google Play services' com.google.android.gms.drive.query.Filter (not available here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public interface Filter extends Predicate<Metadata> {
}
