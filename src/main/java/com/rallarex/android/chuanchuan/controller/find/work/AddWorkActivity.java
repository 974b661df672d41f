/*
 * Edits or creates one day's attendance record and saves it through WorkBo. A record has five
 * durations plus a remark. An optional DATA extra holds an existing record as JSON. When DATA is
 * present, the fields start from that record and saving calls updateWork with its id; otherwise
 * saving calls addWork for the DATE extra. Tapping a duration field stores a type code from 1 to 5
 * in the shared TimeLenghDialog and shows it, and the dialog's confirm callback uses that code to
 * pick which field gets the chosen time. A successful save returns RESULT_OK and finishes, which
 * the calling screens use to reload.
 */
package com.rallarex.android.chuanchuan.controller.find.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.WorkBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.TimeLenghDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddWorkActivity extends AppBaseActivity {
    /**
     * One dialog instance serves all five duration fields; the code passed to setType just before
     * show decides which field the result goes to.
     */
    private TimeLenghDialog timeDialog;

    @FindViewById(id = R.id.title)
    private TextView titleTv;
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
    @FindViewById(id = R.id.save)
    private TextView saveTv;
    @FindViewById(id = R.id.intro)
    private TextView introTv;
    /**
     * Comes from the TYPE extra and only selects the title text.
     */
    private String type;
    /**
     * Raw DATA JSON; a non-null value sends saving to updateWork instead of addWork.
     */
    private String dataStr;
    /**
     * Parsed from dataStr and keyed by the server field names late, leaveEarly, vacate, work,
     * rest, remark and id.
     */
    private Map<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work);

        dataStr = getIntent().getStringExtra("DATA");
        data = JSONUtil.getMapStr(dataStr);
        type = getIntent().getStringExtra("TYPE");

        // Without a record the fields stay empty, ready for a new entry.
        if(data != null){
            lateTv.setText(data.get("late"));
            earlyTv.setText(data.get("leaveEarly"));
            leaveTv.setText(data.get("vacate"));
            overtimeTv.setText(data.get("work"));
            restTv.setText(data.get("rest"));
            introTv.setText(data.get("remark"));
        }

        // Any other TYPE value gets the edit title, including a missing TYPE, which is what
        // MonthActivity sends.
        if("新增".equals(type)){
            titleTv.setText("新增记录");
        }else{
            titleTv.setText("修改记录");
        }

        timeDialog = new TimeLenghDialog(mActivity);
        timeDialog.setDateConfirmListener(dateConfirmListener);

        lateTv.setOnClickListener(onClickListener);
        earlyTv.setOnClickListener(onClickListener);
        overtimeTv.setOnClickListener(onClickListener);
        leaveTv.setOnClickListener(onClickListener);
        restTv.setOnClickListener(onClickListener);
        saveTv.setOnClickListener(onClickListener);
    }

    private TimeLenghDialog.DateConfirmListener dateConfirmListener = new TimeLenghDialog.DateConfirmListener() {

        @Override
        public void confirm(String date, int type) {
            // Expects hours and minutes joined by a colon; for example "1:30" with type 2 writes
            // 1小时30分 into the early field, and that text is what addWork later sends.
            String[] dates = date.split(":");
            if(type == 1){
                lateTv.setText(dates[0] + "小时" + dates[1] + "分");
            }else if(type == 2){
                earlyTv.setText(dates[0] + "小时" + dates[1] + "分");
            }else if(type == 3){
                overtimeTv.setText(dates[0] + "小时" + dates[1] + "分");
            }else if(type == 4){
                leaveTv.setText(dates[0] + "小时" + dates[1] + "分");
            }else{
                restTv.setText(dates[0] + "小时" + dates[1] + "分");
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Codes are late 1, early 2, overtime 3, leave 4 and rest 5, and they must match the
            // branches in confirm.
            switch (v.getId()){
                case R.id.save:
                    addWork();
                    break;
                case R.id.late:
                    timeDialog.setType(1);
                    timeDialog.show();
                    break;
                case R.id.early:
                    timeDialog.setType(2);
                    timeDialog.show();
                    break;
                case R.id.overtime:
                    timeDialog.setType(3);
                    timeDialog.show();
                    break;
                case R.id.leave:
                    timeDialog.setType(4);
                    timeDialog.show();
                    break;
                case R.id.rest:
                    timeDialog.setType(5);
                    timeDialog.show();
                    break;
            }
        }
    };

    /**
     * Sends the displayed text unchanged, so durations go out in the hours-and-minutes wording
     * written by confirm or loaded from the record.
     */
    private void addWork(){
        String late = lateTv.getText().toString();
        String early = earlyTv.getText().toString();
        String overtime = overtimeTv.getText().toString();
        String leave = leaveTv.getText().toString();
        String rest = restTv.getText().toString();
        String intro = introTv.getText().toString();

        // The remark alone does not count; at least one of the five durations must be non-empty.
        if(TextUtils.isEmpty(late) && TextUtils.isEmpty(early) && TextUtils.isEmpty(overtime)
                && TextUtils.isEmpty(leave) && TextUtils.isEmpty(rest)){
            PrintUtil.ToastMakeText("至少填写一项");
        }else if(dataStr != null){
            // The update path is keyed by the record's id taken from DATA.
            WorkBo.updateWork(data.get("id"), late, early, overtime, leave, rest, intro, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if(result.isSuccess()){
                        // RESULT_OK lets the caller's onActivityResult refresh its list or day
                        // view.
                        setResult(RESULT_OK);
                        mActivity.finish();
                    }else{
                        result.printError();
                    }
                }
            });
        }else{
            // Creates a new record for the day passed as DATE; WorkHistoryActivity supplies the
            // calendar's selected date.
            WorkBo.addWork(getIntent().getStringExtra("DATE"), late, early, overtime, leave, rest, intro, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if(result.isSuccess()){
                        setResult(RESULT_OK);
                        mActivity.finish();
                    }else{
                        result.printError();
                    }
                }
            });
        }

    }
}
