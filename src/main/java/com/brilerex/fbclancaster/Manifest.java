/*
 * Exposes the app-specific C2D_MESSAGE permission name as a compile-time constant.
 */
package com.brilerex.fbclancaster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brilerex.fbclancaster.permission.C2D_MESSAGE";
    }
}
