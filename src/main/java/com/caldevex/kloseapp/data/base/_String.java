package com.caldevex.kloseapp.data.base;

import io.realm.RealmObject;
import io.realm._StringRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Wraps one String as a Realm object so strings can be held in a RealmList, as _Subscription does.
 * The value is the primary key, so each distinct string exists at most once per Realm.
 */
public class _String extends RealmObject implements _StringRealmProxyInterface {

    @PrimaryKey()
    private String _string;

    public _String() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public _String(String string) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        set_string(string);
    }

    public String get_string() {
        return realmGet$_string();
    }

    public void set_string(String string) {
        realmSet$_string(string);
    }

    @Override
    public String realmGet$_string() {
        return _string;
    }

    @Override
    public void realmSet$_string(String string) {
        _string = string;
    }
}
