/*
 * Full-width bottom dialog with a text field and a submit view, which slides in with the bottom
 * animation. Callers read the input and attach the submit listener through the getters.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class ApplyDialog extends BaseDialog {

    private EditText applyEt;

    private TextView submitBtn;

    public ApplyDialog(BaseActivity activity) {

        super(activity);

    }

    @Override

    protected void onCreate() {

        setContentView(R.layout.dialog_apply, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.BOTTOM);

        setAnimations(R.style.DialogAnimBottom);

        // The views are found only after setContentView in onCreate, so the getters return null
        // until the dialog is created.
        applyEt = (EditText) findViewById(R.id.applyEt);

        submitBtn = (TextView) findViewById(R.id.submitBtn);

    }

    public EditText getApplyEt() {

        return applyEt;

    }

    /**
     * The setters replace only the stored reference; the view already in the layout stays.
     */
    public void setApplyEt(EditText applyEt) {

        this.applyEt = applyEt;

    }

    public TextView getSubmitBtn() {

        return submitBtn;

    }

    public void setSubmitBtn(TextView submitBtn) {

        this.submitBtn = submitBtn;

    }

}
