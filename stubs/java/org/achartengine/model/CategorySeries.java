// Stand-in for AChartEngine's org.achartengine.model.CategorySeries (no registry here serves
// AChartEngine). Written for this app: a titled list of (category, value) pairs, one pie slice each.
package org.achartengine.model;

import java.util.ArrayList;

public class CategorySeries {

	private final String title;
	private final ArrayList<String> categories = new ArrayList<String>();
	private final ArrayList<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public synchronized void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized String getCategory(int index) {
		return categories.get(index);
	}

	public synchronized double getValue(int index) {
		return values.get(index);
	}
}
