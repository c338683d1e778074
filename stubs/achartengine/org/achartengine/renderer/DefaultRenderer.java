/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the series renderers, margins and start angle are read back in this stub, by
 * GraphicalView's pie. The titles, text sizes, colours and the zoom, pan and click flags are kept
 * but never drawn or acted on, unlike AChartEngine, whose charts apply them.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private float chartTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private int labelsColor;
    private int axesColor;
    private int backgroundColor;
    private boolean applyBackgroundColor;
    private boolean zoomEnabled;
    private boolean panEnabled;
    private boolean clickEnabled;
    private boolean antialiasing;
    private boolean showCustomTextGrid;
    private boolean fitLegend;
    private int[] margins = {20, 30, 10, 20};
    private float startAngle;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setShowCustomTextGrid(boolean show) {
        this.showCustomTextGrid = show;
    }

    public void setFitLegend(boolean fit) {
        this.fitLegend = fit;
    }

    /** top, left, bottom, right in pixels */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
    }

    public float getStartAngle() {
        return startAngle;
    }
}
