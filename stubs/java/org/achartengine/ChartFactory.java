// Stand-in for AChartEngine's org.achartengine.ChartFactory (no registry here serves
// AChartEngine). Written for this app: builds the pie chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * The view reads the series and the renderer each time it draws, so slices added later show
	 * on the next repaint.
	 */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
