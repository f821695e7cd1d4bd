package io.realm.internal;

/**
 * Stand-in for the interface of Realm's generated proxy classes. The in-memory Realm hands back
 * plain objects, so nothing implements it; the data classes only test for it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
