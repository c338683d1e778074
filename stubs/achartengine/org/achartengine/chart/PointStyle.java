/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine.chart;

public enum PointStyle {
    POINT
}
