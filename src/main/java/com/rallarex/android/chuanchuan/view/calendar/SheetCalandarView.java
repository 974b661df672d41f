package com.rallarex.android.chuanchuan.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚床单日历: the month calendar of CalandarCycleView whose days show the record sheet. The
 * activity keeps the day last clicked when the month changes, so the new month keeps answering
 * that day's record id.
 */
public class SheetCalandarView extends CalandarCycleView {

    private CalendarCycleAdapter shown;

    public SheetCalandarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown = getAdapter();
        shown.showSheet();
        setOnMonthChangeClickCallback(new OnMonthChangeClickCallback() {
            @Override
            public void getDate(String year, String month, String day) {
                String selectedId = shown.getId();
                shown = getAdapter();
                shown.showSheet();
                shown.keepSelection(selectedId);
            }
        });
    }
}
