// Stand-in for AChartEngine's org.achartengine.GraphicalView (no registry here serves
// AChartEngine). Written for this app: a plain View drawing a pie chart, one arc per series value
// in its renderer's colour, each labelled with its category, and a legend below.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	/** Redraws the chart from the current series; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];

		String title = series.getTitle();
		if (title != null && title.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(renderer.getChartTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, width / 2f, top + renderer.getChartTitleTextSize(), paint);
			top += renderer.getChartTitleTextSize() * 1.5f;
		}

		int count = series.getItemCount();
		float legendHeight = renderer.getLegendTextSize() * 1.8f;
		bottom -= legendHeight;
		if (count == 0 || right <= left || bottom <= top) {
			return;
		}

		double total = 0;
		for (int i = 0; i < count; i++) {
			total += series.getValue(i);
		}
		float labelSize = renderer.getLabelsTextSize();
		// room for the labels around the pie
		float radius = Math.min(right - left, bottom - top) / 2f - labelSize * 2;
		if (radius <= 0) {
			radius = Math.min(right - left, bottom - top) / 2f;
		}
		float centerX = (left + right) / 2f;
		float centerY = (top + bottom) / 2f;
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		float angle = renderer.getStartAngle();
		for (int i = 0; i < count; i++) {
			float sweep = total > 0 ? (float) (series.getValue(i) / total * 360) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colorOf(i));
			canvas.drawArc(oval, angle, sweep, true, paint);

			double middle = Math.toRadians(angle + sweep / 2);
			float labelX = centerX + (float) Math.cos(middle) * (radius + labelSize);
			float labelY = centerY + (float) Math.sin(middle) * (radius + labelSize);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(labelSize);
			paint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			canvas.drawText(series.getCategory(i), labelX, labelY + labelSize / 2, paint);
			angle += sweep;
		}

		// legend: a colour square and the category of each slice, in one row under the pie
		float legendSize = renderer.getLegendTextSize();
		float x = left;
		float y = bottom + legendHeight - legendSize / 2;
		paint.setTextSize(legendSize);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < count; i++) {
			paint.setColor(colorOf(i));
			canvas.drawRect(x, y - legendSize, x + legendSize, y, paint);
			x += legendSize * 1.4f;
			paint.setColor(renderer.getLabelsColor());
			String category = series.getCategory(i);
			canvas.drawText(category, x, y, paint);
			x += paint.measureText(category) + legendSize * 1.5f;
		}
	}

	/** The slice's renderer colour; a slice without a renderer yet is drawn grey. */
	private int colorOf(int index) {
		if (index < renderer.getSeriesRendererCount()) {
			return renderer.getSeriesRendererAt(index).getColor();
		}
		return Color.GRAY;
	}
}
