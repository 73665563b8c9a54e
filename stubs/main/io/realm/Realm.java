/*
 * Stand-in for Realm's old (0.8x) Java API: the calls the account store makes. Objects are kept per
 * configuration and written as JSON to the configuration's file on every commit, so they outlive a
 * restart of the app. Queries hand out the stored objects themselves; writes take one lock per file.
 */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one shared Store per file path, counted by open instances, and reads and writes each
 * file's objects as JSON through Gson; unlike Realm, objects are plain Java objects rather than
 * managed proxies, and instances are not tied to the thread that opened them.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Store> OPEN = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("no default RealmConfiguration");
        }
        return getInstance(defaultConfiguration);
    }

    /** Instances of one file share its objects; once all are closed, the next one reads the file again. */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (OPEN) {
            String path = configuration.file.getPath();
            Store store = OPEN.get(path);
            if (store == null) {
                store = new Store(configuration.file);
                store.read();
                OPEN.put(path, store);
            }
            store.users++;
            return new Realm(store);
        }
    }

    public void close() {
        synchronized (OPEN) {
            if (!closed) {
                closed = true;
                if (--store.users == 0) {
                    OPEN.remove(store.file.getPath());
                }
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        store.lock.lock();
    }

    public void commitTransaction() {
        try {
            store.write();
        } finally {
            store.lock.unlock();
        }
    }

    /** Runs on the calling thread; when the transaction throws, its changes are dropped. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            try {
                store.read();
            } finally {
                store.lock.unlock();
            }
            throw e;
        }
        commitTransaction();
    }

    /** Stores the object, replacing the one with the same @PrimaryKey value. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = field(object.getClass(), null);
        Object id = value(key, object);
        synchronized (store) {
            List<RealmObject> table = store.table(object.getClass());
            int i = 0;
            while (i < table.size() && table.get(i) != object && !Objects.equals(id, value(key, table.get(i)))) {
                i++;
            }
            if (i < table.size()) {
                table.set(i, object);
            } else {
                table.add(object);
            }
            object.store = store;
        }
        return object;
    }

    /** The named field of a model class, or its @PrimaryKey field when name is null. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (name == null ? f.isAnnotationPresent(PrimaryKey.class) : f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + (name == null ? "@PrimaryKey" : name));
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one file, by model class. */
    static final class Store {
        final File file;
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        int users;

        Store(File file) {
            this.file = file;
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized void read() {
            tables.clear();
            if (!file.exists()) {
                return;
            }
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                JsonObject root = GSON.fromJson(in, JsonObject.class);
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<RealmObject> table = table(clazz);
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        RealmObject object = (RealmObject) GSON.fromJson(row, clazz);
                        object.store = this;
                        table.add(object);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException | RuntimeException e) {
                throw new RealmMigrationNeededException(file.getPath(), e);
            }
        }

        synchronized void write() {
            JsonObject root = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                JsonArray rows = new JsonArray();
                for (RealmObject object : entry.getValue()) {
                    rows.add(GSON.toJsonTree(object, entry.getKey()));
                }
                root.add(entry.getKey().getName(), rows);
            }
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
                GSON.toJson(root, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (!tmp.renameTo(file)) {
                throw new UncheckedIOException(new IOException("cannot write " + file));
            }
        }
    }
}
