package io.realm;

/** Stand-in for Realm's field attributes used in migrations. */
public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
