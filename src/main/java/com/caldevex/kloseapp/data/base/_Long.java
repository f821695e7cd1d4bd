package com.caldevex.kloseapp.data.base;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The wrapped value is itself the primary key, so each distinct value is stored at most once in a
 * Realm.
 */
public class _Long extends RealmObject{

    /*
        This model class wraps a Long value as a Realm object
        with a primary key
     */

    @PrimaryKey
    private Long _long;

    public _Long() {}

    public _Long(Long _long) {
        this._long = _long;
    }

    public Long get_long() {
        return _long;
    }

    public void set_long(Long _long) {
        this._long = _long;
    }
}
