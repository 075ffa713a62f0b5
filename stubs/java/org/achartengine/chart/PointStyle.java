package org.achartengine.chart;

/**
 * Stand-in for the achartengine chart library (not served): the style of a series' points. The
 * stand-in draws points as circles.
 */
public enum PointStyle {
    CIRCLE
}
