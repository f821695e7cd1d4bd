package io.realm;

/** Stand-in for the interface Realm's annotation processor generates for data.base._Update: its accessors. */
public interface _UpdateRealmProxyInterface {
    int realmGet$code();
    boolean realmGet$forced();
    int realmGet$id();
    String realmGet$imageUrl();
    String realmGet$message();
    int realmGet$minCode();
    boolean realmGet$notify();
    String realmGet$version();
    void realmSet$code(int code);
    void realmSet$forced(boolean forced);
    void realmSet$id(int id);
    void realmSet$imageUrl(String imageUrl);
    void realmSet$message(String message);
    void realmSet$minCode(int minCode);
    void realmSet$notify(boolean notify);
    void realmSet$version(String version);
}
