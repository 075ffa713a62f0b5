package org.achartengine.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for the achartengine chart library (not served): how one series is drawn. The stand-in
 * draws a polyline with circle points and the annotations (on the numBg picture when set); the
 * chart-value settings are accepted as they are, since it writes no chart values. Only the members
 * the app calls and the stand-in XYChart reads.
 */
public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean fillPoints;
    private int annotationsColor = Color.BLACK;
    private float annotationsTextSize = 10;
    private Align annotationsTextAlign = Align.CENTER;
    private Bitmap numBg;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setAnnotationsColor(int annotationsColor) {
        this.annotationsColor = annotationsColor;
    }

    public int getAnnotationsColor() {
        return annotationsColor;
    }

    public void setAnnotationsTextSize(float annotationsTextSize) {
        this.annotationsTextSize = annotationsTextSize;
    }

    public float getAnnotationsTextSize() {
        return annotationsTextSize;
    }

    public void setAnnotationsTextAlign(Align annotationsTextAlign) {
        this.annotationsTextAlign = annotationsTextAlign;
    }

    public Align getAnnotationsTextAlign() {
        return annotationsTextAlign;
    }

    /** The picture drawn behind each annotation. */
    public void setNumBg(Bitmap numBg) {
        this.numBg = numBg;
    }

    public Bitmap getNumBg() {
        return numBg;
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setPointStrokeWidth(float width) {
    }

    public void setChartValuesSpacing(float spacing) {
    }

    public void setChartValuesTextSize(float textSize) {
    }
}
