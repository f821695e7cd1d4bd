package com.quickblox.customobjects.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** Stand-in for a QuickBlox custom object: a class name, an id, the times it was made and changed, and its fields. */
public class QBCustomObject {
    private static final String DATE_FORMAT = "yyyy-dd-MM HH:mm:ss";

    /**
     * The SDK's custom object also records its owner's user id, a parent id and permissions; this
     * one keeps none of them.
     */
    private String className;
    private String customObjectId;
    private HashMap<String, Object> fields = new HashMap<>();
    private Date createdAt;
    private Date updatedAt;

    public QBCustomObject() {
    }

    public QBCustomObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCustomObjectId() {
        return customObjectId;
    }

    public void setCustomObjectId(String customObjectId) {
        this.customObjectId = customObjectId;
    }

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        this.fields = fields;
    }

    public Boolean getBoolean(String field) {
        Object value = fields.get(field);
        return value == null ? null : Boolean.valueOf(value.toString());
    }

    public Integer getInteger(String field) {
        Object value = fields.get(field);
        return value == null ? null : Integer.valueOf(value.toString());
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getFCreatedAt() {
        return createdAt == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(createdAt);
    }

    public String getFUpdatedAt() {
        return updatedAt == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(updatedAt);
    }

    @Override
    public String toString() {
        return "QBCustomObject{className=" + className + ", id=" + customObjectId + ", fields=" + fields + "}";
    }
}
