/*
 * Holds one user's blocked numbers as a plain model. It is filled either through the constructor
 * or by init from a stored _Blocked, and BaseActivity.updateBlockedContact builds a fresh one
 * after each server save.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.data.base._Blocked;

import java.util.ArrayList;

/** The numbers a user has blocked from seeing their location. */
public class Blocked extends ParentModel {
    private String userId;
    private ArrayList<String> numbers;

    public Blocked() {
    }

    public Blocked(String userId, ArrayList<String> numbers) {
        this.userId = userId;
        this.numbers = numbers;
    }

    public String getUserId() {
        return userId;
    }

    /** Null when nothing is stored. */
    public ArrayList<String> getNumbers() {
        return numbers;
    }

    /**
     * Overwrites both fields from the stored copy and returns this, so it can be chained onto the
     * no-argument constructor.
     */
    public Blocked init(_Blocked _blocked) {
        userId = _blocked.getUserId();
        numbers = parse_StringToStringArrayField(_blocked.getNumbers());
        return this;
    }
}
