package io.realm;

/** Stand-in for the interface Realm's annotation processor generates for data.base._Record: its accessors. */
public interface _RecordRealmProxyInterface {
    String realmGet$caller();
    String realmGet$callerHash();
    String realmGet$callerKey();
    String realmGet$callerKlose();
    String realmGet$id();
    String realmGet$recipient();
    String realmGet$recipientHash();
    String realmGet$recipientKey();
    String realmGet$recipientKlose();
    long realmGet$timeOfCall();
    void realmSet$caller(String caller);
    void realmSet$callerHash(String callerHash);
    void realmSet$callerKey(String callerKey);
    void realmSet$callerKlose(String callerKlose);
    void realmSet$id(String id);
    void realmSet$recipient(String recipient);
    void realmSet$recipientHash(String recipientHash);
    void realmSet$recipientKey(String recipientKey);
    void realmSet$recipientKlose(String recipientKlose);
    void realmSet$timeOfCall(long timeOfCall);
}
