package io.realm;

/** Stand-in for the interface Realm's annotation processor generates for data.base._String: its accessors. */
public interface _StringRealmProxyInterface {
    String realmGet$_string();
    void realmSet$_string(String string);
}
