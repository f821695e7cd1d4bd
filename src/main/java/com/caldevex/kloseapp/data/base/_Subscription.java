package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Subscription;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm._SubscriptionRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class _Subscription extends RealmObject implements _SubscriptionRealmProxyInterface {
    /**
     * userId is the primary key, allowing one subscription row per user.
     */
    @PrimaryKey
    private String userId;
    private RealmList<_String> numbers;
    @Ignore
    private Subscription subscription;

    /**
     * numbers starts as an empty unmanaged list, so getSubscribedIds does not return null on a new
     * object.
     */
    public _Subscription(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$numbers(new RealmList<_String>());
        subscription = new Subscription();
    }

    /**
     * The empty list is immediately replaced by the one parsed from the argument's numbers.
     * this.subscription is a new empty Subscription, not the argument.
     */
    public _Subscription(Subscription subscription) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$numbers(new RealmList<_String>());
        this.subscription = new Subscription();
        setUserId(subscription.getUserId());
        realmSet$numbers(subscription.parseStringTo_StringArrayField(subscription.getNumbers()));
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public RealmList<_String> getSubscribedIds() {
        return realmGet$numbers();
    }

    public void setSubscribedIds(RealmList<_String> subscribedIds) {
        realmSet$numbers(subscribedIds);
    }

    /**
     * Hands this object to the held Subscription's init on every call and returns whatever init
     * returns.
     */
    public Subscription getSubscription() {
        return subscription.init(this);
    }

    @Override
    public RealmList realmGet$numbers() {
        return numbers;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$numbers(RealmList numbers) {
        this.numbers = numbers;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
