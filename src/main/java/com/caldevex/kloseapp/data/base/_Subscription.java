/*
 * Stores a user's subscription as a userId key plus a RealmList of _String numbers. The
 * Subscription field is marked @Ignore, so Realm never persists it. getSubscription fills it from
 * this object through init.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Subscription;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class _Subscription extends RealmObject {
    @PrimaryKey
    private String userId;
    private RealmList<_String> numbers;
    @Ignore
    private Subscription subscription;

    public _Subscription(){
        // Starts with an empty list, so the getter never returns null on a fresh object.
        this.numbers = new RealmList<_String>();
        subscription = new Subscription();
    }

    public _Subscription(Subscription subscription) {
        this.numbers = new RealmList<_String>();
        this.subscription = new Subscription();
        setUserId(subscription.getUserId());
        // Replaces the empty list created above with the one parsed from the source's numbers.
        this.numbers = subscription.parseStringTo_StringArrayField(subscription.getNumbers());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public RealmList<_String> getSubscribedIds() {
        return numbers;
    }

    public void setSubscribedIds(RealmList<_String> subscribedIds) {
        this.numbers = subscribedIds;
    }

    /**
     * Reuses the one Subscription made in the constructor and returns whatever init produces from
     * this object.
     */
    public Subscription getSubscription() {
        return subscription.init(this);
    }
}
