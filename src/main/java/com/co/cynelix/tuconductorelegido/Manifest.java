package com.co.cynelix.tuconductorelegido;

public final class Manifest {
    /**
     * Permission names scoped to this package. C2D_MESSAGE limits who may receive this app's GCM
     * messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.co.cynelix.tuconductorelegido.permission.C2D_MESSAGE";
        /** Permission for app to access Google Maps android library content. */
        public static final String MAPS_RECEIVE="com.co.cynelix.tuconductorelegido.permission.MAPS_RECEIVE";
    }
}
