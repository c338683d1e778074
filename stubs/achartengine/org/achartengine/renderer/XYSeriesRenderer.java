/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle pointStyle;
    private boolean fillBelowLine;
    private int fillBelowLineColor;
    private boolean fillPoints;
    private float lineWidth;

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }
}
