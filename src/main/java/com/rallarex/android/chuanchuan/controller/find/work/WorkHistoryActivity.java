/*
 * Shows the attendance record for one calendar day and routes to adding, editing or the monthly
 * list. The calendar's tag holds the selected date as "year-month-day", and currtMonth holds
 * "year-month". The calendar callbacks update these and call workList, which loads that day's
 * record, fills the fields and sets errorMsg. errorMsg then decides whether tapping add opens
 * AddWorkActivity for a new record or tapping the detail area opens it for editing. Any RESULT_OK
 * from AddWorkActivity reloads the selected day.
 */
package com.rallarex.android.chuanchuan.controller.find.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.WorkBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.view.calendar.CalandarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class WorkHistoryActivity extends AppBaseActivity {
    private static final int UPDATE = 0x2;

    @FindViewById(id = R.id.calandar)
    private CalandarView calandarView;
    @FindViewById(id = R.id.late)
    private TextView lateTv;
    @FindViewById(id = R.id.early)
    private TextView earlyTv;
    @FindViewById(id = R.id.overtime)
    private TextView overtimeTv;
    @FindViewById(id = R.id.leave)
    private TextView leaveTv;
    @FindViewById(id = R.id.rest)
    private TextView restTv;
    @FindViewById(id = R.id.intro)
    private EditText introEt;
    @FindViewById(id = R.id.add_work)
    private View addWorkV;

    @FindViewById(id = R.id.cash_list)
    private View cashListV;

    @FindViewById(id = R.id.work_layout)
    private View workLayoutV;

    /**
     * "year-month" with an unpadded month, passed to MonthActivity as DATE.
     */
    private String currtMonth;
    private Map<String, String> data;
    private WaitDialog waitDialog;
    /**
     * Set after each load: a fixed marker on success, or the result's error message on failure.
     * The buttons compare it with the no-data literal.
     */
    private String errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_work_history);

        waitDialog = new WaitDialog(mActivity);

        // The pattern yyyy-M-d gives no leading zeros, and each part is parsed to an int for the
        // month string and the calendar tag.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);

        int year_c = Integer.parseInt(currentDate.split("-")[0]);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);

        currtMonth = year_c + "-" + month_c;
        calandarView.setTag(year_c + "-" + month_c + "-" + day_c);

        calandarView.setOnDateOnClick(onDateClickCallback);
        calandarView.setOnMonthChangeClickCallback(onMonthChangeClickCallback);

        addWorkV.setOnClickListener(onClickListener);
        cashListV.setOnClickListener(onClickListener);
        workLayoutV.setOnClickListener(onClickListener);

        // The first load passes null as the time instead of today's tag.
        workList(null);
    }

    private void workList(String time){
        // The wait dialog is dismissed in the callback for both outcomes.
        waitDialog.show();
        WorkBo.workList(time, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    data = result.getMap();
                    errorMsg = "有数据";
                    lateTv.setText(data.get("late"));
                    earlyTv.setText(data.get("leaveEarly"));
                    leaveTv.setText(data.get("vacate"));
                    overtimeTv.setText(data.get("work"));
                    restTv.setText(data.get("rest"));
                    introEt.setText(data.get("remark"));
                }else{
                    result.printError();
                    errorMsg = result.getErrorMsg();
                    // Clearing the fields on failure stops a previous day's values from showing on
                    // a day that has no record.
                    lateTv.setText("");
                    earlyTv.setText("");
                    leaveTv.setText("");
                    overtimeTv.setText("");
                    restTv.setText("");
                    introEt.setText("");
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so both the add request (11) and the edit request
        // (UPDATE) reload the selected day.
        if(resultCode == RESULT_OK){
            workList(calandarView.getTag().toString());
        }
    }

    private CalandarView.OnMonthChangeClickCallback onMonthChangeClickCallback =  new CalandarView.OnMonthChangeClickCallback() {

        @Override
        public void getDate(String year, String month, String day) {
            // A month change updates both currtMonth and the selected date, while a day click
            // updates only the date.
            currtMonth = year + "-" + month;
            String time = year + "-" + month + "-" + day;

            calandarView.setTag(time);
            workList(time);

        }
    };

    private CalandarView.OnDateClickCallback onDateClickCallback = new CalandarView.OnDateClickCallback() {

        @Override
        public void getDate(String year, String month, String day) {
            String time = year + "-" + month + "-" + day;
            calandarView.setTag(time);
            workList(time);
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.cash_list:
                    // Started without a result, so deletions made there do not refresh this screen
                    // until another reload.
                    intent.setClass(mActivity, MonthActivity.class);
                    intent.putExtra("DATE", currtMonth);
                    startActivity(intent);
                    break;
                case R.id.add_work:
                    // Adding is offered only when the last load failed with exactly the no-data
                    // message; otherwise a toast points to the detail area for editing.
                    if("暂无数据".equals(errorMsg)){
                        intent.setClass(mActivity, AddWorkActivity.class);
                        intent.putExtra("TYPE", "新增");
                        intent.putExtra("DATE", calandarView.getTag().toString());
                        startActivityForResult(intent, 11);
                    }else{
                        PrintUtil.ToastMakeText("修改记录，点击下面明细栏");
                    }
                    break;
                case R.id.work_layout:
                    // Editing needs a loaded record. The data from the last successful load is
                    // sent as DATA, so AddWorkActivity updates by its id.
                    if("暂无数据".equals(errorMsg)){
                        PrintUtil.ToastMakeText("请先添加记录");
                    }else{
                        Intent intentAdd = new Intent(mActivity, AddWorkActivity.class);
                        intentAdd.putExtra("DATA", JSONUtil.toString(data));
                        intentAdd.putExtra("DATE", calandarView.getTag().toString());
                        intentAdd.putExtra("TYPE", "修改");
                        startActivityForResult(intentAdd, UPDATE);
                    }
                    break;
            }
        }

    };

}
