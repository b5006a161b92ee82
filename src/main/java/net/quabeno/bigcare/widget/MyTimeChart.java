/*
 * Draws one value series against dates on top of the BaseChart renderer and dataset, with zoom and
 * pan along x only. Each constructor seeds a zero point at the current time, which creates the
 * series, its renderer and the GraphicalView. setChartData fills series 0, titled after the y-axis
 * title, and always sets the visible x range to the month ending now. setChartZoom later moves
 * only the start of that range back by the chosen period.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 描述：自定义时间线状图
 */
public class MyTimeChart extends BaseChart {

    private double xMax = 0;

    public MyTimeChart(Context context, String xTitle, String yTitle) {
        super(context, xTitle, yTitle);
        innerInit();
    }

    public MyTimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public MyTimeChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerInit();
    }

    /**
     * 设置参数的默认值
     */
    private void innerInit() {
        //设置X轴的坐标
        Date[] xDates = new Date[1];
        double[] yValues = new double[1];
        //设置y轴的值
        Arrays.fill(yValues, 0);
        // The seed becomes a zero point one day earlier plus a zero point now, a flat line whose y
        // range widens to -1..1.
        Arrays.fill(xDates, new Date());
        //图表数据集赋值
        setChartData(xDates, yValues);
        // This runs after setChartData and after BaseChart's init, so it overrides any x title
        // from the constructor or the X_TITLE attribute.
        setXTitle("日期");
        //重置缩放设置
        renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false);
    }

    /**
     * 设置图表的数据
     *
     * @param x 坐标轴的x轴数据
     * @param y 坐标轴的y轴数据
     */
    public void setChartData(Date[] x, double[] y) {
        //判断参数是否有效
        if (x == null || y == null || x.length <= 0 || y.length <= 0) {
            // Null or empty input goes to innerInit, which calls back here with one point, so this
            // recursion stops after one level.
            this.innerInit();
            return;
        } else if (x.length != y.length) {
            throw new RuntimeException("x y的数量不一样，请检查一下");
        } else if (x.length == 1) {
            //如果只有一个数据，则填充第0个数据
            x = new Date[]{new Date(x[0].getTime() - (24 * 3600 * 1000)), x[0]};
            // A single point gets a zero point exactly one day (86,400,000 ms) before it, so the
            // line has two points to join.
            y = new double[]{0, y[0]};
        }
        //更新曲线名称和MainRenderer渲染器对象中的内容
        setDataSetMainRenderer(renderer.getYTitle());
        //设置曲线的外观
        setSeriesRenderer();
        //更新系列数据和曲线
        setSeriesData(x, y, (TimeSeries) dataset.getSeriesAt(0));
        // The view is created once and formats x labels with the month/day pattern; later calls
        // reuse the same dataset and renderer and just repaint.
        if (graphicalView == null) {
            //x方向可缩放可移动
            renderer.setZoomEnabled(true);
            renderer.setZoomEnabled(true, false);
            renderer.setPanEnabled(true, false);
            graphicalView = ChartFactory.getTimeChartView(mContext, dataset, renderer, "MM/dd");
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
        // The name is the renderer's y title, already set by BaseChart's init. This method must
        // run before setSeriesRenderer and setSeriesData, which use the series 0 and renderer 0 it
        // creates on the first call.
        if (seriesName != null) {
            TimeSeries dataSeries = null;
            try {
                dataSeries = (TimeSeries) dataset.getSeriesAt(0);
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
                userSeriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
            } catch (IndexOutOfBoundsException e) {
                userSeriesRenderer = new XYSeriesRenderer();
                //设置数值右对齐
                userSeriesRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
                renderer.addSeriesRenderer(userSeriesRenderer);
            }

        }

    }

    /**
     * 设置数据曲线和坐标系最大值最小值
     *
     * @param x          x轴数据
     * @param y          y轴数据
     * @param timeSeries 数据线
     */
    private void setSeriesData(Date[] x, double[] y, TimeSeries timeSeries) {
        double dYMax = y[0];
        double dYMin = y[0];
        //循环数据并更新Y轴的最大值、最小值
        for (int i = 0; i < x.length; i++) {
            if (y[i] > dYMax) {
                dYMax = y[i];
            }
            if (y[i] < dYMin) {
                dYMin = y[i];
            }
            // Dates are added as given, and only y is scanned for extremes, because the x range
            // below does not depend on the data.
            timeSeries.add(x[i], y[i]);
        }
        //计算并设置Y轴坐标 默认x轴显示8个刻度
        renderer.setXLabels(8);
        // For example, y from 3 to 14 spans 11; 11 / 5 labels rounds up to 3, so the axis runs
        // from 0 to 17.
        double yPadding = Math.ceil(Math.abs(dYMax - dYMin) / renderer.getYLabels());
        long xMax = 0;
        long xMin = 0;
        {
            //x轴默认显示最近一个月
            Calendar calendar = Calendar.getInstance();
            // The window always ends now and starts a month earlier, so older data stays off
            // screen until the user pans or zooms.
            xMax = calendar.getTimeInMillis();
            calendar.add(Calendar.MONTH, -1);
            xMin = calendar.getTimeInMillis();
            this.xMax = xMax;
        }

        setAxisMinMax(xMin, xMax, dYMin - yPadding, dYMax + yPadding);
    }

    /**
     * 在有序的x数据x轴上更改图表的缩放领域
     *
     * @param type 结束日期的间隔
     */
    public void setChartZoom(TableScaleplate.TYPE type) {
        Calendar c = Calendar.getInstance();

        long xMax = c.getTimeInMillis();
        switch (type) {
            case ONE_MONTH:
                c.add(Calendar.MONTH, -1);
                break;

            case THREE_MONTH:
                c.add(Calendar.MONTH, -3);
                break;
            case HALF_YEAR:
                c.add(Calendar.MONTH, -6);
                break;
            case ONE_YEAR:
                c.add(Calendar.YEAR, -1);
                break;
            // A type without its own case leaves the calendar at now, so the lower bound equals
            // the current moment.
            default:
                break;
        }
        long xMin = c.getTimeInMillis();
        // Only the lower bound is written, so the window's end stays at the moment setSeriesData
        // last used.
        renderer.setXAxisMin(xMin);
        graphicalView.repaint();
    }

}
