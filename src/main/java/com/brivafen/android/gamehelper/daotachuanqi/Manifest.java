/*
 * Holds the app's custom permission name as a constant under the app's package prefix.
 */
package com.brivafen.android.gamehelper.daotachuanqi;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brivafen.android.gamehelper.daotachuanqi.permission.JPUSH_MESSAGE";
    }
}
