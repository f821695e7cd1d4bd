/*
 * Describes an app release as the server or local storage holds it. One constructor copies from
 * the stored _Update and the other reads the fields of a server object by name. BaseActivity keeps
 * the newest one and treats it as due when its code is above the running app's version code.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.data.base._Update;
import com.quickblox.customobjects.model.QBCustomObject;

/** A newer app version: its name and code, the lowest code still served, and whether it is forced. */
public class Update extends ParentModel {
    private String version;
    private String message;
    private String imageUrl;
    private int code;
    private int minCode;
    private boolean forced;
    private boolean notify;

    public Update() {
    }

    public Update(_Update update) {
        version = update.getVersion();
        message = update.getMessage();
        imageUrl = update.getImageUrl();
        code = update.getCode();
        minCode = update.getMinCode();
        forced = update.isForced();
        notify = update.isNotify();
    }

    /** The server's "Update" object. */
    public Update(QBCustomObject customObject) {
        version = parseField("version", customObject);
        message = parseField("message", customObject);
        imageUrl = parseField("imageUrl", customObject);
        // The server object's "code" field is the value BaseActivity sorts by and compares with
        // Constants.APP_VERSION_CODE. For example, a code of 42 against an app at 41 makes the
        // update due.
        code = parseIntegerField("code", customObject);
        minCode = parseIntegerField("minCode", customObject);
        forced = parseBooleanField("forced", customObject);
        notify = parseBooleanField("notify", customObject);
    }

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCode() {
        return code;
    }

    public int getMinCode() {
        return minCode;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isNotify() {
        return notify;
    }
}
