package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.Update;

import io.realm.RealmObject;
import io.realm._UpdateRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for update information. Accessors route through realmGet$/realmSet$ so that a
 * managed proxy reads and writes the database.
 */
public class _Update extends RealmObject implements _UpdateRealmProxyInterface {

    /**
     * id is the primary key, and both constructors set it to 0. A Realm can therefore hold at most
     * one _Update row, and any second one collides with the first.
     */
    @PrimaryKey
    private int id;

    private String version;

    private String message;

    /**
     * code and minCode are primitive ints, so unset values read as 0.
     */
    private int code;

    private int minCode;

    private boolean forced;

    private boolean notify;

    private String imageUrl;

    /**
     * Copies the fields of Update. id stays 0 whatever the source holds. A null update throws
     * NullPointerException after id has been set.
     */
    public _Update(Update update) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(0);
        setImageUrl(update.getImageUrl());
        setVersion(update.getVersion());
        setMessage(update.getMessage());
        setCode(update.getCode());
        setMinCode(update.getMinCode());
        setForced(update.isForced());
        setNotify(update.isNotify());
    }

    /**
     * Realm needs a no-arg constructor for its proxies. This one also pins id to 0, keeping the
     * single-row rule.
     */
    public _Update() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(0);
    }

    /**
     * Builds a new Update from this object on every call. Nothing is cached, so repeated calls
     * give separate instances.
     */
    public Update getUpdate() {
        return new Update(this);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public int getCode() {
        return realmGet$code();
    }

    public void setCode(int code) {
        realmSet$code(code);
    }

    public int getMinCode() {
        return realmGet$minCode();
    }

    public void setMinCode(int minCode) {
        realmSet$minCode(minCode);
    }

    public boolean isForced() {
        return realmGet$forced();
    }

    public void setForced(boolean forced) {
        realmSet$forced(forced);
    }

    public boolean isNotify() {
        return realmGet$notify();
    }

    public void setNotify(boolean notify) {
        realmSet$notify(notify);
    }

    @Override
    public int realmGet$code() {
        return code;
    }

    @Override
    public boolean realmGet$forced() {
        return forced;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public int realmGet$minCode() {
        return minCode;
    }

    @Override
    public boolean realmGet$notify() {
        return notify;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$code(int code) {
        this.code = code;
    }

    @Override
    public void realmSet$forced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$minCode(int minCode) {
        this.minCode = minCode;
    }

    @Override
    public void realmSet$notify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }
}
