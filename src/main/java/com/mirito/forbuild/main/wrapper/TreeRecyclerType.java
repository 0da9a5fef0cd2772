package com.mirito.forbuild.main.wrapper;

/**
 * How a TreeRecyclerAdapter shows its rows.
 */
public enum TreeRecyclerType {
    /**
     * The rows given to setDatas, with the rows of the groups that are expanded; a tap on a group
     * expands or collapses it.
     */
    SHOW_DEFUTAL
}
