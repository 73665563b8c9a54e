/*
 * Stand-in for Realm's old (0.8x) Java API: a query over one model class of a file (see Realm).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Filters one model class's stored objects by exact field equality; unlike Realm, whose results
 * update live, findAll returns a fixed list of the stored objects themselves.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(Realm.field(clazz, fieldName), value);
        return this;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (store) {
            for (RealmObject object : store.table(clazz)) {
                boolean match = true;
                for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
                    match &= Objects.equals(condition.getValue(), Realm.value(condition.getKey(), object));
                }
                if (match) {
                    results.add(clazz.cast(object));
                }
            }
        }
        return results;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<E> order = Comparator.comparing(o -> (Comparable) Realm.value(field, o),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        RealmResults<E> results = findAll();
        results.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return results;
    }
}
