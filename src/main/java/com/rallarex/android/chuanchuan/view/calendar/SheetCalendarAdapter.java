package com.rallarex.android.chuanchuan.view.calendar;

import android.content.Context;
import android.content.res.Resources;

import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.SheetBo;

import java.util.Map;

/**
 * 滚床单日历的适配器. The month grid of CalendarCycleAdapter whose recorded days come from
 * rolling/sheet_list.htm; each recorded day shows its type under the date.
 */
public class SheetCalendarAdapter extends CalendarCycleAdapter {

    public SheetCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
    }

    /**
     * Record id of the day picked in an earlier shown month; see keepSelection.
     */
    private String selectedId;

    /**
     * The picked day stays in the month it was picked in: this month shows no selection, and
     * getId() keeps answering that day's record id until a day of this month is clicked.
     */
    void keepSelection(String id) {
        currentFlag = -1;
        selectedId = id;
    }

    @Override
    public String getId() {
        return currentFlag < 0 ? selectedId : super.getId();
    }

    @Override
    protected void loadMarks(String startTime, String endTime, NewResultCallBack callBack) {
        SheetBo.sheetList(startTime, endTime, callBack);
    }

    /**
     * The types the record buttons send: bikini (内裤), condom (安全套), hand (香蕉).
     */
    @Override
    protected String getMarkText(Map<String, String> row) {
        String type = row.get("type");
        if ("bikini".equals(type)) {
            return "内裤";
        } else if ("condom".equals(type)) {
            return "安全套";
        } else if ("hand".equals(type)) {
            return "香蕉";
        }
        return "记录";
    }
}
