/*
 * Builds AChartEngine datasets and renderers for history charts: a colour-per-category renderer,
 * bar datasets from double arrays, a labelled category series, and XYMultipleSeriesRenderer setups
 * for month, year and total bar charts and for daily line charts. Most XY renderer methods pick
 * label and legend text sizes and margins from the density returned by MainActivity.getMetrics(),
 * then let an exact 720x1280 screen, read from the display field, override them. The _local line
 * renderers and a_getMonthBarRenderer use fixed sizes instead. Datasets and renderers are built
 * separately and the caller pairs them. X text labels are placed on the X positions that
 * CategorySeries.toXYSeries gives the points, which start at 1.
 */
package com.hm.op.mf_app.Utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.util.DisplayMetrics;
import android.util.Log;

import com.hm.op.mf_app.ActivityUI.MainActivity;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.xutils.x;

/**
 * Holds no state besides the display field, so one instance can build any number of charts, and
 * every method returns a newly created object on each call.
 */
public class HistoryDateSimpleChartUtils {
    /**
     * Read once when the instance is created. Only widthPixels and heightPixels are used, to
     * detect an exact 720x1280 screen whose sizes then replace the density-based ones.
     */
    private DisplayMetrics display = MainActivity.getDisplayMetrics();

    /**
     * Adds one SimpleSeriesRenderer per entry of colors, in array order, so the i-th colour paints
     * the i-th category of the series it is drawn with. An empty array gives a renderer with no
     * series renderers. Zoom and pan are off while clicks are on, so the chart stays fixed but can
     * still report touches.
     */
    public DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLegendTextSize(20);
        renderer.setZoomEnabled(false);
        renderer.setShowCustomTextGrid(true);// 开启表格
        renderer.setChartTitleTextSize(30);
        renderer.setChartTitle("");
        renderer.setLabelsTextSize(20);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setPanEnabled(false);
        renderer.setApplyBackgroundColor(true);
        renderer.setClickEnabled(true);
        // Margins follow AChartEngine's top, left, bottom, right order: 20 top, 30 left, 15 bottom
        // and 0 right.
        renderer.setMargins(new int[]{20, 30, 15, 0});
        renderer.setAntialiasing(true);
        // The loop adds one series renderer per colour, so a chart needs at least as many colours
        // as categories.
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    // 柱状图
    public XYMultipleSeriesDataset buildBarDataset(String[] titles,
                                                   List<double[]> values) {
        // Builds one series per title, pairing titles[i] with values.get(i). values needs at least
        // titles.length arrays, or get throws IndexOutOfBoundsException. Extra arrays are ignored.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            // 重复定义后，会出现重叠
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(v[k]);
            }
            // toXYSeries numbers the points from 1, so {4.0, 6.5} becomes (1, 4.0) and (2, 6.5).
            // Series are added in title order, which is the index the renderer's series renderers
            // must follow.
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }

    // 扇形图
    public CategorySeries buildRoundChart(String titles, double[] values,
                                          String[] xs) {
        // Pairs each value with the category name at the same index in xs. xs needs at least
        // values.length entries, or an ArrayIndexOutOfBoundsException is thrown, and extra names
        // are ignored. The CategorySeries is returned without conversion, for use with a category
        // renderer such as the one from buildCategoryRenderer.
        CategorySeries series = new CategorySeries(titles);
        int seriesLength = values.length;
        for (int k = 0; k < seriesLength; k++) {
            series.add(xs[k], values[k]);
        }
        return series;
    }

    // 柱状图
    public XYMultipleSeriesDataset buildBarDataset_new(String titles,
                                                       double[] values) {
        // Single-series form of buildBarDataset. For example, {2.0, 5.0, 3.0} gives points (1, 2),
        // (2, 5) and (3, 3), matching the bar renderers, which label barXValue[k] at X = k + 1. An
        // empty array gives a series with no points.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series = new CategorySeries(titles);
        for (double value : values) {
            series.add(value);
        }
        dataset.addSeries(series.toXYSeries());
        return dataset;
    }

    /**
     * Configures a single-series bar chart for one month. The X axis is fixed at 0 to 31.5
     * whatever the length of barXValue, so bars at X = 1..31 fit with half a unit to spare after
     * the last. yMin and yMax fix the Y range and six Y labels are requested. Only entries
     * divisible by 5 get an X text label, plus a "0" at the origin.
     */
    @SuppressLint("ResourceAsColor")
    public XYMultipleSeriesRenderer getMonthBarRenderer(String[] barXValue, double yMax, double yMin, int labelColor, int chartColor) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        // Only the exact XHIGH and HIGH density values are matched. Every other density, higher or
        // lower, falls to the small-size else branch.
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{20, 41, 28, 5});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(20);
            renderer.setMargins(new int[]{20, 41, 28, 5});
        } else {
            renderer.setLabelsTextSize(11);
            renderer.setLegendTextSize(12);
            renderer.setMargins(new int[]{11, 41, -2, 5});
        }
        // Checked after the density branches, so an exact 720x1280 screen ends up with these sizes
        // whatever its density.
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(24);
            renderer.setLegendTextSize(24);
            renderer.setMargins(new int[]{15, 41, 28, 5});
        }
        renderer.setShowGrid(true, true);
        renderer.setXAxisMin(0);
        // With 31.5 as the maximum, the last possible bar at X = 31 is drawn fully inside the
        // axis.
        renderer.setXAxisMax(31.5);
        renderer.setYLabels(6);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(Color.GRAY);
        renderer.setLabelsColor(labelColor);
        renderer.setBarSpacing(0.2);
        int labelNumber = 0;
        for (int i = 0; i < barXValue.length; i++) {
            // The "0" label at the origin is added only on the first pass, so an empty barXValue
            // leaves the X axis with no text labels at all.
            if(i == 0){
                renderer.addXTextLabel(i,"0");
                labelNumber++;
            }
            // Each entry must parse as an integer, or Integer.parseInt throws
            // NumberFormatException. The test uses the parsed value, but the label goes at i + 1,
            // which is the X of the (i+1)-th bar. For example, for "1".."31" the labels are "5" at
            // 5, "10" at 10, and so on up to "30" at 30.
            int day = Integer.parseInt(barXValue[i]);
            if (day % 5 == 0) {// 柱间间隔
                renderer.addXTextLabel(i + 1, barXValue[i]);
                labelNumber++;
            }
        }
        // Zero automatic X labels, so only the text labels added above appear on the X axis.
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        // Exactly one series renderer is added, so this renderer matches a one-series dataset such
        // as the one from buildBarDataset_new.
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        // The grid colour is read from the application resources through xUtils' x.app().
        renderer.setGridColor(x.app().getResources().getColor(R.color.grid_color));
        return renderer;
    }

    /**
     * Configures a single-series bar chart whose X axis runs from 0 to barXValue.length + 0.5.
     * Eight Y labels are requested between ymin and ymax. Only the origin and even X positions get
     * text labels.
     */
    @SuppressLint("ResourceAsColor")
    public XYMultipleSeriesRenderer getYearBarRenderer(String[] barXValue, double ymax, double ymin, int labelColor, int chartColor) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{20, 41, 28, 25});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(19);
            renderer.setLegendTextSize(20);
            renderer.setMargins(new int[]{20, 41, 28, 25});
        } else {
            renderer.setLabelsTextSize(11);
            renderer.setLegendTextSize(12);
            renderer.setMargins(new int[]{11, 31, 0, 25});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(24);
            renderer.setLegendTextSize(24);
            renderer.setMargins(new int[]{11, 31, 28, 25});
        }
        renderer.setShowGrid(true, true);
        renderer.setXAxisMin(0);
        // With n entries, the last bar sits at X = n, and the extra 0.5 keeps it fully inside the
        // axis.
        renderer.setXAxisMax(barXValue.length + 0.5);
        renderer.setYLabels(8);
        renderer.setYAxisMin(ymin);
        renderer.setYAxisMax(ymax);
        renderer.setAxesColor(Color.GRAY);
        renderer.setLabelsColor(labelColor);
        renderer.setBarSpacing(0.2);
        // Shifts the labels right by one, so index j holds the label for the bar at X = j and slot
        // 0 is the empty origin label. For example, with 12 entries the array has 13 slots and
        // BarXValues[1] is barXValue[0].
        String[] BarXValues = new String[barXValue.length + 1];
        BarXValues[0] = "";
        int j = 1;
        for (int i = 0; i < barXValue.length; i++) {
            BarXValues[j] = barXValue[i];
            j++;
        }
        int labelNumber = 0;
        // Labels only the origin and even positions. With 12 entries, labels appear at X = 2, 4,
        // ..., 12 and show barXValue[1], [3], ..., [11], while the bars at odd X get none.
        for (int i = 0; i < BarXValues.length; i++) {
            if (i == 0) {
                renderer.addXTextLabel(i, "");
                labelNumber++;
            } else if (i % 2 == 0) {
                renderer.addXTextLabel(i, BarXValues[i]);
                labelNumber++;
            }
        }
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setGridColor(x.app().getResources().getColor(R.color.grid_color));
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }

    /**
     * Same axis range and one-slot label shift as getYearBarRenderer, except that every bar gets
     * its own X text label. The labels are never parsed, so any text works.
     */
    @SuppressLint("ResourceAsColor")
    public XYMultipleSeriesRenderer getTotalBarRenderer(String[] barXValue, double ymax, double yMin, int labelColor, int chartColor) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{20, 41, 17, 25});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(20);
            renderer.setMargins(new int[]{20, 41, 17, 25});
        } else {
            renderer.setLabelsTextSize(12);
            renderer.setLegendTextSize(12);
            renderer.setMargins(new int[]{20, 31, 0, 25});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(24);
            renderer.setLegendTextSize(24);
            renderer.setMargins(new int[]{20, 31, 17, 25});
        }
        renderer.setShowGrid(true, true);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(barXValue.length + 0.5);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(ymax);
        renderer.setAxesColor(Color.GRAY);
        renderer.setLabelsColor(labelColor);
        renderer.setBarSpacing(0.2);

        String[] BarXValues = new String[barXValue.length + 1];
        BarXValues[0] = "";
        int j = 1;
        for (int i = 0; i < barXValue.length; i++) {
            BarXValues[j] = barXValue[i];
            j++;
        }
        int labelNumber = 0;
        // Labels every slot, with BarXValues[k] at X = k. For {"A", "B", "C"}, the axis shows ""
        // at 0, "A" at 1, "B" at 2 and "C" at 3, matching bars at X = 1..3.
        for (int i = 0; i < BarXValues.length; i++) {
            renderer.addXTextLabel(i, BarXValues[i]);
            labelNumber++;
        }
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setGridColor(x.app().getResources().getColor(R.color.grid_color));
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }

    /**
     * Returns the largest numeric entry plus 0.5, suited to a Y axis maximum with headroom. The
     * running maximum starts at 1.0, so the result is never below 1.5. For example, {"0.2", "",
     * null} gives 1.5 and {"3", "7.2"} gives 7.7. An empty array also gives 1.5. Null and empty
     * entries are skipped, but any other non-numeric text makes Double.parseDouble throw
     * NumberFormatException.
     */
    public Double getMax(String[] num) {
        double max = 1.0;
        double temp = 1.0;
        for (int i = 0; i < num.length; i++) {
            if (num[i] == null || "".equals(num[i])) {

            } else {
                temp = Double.parseDouble(num[i]);
                if (temp > max) {
                    max = temp;
                }
            }
        }
        return max + 0.5;
    }

    /**
     * Configures a single-series line chart drawn with plain points, the area under the line
     * filled in chartColor. The X axis starts at 1 and no X maximum is set here, while Y is fixed
     * between yMin and yMax. Axes and labels both use LabelsColor.
     */
    @SuppressLint("ResourceAsColor")
    public XYMultipleSeriesRenderer getDayDateRenderer(String[] xValue,
                                                       double yMax, double yMin, int chartColor, int LabelsColor) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{17, 38, 25, 16});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(15);
            renderer.setLegendTextSize(17);
            renderer.setMargins(new int[]{17, 28, 25, 16});
        } else {
            renderer.setLabelsTextSize(9);
            renderer.setLegendTextSize(9);
            renderer.setMargins(new int[]{17, 22, -10, 15});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(18);
            renderer.setLegendTextSize(18);
            renderer.setMargins(new int[]{17, 22, 25, 15});
        }

        renderer.setShowGrid(true, true);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(chartColor);
        r.setPointStyle(PointStyle.POINT);
        r.setFillBelowLine(true);
        r.setFillBelowLineColor(chartColor);
        r.setFillPoints(true);
        renderer.setXAxisMin(1);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        int labelNumber = 0;
        for (int i = 0; i < xValue.length; i++) {
            // The first entry is labelled at X = 2, then every eighth entry at i + 2. For example,
            // with 24 entries, xValue[0] is at 2, xValue[8] at 10 and xValue[16] at 18.
            if (i == 0) {
                renderer.addXTextLabel(2, xValue[0]);
                labelNumber++;
            } else if (i % 8 == 0) {
                renderer.addXTextLabel(i + 2, xValue[i]);
                labelNumber++;
            }
        }

        // Zero automatic X labels, so only the sparse text labels above appear.
        renderer.setXLabels(0);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setGridColor(x.app().getResources().getColor(R.color.grid_color));

        renderer.addSeriesRenderer(r);
        renderer.setAxesColor(LabelsColor);
        renderer.setLabelsColor(LabelsColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }

    /**
     * Filled line chart on a transparent background. The margin colour has zero alpha and the
     * background is transparent with background painting on, so whatever lies behind the chart
     * view shows through. Margins are 25, 70, 10, 70 in every branch, and only text sizes depend
     * on density or the 720x1280 check. The line width is 3.
     */
    public XYMultipleSeriesRenderer a_getDayDateRenderer(String[] xValue,
                                                         double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setFitLegend(false);
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(15);
            renderer.setLegendTextSize(17);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        } else {
            renderer.setLabelsTextSize(9);
            renderer.setLegendTextSize(9);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(18);
            renderer.setLegendTextSize(18);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        // Alpha 0 makes this margin colour fully transparent, so its red channel has no visible
        // effect.
        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setApplyBackgroundColor(true);
        // Passes different values for the two grid flags, so only one grid direction is drawn,
        // unlike the bar renderers.
        renderer.setShowGrid(true, false);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(chartColor);
        r.setLineWidth(3);
        r.setPointStyle(PointStyle.POINT);
        r.setFillBelowLine(true);
        r.setFillBelowLineColor(chartColor);
        r.setFillPoints(true);
        renderer.setXAxisMin(1);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        int labelNumber = 0;
        // Sparser than getDayDateRenderer: xValue[0] at X = 2, then every twentieth entry at i +
        // 2. For example, 60 entries give labels at 2, 22 and 42.
        for (int i = 0; i < xValue.length; i++) {
            if (i == 0) {
                renderer.addXTextLabel(2, xValue[0]);
                labelNumber++;
            } else if (i % 20 == 0) {
                renderer.addXTextLabel(i + 2, xValue[i]);
                labelNumber++;
            }
        }

        // Passes 30 rather than 0, so the automatic X label count is not switched off as it is in
        // the bar renderers.
        renderer.setXLabels(30);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.RIGHT);
        // Grid and axes use axesColor, while label text uses LabelsColor. setYLabelsColor below
        // targets scale 0, the default Y scale.
        renderer.setGridColor(axesColor);

        renderer.addSeriesRenderer(r);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(LabelsColor);
        renderer.setXLabelsColor(LabelsColor);
        renderer.setYLabelsColor(0, LabelsColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);

        return renderer;
    }

    /**
     * Same setup as a_getDayDateRenderer, except there is no fill under the line and setFitLegend
     * is not called. Labels go at X = 2 for xValue[0], then every eighth entry at i + 1, so 24
     * entries give labels at 2, 9 and 17.
     */
    public XYMultipleSeriesRenderer a_getDayDateRenderer_new(String[] xValue, double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {

        XYMultipleSeriesRenderer
                renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(23);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(15);
            renderer.setLegendTextSize(17);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        } else {
            renderer.setLabelsTextSize(9);
            renderer.setLegendTextSize(9);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(18);
            renderer.setLegendTextSize(18);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        renderer.setApplyBackgroundColor(true);

        renderer.setShowGrid(true, false);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(chartColor);
        r.setLineWidth(3);
        r.setPointStyle(PointStyle.POINT);
        // Fill is off, so the fill colour set on the next line is stored but has no visible
        // effect.
        r.setFillBelowLine(false);
        r.setFillBelowLineColor(chartColor);
        r.setFillPoints(true);
        renderer.setXAxisMin(1);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        int labelNumber = 0;
        for (int i = 0; i < xValue.length; i++) {
            if (i == 0) {
                renderer.addXTextLabel(2, xValue[0]);
                labelNumber++;
            } else if (i % 8 == 0) {
                renderer.addXTextLabel(i + 1, xValue[i]);
                labelNumber++;
            }
        }

        renderer.setXLabels(30);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setGridColor(axesColor);

        renderer.addSeriesRenderer(r);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(LabelsColor);
        renderer.setXLabelsColor(LabelsColor);
        renderer.setYLabelsColor(0, LabelsColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }

    /**
     * Fixed-size variant with no density or screen check: text size 25 and margins 0, 80, 45, 50
     * on every device. Every entry of xValue is labelled at i + 1, the X that toXYSeries gives the
     * matching point, so 5 entries label X = 1..5. The area under the line is filled.
     */
    public XYMultipleSeriesRenderer a_getDayDateRenderer_new_local_down(String[] xValue, double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
        XYMultipleSeriesRenderer
                renderer = new XYMultipleSeriesRenderer();

        renderer.setLabelsTextSize(25);
        renderer.setLegendTextSize(25);
        renderer.setMargins(new int[]{0, 80, 45, 50});

        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        renderer.setApplyBackgroundColor(true);

        renderer.setShowGrid(true, false);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(chartColor);
        r.setLineWidth(3);
        r.setPointStyle(PointStyle.POINT);
        r.setFillBelowLine(true);
        r.setFillBelowLineColor(chartColor);
        r.setFillPoints(true);
        renderer.setXAxisMin(1);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        // Nothing is skipped here, so the number of X text labels equals xValue.length.
        for (int i = 0; i < xValue.length; i++) {
            renderer.addXTextLabel(i + 1, xValue[i]);
        }

        renderer.setXLabels(30);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setGridColor(axesColor);

        renderer.addSeriesRenderer(r);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(LabelsColor);
        renderer.setXLabelsColor(LabelsColor);
        renderer.setYLabelsColor(0, LabelsColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);

        return renderer;
    }

    /**
     * 得到目标画布
     *
     * @param xValue     要显示的x坐标值
     * @param yMax       y坐标最大值
     * @param yMin       y坐标最小值
     * @param chartColor 线的颜色
     * @param LabelsColor 坐标字体颜色
     * @param axesColor 坐标轴颜色
     */

    public XYMultipleSeriesRenderer a_getDayDateRenderer_new_local(String[] xValue, double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
        // Same fixed sizes, margins and every-entry labelling as
        // a_getDayDateRenderer_new_local_down, but with a line width of 2 and no fill under it.
        XYMultipleSeriesRenderer
                renderer = new XYMultipleSeriesRenderer();

        renderer.setLabelsTextSize(25);
        renderer.setLegendTextSize(25);
        renderer.setMargins(new int[]{0, 80, 45, 50});

        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        renderer.setApplyBackgroundColor(true);

        renderer.setShowGrid(true, false);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(chartColor);
        r.setLineWidth(2);
        r.setPointStyle(PointStyle.POINT);
        r.setFillBelowLine(false);
        r.setFillBelowLineColor(chartColor);
        r.setFillPoints(true);
        renderer.setXAxisMin(1);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        // Entry i is labelled at X = i + 1, in step with the points from toXYSeries, which start
        // at 1.
        for (int i = 0; i < xValue.length; i++) {
            renderer.addXTextLabel(i + 1, xValue[i]);
        }
        renderer.setXLabels(30);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setGridColor(axesColor);

        renderer.addSeriesRenderer(r);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(LabelsColor);
        renderer.setXLabelsColor(LabelsColor);
        renderer.setYLabelsColor(0, LabelsColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);

        return renderer;
    }


    /**
     * a_getMonthBarRenderer
     * @param barXValue 要显示的x坐标值
     * @param yMax 最大值
     * @param yMin 最小值
     * @param axesColor 坐标轴颜色
     * @param chartColor 线的默认颜色
     * @param labelColor 坐标字体颜色
     */
    public XYMultipleSeriesRenderer a_getMonthBarRenderer(String[] barXValue, double yMax, double yMin, int labelColor, int chartColor, int axesColor) {
        // Unlike getMonthBarRenderer, the X range grows with the input, from 0 to barXValue.length
        // + 0.5, and every entry is labelled. It uses the same one-slot shift, so barXValue[k]
        // sits at X = k + 1 and X = 0 has an empty label. Sizes are fixed at 25 with no density
        // check, and the background and margins are transparent.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.setLabelsTextSize(25);
        renderer.setLegendTextSize(25);
        renderer.setMargins(new int[]{0, 80, 45, 50});
        renderer.setShowGrid(true, false);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(barXValue.length + 0.5);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelColor);
        renderer.setXLabelsColor(labelColor);
        renderer.setYLabelsColor(0, labelColor);
        renderer.setBarSpacing(0.2);
        // For example, with 30 entries this array has 31 slots: an empty origin label followed by
        // the 30 entries in order.
        String[] BarXValues = new String[barXValue.length + 1];
        BarXValues[0] = "";
        int j = 1;
        for (int i = 0; i < barXValue.length; i++) {
            BarXValues[j] = barXValue[i];
            j++;
        }
        for (int i = 0; i < BarXValues.length; i++) {
            renderer.addXTextLabel(i, BarXValues[i]);
        }
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        // Overrides the setShowGrid(true, false) call above, so this chart ends with
        // setShowGrid(true, true).
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        renderer.setApplyBackgroundColor(true);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setGridColor(axesColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }
    /**
     * a_getYearBarRenderer
     * @param barXValue 要显示的x坐标值
     * @param ymax 最大值
     * @param ymin 最小值
     * @param axesColor 坐标轴颜色
     * @param chartColor 线的默认颜色
     * @param labelColor 坐标字体颜色
     */
    public XYMultipleSeriesRenderer a_getYearBarRenderer(String[] barXValue, double ymax, double ymin,
                                                         int labelColor, int chartColor, int axesColor) {
        // Transparent-background form of getYearBarRenderer, with a separate axesColor for the
        // axes and grid. Labels are thinned the same way, to the origin and even X positions, so
        // 12 entries get labels at X = 2, 4, ..., 12. Margins are 25, 70, 10, 70 in every branch.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        // Logs the density value at error level on every call.
        Log.e("metrics", "--->" + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(17);
            renderer.setLegendTextSize(17);
            renderer.setMargins(new int[] { 25, 70, 10, 70 });
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(15);
            renderer.setLegendTextSize(15);
            renderer.setMargins(new int[] { 25, 70, 10, 70 });
        } else {
            renderer.setLabelsTextSize(11);
            renderer.setLegendTextSize(12);
            renderer.setMargins(new int[] { 25, 70, 10, 70 });
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(20);
            renderer.setMargins(new int[] { 25, 70, 10, 70 });
        }
        renderer.setShowGrid(true, true);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(barXValue.length + 0.5);
        renderer.setYLabels(8);
        renderer.setYAxisMin(ymin);
        renderer.setYAxisMax(ymax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelColor);
        renderer.setXLabelsColor(labelColor);
        renderer.setYLabelsColor(0, labelColor);
        renderer.setBarSpacing(0.2);
        // Holds barXValue shifted right by one, with an empty origin label, so the label index
        // equals the bar's X position.
        String[] BarXValues = new String[barXValue.length + 1];
        BarXValues[0] = "";
        int j = 1;
        for (int i = 0; i < barXValue.length; i++) {
            BarXValues[j] = barXValue[i];
            j++;
        }
        int labelNumber = 0;
        for (int i = 0; i < BarXValues.length; i++) {
            if (i == 0) {
                renderer.addXTextLabel(i, "");
                labelNumber++;
            } else if (i % 2 == 0) {
                renderer.addXTextLabel(i, BarXValues[i]);
                labelNumber++;
            }
        }
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setApplyBackgroundColor(true);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setGridColor(axesColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }
    /**
     * a_getTotalBarRenderer
     * @param barXValue 要显示的x坐标值
     * @param ymax 最大值
     * @param yMin 最小值
     * @param axesColor 坐标轴颜色
     * @param chartColor 线的默认颜色
     * @param labelColor 坐标字体颜色
     */
    public XYMultipleSeriesRenderer a_getTotalBarRenderer(String[] barXValue, double ymax, double yMin, int labelColor, int chartColor, int axesColor) {
        // Transparent-background form of getTotalBarRenderer, with a separate axesColor for the
        // axes and grid. Every entry is labelled at X = k + 1. Text sizes follow density, with a
        // 720x1280 screen overriding them, and margins are 25, 70, 10, 70 in every branch.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int densityDpi = MainActivity.getMetrics();
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            renderer.setLabelsTextSize(17);
            renderer.setLegendTextSize(17);
            renderer.setMargins(new int[] { 25, 70, 10, 70 });
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            renderer.setLabelsTextSize(15);
            renderer.setLegendTextSize(15);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        } else {
            renderer.setLabelsTextSize(12);
            renderer.setLegendTextSize(12);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        if (display.widthPixels == 720 && display.heightPixels == 1280) {
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(20);
            renderer.setMargins(new int[]{25, 70, 10, 70});
        }
        renderer.setShowGrid(true, true);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(barXValue.length + 0.5);
        renderer.setYLabels(8);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(ymax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelColor);
        renderer.setXLabelsColor(labelColor);
        renderer.setYLabelsColor(0, labelColor);
        renderer.setBarSpacing(0.2);
        String[] BarXValues = new String[barXValue.length + 1];
        BarXValues[0] = "";
        int j = 1;
        for (int i = 0; i < barXValue.length; i++) {
            BarXValues[j] = barXValue[i];
            j++;
        }
        // Labels every slot, including the empty origin label at 0. With n entries, n + 1 labels
        // are added, at X = 0..n.
        for (int i = 0; i < BarXValues.length; i++) {

            renderer.addXTextLabel(i, BarXValues[i]);
        }
        renderer.setXLabels(0);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true, true);
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setApplyBackgroundColor(true);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(chartColor);
        r.setStroke(BasicStroke.DASHED);
        renderer.addSeriesRenderer(r);
        renderer.setGridColor(axesColor);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        return renderer;
    }
}
