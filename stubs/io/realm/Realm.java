package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Realm's database, whose native engine cannot load on the JVM: an in-memory store
 * per database name, living as long as the process. copyToRealmOrUpdate keeps one row per
 * {@link PrimaryKey} (upsert) and copyToRealm only adds; both cascade into RealmList and
 * RealmObject children and refuse a null {@link Required} field; {@link Ignore}d, static and transient fields are not stored. Rows go in
 * and come out as plain copies of the model classes' fields. A transaction that throws is rolled back.
 */
public class Realm {

    private static final Map<String, Map<Class<?>, List<Object>>> DATABASES = new HashMap<>();

    final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    /**
     * Does nothing here, while the real init loads the native library and must run before
     * getInstance.
     */
    public static void init(Context context) {
    }

    /**
     * Gives a new wrapper on each call that needs no close, while real instances are cached per
     * thread and must be closed.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (DATABASES) {
            return new Realm(DATABASES.computeIfAbsent(configuration.name, name -> new HashMap<>()));
        }
    }

    /** Deletes every row of the configuration's database. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Returns true even while instances are open, while the real deleteRealm throws
        // IllegalStateException then.
        synchronized (DATABASES) {
            Map<Class<?>, List<Object>> tables = DATABASES.get(configuration.name);
            if (tables != null) {
                synchronized (tables) {
                    tables.clear();
                }
            }
            return true;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Writes outside a transaction are accepted here, though real Realm throws, and only a
     * RuntimeException rolls back, while real Realm cancels on any Throwable.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            Map<Class<?>, List<Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                before.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException e) {
                tables.clear();
                tables.putAll(before);
                throw e;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E object) {
        // Adds a row for a class without @PrimaryKey, where real Realm throws, and returns a
        // detached copy, not a managed object.
        synchronized (tables) {
            return (E) copy(store(object, true));
        }
    }

    /** Adds the object as new rows; one whose {@link PrimaryKey} is already stored is refused. */
    @SuppressWarnings("unchecked")
    public <E> E copyToRealm(E object) {
        synchronized (tables) {
            return (E) copy(store(object, false));
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private Object store(Object object, boolean update) {
        // A null object fails here with NullPointerException, while real Realm throws
        // IllegalArgumentException.
        Object row = newInstance(object.getClass());
        for (Field field : storedFields(object.getClass())) {
            Object value = get(field, object);
            if (value == null && field.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Field '" + field.getName() + "' is required.");
            }
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? store(element, update) : element);
                }
                value = list;
            } else if (value instanceof RealmObject) {
                value = store(value, update);
            }
            set(field, row, value);
        }
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = get(key, row);
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(get(key, table.get(i)), id)) {
                    if (!update) throw new IllegalArgumentException("Primary key value already exists: " + id);
                    table.set(i, row);
                    return row;
                }
            }
        }
        table.add(row);
        return row;
    }

    /** A plain, deep copy of a stored row: what a query hands back. */
    static Object copy(Object row) {
        Object copy = newInstance(row.getClass());
        for (Field field : storedFields(row.getClass())) {
            Object value = get(field, row);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? copy(element) : element);
                }
                value = list;
            } else if (value instanceof RealmObject) {
                value = copy(value);
            }
            set(field, copy, value);
        }
        return copy;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : storedFields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : storedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " needs a no-argument constructor", e);
        }
    }
}
