package io.realm;

/** Stand-in for Realm's sort order. */
public enum Sort {
    ASCENDING, DESCENDING
}
