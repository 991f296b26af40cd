/*
 * Holds the shown month as a Calendar set to its 1st, and a selection made of a start date and an
 * optional end date. Cells are numbered row by row from 0 to 41. firstIndex gives the cell of the
 * 1st; dayAt and indexAt map between cells, days and touch points; onDraw places each day by the
 * same index. A tap goes through onTouchEvent to onDayClick, which updates the selection, repaints
 * and reports to the listener.
 */
package com.vellenia.thermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar drawn as a plain grid: 7 equal columns, Monday to Sunday like the weekday header
 * of the history layout, and 6 equal rows over the view's height. Row 0 is the week that holds
 * the 1st; cells before the 1st and after the last day stay empty. It opens on the current month.
 * A touch that goes down and up on the same day cell selects that day.
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private Calendar month;// first day of the shown month, 00:00
    /**
     * Both ends are at 00:00 when they come from dateOf. A date from setCalendarData with a time
     * after 00:00 matches no drawn day, because every drawn day is compared at 00:00.
     */
    private Date selectedStartDate;
    /**
     * null while a range waits for its second tap; isSelected then treats the start alone as the
     * selection.
     */
    private Date selectedEndDate;
    private boolean isSelectMore;
    /**
     * 0 leaves the height to the layout.
     */
    private int height;
    /**
     * The cell pressed on ACTION_DOWN, or -1 when there is none. dayAt maps -1 to 0, so an up
     * without a down selects nothing.
     */
    private int downIndex = -1;
    private OnItemClickListener onItemClickListener;
    private Paint textPaint;
    private Paint selectPaint;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Zeroing the time keeps every date built by dateOf at midnight, so two dates for the same
        // day compare as equal in isSelected.
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 90 out of 255 makes the selection circle a translucent white behind the
        // white digit.
        selectPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    /**
     * Fixes the view's height in pixels, whatever the layout asks for.
     */
    public void setHeight(int height) {
        this.height = height;
        // requestLayout makes onMeasure run again, which applies the new height.
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * true: a first tap starts a range and a second tap ends it. false: each tap selects one day.
     */
    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }

    /**
     * Selects the given day. The shown month does not change.
     */
    public void setCalendarData(Date date) {
        // Setting both ends makes this a one-day selection even in select-more mode, so the next
        // tap starts a new range instead of ending this one.
        selectedStartDate = date;
        selectedEndDate = date;
        invalidate();
    }

    /**
     * @return the previous month, now shown, as "yyyy-MM" like CalendarUtil.getYearAndmonth()
     */
    public String clickLeftMonth() {
        return moveMonth(-1);
    }

    /**
     * @return the next month, now shown, as "yyyy-MM" like CalendarUtil.getYearAndmonth()
     */
    public String clickRightMonth() {
        return moveMonth(1);
    }

    private String moveMonth(int amount) {
        // Calendar.add carries over into the year: from 2015-01, -1 gives 2014-12. The day stays
        // the 1st, which every month has.
        month.add(Calendar.MONTH, amount);
        invalidate();
        return new SimpleDateFormat("yyyy-MM").format(month.getTime());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width still comes from the layout spec; only the height is replaced.
        if (height > 0) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    // Cell index of the 1st: 0 when it is a Monday, 6 when it is a Sunday
    private int firstIndex() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Monday gives (2 + 5) % 7 = 0,
        // Sunday (1 + 5) % 7 = 6, and Saturday 12 % 7 = 5.
        return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    // Day of the month in cell index, or 0 when that cell is empty
    private int dayAt(int index) {
        // Example: a month that starts on a Wednesday has firstIndex 2, so cell 2 holds day 1 and
        // cell 0 gives -1, which means an empty cell.
        int day = index - firstIndex() + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return 0;
        }
        return day;
    }

    // Cell index (row * 7 + column) under x, y, or -1 outside the view
    private int indexAt(float x, float y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        // Row and column are scaled separately. On a 700x600 view the point (250, 150) is row
        // 150*6/600 = 1 and column 250*7/700 = 2, which is cell 9. The bounds check above keeps
        // the row within 0 to 5 and the column within 0 to 6.
        return (int) (y * ROWS / getHeight()) * COLUMNS + (int) (x * COLUMNS / getWidth());
    }

    private Date dateOf(int day) {
        // Cloned so the shown month does not move; the clone keeps the 00:00 time.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private boolean isSelected(Date date) {
        if (selectedStartDate == null) {
            return false;
        }
        // Both ends are inclusive, so the start day and the end day both count as selected.
        Date end = selectedEndDate != null ? selectedEndDate : selectedStartDate;
        return !date.before(selectedStartDate) && !date.after(end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / COLUMNS;
        float cellHeight = (float) getHeight() / ROWS;
        // The text is half the smaller side of a cell, so the digits fit whether the cells are
        // wide or tall.
        float size = Math.min(cellWidth, cellHeight);
        textPaint.setTextSize(size / 2);
        // Moves the baseline so the digits are centred on the cell
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // The last day lands at most in cell 6 + 30 = 36, which is in row 5, so six rows hold
            // every month.
            int index = firstIndex() + day - 1;
            float cx = (index % COLUMNS + 0.5f) * cellWidth;
            float cy = (index / COLUMNS + 0.5f) * cellHeight;
            if (isSelected(dateOf(day))) {
                // A radius of 0.45 of the smaller side keeps the circle inside its cell.
                canvas.drawCircle(cx, cy, size * 0.45f, selectPaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down is what makes the view receive the matching up.
                downIndex = indexAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                int day = dayAt(downIndex);
                // The down cell and the up cell must be the same, so a drag from one day to
                // another selects nothing. day > 0 rejects empty cells and an up that had no down.
                if (day > 0 && indexAt(event.getX(), event.getY()) == downIndex) {
                    onDayClick(dateOf(day));
                }
                downIndex = -1;
                return true;
        }
        // Other actions, such as move and cancel, go to View's own handling.
        return super.onTouchEvent(event);
    }

    private void onDayClick(Date downDate) {
        // In select-more mode, a stored start with no end means this tap ends the range.
        if (isSelectMore && selectedStartDate != null && selectedEndDate == null) {
            // Second tap of a range; the earlier day becomes the start
            if (downDate.before(selectedStartDate)) {
                selectedEndDate = selectedStartDate;
                selectedStartDate = downDate;
            } else {
                selectedEndDate = downDate;
            }
        } else {
            // Otherwise the tap starts over: in select-more mode it opens a new range, and in
            // single mode it selects one day as both ends.
            selectedStartDate = downDate;
            selectedEndDate = isSelectMore ? null : downDate;
        }
        invalidate();
        if (onItemClickListener != null) {
            // The listener receives the state after the update. downDate is passed separately
            // because, after a swap, the tapped day is the end of the range rather than the start.
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param downDate the day just tapped, at 00:00. With select more, selectedEndDate is null
         *                 until the second tap of a range.
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }
}
