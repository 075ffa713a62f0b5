package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the achartengine chart library (not served): one line's points and the texts
 * written at given places (annotations). Only the members the app calls and the stand-in XYChart
 * reads.
 */
public class XYSeries {

    private final List<double[]> points = new ArrayList<double[]>();
    private final List<String> annotations = new ArrayList<String>();
    private final List<double[]> annotationPlaces = new ArrayList<double[]>();

    /** The title would name the series in a legend; the stand-in draws no legend. */
    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public void addAnnotation(String text, double x, double y) {
        annotations.add(text);
        annotationPlaces.add(new double[]{x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public int getAnnotationCount() {
        return annotations.size();
    }

    public String getAnnotationAt(int index) {
        return annotations.get(index);
    }

    public double getAnnotationX(int index) {
        return annotationPlaces.get(index)[0];
    }

    public double getAnnotationY(int index) {
        return annotationPlaces.get(index)[1];
    }
}
