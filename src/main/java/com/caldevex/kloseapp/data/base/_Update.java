/*
 * Persists update details copied from an Update and turns them back into one through getUpdate,
 * which hands this object to the Update constructor. Both constructors set id to 0, so every
 * instance carries the same primary key. Saving a new one therefore targets the existing row
 * instead of adding another.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Update;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for update information.
 */
public class _Update extends RealmObject {

    @PrimaryKey
    private int id;

    private String version;

    private String message;

    /**
     * Copied as given. Nothing here checks that minCode is at most code.
     */
    private int code;

    private int minCode;

    /**
     * Stored as a plain flag with no logic attached in this class.
     */
    private boolean forced;

    private boolean notify;

    private String imageUrl;

    public _Update(Update update) {
        // No setter exists for id, so 0 is the only value either constructor assigns.
        this.id = 0;
        // A null update throws NullPointerException here, before any field is copied.
        setImageUrl(update.getImageUrl());
        setVersion(update.getVersion());
        setMessage(update.getMessage());
        setCode(update.getCode());
        setMinCode(update.getMinCode());
        setForced(update.isForced());
        setNotify(update.isNotify());
    }

    /**
     * Realm needs a no-arg constructor to create its objects. This one also pins id to 0, keeping the
     * single-row rule.
     */
    public _Update() {
        this.id = 0;
    }

    /**
     * Builds a new Update on every call instead of caching one.
     */
    public Update getUpdate() {
        return new Update(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMinCode() {
        return minCode;
    }

    public void setMinCode(int minCode) {
        this.minCode = minCode;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
