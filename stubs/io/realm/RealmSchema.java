package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's editable schema: the classes by name. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        // Replaces an existing name, while the real create throws instead.
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
