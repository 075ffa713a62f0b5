package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the achartengine chart library (not served): the series of one chart. Only the
 * members the app calls and the stand-in XYChart reads.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        this.series.add(series);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
