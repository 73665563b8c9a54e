package com.alritra.alonesdk.internal.data.info;

/**
 * Answer of an avatar or user info change; only its presence is checked.
 */
public class AvatarInfo {
}
