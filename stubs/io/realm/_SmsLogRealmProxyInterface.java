package io.realm;

/** Stand-in for the interface Realm's annotation processor generates for data.base._SmsLog: its accessors. */
public interface _SmsLogRealmProxyInterface {
    String realmGet$message();
    String realmGet$recipient();
    Long realmGet$timeStamp();
    void realmSet$message(String message);
    void realmSet$recipient(String recipient);
    void realmSet$timeStamp(Long timeStamp);
}
