/*
 * Lets the user create or edit one birthday reminder made of a name, a date picked in DateDialog
 * and an alert time picked in TimeDialog. onCreate wires the dialogs and click handlers. When the
 * intent's TYPE is "update", it fills the form from the JSON in DATA, which also sets id. The save
 * button calls editBirth when id is above zero and addBirth otherwise; both check the three
 * fields, show the wait dialog, send the request and on success return RESULT_OK.
 */
package com.rallarex.android.chuanchuan.controller.find.birthday;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.bo.WorkBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.TimeDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddBirthDayActivity extends AppBaseActivity {


    @FindViewById(id = R.id.birthday)
    private TextView birthdayTv;

    @FindViewById(id = R.id.name)
    private EditText nameEt;

    @FindViewById(id = R.id.title)
    private TextView titleTv;

    @FindViewById(id = R.id.time)
    private TextView timeTv;

    @FindViewById(id = R.id.save)
    private View saveV;

    private DateDialog dateDialog;

    private TimeDialog timeDialog;

    private WaitDialog waitDialog;

    /**
     * Zero means a new record; initData replaces it with the server id, and the save click uses id
     * > 0 to choose between update and add.
     */
    private int id = 0;

    private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {
        @Override
        public void confirm(String date, String month, String day) {
            // Compares midnight of the chosen day with now, so today is accepted because its
            // midnight has already passed. Any later day shows a toast and leaves the previous
            // birthday text unchanged.
            long timel = TimeUtil.dateToLong(date + " 00:00:00");
            long curTimel = System.currentTimeMillis();

            if (timel > curTimel) {
                PrintUtil.ToastMakeText("生日不能大于当前时间");
            } else {
                birthdayTv.setText(date);
            }

        }
    };

    private TimeDialog.DateConfirmListener timeConfirmListener = new TimeDialog.DateConfirmListener() {
        @Override
        public void confirm(String date, int id) {
            // The picked time is kept only as the label text; both save methods read it back from
            // timeTv.
            timeTv.setText(date);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.time:
                    timeDialog.show();
                    break;

                case R.id.birthday:
                    dateDialog.show();
                    break;

                case R.id.save:
                    if (id > 0)
                        editBirth();
                    else
                        addBirth();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birthday);

        waitDialog = new WaitDialog(mActivity);

        dateDialog = new DateDialog(mActivity);
        timeDialog = new TimeDialog(mActivity);

        dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);
        timeDialog.setDateConfirmListener(timeConfirmListener);

        birthdayTv.setOnClickListener(onClickListener);
        timeTv.setOnClickListener(onClickListener);
        saveV.setOnClickListener(onClickListener);

        // Any other TYPE, including "new" from the list's add button or no TYPE at all, leaves the
        // form empty and id at 0.
        if ("update".equals(getIntent().getStringExtra("TYPE"))) {
            initData();
        }
    }

    private void initData() {
        String data = getIntent().getStringExtra("DATA");
        Map<String, String> dataMap = JSONUtil.getMapStr(data);

        // DATA must be JSON whose "id" parses as an integer; a missing or non-numeric id throws
        // here.
        id = Integer.parseInt(dataMap.get("id"));
        nameEt.setText(dataMap.get("name"));
        titleTv.setText("编辑生日");

        String date = dataMap.get("birth");
        // Keeps the first ten characters, so "1990-05-12 00:00:00" becomes "1990-05-12"; birth
        // must have at least ten characters.
        birthdayTv.setText(date.substring(0, 10));

        String time = dataMap.get("alertTime");
        timeTv.setText(time);
    }

    private void editBirth() {
        String name = nameEt.getText().toString();

        // Fields are checked in the order name, birthday, time. The first empty one stops the save
        // with a toast before any request is sent.
        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("请输入姓名");
            return;
        }

        String birthDay = birthdayTv.getText().toString();

        if (TextUtils.isEmpty(birthDay)) {
            PrintUtil.ToastMakeText("请选择生日");
            return;
        }

        String time = timeTv.getText().toString();

        if (TextUtils.isEmpty(time)) {
            PrintUtil.ToastMakeText("请选择提醒时间");
            return;
        }

        waitDialog.show();


        // The alert string drops the year and appends the time, so "1990-05-12" and "08:00" give
        // "05-12 08:00"; the full date goes separately as the birthday.
        WorkBo.updateBirth(id, name, birthDay, birthDay.substring(5, birthDay.length()) + " " + time, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("修改完成");
                    // This RESULT_OK is what makes the list screen's onActivityResult reload its
                    // rows.
                    setResult(Activity.RESULT_OK);
                    finish();

                } else {
                    result.printError();
                }
                // Runs after both branches, so the wait dialog also closes on failure and the user
                // can try again.
                waitDialog.dismiss();
            }
        });
    }

    private void addBirth() {
        String name = nameEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("请输入姓名");
            return;
        }

        String birthDay = birthdayTv.getText().toString();

        if (TextUtils.isEmpty(birthDay)) {
            PrintUtil.ToastMakeText("请选择生日");
            return;
        }

        String time = timeTv.getText().toString();

        if (TextUtils.isEmpty(time)) {
            PrintUtil.ToastMakeText("请选择提醒时间");
            return;
        }

        waitDialog.show();

        // Unlike updateBirth, this call also sends the bare alert time as its own argument beside
        // the combined month-day-time string.
        RemindBo.addBirth(name, birthDay, birthDay.substring(5, birthDay.length()) + " " + time, time, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();

                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }
}
