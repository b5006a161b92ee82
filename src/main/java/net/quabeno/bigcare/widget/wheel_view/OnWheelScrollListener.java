package net.quabeno.bigcare.widget.wheel_view;

/**
 * 滚动监听.
 * <p>The onScrollingStarted() method is called when Wheel View is being scrolled
 * <p>The onScrollingFinished() method is called when Wheel View is stopped being scrolled
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始触发
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
