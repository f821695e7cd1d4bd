package com.quickblox.core.server;

import com.quickblox.auth.session.QBSession;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QuickBlox cloud: an in-process server holding users and custom objects for as
 * long as the process lives, behind QBAuth, QBUsers and QBCustomObjects. It hands out copies, so
 * a caller's object changes on the server only through a request. {@link #reset()} empties it.
 */
public final class QBServer {
    private static final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private static final Map<String, Map<String, QBCustomObject>> classes = new HashMap<>();
    private static int lastUserId;
    private static long lastObjectId;
    private static long lastTime;

    private QBServer() {
    }

    /** Empties the server. */
    public static synchronized void reset() {
        users.clear();
        classes.clear();
        lastUserId = 0;
        lastObjectId = 0;
        lastTime = 0;
    }

    public static synchronized QBSession createSession(QBUser login) throws QBResponseException {
        Integer userId = null;
        if (login != null && login.getLogin() != null) {
            QBUser user = findByLogin(login.getLogin());
            if (user == null || !user.getPassword().equals(login.getPassword())) {
                throw new QBResponseException("Unauthorized");
            }
            userId = user.getId();
        }
        return new QBSession(userId, UUID.randomUUID().toString());
    }

    public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (isBlank(user.getLogin()) || isBlank(user.getPassword())) {
            throw new QBResponseException("login and password can't be blank");
        }
        if (findByLogin(user.getLogin()) != null) {
            throw new QBResponseException("login has already been taken");
        }
        QBUser stored = copy(user);
        stored.setId(++lastUserId);
        users.put(stored.getId(), stored);
        return copy(stored);
    }

    public static synchronized QBUser updateUser(QBUser user) throws QBResponseException {
        QBUser stored = user.getId() == null ? null : users.get(user.getId());
        if (stored == null) throw new QBResponseException("Entity you are looking for was not found.");
        if (user.getLogin() != null) stored.setLogin(user.getLogin());
        // The password changes without the old password, which the QuickBlox server requires for a
        // password update.
        if (user.getPassword() != null) stored.setPassword(user.getPassword());
        if (user.getFullName() != null) stored.setFullName(user.getFullName());
        return copy(stored);
    }

    public static synchronized QBCustomObject createObject(QBCustomObject object) throws QBResponseException {
        if (isBlank(object.getClassName())) throw new QBResponseException("Class name is required");
        QBCustomObject stored = copy(object);
        stored.setCustomObjectId(String.format("%024x", ++lastObjectId));
        Date now = now();
        stored.setCreatedAt(now);
        stored.setUpdatedAt(now);
        table(object.getClassName()).put(stored.getCustomObjectId(), stored);
        return copy(stored);
    }

    public static synchronized QBCustomObject updateObject(QBCustomObject object) throws QBResponseException {
        QBCustomObject stored = find(object);
        stored.getFields().putAll(object.getFields());
        stored.setUpdatedAt(now());
        return copy(stored);
    }

    public static synchronized QBCustomObject getObject(QBCustomObject object) throws QBResponseException {
        return copy(find(object));
    }

    public static synchronized ArrayList<QBCustomObject> getObjects(String className, QBRequestGetBuilder builder) {
        List<QBCustomObject> found = new ArrayList<>();
        for (QBCustomObject object : table(className).values()) {
            if (matches(object, builder)) found.add(object);
        }
        if (builder.getSortField() != null) {
            Comparator<QBCustomObject> order = Comparator.comparing(o -> value(o, builder.getSortField()),
                    Comparator.nullsLast(QBServer::compare));
            found.sort(builder.isDescending() ? order.reversed() : order);
        }
        ArrayList<QBCustomObject> copies = new ArrayList<>();
        for (QBCustomObject object : found) copies.add(copy(object));
        return copies;
    }

    public static synchronized ArrayList<String> deleteObjects(String className, List<String> ids) {
        ArrayList<String> deleted = new ArrayList<>();
        for (String id : ids) {
            if (table(className).remove(id) != null) deleted.add(id);
        }
        return deleted;
    }

    private static boolean matches(QBCustomObject object, QBRequestGetBuilder builder) {
        boolean anyOr = false;
        boolean orHolds = false;
        for (QBRequestGetBuilder.Rule rule : builder.getRules()) {
            String value = String.valueOf(value(object, rule.field));
            if ("or".equals(rule.operator)) {
                anyOr = true;
                orHolds |= value.equals(String.valueOf(rule.value));
            } else if ("[in]".equals(rule.operator)) {
                if (!Arrays.asList(String.valueOf(rule.value).split("\\s*,\\s*")).contains(value)) return false;
            } else if (!value.equals(String.valueOf(rule.value))) {
                return false;
            }
        }
        return !anyOr || orHolds;
    }

    private static Object value(QBCustomObject object, String field) {
        switch (field) {
            case "_id": return object.getCustomObjectId();
            case "created_at": return object.getCreatedAt().getTime();
            case "updated_at": return object.getUpdatedAt().getTime();
            default: return object.getFields().get(field);
        }
    }

    private static int compare(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            return a.toString().compareTo(b.toString());
        }
    }

    private static QBCustomObject find(QBCustomObject object) throws QBResponseException {
        QBCustomObject stored = object.getCustomObjectId() == null ? null
                : table(object.getClassName()).get(object.getCustomObjectId());
        if (stored == null) throw new QBResponseException("Entity you are looking for was not found.");
        return stored;
    }

    private static Map<String, QBCustomObject> table(String className) {
        return classes.computeIfAbsent(className, c -> new LinkedHashMap<>());
    }

    private static QBUser findByLogin(String login) {
        for (QBUser user : users.values()) {
            if (user.getLogin().equals(login)) return user;
        }
        return null;
    }

    /** Creation times strictly increase, so "newest first" is well defined. */
    private static Date now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static QBUser copy(QBUser user) {
        QBUser copy = new QBUser(user.getLogin(), user.getPassword());
        if (user.getId() != null) copy.setId(user.getId());
        copy.setFullName(user.getFullName());
        return copy;
    }

    private static QBCustomObject copy(QBCustomObject object) {
        QBCustomObject copy = new QBCustomObject(object.getClassName());
        copy.setCustomObjectId(object.getCustomObjectId());
        copy.setFields(new HashMap<>(object.getFields()));
        copy.setCreatedAt(object.getCreatedAt());
        copy.setUpdatedAt(object.getUpdatedAt());
        return copy;
    }
}
