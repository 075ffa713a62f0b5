package org.achartengine.model;

/**
 * Stand-in for the achartengine chart library (not served): the chart point nearest a touch, as
 * GraphicalView.getCurrentSeriesAndPoint reports it. Only the members the app calls.
 */
public class SeriesSelection {

    private int pointIndex;

    public SeriesSelection(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
