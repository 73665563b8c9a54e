/*
 * Declares this package's custom permission names as string constants in a nested permission
 * class, for use from code.
 */
package com.alritra.mahjong.zyy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alritra.mahjong.zyy.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.alritra.mahjong.zyy.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.alritra.mahjong.zyy.permission.MIPUSH_RECEIVE";
    }
}
