package com.alritra.alonesdk.internal.data.local;

import io.realm.RealmMigration;

/**
 * The account store is at its first schema version: nothing to migrate.
 */
public class AloneDataMigration implements RealmMigration {
}
