package net.quabeno.bigcare.widget.wheel_view;

/**
 * wheel view适配器
 */
public interface WheelAdapter {
    /**
     * 结果个数
     * @return the count of wheel items
     */
    int getItemsCount();

    /** 获取结果
     * @param index 索引
     */
    String getItem(int index);

    /**
     *  获取结果文本的最大长度
     * @return 最大长度
     */
    int getMaximumLength();
}
