/*
 * Keeps one inspection id in a static field, shared process-wide until clear() sets it to null.
 */
package com.mirito.forbuild.main.model;

/**
 *巡查的id
 */

public class InspectId {
    public static String inspectid;

    public static String getInspectid() {
        return inspectid;
    }

    /**
     * This is an instance method but it writes the shared static field.
     */
    public void setInspectid( String inspectid ) {
        this.inspectid = inspectid;
    }
    public static void clear() {

        inspectid = null;

    }


}
