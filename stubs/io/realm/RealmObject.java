package io.realm;

/** Stand-in for Realm's RealmObject: the superclass of the stored model classes. */
public abstract class RealmObject {
}
