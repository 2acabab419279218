// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (no registry here
// serves AChartEngine). Written for this app: the colour of one pie slice.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
