package com.alritra.alonesdk.internal.data.local.legacy;

import io.realm.RealmMigration;

/**
 * The older shared store is at its first schema version: nothing to migrate.
 */
public class DataMigration implements RealmMigration {
}
