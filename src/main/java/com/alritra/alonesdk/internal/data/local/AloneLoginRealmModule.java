package com.alritra.alonesdk.internal.data.local;

import io.realm.annotations.RealmModule;

/**
 * The account store holds AloneLoginData only.
 */
@RealmModule(classes = {AloneLoginData.class})
public class AloneLoginRealmModule {
}
