package com.briveria.locate;

/**
 * Custom permission names, each prefixed with the application package name.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.briveria.locate.permission.MAPS_RECEIVE";
        // The first part of the name must match the application Java package name
        public static final String C2D_MESSAGE="com.briveria.locate.permission.C2D_MESSAGE";
    }
}
