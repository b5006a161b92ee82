/*
 * Adapts an array for WheelView and shows each element's toString; the array is kept by reference,
 * so later changes to it appear.
 */
package net.quabeno.bigcare.widget.wheel_view;

/**
 * WheelView的数组适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes and null elements give null, which WheelView skips when drawing.
        if (index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // The longest text length, or 0 for an empty array.
        int max = 0;
        for (T item : items) {
            if (item != null) {
                max = Math.max(max, item.toString().length());
            }
        }
        return max;
    }
}
