/*
 * Wraps one String as a Realm object so strings can sit in a RealmList. The value is its primary
 * key, so equal strings map to one row.
 */
package com.caldevex.kloseapp.data.base;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class _String extends RealmObject {

    @PrimaryKey()
    private String _string;

    public _String() {
    }

    public _String(String string) {
        set_string(string);
    }

    public String get_string() {
        return _string;
    }

    public void set_string(String string) {
        this._string = string;
    }
}
