package com.rallarex.android.chuanchuan.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarex.android.chuanchuan.R;

import java.util.Calendar;

/**
 * 日历gridview的适配器. One month as six weeks of seven cells starting on Sunday; the cells
 * before and after the month show the neighbouring months' days in grey. The shown month is
 * year_c-month_c moved by jumpYear years and jumpMonth months. The cell at onClickFlag is drawn
 * as selected; it starts at day_c of the shown month (the month's last day if it is shorter).
 */
public class CalendarAdapter extends BaseAdapter {

    protected Context context;
    protected Resources res;
    private String[] dayNumber = new String[42]; // 一个gridview中的日期存入此数组中
    protected int daysOfMonth = 0; // 某月的天数
    protected int dayOfWeek = 0; // 某月第一天是星期几(星期日为0)
    protected int showYear; // 显示的年
    protected int showMonth; // 显示的月(1-12)
    protected int todayPosition = -1; // 今天所在的位置, 不在本月为-1
    public int onClickFlag = -1; // 选中的位置

    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = rs;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar carries month overflow into the year, as the views' own year/month fold does.
        calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
        showYear = calendar.get(Calendar.YEAR);
        showMonth = calendar.get(Calendar.MONTH) + 1;
        daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.MONTH, -1);
        int lastDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 上一个月的总天数

        for (int i = 0; i < dayNumber.length; i++) {
            if (i < dayOfWeek) {
                dayNumber[i] = String.valueOf(lastDaysOfMonth - dayOfWeek + 1 + i);
            } else if (i < dayOfWeek + daysOfMonth) {
                dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
            } else {
                dayNumber[i] = String.valueOf(i - dayOfWeek - daysOfMonth + 1);
            }
        }
        if (jumpMonth == 0 && jumpYear == 0) {
            todayPosition = dayOfWeek + day_c - 1;
        }
        onClickFlag = dayOfWeek + Math.min(day_c, daysOfMonth) - 1;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        TextView markTv = (TextView) convertView.findViewById(R.id.mark);
        markTv.setVisibility(View.GONE);
        textView.setText(dayNumber[position]);

        boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
        if (position == onClickFlag && inMonth) {
            // 选中的日期
            convertView.setBackgroundColor(Color.parseColor("#64B5F6"));
            textView.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            if (!inMonth) {
                textView.setTextColor(res.getColor(android.R.color.darker_gray));
            } else if (position == todayPosition) {
                textView.setTextColor(Color.parseColor("#FF7043"));
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
            }
        }
        return convertView;
    }

    /**
     * 点击每一个item时返回item中的日期(该月的几号)
     */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置; like the views' checks it counts the seven
     * cells of a week header row, which this grid does not have.
     */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置, counted as getStartPositon counts.
     */
    public int getEndPosition() {
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }
}
