/*
 * Opens the api.realm database as the Realm default and keeps that instance open until release. It
 * also builds a second configuration for alritra.realm that callers fetch through getSharedConfig,
 * which returns null until init has run. The folder is chosen by app id, and the app's private
 * files directory is the fallback.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import android.content.Context;

import com.alritra.alonesdk.internal.data.local.AloneDataMigration;
import com.alritra.alonesdk.internal.data.local.AloneLoginRealmModule;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;

public class DataManager {

    private static final String DB_NAME = "api.realm";
    private static final long VERSION = 0;
    private static DataManager manager;
    private volatile Realm realm = null;
    private volatile RealmConfiguration sharedConfig;

    private DataManager() {

    }

    /**
     * Lazily creates the single instance on first call; no database state exists until init runs.
     */
    public static DataManager get() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    public synchronized void init(Context context) {
        // A non-null realm marks init as done; release closes the instance but keeps the
        // reference, so init after release also stops here.
        if (realm != null) {
            SDKLog.e("DataManager Repeated Call Init");
            return;
        }

        String dbFilePath = getDBFolderPath(context);
        File dbFile = new File(dbFilePath);
        // The database goes to getFilesDir instead if the chosen folder is missing, is not a
        // directory, or cannot be both read and written.
        if (!dbFile.exists() || !dbFile.isDirectory() || !dbFile.canWrite() || !dbFile.canRead()) {
            dbFile = context.getFilesDir();
        }

        SDKLog.i("shared db path : " + dbFile.getAbsolutePath());
        RealmConfiguration aloneSharedConfig = new RealmConfiguration.Builder(dbFile)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .setModules(new AloneLoginRealmModule())
                .migration(new AloneDataMigration())
                .build();

        Realm.setDefaultConfiguration(aloneSharedConfig);
        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            // When Realm reports that a migration is needed, api.realm is deleted and reopened
            // empty, so its stored data is lost.
            File file = new File(dbFile, DB_NAME);
            file.delete();
            realm = Realm.getDefaultInstance();
        }

        // This configuration is only built here, never opened; it names a separate alritra.realm
        // file in the same folder.
        sharedConfig = new RealmConfiguration.Builder(dbFile)
                .name("alritra.realm")
                .schemaVersion(VERSION)
                .setModules(new DataModules())
                .migration(new DataMigration()).build();

    }


    private String getDBFolderPath(Context context) {
        if (context == null) {
            return null;
        }
        String appId = context.getString(R.string.ty_appId);
        final String internalAppId = "9999";
        if (internalAppId.equals(appId)) {
            return SDKBufDir.GetAccountDBFile(context);
        }
        // 其他APPID
        return SDKBufDir.GetAccountDBFile(context, appId);
    }

    public RealmConfiguration getSharedConfig() {
        return sharedConfig;
    }

    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }


}
