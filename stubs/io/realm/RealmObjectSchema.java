package io.realm;

/**
 * Stand-in for Realm's schema of one class. The in-memory Realm starts every database at the
 * configuration's schema version, so no migration ever edits a stored file: the calls chain.
 */
public class RealmObjectSchema {

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema target) {
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        return this;
    }
}
