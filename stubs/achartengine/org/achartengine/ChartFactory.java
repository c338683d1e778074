/*
 * Stand-in for AChartEngine (not served by any registry): only the members this app calls.
 * Setters keep what they are given; GraphicalView draws a pie of the series in the renderer colours.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

    /**
     * Counts are not checked here, unlike AChartEngine, which throws when item and renderer counts
     * differ.
     */
    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }
}
