package com.mirito.forbuild.main.base;

import java.io.Serializable;

/**
 * Base of the data held by tree rows; they go through Bundles and Gson, so they are Serializable.
 */
public class BaseItemData implements Serializable {
}
