/*
 * Stand-in for Realm's old (0.8x) Java API: the base of stored model classes (see Realm).
 */
package io.realm;

public abstract class RealmObject {

    transient Realm.Store store;

    /** Stored objects are always loaded. */
    public void load() {
    }

    public void removeFromRealm() {
        synchronized (store) {
            store.table(getClass()).removeIf(o -> o == this);
        }
        store = null;
    }
}
