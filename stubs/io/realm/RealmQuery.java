package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's query over the in-memory store. Conditions join left to right: with AND,
 * or with OR after {@link #or()}.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = row -> true;
    private boolean or;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A field that is not a String never matches here, while real Realm throws on the type
     * mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        Predicate<Object> test = row -> Objects.equals(Realm.get(field, row), value);
        condition = or ? condition.or(test) : condition.and(test);
        or = false;
        return this;
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    public RealmResults<E> findAll() {
        synchronized (realm.tables) {
            // Gives a snapshot, while real RealmResults are live and follow later writes.
            List<Object> rows = new ArrayList<>();
            for (Object row : realm.table(clazz)) {
                if (condition.test(row)) rows.add(row);
            }
            return new RealmResults<>(realm, clazz, rows);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        RealmResults<E> results = findAll();
        Comparator<Object> order = Comparator.comparing(row -> (Comparable) Realm.get(field, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        results.rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return results;
    }
}
