// Stand-in for MPAndroidChart (not served): a labelled list of entries with their colours.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x equals the given x, or null. */
    T getEntryForXValue(float xValue);

    String getLabel();

    List<Integer> getColors();

    /** Colour of the entry at this index (the colours repeat). */
    int getColor(int index);
}
