package com.alritra.alonesdk.internal.data.local.legacy;

import io.realm.annotations.RealmModule;

/**
 * The older shared store holds LocalLoginData only.
 */
@RealmModule(classes = {LocalLoginData.class})
public class DataModules {
}
