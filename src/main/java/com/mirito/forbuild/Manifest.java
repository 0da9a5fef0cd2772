/*
 * Holds the string names of two custom permissions as constants, grouped in a nested permission
 * class.
 */
package com.mirito.forbuild;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.mirito.forbuild.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "com.mirito.forbuild.permission.RECEIVE_MSG";
    }
}
