/*
 * Provides a swipeable month calendar that opens on today's month and steps one month per arrow
 * tap or horizontal fling. initView captures today's date once as year_c, month_c and day_c. Each
 * turn changes only jumpMonth, rebuilds a CalendarAdapter from the fixed date plus that offset,
 * and swaps a new GridView into the ViewFlipper, keeping one grid attached. The header labels
 * follow the adapter's shown year and month. A tapped day is saved as yyyy-MM-dd in scheduleData
 * and sent to OnDateClickCallback, and each turn sends the new month and a day to
 * OnMonthChangeClickCallback.
 */
package com.rallarex.android.chuanchuan.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalandarView extends LinearLayout {

    /**
     * Each grid's touch listener feeds this detector, and its flings turn the page through
     * MyGestureListener.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Adapter of the visible grid. Each page turn replaces it, and the header and tap handling
     * read this field, so they always use the newest month.
     */
    private CalendarAdapter calV = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private Context context;
    /**
     * Month offset from today's month. It is unbounded in both directions and is folded into a
     * real year and month when a page turn is reported.
     */
    private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    /**
     * This class never changes it, so it stays 0 and year changes come from jumpMonth alone.
     */
    private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    private ImageView prevMonth;
    private ImageView nextMonth;
    private TextView currentMonth;
    private TextView prevMonthTv;
    private TextView nextMonthTv;
    private String currentDate = ""; // 当前日期
    /**
     * Today's zero-padded year, month and day text taken from the yyyy-MM-dd string. Later code
     * parses them back to numbers where needed.
     */
    private String year_c;
    private String month_c;
    private String day_c;
    /**
     * Last tapped date as yyyy-MM-dd. It starts as today and only grid taps change it; page turns
     * do not.
     */
    private String scheduleData;
    /**
     * It is never changed here, so each new grid is added at index 1, behind the one grid the
     * flipper holds.
     */
    private int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
    /**
     * The two arrow images share this listener, and the clicked view's id picks the direction.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.nextMonth) {
                enterNextMonth(gvFlag);
            } else if (v.getId() == R.id.prevMonth) {
                enterPrevMonth(gvFlag);
            }
        }
    };
    private OnDateClickCallback onDateClickCallback;
    private OnMonthChangeClickCallback onMonthChangeClickCallback;

    public CalandarView(Context context) {
        super(context);
        this.initView(context);
    }

    public CalandarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public CalandarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    /**
     * Inflating must come before the findViewById lookups, and calV must be built before
     * addTextToTopTextView reads its shown month.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.calendar, this, true);

        Date date = new Date(); // 获取当前日期Date对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date); // 当期日期
        year_c = currentDate.split("-")[0];
        month_c = currentDate.split("-")[1];
        day_c = currentDate.split("-")[2];
        scheduleData = currentDate;
        currentMonth = (TextView) findViewById(R.id.currentMonth);
        prevMonth = (ImageView) findViewById(R.id.prevMonth);
        nextMonth = (ImageView) findViewById(R.id.nextMonth);
        nextMonthTv = (TextView) findViewById(R.id.nextMonthText);
        prevMonthTv = (TextView) findViewById(R.id.prevMonthText);

        setListener();

        gestureDetector = new GestureDetector(context, new MyGestureListener());
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears any children from the layout, so the first grid ends up alone at index 0.
        flipper.removeAllViews();
        calV = new CalendarAdapter(context,
                this.getResources(), jumpMonth, jumpYear, Integer.parseInt(year_c), Integer.parseInt(month_c), Integer.parseInt(day_c));
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        addTextToTopTextView(currentMonth);
    }

    /**
     * 日历控件向后翻一月
     */
    private void enterNextMonth(int gvFlag) {
        // Assigns a new empty grid to gridView. The previous grid stays in the flipper at index 0
        // until the removal below.
        addGridView(); // 添加一个gridView
        jumpMonth++; // 下一个月

        // The adapter is built from today's fixed date and the updated offset, not from the
        // previous adapter.
        calV = new CalendarAdapter(context, context.getResources(),
                jumpMonth, jumpYear, Integer.parseInt(year_c), Integer.parseInt(month_c), Integer.parseInt(day_c));

        PrintUtil.log(jumpMonth + "-" + jumpYear + "-" + year_c + "-" + month_c + "-" + day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.left_out));
        // showNext moves from the old grid to the new one at index 1. Removing index 0 then leaves
        // a single child for the next turn.
        flipper.showNext();
        flipper.removeViewAt(0);

        if (onMonthChangeClickCallback != null) {
            int i = Integer.parseInt(year_c) + jumpYear;
            // Turns month_c + jumpMonth into a year and month. A sum of 12 gives month 12 of
            // year_c, 13 gives month 1 of year_c+1, 0 gives month 12 of year_c-1, and -1 gives
            // month 11 of year_c-1.
            int temp = Integer.parseInt(month_c) + jumpMonth;
            int normalYear, normalMonth;
            if (temp > 0) {
                if (temp % 12 == 0) {
                    normalYear = Integer.parseInt(year_c) + (temp / 12) - 1;
                    normalMonth = 12;
                } else {
                    normalYear = Integer.parseInt(year_c) + (temp / 12);
                    normalMonth = temp % 12;
                }
            } else {
                normalYear = Integer.parseInt(year_c) - 1 + (temp / 12);
                normalMonth = temp % 12 + 12;
                if (normalMonth % 12 == 0) {

                }
            }
            // calV already holds the new month's adapter here, so the span below is measured on
            // the shown month. For example, day_c "31" with a span of 30 is sent as "30", while
            // "05" stays "05".
            String normalMonthStr = String.valueOf(normalMonth);
            if (normalMonthStr.length() < 2) normalMonthStr = "0" + normalMonthStr;
            // day_c is today's day ("05" style), cut to the shown month's last day.
            onMonthChangeClickCallback.getDate(String.valueOf(normalYear), normalMonthStr, String.format("%02d", Math.min(Integer.parseInt(day_c), calV.getEndPosition() - calV.getStartPositon() + 1)));
        }
    }

    /**
     * 日历控件向前翻一月
     */
    private void enterPrevMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月

        calV = new CalendarAdapter(context, context.getResources(),
                jumpMonth, jumpYear, Integer.parseInt(year_c), Integer.parseInt(month_c), Integer.parseInt(day_c));

        PrintUtil.log(jumpMonth + "-" + jumpYear + "-" + year_c + "-" + month_c + "-" + day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.right_out));
        // With two children, showPrevious from index 0 wraps around to index 1, the new grid.
        // Index 0, the old grid, is then removed.
        flipper.showPrevious();
        flipper.removeViewAt(0);

        if (onMonthChangeClickCallback != null) {
            int i = Integer.parseInt(year_c) + jumpYear;
            // Same folding as in enterNextMonth. For example, month_c 1 with jumpMonth -13 gives a
            // sum of -12, which is reported as month 12 of year_c-2.
            int temp = Integer.parseInt(month_c) + jumpMonth;
            int normalYear, normalMonth;
            if (temp > 0) {
                if (temp % 12 == 0) {
                    normalYear = Integer.parseInt(year_c) + (temp / 12) - 1;
                    normalMonth = 12;
                } else {
                    normalYear = Integer.parseInt(year_c) + (temp / 12);
                    normalMonth = temp % 12;
                }
            } else {
                normalYear = Integer.parseInt(year_c) - 1 + (temp / 12);
                normalMonth = temp % 12 + 12;
                if (normalMonth % 12 == 0) {

                }
            }
            String normalMonthStr = String.valueOf(normalMonth);
            if (normalMonthStr.length() < 2) normalMonthStr = "0" + normalMonthStr;
            // Caps today's day at endPos - startPos + 1 of the new adapter and formats it with two
            // digits, such as 7 becoming "07".
            onMonthChangeClickCallback.getDate(String.valueOf(normalYear), normalMonthStr, String.format("%02d", Math.min(Integer.parseInt(day_c), calV.getEndPosition() - calV.getStartPositon() + 1)));
        }

    }

    // 刷新头部日期
    public void addTextToTopTextView(TextView view) {
        // Derives the neighbour labels from the shown month. Month 1 gives a previous of 0, padded
        // to "00" and then replaced by "12". Month 12 gives a next of 13, replaced by "01".
        // getShowMonth must return integer text, or parseInt throws.
        String prevMonthStr = String.valueOf(Integer.parseInt(calV.getShowMonth()) - 1);
        if (Integer.parseInt(prevMonthStr) < 10)
            prevMonthStr = "0" + prevMonthStr;
        String nextMonthStr = String.valueOf(Integer.parseInt(calV.getShowMonth()) + 1);
        if (Integer.parseInt(nextMonthStr) < 10)
            nextMonthStr = "0" + nextMonthStr;
        String tempMonth = Integer.parseInt(calV.getShowMonth()) < 10 ?
                ("0" + calV.getShowMonth()) : calV.getShowMonth();
        if (Integer.parseInt(prevMonthStr) == 0) prevMonthStr = "12";
        if (Integer.parseInt(nextMonthStr) == 13) nextMonthStr = "01";
        prevMonthTv.setText(prevMonthStr + "月");
        nextMonthTv.setText(nextMonthStr + "月");
        // Title text is the shown year followed by the two-digit month, such as month 7 shown as
        // "07".
        view.setText(calV.getShowYear() + "年" + tempMonth + "月");
    }

    /**
     * Builds a detached 7-column grid in gridView, which callers then give an adapter and add to
     * the flipper. The context must be an Activity, or the cast below throws ClassCastException.
     */
    private void addGridView() {
        LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Passes each touch on the grid to gestureDetector, so a fling over the day cells can turn
        // the page.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // 将gridview中的触摸事件回传给gestureDetector
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return CalandarView.this.gestureDetector
                        .onTouchEvent(event); // 让GestureDetector响应触碰事件
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // gridView中的每一个item的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // A tap is handled only when startPos - 7 <= position <= endPos - 7. For instance,
                // startPos 8 and endPos 38 accept positions 1 to 31.
                int startPos = calV.getStartPositon();
                int endPos = calV.getEndPosition();
                if (startPos <= position + 7 && position <= endPos - 7) {
                    // The day is the part of the item's date string before the first dot, padded
                    // to two digits, so "9" becomes "09".
                    String scheduleDay = calV.getDateByClickItem(position).split(
                            "\\.")[0]; // 这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    if (scheduleMonth.length() < 2) scheduleMonth = "0" + scheduleMonth;
                    if (scheduleDay.length() < 2) scheduleDay = "0" + scheduleDay;

                    PrintUtil.log(scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);

                    // Records the tapped position in the adapter and refreshes the grid, so the
                    // adapter can draw the selection.
                    calV.onClickFlag = position;
                    calV.notifyDataSetChanged();

                    scheduleData = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
                    if (onDateClickCallback != null) {
                        // The callback gets the year and the zero-padded month and day; no cell
                        // tag is passed here.
                        onDateClickCallback.getDate(scheduleYear, scheduleMonth, scheduleDay);
                    }
                }
            }
        });
        gridView.setLayoutParams(paramsF);
    }

    /**
     * Returns the last tapped date, or today's date if no cell has been tapped.
     */
    public String getDate() {
        return scheduleData;
    }

    public void setOnDateOnClick(OnDateClickCallback onDateClickCallback) {
        this.onDateClickCallback = onDateClickCallback;
    }

    public interface OnDateClickCallback {
        void getDate(String year, String month, String day);
    }

    public void setOnMonthChangeClickCallback(OnMonthChangeClickCallback onMonthChangeClickCallback) {
        this.onMonthChangeClickCallback = onMonthChangeClickCallback;
    }

    public interface OnMonthChangeClickCallback {
        void getDate(String year, String month, String day);
    }

    /**
     * 点击监听器(前后月)
     */
    private void setListener() {
        prevMonth.setOnClickListener(clickListener);
        nextMonth.setOnClickListener(clickListener);
    }

    @SuppressWarnings("unused")
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Compares only the horizontal pixel distance of the fling. More than 120 to the left
            // shows the next month, and more than 120 to the right shows the previous one.
            // Anything shorter returns false, and velocity is not used.
            if (e1.getX() - e2.getX() > 120) {
                // 向左滑
                enterNextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                // 向右滑
                enterPrevMonth(gvFlag);
                return true;
            }
            return false;
        }
    }
}
