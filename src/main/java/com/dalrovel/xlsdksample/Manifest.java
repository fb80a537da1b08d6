/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.dalrovel.xlsdksample;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalrovel.xlsdksample.permission.C2D_MESSAGE";
    }
}
