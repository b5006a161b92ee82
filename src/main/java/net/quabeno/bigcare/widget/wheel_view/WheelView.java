/*
 * Draws a vertical wheel of adapter items, with the selected item centred between two lines and an
 * optional label after it. Touch drags add up in offset through scroll, which steps currentItem by
 * one each time the offset passes half an item height and notifies changing listeners; lifting the
 * finger snaps the offset back to zero. Scrolling listeners hear start on the first move and
 * finish on up or cancel. With cyclic set, indexes wrap around the ends; otherwise dragging stops
 * at the first and last items.
 */
package net.quabeno.bigcare.widget.wheel_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，当前项居中显示，后面跟着标签
 */
public class WheelView extends View {
    /**
     * Rows that fit in the view's height; the item height is the content height divided by this.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private String label;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /** 拖动中当前项偏离中心的像素 */
    private float offset;
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter drops any drag offset and clamps the selection to the last item, or to 0
        // when the adapter is empty, without notifying listeners.
        offset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // In cyclic mode wrap folds the index into range (with count 10, -1 gives 9 and 12 gives
        // 2); otherwise an out-of-range index is ignored by the next check.
        index = wrap(index, count);
        if (index < 0 || index >= count) {
            return;
        }
        // Listeners get the old and new index only when the selection actually changes.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** 循环时把下标绕回 0..count-1，否则原样返回 */
    private int wrap(int index, int count) {
        return cyclic ? ((index % count) + count) % count : index;
    }

    private float getItemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so twice the text size is used as the row height instead.
        return h > 0 ? (float) h / VISIBLE_ITEMS : itemPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is four text sizes wide and two text sizes per visible row tall; for
        // example, 18 px text gives 72 by 180 plus padding. resolveSize lets the parent's spec
        // override this.
        int width = (int) (itemPaint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemPaint.getTextSize() * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The two lines bound the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // ascent is negative, so this shift puts the middle of the text on y rather than its
        // baseline.
        float baseline = -(itemPaint.descent() + itemPaint.ascent()) / 2;
        // half is 3, so seven rows from -3 to 3 are drawn, one more on each side than fit, so rows
        // sliding in during a drag are already there.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = wrap(currentItem + i, count);
            if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + i * itemHeight + offset + baseline;
            canvas.drawText(text, centerX, y, itemPaint);
            if (i == 0 && label != null) {
                // The paint is shared by all rows, so the label's left alignment is undone right
                // after drawing it; the label starts 4 px past the right edge of the centred text.
                itemPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + itemPaint.measureText(text) / 2 + 4, y, itemPaint);
                itemPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                scroll(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settling; the current item snaps straight back to the
                // centre.
                offset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 向下拖动显示上一项，向上拖动显示下一项 */
    private void scroll(float dy) {
        float itemHeight = getItemHeight();
        int count = getItemsCount();
        // Example with item height 40: offset 25 passes 20, so the previous item is selected and
        // offset becomes -15. The loops repeat for a drag longer than one item.
        offset += dy;
        while (offset > itemHeight / 2) {
            // At the first item of a non-cyclic wheel the offset is cleared, so the wheel cannot
            // be dragged past the end; the last item is handled the same way below.
            if (!cyclic && currentItem == 0) {
                offset = 0;
                break;
            }
            offset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2) {
            if (!cyclic && currentItem == count - 1) {
                offset = 0;
                break;
            }
            offset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }
}
