package com.rallarex.android.chuanchuan.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.bo.SheetBo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生理周期日历的适配器. The month grid of CalendarAdapter whose recorded days come from the
 * server (aunt/aunt_list.htm for the shown month, or rolling/sheet_list.htm once showSheet() is
 * called). Every cell's view carries the tag "true" for a recorded day and "false" otherwise.
 * currentFlag is the selected cell: today in the current month, none (-1) in other months, until
 * a cell is clicked. getId() is the record id of the selected day.
 */
public class CalendarCycleAdapter extends CalendarAdapter {

    public int currentFlag = -1; // 选中的位置
    /**
     * Recorded days of the shown month: day of month to the record's row (id, rollingTime, ...).
     */
    private Map<Integer, Map<String, String>> markMap = new HashMap<Integer, Map<String, String>>();
    private boolean sheet; // 滚床单记录
    private String selectedId; // 之前月份选中日期的记录id, 见keepSelection

    public CalendarCycleAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
        if (jumpMonth == 0 && jumpYear == 0) {
            currentFlag = todayPosition;
        }
        // Loads after the view that made it has said which records it shows (see SheetCalandarView).
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * 显示滚床单记录: each recorded day shows its type under the date.
     */
    void showSheet() {
        sheet = true;
    }

    /**
     * The picked day stays in the month it was picked in: this month shows no selection, and
     * getId() keeps answering that day's record id until a day of this month is clicked.
     */
    void keepSelection(String id) {
        currentFlag = -1;
        selectedId = id;
    }

    /**
     * 重新加载本月的记录
     */
    public void refresh() {
        String month = showMonth < 10 ? "0" + showMonth : String.valueOf(showMonth);
        String startTime = showYear + "-" + month + "-01";
        String endTime = showYear + "-" + month + "-" + daysOfMonth;
        NewResultCallBack callBack = new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    markMap.clear();
                    List<Map<String, String>> list = result.getListMap();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    for (Map<String, String> row : list) {
                        try {
                            calendar.setTime(sdf.parse(row.get("rollingTime")));
                        } catch (ParseException e) {
                            continue;
                        }
                        if (calendar.get(Calendar.YEAR) == showYear && calendar.get(Calendar.MONTH) + 1 == showMonth) {
                            markMap.put(calendar.get(Calendar.DAY_OF_MONTH), row);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        };
        if (sheet) {
            SheetBo.sheetList(startTime, endTime, callBack);
        } else {
            RemindBo.auntList(startTime, endTime, callBack);
        }
    }

    /**
     * 记录日期下显示的文字: 经期, or the sheet's type as its button names it.
     */
    private String getMarkText(Map<String, String> row) {
        String type = row.get("type");
        if (!sheet) {
            return "经期";
        } else if ("bikini".equals(type)) {
            return "内裤";
        } else if ("condom".equals(type)) {
            return "安全套";
        } else if ("hand".equals(type)) {
            return "香蕉";
        }
        return "记录";
    }

    /**
     * 选中日期的记录id (没有选中日期时为keepSelection留下的id), 没有记录为null
     */
    public String getId() {
        if (currentFlag < 0) {
            return selectedId;
        }
        Map<String, String> row = markMap.get(currentFlag - dayOfWeek + 1);
        return row == null ? null : row.get("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        TextView markTv = (TextView) convertView.findViewById(R.id.mark);
        textView.setText(getDateByClickItem(position));

        boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
        Map<String, String> row = inMonth ? markMap.get(position - dayOfWeek + 1) : null;
        // The view's click callback passes this tag on: "true" means the day has a record.
        convertView.setTag(row != null ? "true" : "false");
        markTv.setText(row != null ? getMarkText(row) : "");

        if (position == currentFlag && inMonth) {
            // 选中的日期
            convertView.setBackgroundColor(Color.parseColor("#64B5F6"));
            textView.setTextColor(Color.WHITE);
            markTv.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(row != null ? Color.parseColor("#F8BBD0") : Color.TRANSPARENT);
            markTv.setTextColor(Color.parseColor("#C2185B"));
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
}
