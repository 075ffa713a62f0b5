package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the achartengine chart library (not served): how a chart is drawn. The stand-in
 * XYChart uses the margins, axis ranges, background, axes and grid colours, the label texts,
 * colours and sizes, the point size and the touch buffer; titles, legend, zoom, pan and the other
 * settings are accepted as they are, since it draws no titles or legend and does not zoom or pan.
 * Only the members the app calls and the stand-in XYChart reads.
 */
public class XYMultipleSeriesRenderer {

    public enum Orientation {
        HORIZONTAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private int[] margins = {20, 30, 10, 20};
    private double xAxisMin;
    private double xAxisMax = 1;
    private double yAxisMin;
    private double yAxisMax = 1;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
    private int yLabels = 5;
    private boolean showBingdu;
    private boolean showLabels = true;
    private float labelsTextSize = 10;
    private float yLabelsPadding;
    private int xLabelsColor = Color.LTGRAY;
    private int xLastLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int axesColor = Color.LTGRAY;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private boolean showGridX;
    private boolean showGridY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private float pointSize = 3;
    private int selectableBuffer = 15;
    private boolean antialiasing = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public Map<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    /** How many steps the numeric Y labels divide the Y range into. */
    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    /** true: the Y axis shows the viral-load text labels (addYTextLabel) instead of numbers. */
    public void setShowBingdu(boolean showBingdu) {
        this.showBingdu = showBingdu;
    }

    public boolean isShowBingdu() {
        return showBingdu;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setYLabelsPadding(float yLabelsPadding) {
        this.yLabelsPadding = yLabelsPadding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    /** The colour of the last X label (the newest record). */
    public void setXLastLabelsColor(int xLastLabelsColor) {
        this.xLastLabelsColor = xLastLabelsColor;
    }

    public int getXLastLabelsColor() {
        return xLastLabelsColor;
    }

    public void setYLabelsColor(int scale, int yLabelsColor) {
        this.yLabelsColor = yLabelsColor;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setAxesColor(int axesColor) {
        this.axesColor = axesColor;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Grid lines parallel to the X axis, at the Y labels. */
    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    /** Grid lines parallel to the Y axis, at the X labels. */
    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** The radius of the points. */
    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public float getPointSize() {
        return pointSize;
    }

    /** How far from a point, in pixels, a touch still selects it. */
    public void setSelectableBuffer(int selectableBuffer) {
        this.selectableBuffer = selectableBuffer;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setChartTitle(String title) {
    }

    public void setChartTitleTextSize(float textSize) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setLabelsColor(int color) {
    }

    public void setMarginsColor(int color) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
    }

    public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setDisplayValues(boolean display) {
    }

    public void setXLabels(int xLabels) {
    }

    public void setXLabelsAlign(Align align) {
    }

    public void setYLabelsAlign(Align align) {
    }

    public void setxTextSize(float textSize) {
    }

    public void setyTextSize(float textSize) {
    }

    public void setDataTextSize(float textSize) {
    }

    public void setBarSpacing(double spacing) {
    }
}
