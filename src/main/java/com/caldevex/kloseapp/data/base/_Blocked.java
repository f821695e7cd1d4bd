/*
 * Persists a Blocked model in Realm as a user id primary key plus a list of _String rows; the copy
 * constructor builds a row from a model and getBlocked turns a row back into one.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Blocked;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class _Blocked extends RealmObject {

    @PrimaryKey
    private String userId;
    private RealmList<_String> numbers;

    /**
     * Ignored by Realm, so this helper Blocked is never saved and is not part of the schema.
     */
    @Ignore
    private Blocked blocked;

    public _Blocked() {
        numbers = new RealmList<>();
        blocked = new Blocked();
    }

    public _Blocked(Blocked blocked) {
        this.numbers = new RealmList<>();
        this.blocked = new Blocked();

        this.userId = blocked.getUserId();
        this.numbers = blocked.parseStringTo_StringArrayField(blocked.getNumbers());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RealmList<_String> getNumbers() {
        return numbers;
    }

    public void setNumbers(RealmList<_String> numbers) {
        this.numbers = numbers;
    }

    /**
     * Hands this row to the helper's init and returns whatever init gives back.
     */
    public Blocked getBlocked() {
        return blocked.init(this);
    }
}
