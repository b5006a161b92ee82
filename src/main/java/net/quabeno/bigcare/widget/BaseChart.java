/*
 * Holds the achartengine renderer and dataset that the line and time chart subclasses draw into,
 * and gives them a shared fixed look. Each constructor runs init, which creates both objects,
 * applies the axis, grid, text and background styling, and then sets the titles from layout
 * attributes or from constructor arguments. Subclasses add the series and its renderer, call
 * setSeriesRenderer to style every renderer and setAxisMinMax to fix the visible range, and create
 * graphicalView themselves. Until they do, graphicalView stays null.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 描述：图表的基类
 */
public abstract class BaseChart extends RelativeLayout {
    /**
     * 上下文对象
     */
    protected Context mContext;
    /**
     * 图表渲染器对象
     */
    protected XYMultipleSeriesRenderer renderer;
    /**
     * 图表数据集对象
     */
    protected XYMultipleSeriesDataset dataset;
    /**
     * 图表主视图
     */
    protected GraphicalView graphicalView;
    /**
     * x轴标题
     */
    private String xTitle;
    /**
     * y轴标题
     */
    private String yTitle;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param attrs   参数
     */
    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public BaseChart(Context context, String xTitle, String yTitle) {
        super(context);
        // The titles are stored before init because init reads these fields when no attributes are
        // given.
        this.xTitle = xTitle;
        this.yTitle = yTitle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        renderer = new XYMultipleSeriesRenderer();
        dataset = new XYMultipleSeriesDataset();
        initRenderer();
        // Attributes are looked up by bare name with no namespace, so CHART_TITLE, X_TITLE and
        // Y_TITLE must appear unprefixed in the layout. A missing one gives null, and the setters
        // below then leave that title unchanged.
        if (attrs != null) {
            //图表的名称
            String chartTitleStr = attrs.getAttributeValue(null, "CHART_TITLE");
            //x坐标轴的标题
            String xStr = attrs.getAttributeValue(null, "X_TITLE");
            //y坐标轴的标题
            String yStr = attrs.getAttributeValue(null, "Y_TITLE");
            //设置图表标题
            setChartTitle(chartTitleStr);
            //设置x轴文字
            setXTitle(xStr);
            //设置y轴文字
            setYTitle(yStr);
        } else {
            //设置x轴文字
            setXTitle(xTitle);
            //设置y轴文字
            setYTitle(yTitle);
        }
    }

    /**
     * 初始化图表的渲染器
     */
    private void initRenderer() {
        //坐标系和 文字说明颜色
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        //设置x轴，y轴的标记数量
        renderer.setXLabels(8);
        // Subclasses reset the x count on every data update. The y count of 5 stays and is the
        // divisor for the y padding they compute.
        renderer.setYLabels(5);
        //设置颜色
        renderer.setXLabelsColor(Color.BLACK);
        // The first argument selects the y scale, and only scale 0 is styled.
        renderer.setYLabelsColor(0, Color.BLACK);
        //设置网格线
        renderer.setShowGrid(true);
        //设置文字大小
        renderer.setAxisTitleTextSize(30);
        renderer.setChartTitleTextSize(0);
        renderer.setLabelsTextSize(20);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        //设置背景
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        //设置边距
        renderer.setMargins(new int[]{50, 75, 50, 50});
    }

    /**
     * 设置图表标题
     *
     * @param title 图表标题
     */
    protected void setChartTitle(String title) {
        // A null title is ignored, so a layout without CHART_TITLE keeps whatever title the
        // renderer already had.
        if (title != null) {
            renderer.setChartTitle(title);
            //初始化时图表视图尚未创建
            if (graphicalView != null) {
                graphicalView.repaint();
            }
        }

    }

    /**
     * 设置x轴文字
     *
     * @param title x轴文字
     */
    protected void setXTitle(String title) {
        if (title != null) {
            renderer.setXTitle(title);
        }
    }

    /**
     * 设置y轴文字
     *
     * @param title y轴文字
     */
    protected void setYTitle(String title) {
        if (title != null) {
            renderer.setYTitle(title);
        }

    }

    /**
     * 获取y轴显示的个数
     *
     * @return y轴显示的个数
     */
    public int getYLabels() {
        return renderer.getYLabels();
    }

    /**
     * 获取x轴显示的个数
     *
     * @return x轴显示的个数
     */
    public int getXLabels() {
        return renderer.getXLabels();
    }

    /**
     * 更改x轴上的刻度个数,默认x轴上的显示8个刻度
     *
     * @param xLables x轴上的刻度个数
     */
    public void setXLables(int xLables) {
        renderer.setXLabels(xLables);
        // The repaint expects graphicalView to exist, which the subclasses ensure by building it
        // during construction.
        graphicalView.repaint();
    }

    /**
     * 更改y轴上刻度的个数，默认y轴上显示5个刻度
     *
     * @param yLabels y轴上刻度个数
     */
    public void setYLabels(int yLabels) {
        // There is no repaint here: the new count shows on the next draw, and it also changes the
        // y padding computed in the next setChartData.
        renderer.setYLabels(yLabels);
    }

    /**
     * 获取表格中的序列的数量
     *
     * @return 表格中序列数量
     */
    public int getSeriesCount() {
        return dataset.getSeriesCount();
    }

    /**
     * 更改当前曲线的名称
     *
     * @param seriesName 新的曲线名称
     */
    public void setSeriesName(String seriesName) {
        if (seriesName != null) {
            // Only series 0 is renamed; the subclasses create it during construction and keep
            // exactly one.
            dataset.getSeriesAt(0).setTitle(seriesName);
        }
    }

    /**
     * 设置图形的线编辑
     */
    protected void setSeriesRenderer() {
        //更改线段的外观
        int seriesRendererCount = renderer.getSeriesRendererCount();
        // Every renderer gets the same style, so this must run after a subclass adds its renderer,
        // or that renderer stays unstyled until the next call.
        for (int i = 0; i < seriesRendererCount; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            //显示数值
            seriesRenderer.setDisplayChartValues(true);
            //设置点的颜色
            seriesRenderer.setColor(Color.BLUE);
            //设置线的宽度
            seriesRenderer.setLineWidth(2f);
            //设置点样式
            seriesRenderer.setPointStyle(PointStyle.CIRCLE);
            //设置数字的显示位置
            seriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
            //设置数据文字大小
            seriesRenderer.setChartValuesTextSize(20);
            //设置圆点实体
            seriesRenderer.setFillPoints(true);
        }
    }

    /**
     * 设置坐标轴的最大值和最小值
     *
     * @param xMin x轴上的最小值
     * @param xMax x轴上的最大值
     * @param yMin y轴上的最小值
     * @param yMax y轴上的最大值
     */
    protected void setAxisMinMax(double xMin, double xMax, double yMin, double yMax) {
        // All y values equal: the axis is widened by 1 each way, so it keeps a span.
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        // These bounds trigger no repaint; callers create or repaint the view afterwards.
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMax(yMax);
        renderer.setYAxisMin(yMin);
    }

}
