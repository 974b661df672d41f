/*
 * Centered dialog for entering a remark. The caller attaches a submit listener and reads the
 * entered text with getRemark.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;

public class RemarksDialog extends BaseDialog {

    public RemarksDialog(BaseActivity context) {
        super(context);
    }

    private EditText remarkEt;

    private TextView submitBtn;


    @Override
    protected void onCreate() {

        setContentView(R.layout.dialog_remarks, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.CENTER);

        remarkEt = (EditText) findViewById(R.id.remarks);

        submitBtn = (TextView) findViewById(R.id.submit);

    }


    /**
     * Shows a toast asking for a remark when the field is empty, but still returns the empty
     * string. Callers must check for empty text and stop themselves.
     */
    public String getRemark() {

        String remarks = remarkEt.getText().toString();

        if (TextUtils.isEmpty(remarks)) {

            PrintUtil.ToastMakeText("请填写备注");

        }
        return remarks;
    }


    /**
     * submitBtn is found in onCreate, so this must be called after the dialog is created.
     */
    public void setBtnOnClickListener(View.OnClickListener clickListener) {

        submitBtn.setOnClickListener(clickListener);
    }

}
