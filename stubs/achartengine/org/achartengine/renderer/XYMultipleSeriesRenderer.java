/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.HashMap;
import java.util.Map;

/**
 * No view in these stubs draws an XY chart, so none of these axis, grid, label or zoom settings
 * has any effect, unlike AChartEngine.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private boolean showGridX;
    private boolean showGridY;
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private int xLabels;
    private int yLabels;
    private double barSpacing;
    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private Align xLabelsAlign;
    private Align yLabelsAlign;
    private int marginsColor;
    private int xLabelsColor;
    private int yLabelsColor;
    private int gridColor;
    private boolean zoomX;
    private boolean zoomY;
    private boolean panX;
    private boolean panY;

    public void setShowGrid(boolean x, boolean y) {
        showGridX = x;
        showGridY = y;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Align align) {
        yLabelsAlign = align;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /**
     * The scale argument is ignored and one colour is kept, whereas AChartEngine keeps a Y label
     * colour per scale.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }
}
