/*
 * Gives a wheel its item count, the text at an index, and a maximum length.
 */
package com.mirito.forbuild.main.util;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
