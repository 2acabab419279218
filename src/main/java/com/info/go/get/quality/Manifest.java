/*
 * Holds two custom permission names as string constants under a nested permission class.
 */
package com.info.go.get.quality;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.info.go.get.quality.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.info.go.get.quality.permission.MAPS_RECEIVE";
    }
}
