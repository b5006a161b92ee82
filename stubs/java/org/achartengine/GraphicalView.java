// Plain stand-in for achartengine (a chart renderer that no registry serves): draws each series as a plain line.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * Draws only straight lines between consecutive points of each series, clipped to the margins;
     * unlike achartengine, it draws no axes, labels, titles, grid, legend or point markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        // Axis range as set on the renderer, else the data's own range.
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        int count = dataset.getSeriesCount();
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                range[0] = Math.min(range[0], series.getX(i));
                range[1] = Math.max(range[1], series.getX(i));
                range[2] = Math.min(range[2], series.getY(i));
                range[3] = Math.max(range[3], series.getY(i));
            }
        }
        if (Double.isNaN(xMin)) xMin = range[0];
        if (Double.isNaN(xMax)) xMax = range[1];
        if (Double.isNaN(yMin)) yMin = range[2];
        if (Double.isNaN(yMax)) yMax = range[3];
        double xSpan = xMax > xMin ? xMax - xMin : 1;
        double ySpan = yMax > yMin ? yMax - yMin : 1;
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0];
        float width = getWidth() - m[1] - m[3], height = getHeight() - m[0] - m[2];
        canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = s < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(s) : null;
            paint.setColor(r != null ? r.getColor() : 0xff0000ff);
            paint.setStrokeWidth(r != null ? r.getLineWidth() : 1f);
            float px = 0, py = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / xSpan * width);
                float y = (float) (top + height - (series.getY(i) - yMin) / ySpan * height);
                if (i > 0) {
                    canvas.drawLine(px, py, x, y, paint);
                }
                px = x;
                py = y;
            }
        }
        canvas.restore();
    }
}
