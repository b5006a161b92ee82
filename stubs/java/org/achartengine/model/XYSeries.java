// Plain stand-in for achartengine (a chart renderer that no registry serves): a named list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Keeps the points in x order; a point with an x already held goes after the others with that x. */
    public synchronized void add(double x, double y) {
        int index = points.size();
        while (index > 0 && points.get(index - 1)[0] > x) {
            index--;
        }
        points.add(index, new double[]{x, y});
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
