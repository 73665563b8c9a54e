/*
 * Stand-in for Realm's old (0.8x) Java API: the objects a query found, in its order (see Realm).
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    /** Results are complete when returned. */
    public void load() {
    }
}
