package net.quabeno.bigcare.widget;

import org.achartengine.model.XYSeries;

/** Reads the points a home card's chart holds (its dataset is protected). */
public final class ChartPoints {
	private ChartPoints() {
	}

	public static String title(BaseChart chart) {
		return chart.dataset.getSeriesAt(0).getTitle();
	}

	public static double[] y(BaseChart chart) {
		XYSeries s = chart.dataset.getSeriesAt(0);
		double[] y = new double[s.getItemCount()];
		for (int i = 0; i < y.length; i++) {
			y[i] = s.getY(i);
		}
		return y;
	}

	/** The chart's y axis as { min, max }. */
	public static double[] yAxis(BaseChart chart) {
		return new double[] { chart.renderer.getYAxisMin(), chart.renderer.getYAxisMax() };
	}
}
