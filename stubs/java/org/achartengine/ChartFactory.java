package org.achartengine;

import android.content.Context;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Stand-in for the achartengine chart library (not served): makes the chart views. Only the
 * members the app calls.
 */
public class ChartFactory {

    /** xList: the import flag of each point ("1": entered by a doctor); XYChart.xList when null. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, List<String> xList) {
        return new GraphicalView(context, new XYChart(dataset, renderer, xList != null ? xList : XYChart.xList));
    }
}
