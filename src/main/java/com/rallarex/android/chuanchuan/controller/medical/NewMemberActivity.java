/*
 * Collects a name, a social security number, a guarantee number and allergic drugs for a new
 * medical record. Only the name is required. The fields are sent through UserBo.newMedicalRecord
 * while a wait dialog is shown, and on success the screen sets RESULT_OK and finishes, which makes
 * the list screen reload.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import net.tsz.afinal.annotation.view.FindViewById;

public class NewMemberActivity extends AppBaseActivity {
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.security_id)
    private EditText securityIdEt;
    @FindViewById(id = R.id.guarantee_id)
    private EditText guaranteeIdEt;
    @FindViewById(id = R.id.allergy)
    private EditText allergyEt;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMember();
            }
        });
    }

    //添加家庭成员
    private void addMember() {
        // Every field is trimmed. The three optional ones may be empty strings and are sent as
        // they are.
        String name = nameEt.getText().toString().trim();
        String socialNumber = securityIdEt.getText().toString().trim();
        String guaranteeNumber = guaranteeIdEt.getText().toString().trim();
        String allergicDrug = allergyEt.getText().toString().trim();
        // A name made only of spaces becomes empty after trimming, so it is rejected here.
        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("名字不能为空");
        } else {
            // The wait dialog opens only after validation passes, so a rejected name never leaves
            // a dialog open.
            waitDialog = WaitDialog.show(mActivity);
            UserBo.newMedicalRecord(name, socialNumber, guaranteeNumber, allergicDrug, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("新建看病记录成功");
                        // RESULT_OK is what MedicalrecordsActivity.onActivityResult checks before
                        // it calls record().
                        setResult(RESULT_OK);
                        mActivity.finish();
                    } else {
                        result.printError();
                    }
                    // The dialog is dismissed in both branches. On failure the form stays open
                    // with its input, so the user can try again.
                    waitDialog.dismiss();
                }
            });
        }
    }
}
