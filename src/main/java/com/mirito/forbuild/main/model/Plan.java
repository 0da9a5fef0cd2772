package com.mirito.forbuild.main.model;

/**
 * A plan picked in the progress query: the id, name and Gantt page url of a RadioItem.
 */
public class Plan extends RadioItem {
}
