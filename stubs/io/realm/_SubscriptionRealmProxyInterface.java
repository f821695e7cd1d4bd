package io.realm;

/** Stand-in for the interface Realm's annotation processor generates for data.base._Subscription: its accessors. */
public interface _SubscriptionRealmProxyInterface {
    RealmList realmGet$numbers();
    String realmGet$userId();
    void realmSet$numbers(RealmList numbers);
    void realmSet$userId(String userId);
}
