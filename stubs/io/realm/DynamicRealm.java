package io.realm;

/** Stand-in for Realm's DynamicRealm, as a migration sees it: a schema to edit. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
