/*
 * Reads and changes saved login records held in Realm, through one shared instance that `get()`
 * hands out. The read methods build Observables that open a Realm when subscribed, run a query,
 * emit one wrapper or list, close the Realm and then complete. When nothing matches or the query
 * fails, they emit an EMPTY wrapper or whatever list was gathered. The write methods each run a
 * synchronous transaction on the default Realm, finding a record by id, token or phone.
 * `getLoginData` and `getLoginDataSync` turn the list from `getAll` into JSON with Gson, and
 * `getSharedLast` reads a different Realm configuration supplied by `DataManager`.
 */
package com.alritra.alonesdk.internal.login;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.data.local.legacy.LocalLoginData;
import com.alritra.alonesdk.internal.data.local.legacy.SharedLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AloneLoginDataManager {

    private Gson mGson;
    /**
     * Type token for List<AloneLoginDataWrapper>, so Gson serializes the list using its generic
     * element type rather than the raw list type.
     */
    private Type mType;

    /**
     * Holder class: the JVM initializes it, and so builds INS, only on the first call to get(),
     * and it does so exactly once.
     */
    private static final class CREATOR {
        private static final AloneLoginDataManager INS = new AloneLoginDataManager();
    }

    private AloneLoginDataManager() {
        mType = new TypeToken<List<AloneLoginDataWrapper>>() {
        }.getType();
        mGson = new Gson();
    }

    public static AloneLoginDataManager get() {
        return CREATOR.INS;
    }

    /**
     * Emits the record whose id equals the argument, or EMPTY when no record matches or the lookup
     * throws. Each subscription opens and closes its own Realm, and onCompleted always follows the
     * single emission.
     */
    public Observable<AloneLoginDataWrapper> findById(final String id) {
        return Observable.create(new Observable.OnSubscribe<AloneLoginDataWrapper>() {

            @Override
            public void call(Subscriber<? super AloneLoginDataWrapper> subscriber) {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    AloneLoginData loginData = realm.where(AloneLoginData.class).equalTo("id", id).findFirst();
                    if(loginData != null) {
                        loginData.load();

                        // The managed object is read into a new wrapper before emission, because
                        // the Realm is closed in the finally block and Realm objects can't be read
                        // after their Realm closes.
                        AloneLoginDataWrapper data = new AloneLoginDataWrapper();
                        data.read(loginData);
                        subscriber.onNext(data);
                    } else {
                        subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                    }

                } catch (Exception e) {
                    SDKLog.e(e.getMessage(), e);
                    subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Runs the caller's transaction on the default Realm on this thread. Returns true only when
     * the transaction finishes without throwing. It returns false when the transaction threw, in
     * which case its writes are dropped, or when the wait is interrupted.
     */
    public boolean execTransactionBlocking(final Realm.Transaction transaction) {

        Realm realm = Realm.getDefaultInstance();
        final AtomicReference<Exception> reference = new AtomicReference<>();
        // Counted down in the inner finally block, whether the caller's transaction succeeds or
        // throws.
        final CountDownLatch countDown = new CountDownLatch(1);

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // Exceptions are kept and rethrown, so executeTransaction drops the
                        // transaction's writes; the caller sees them only as the false return.
                        transaction.execute(realm);
                    } catch (Exception e) {
                        reference.set(e);
                        throw e;
                    } finally {
                        countDown.countDown();
                    }
                }
            });
        } catch (RuntimeException ignored) {
            // already kept in reference
        }

        try {
            // executeTransaction runs the block synchronously, so once it has run, the count is
            // already zero here and the wait is skipped.
            if (countDown.getCount() > 0) {
                countDown.await();
            }

            Exception exp = reference.get();
            if (exp != null) {
                SDKLog.e(exp.getMessage(), exp);
                return false;
            } else {
                return true;
            }

        } catch (InterruptedException e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            realm.close();
        }


        // Reached only after an InterruptedException, which counts as failure.
        return false;
    }

    /**
     * Clears the token on the first record whose token equals the argument and writes it back. A
     * query that throws has its stack trace printed and is treated like no match, which only logs
     * a warning. The Realm is closed after the transaction returns.
     */
    public void cleanToken(final String token) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AloneLoginData loginData = null;
                try {
                    loginData = realm.where(AloneLoginData.class).equalTo("token", token).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (loginData != null) {
                    loginData.load();
                    loginData.setToken("");
                    realm.copyToRealmOrUpdate(loginData);
                    SDKLog.i("clean token for " + loginData.getId());
                } else {
                    SDKLog.w("clean token [" + token + "] failed because there has no login record in db about this token");
                }
            }
        });

        realm.close();
    }

    /**
     * Same pattern as cleanToken, but matches on id and clears the pwd field instead of the token.
     */
    public void cleanPwd(final String uid) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AloneLoginData loginData = null;
                try {
                    loginData = realm.where(AloneLoginData.class).equalTo("id", uid).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (loginData != null) {
                    loginData.load();
                    loginData.setPwd("");
                    realm.copyToRealmOrUpdate(loginData);
                    SDKLog.i("clean pwd for " + uid);
                } else {
                    SDKLog.w("clean pwd for " + uid + " failed because there has no login record in db about this uid");
                }
            }
        });

        realm.close();
    }

    /**
     * Maps the list from getAll to a JSON array string, or to "" rather than "[]" when the list is
     * null or empty. When CurrentPKG is true, only records whose pkName equals the configured
     * package name are kept. For example, three stored records with only one from this package
     * give a one-element array. If the filter removes everything, the result is "[]", not "".
     */
    @NonNull
    public Observable<String> getLoginData(final boolean CurrentPKG) {

        return getAll().map(new Func1<List<AloneLoginDataWrapper>, String>() {
            @Override
            public String call(List<AloneLoginDataWrapper> aloneLoginDatas) {
                if (aloneLoginDatas == null || aloneLoginDatas.size() <= 0) {
                    return "";
                }
                if(CurrentPKG) {
                    List<AloneLoginDataWrapper> arrayList = new ArrayList<AloneLoginDataWrapper>();
                    for (AloneLoginDataWrapper data : aloneLoginDatas) {
                        // equals is called on the configured name, so a record with a null pkName
                        // is just left out.
                        if(AloneConfigImpl.get().getPackageName().equals(data.getPkName())) {
                            arrayList.add(data);
                        }
                    }
                    return mGson.toJson(arrayList, mType);
                } else {
                    return mGson.toJson(aloneLoginDatas, mType);
                }
            }
        });

    }

    /**
     * Queries every record sorted by time descending and emits the first, the one with the largest
     * time, as a new wrapper. Emits EMPTY when the table is empty or the query throws.
     */
    @NonNull
    public Observable<AloneLoginDataWrapper> getLast() {

        return Observable.create(new Observable.OnSubscribe<AloneLoginDataWrapper>() {
            @Override
            public void call(Subscriber<? super AloneLoginDataWrapper> subscriber) {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmResults<AloneLoginData> loadLoginData = realm
                            .where(AloneLoginData.class)
                            .findAllSorted("time", Sort.DESCENDING);

                    loadLoginData.load();

                    if (loadLoginData.size() > 0) {

                        AloneLoginData aloneLoginData = loadLoginData.get(0);
                        AloneLoginDataWrapper wrapper = new AloneLoginDataWrapper();
                        wrapper.read(aloneLoginData);
                        subscriber.onNext(wrapper);

                    } else {
                        subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                    subscriber.onCompleted();
                }

            }
        });
    }

    /**
     * Same as getLast, but reads LocalLoginData from the Realm configuration returned by
     * DataManager's getSharedConfig. Exceptions here are neither logged nor printed; they only
     * produce EMPTY.
     */
    public Observable<SharedLoginDataWrapper> getSharedLast() {

        return Observable.create(new Observable.OnSubscribe<SharedLoginDataWrapper>() {
            @Override
            public void call(Subscriber<? super SharedLoginDataWrapper> subscriber) {
                Realm realm = null;
                try {
                    realm = Realm.getInstance(DataManager.get().getSharedConfig());
                    RealmResults<LocalLoginData> loadLoginData = realm
                            .where(LocalLoginData.class)
                            .findAllSorted("time", Sort.DESCENDING);

                    loadLoginData.load();

                    if (loadLoginData.size() > 0) {

                        LocalLoginData aloneLoginData = loadLoginData.get(0);
                        SharedLoginDataWrapper wrapper = new SharedLoginDataWrapper();
                        wrapper.read(aloneLoginData);
                        subscriber.onNext(wrapper);

                    } else {
                        subscriber.onNext(SharedLoginDataWrapper.EMPTY);
                    }
                } catch (Exception e) {
                    subscriber.onNext(SharedLoginDataWrapper.EMPTY);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                    subscriber.onCompleted();
                }

            }
        });
    }


    /**
     * Emits a list of wrappers, one per record, newest first by time. If anything throws partway
     * through, the records wrapped so far are still emitted, so the list can be partial or empty.
     */
    @NonNull
    public Observable<List<AloneLoginDataWrapper>> getAll() {

        return Observable.create(new Observable.OnSubscribe<List<AloneLoginDataWrapper>>() {
            @Override
            public void call(Subscriber<? super List<AloneLoginDataWrapper>> subscriber) {
                // Created outside the try block so that the catch block can emit it.
                ArrayList<AloneLoginDataWrapper> loginInfosWrapper = new ArrayList<>();

                Realm realm = null;

                try {
                    realm = Realm.getDefaultInstance();
                    RealmResults<AloneLoginData> loadLoginData = realm
                            .where(AloneLoginData.class)
                            .findAllSorted("time", Sort.DESCENDING);

                    loadLoginData.load();

                    for (AloneLoginData data : loadLoginData) {
                        AloneLoginDataWrapper wrapper = new AloneLoginDataWrapper();
                        wrapper.read(data);
                        loginInfosWrapper.add(wrapper);
                    }

                    subscriber.onNext(loginInfosWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(loginInfosWrapper);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                    subscriber.onCompleted();
                }

            }
        });
    }

    /**
     * No scheduler is set in the chain built here, so subscribing runs the Realm query on the
     * calling thread. This call blocks until the single JSON string is emitted.
     */
    public String getLoginDataSync(boolean currentPkg) {
        return getLoginData(currentPkg).toBlocking().first();
    }

    /**
     * Deletes every record whose phone equals the argument, inside one manual transaction. Emits a
     * Result with code 0 when at least one record matched, and code 1 when none matched or the
     * query threw. Unlike the other readers, this one opens its Realm when subscribed, outside any
     * try block.
     */
    public Observable<Result<Void>> removeLoginData(final String mobile) {

        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                Result<Void> result;

                Realm realm = Realm.getDefaultInstance();

                RealmResults<AloneLoginData> loginDataRealmResults = null;
				try{
					loginDataRealmResults = realm.where(AloneLoginData.class).equalTo("phone", mobile).findAll();
				}catch (Exception e){
					e.printStackTrace();
				}

                if (loginDataRealmResults != null) {
                    loginDataRealmResults.load();
                    int size = loginDataRealmResults.size();
                    if (size > 0) {
                        realm.beginTransaction();
                        // Ids are gathered first, keyed by their index 0..n-1, and the deletions
                        // run in a separate loop. For two matches, keys 0 and 1 hold the two ids,
                        // and each is looked up again by id before removal.
                        SparseArray<String> sparseArray = new SparseArray<>(loginDataRealmResults.size());
                        for (int i = 0, len = loginDataRealmResults.size(); i < len; i++) {
                            sparseArray.put(i, loginDataRealmResults.get(i).getId());
                        }

                        for (int i = 0, len = sparseArray.size(); i < len; i++) {
                            String id = sparseArray.get(i);
                            // A record already gone by this point gives null and is skipped rather
                            // than failing the loop.
                            AloneLoginData dbData = realm.where(AloneLoginData.class).equalTo("id", id).findFirst();
                            if (dbData != null) {
                                dbData.load();
                                dbData.removeFromRealm();
                            }
                        }

                        realm.commitTransaction();

                        // Code 0 reports that deletion was attempted for all matched ids. The
                        // message carries no count of the records removed.
                        result = Result.fromVoid(0, "remove success");
                    } else {
                        result = Result.fromVoid(1, "data not exist with mobile : " + mobile);
                    }
                } else {
                    result = Result.fromVoid(1, "data not exist with mobile : " + mobile);
                }

                if (realm != null) {
                    realm.close();
                }

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Deletes the record with the given id in a synchronous transaction. A missing record or a
     * failed query only logs a warning, so callers get no signal either way.
     */
    public void removeLoginDataByUid(final String uid) {
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                AloneLoginData dbData = null;
                try {
                     dbData = realm.where(AloneLoginData.class).equalTo("id", uid).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dbData != null) {
                    dbData.load();
                    dbData.removeFromRealm();
                    SDKLog.i("cleanLoginDataByUserId " + uid);
                } else {
                    SDKLog.w("cleanLoginDataByUserId [" + uid + "] failed because there has no login record in db about this uid");
                }
            }
        });
        realm.close();
    }

    /**
     * Sets the name on the record with the given id in a synchronous transaction and logs the new
     * value. A missing record only logs a warning. The Realm is closed once the transaction
     * returns.
     */
    public void refreshName(final String uid, final String name) {

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                AloneLoginData dbData = null;
                try {
                     dbData = realm.where(AloneLoginData.class).equalTo("id", uid).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dbData != null) {
                    dbData.load();
                    dbData.setName(name);
                    realm.copyToRealmOrUpdate(dbData);
                    SDKLog.i("refresh name for " + uid + " name is " + name);
                } else {
                    SDKLog.w("refresh name for " + uid + " failed because there has no login record in db about this uid");
                }
            }
        });
        realm.close();
    }
}
