/*
 * Lets the user edit a member's name, social number, guarantee number and allergic drug. The
 * fields are pre-filled from the JSON map passed in the "DATA" extra. On submit, the trimmed
 * values go to UserBo.updateSickness together with the record id. On success the screen returns
 * RESULT_OK and closes; on failure it prints the error and stays open.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class EditRecordActivity extends AppBaseActivity {

    @FindViewById(id=R.id.name)
    private EditText nameEt;
    @FindViewById(id=R.id.security_id)
    private EditText securityIdEt;

    @FindViewById(id=R.id.guarantee_id)
    private EditText guaranteeIdEt;

    @FindViewById(id=R.id.allergy)
    private EditText allergyEt;

    @FindViewById(id = R.id.title_name)
    private TextView title_name;

    @FindViewById(id = R.id.submit)
    private TextView submitBtn;

    /**
     * Record id read once in onCreate and sent back unchanged with every update.
     */
    private int id;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);
       // The "DATA" extra must be a JSON object; its "name", "id", "socialNumber",
       // "guaranteeNumber" and "allergicDrug" entries fill the form.
       Map<String ,String> data = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));
        PrintUtil.log("--------data-----" + data);
        title_name.setText("编辑信息");
        nameEt.setText(data.get("name"));
        // The "id" entry must be a numeric string, otherwise Integer.parseInt throws
        // NumberFormatException and onCreate fails.
        id = Integer.parseInt(data.get("id"));
        securityIdEt.setText(data.get("socialNumber"));
        guaranteeIdEt.setText(data.get("guaranteeNumber"));
        allergyEt.setText(data.get("allergicDrug"));


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               updateMember();
            }
        });

    }

    private void updateMember() {
        // Trimming means a name of only spaces counts as empty and is rejected below, and no field
        // is sent with surrounding whitespace.
        String name = nameEt.getText().toString().trim();
        String socialNumber = securityIdEt.getText().toString().trim();
        String guaranteeNumber = guaranteeIdEt.getText().toString().trim();
        String allergicDrug = allergyEt.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            PrintUtil.ToastMakeText("名字不能为空");
            return;
        }

        // The dialog is shown only after validation passes, so an early return never leaves it
        // open.
        waitDialog = WaitDialog.show(mActivity);

        UserBo.updateSickness(id,name, socialNumber, guaranteeNumber, allergicDrug, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {

                if (result.isSuccess()){
                    PrintUtil.ToastMakeText("修改成功");

                    // Lets the calling screen know the member changed, so it can reload.
                    setResult(RESULT_OK);

                    mActivity.finish();

                }else {
                    result.printError();
                }

                // Runs on both the success and the failure branch, so the dialog never stays on
                // screen after the server answers.
                waitDialog.dismiss();

            }
        });

    }

}
