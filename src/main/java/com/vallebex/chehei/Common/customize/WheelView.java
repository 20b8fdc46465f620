package com.vallebex.chehei.Common.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Vertical wheel picker. The row in the middle of the view is the selected one. A drag moves the
 * rows with the finger; on release the wheel eases to the nearest row, and a fling eases further
 * in the direction of the fling. Each ease runs as a WheelScrollTask on a timer, and when it
 * finishes the listener gets the centred row.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String str);
    }

    /** WheelScrollTask sends 1000 after each step and 3000 when the ease is done. */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SCROLL_FINISHED = 3000;

    private static final int VISIBLE_ITEMS = 5;
    /** Pixels eased per unit of fling velocity (pixels per second). */
    private static final float FLING_DISTANCE_FACTOR = 0.2f;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SCROLL_FINISHED) {
                invalidate();
                if (onItemSelectedListener != null && !items.isEmpty()) {
                    int position = getSelectedPosition();
                    onItemSelectedListener.onItemSelected(position, items.get(position));
                }
            }
        }
    };

    /** Pixels scrolled away from the first selected row; positive moves to later rows. */
    volatile int scrollOffset;

    private List<String> items = new ArrayList<>();
    private int initPosition;
    private boolean isLoop;
    private OnItemSelectedListener onItemSelectedListener;

    private final GestureDetector gestureDetector;
    private Timer timer;
    private WheelScrollTask scrollTask;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemHeight;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setColor(Color.parseColor("#313131"));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        itemHeight = (int) (textSize * 2.2f);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** Shows data with the row at origin selected. */
    public void setItems(List<String> data, int origin) {
        cancelScroll();
        items = data;
        initPosition = origin;
        scrollOffset = 0;
        invalidate();
    }

    /** When true the last row is followed by the first one again. */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** The row nearest to the middle of the view. */
    public int getSelectedPosition() {
        int index = initPosition + Math.round((float) scrollOffset / itemHeight);
        if (isLoop) {
            return Math.floorMod(index, items.size());
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    public String getSelectedItem() {
        return items.get(getSelectedPosition());
    }

    /** Eases on by a distance that grows with the velocity and ends on a row. */
    void fling(float velocityY) {
        // A finger moving up has a negative velocity and brings later rows into the middle.
        int target = scrollOffset + (int) (-velocityY * FLING_DISTANCE_FACTOR);
        smoothScrollTo(target);
    }

    void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    /** Eases to the row nearest to target, kept inside the rows unless looping. */
    private void smoothScrollTo(int target) {
        int aligned = Math.round((float) target / itemHeight) * itemHeight;
        aligned = clampOffset(aligned);
        cancelScroll();
        if (timer == null) {
            timer = new Timer(true);
        }
        scrollTask = new WheelScrollTask(this, aligned - scrollOffset);
        timer.schedule(scrollTask, 0, 10);
    }

    private int clampOffset(int offset) {
        if (isLoop || items.isEmpty()) {
            return offset;
        }
        int min = -initPosition * itemHeight;
        int max = (items.size() - 1 - initPosition) * itemHeight;
        return Math.max(min, Math.min(max, offset));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = clampOffset(scrollOffset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling already started its own ease in fling().
                if (!flung) {
                    smoothScrollTo(scrollOffset);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (height >= VISIBLE_ITEMS) {
                itemHeight = height / VISIBLE_ITEMS;
            }
        } else {
            height = itemHeight * VISIBLE_ITEMS;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (items.isEmpty()) {
            return;
        }
        int offset = scrollOffset;
        int rowsScrolled = Math.floorDiv(offset, itemHeight);
        int rest = offset - rowsScrolled * itemHeight;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = initPosition + rowsScrolled + i;
            if (isLoop) {
                index = Math.floorMod(index, items.size());
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float rowCenterY = centerY + i * itemHeight - rest;
            Paint paint = Math.abs(rowCenterY - centerY) < itemHeight / 2f ? centerTextPaint : textPaint;
            canvas.drawText(items.get(index), centerX, rowCenterY + baselineShift, paint);
        }
    }
}
