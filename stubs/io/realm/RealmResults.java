package io.realm;

import java.util.AbstractList;
import java.util.List;

/** Stand-in for Realm's query results: each get hands back a plain copy of the stored row. */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    final List<Object> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Object> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        synchronized (realm.tables) {
            // Gives a fresh detached copy on each call, while the real get returns the managed,
            // live object.
            return clazz.cast(Realm.copy(rows.get(index)));
        }
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        synchronized (realm.tables) {
            List<Object> table = realm.table(clazz);
            boolean deleted = false;
            for (Object row : rows) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == row) {
                        table.remove(i);
                        deleted = true;
                        break;
                    }
                }
            }
            rows.clear();
            return deleted;
        }
    }
}
