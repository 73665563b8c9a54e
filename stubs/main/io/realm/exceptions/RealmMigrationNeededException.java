/*
 * Stand-in for Realm's old (0.8x) Java API: thrown when a file's objects no longer fit the model classes.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, Throwable cause) {
        super(path + ": " + cause, cause);
    }
}
