/*
 * Draws one line series on top of the BaseChart renderer and dataset, plotting each point at x + 1
 * and sizing the x range from the point count. Each constructor seeds a single zero point, so the
 * series, its renderer and the GraphicalView exist from the start. setChartData checks the arrays,
 * ensures and clears series 0, restyles the renderers, adds the points and sets the axis ranges.
 * It then creates the view on the first call and repaints it on later ones, with zoom and pan off.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.achartengine.ChartFactory;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 描述：自定义线状图的控件
 */
public class MyLineChart extends BaseChart {
    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param xTitle  x轴标题
     * @param yTitle  y轴标题
     */
    public MyLineChart(Context context, String xTitle, String yTitle) {
        super(context, xTitle, yTitle);
        innerInit();
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerInit();
    }

    /**
     * 初始化默认数据
     */
    private void innerInit() {
        double[] x = new double[1];
        double[] y = new double[1];
        Arrays.fill(x, 0);
        Arrays.fill(y, 0);
        // For example, x {0} and y {0} are plotted at (1, 0) and (2, 0); the flat y range widens
        // to -1..1 and the x axis spans 0 to 3.
        setChartData("", x, y);
    }

    /**
     * 设置图标数据
     *
     * @param seriesName 系列的名称
     * @param x          x轴数据（注意x轴初始化的数据点是以1作为起始点的）
     * @param y          y轴数据
     */
    public void setChartData(String seriesName, double[] x, double[] y) {
        //判断参数是否有效
        if (x == null || x.length <= 0 || y == null || y.length <= 0) {
            // Null or empty input falls back to the single zero point instead of clearing the
            // chart.
            this.innerInit();
            return;
        } else if (x.length != y.length) {
            throw new RuntimeException("x y的数量不一样，请检查一下");
        } else if (x.length == 1) {
            //如果只有一个数据，则填充第0个数据
            x = new double[]{0, x[0] + 1};
            // A single point gets a leading (0, 0): with x {5} and y {7}, the arrays become {0, 6}
            // and {0, 7}, drawn at x 1 and 7.
            y = new double[]{0, y[0]};
        }
        //更新曲线名称和MainRenderer渲染器对象中的内容
        setDataSetMainRenderer(seriesName);
        //设置曲线的外观
        setSeriesRenderer();
        //更新系列数据和曲线
        setSeriesData(x, y, dataset.getSeriesAt(0));
        // getLineChartView is given this dataset and renderer once; later calls change those
        // objects in place and only repaint.
        if (graphicalView == null) {
            //不可以移动
            renderer.setZoomEnabled(false);
            renderer.setPanEnabled(false);
            graphicalView = ChartFactory.getLineChartView(mContext, dataset, renderer);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            graphicalView.setLayoutParams(params);
            addView(graphicalView);
        } else {
            graphicalView.repaint();
        }

    }

    /**
     * 设置数据集和曲线
     *
     * @param seriesName 曲线名称
     */
    private void setDataSetMainRenderer(String seriesName) {
        // This must run before setSeriesRenderer and setSeriesData, which read the renderer 0 and
        // series 0 it creates on the first call. A null name also skips the clear, so new points
        // are added to those already present.
        if (seriesName != null) {
            XYSeries dataSeries = null;
            try {
                dataSeries = dataset.getSeriesAt(0);
            } catch (IndexOutOfBoundsException e) {
                dataSeries = new TimeSeries(seriesName);
                dataset.addSeries(dataSeries);
            }
            //设置曲线名称
            dataSeries.setTitle(seriesName);
            //清除原有数据
            dataSeries.clear();
            //设置曲线属性
            XYSeriesRenderer userSeriesRenderer = null;
            try {
                // The renderer is only fetched or created here so that one exists at index 0; its
                // styling comes from setSeriesRenderer.
                userSeriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
            } catch (IndexOutOfBoundsException e) {
                userSeriesRenderer = new XYSeriesRenderer();
                renderer.addSeriesRenderer(userSeriesRenderer);
            }
        }
    }

    /**
     * 设置数据曲线和坐标系最大值最小值
     *
     * @param x            x轴数据
     * @param y            y轴数据
     * @param timeSeries 数据线
     */
    private void setSeriesData(double[] x, double[] y, XYSeries timeSeries) {
        double dYMax = y[0];
        double dYMin = y[0];
        double dXMax = x[0];
        double dXMin = x[0];
        //循环数据并更新XY轴的最大值、最小值
        for (int i = 0; i < x.length; i++) {
            if (x[i] > dXMax) {
                dXMax = x[i];
            }
            if (x[i] < dXMin) {
                dXMin = x[i];
            }
            if (y[i] > dYMax) {
                dYMax = y[i];
            }
            if (y[i] < dYMin) {
                dYMin = y[i];
            }
            // Points shift by one, so x values 0..n-1 land on 1..n, inside the range set below.
            timeSeries.add(x[i] + 1.0, y[i]);

        }

        //计算并设置Y轴坐标 默认x轴显示8个刻度
        renderer.setXLabels(10);
        // The x range depends only on the point count. Y padding is ceil(range / y labels): y from
        // 40 to 90 with 5 labels pads by 10, giving 30 to 100. Equal y values are widened in setAxisMinMax.
        if (x.length < renderer.getXLabels()) {
            // Under ten points the x axis runs from 0 to n+1 with 8 labels. From ten points on, it
            // runs from 0.5 to n+0.5 with 10 labels, so 12 points give 0.5 to 12.5.
            renderer.setXLabels(8);
            double yPadding = Math.ceil(Math.abs(dYMax - dYMin)
                    / renderer.getYLabels());
            setAxisMinMax(0, x.length + 1, dYMin - yPadding, dYMax + yPadding);

        } else {
            renderer.setXLabels(10);
            double yPadding = Math.ceil(Math.abs(dYMax - dYMin)
                    / renderer.getYLabels());
            setAxisMinMax(0.5, x.length + 0.5, dYMin - yPadding, dYMax + yPadding);
        }
    }

}
