/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(double value) {
        add(title + values.size(), value);
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }

    /** The values as points (k + 1, value). */
    public XYSeries toXYSeries() {
        XYSeries xy = new XYSeries(title);
        for (int k = 0; k < values.size(); k++) {
            xy.add(k + 1, values.get(k));
        }
        return xy;
    }
}
