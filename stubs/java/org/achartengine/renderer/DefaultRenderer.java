// Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer (no registry here serves
// AChartEngine). Written for this app: the look of the whole pie chart and one
// SimpleSeriesRenderer per slice, in slice order.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;

public class DefaultRenderer {

	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private float chartTitleTextSize = 15;
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	/** top, left, bottom, right, in pixels */
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private float startAngle = 0;
	private boolean clickEnabled;
	private int selectableBuffer = 15;
	private final ArrayList<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		chartTitleTextSize = textSize;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float textSize) {
		legendTextSize = textSize;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	/** Kept for the chart; this stand-in has no slice click listener to report to. */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	/** Kept for the chart; this stand-in has no slice click listener to report to. */
	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public synchronized int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
