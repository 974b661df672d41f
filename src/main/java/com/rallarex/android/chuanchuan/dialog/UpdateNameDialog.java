/*
 * Centered dialog with two text actions and no behavior of its own; the caller attaches one
 * listener to both.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class UpdateNameDialog extends BaseDialog {

    private TextView remarksBtn;
    private TextView deleteBtn;

    public UpdateNameDialog(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.update_name_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        remarksBtn = (TextView) findViewById(R.id.remarks);
        deleteBtn = (TextView) findViewById(R.id.delete);
    }

    /**
     * Both views share the listener, so its onClick must tell them apart by the clicked view, for
     * example by R.id.remarks or R.id.delete; call this only after onCreate has found the views.
     */
    public void setBtnListener(View.OnClickListener onClickListener){
        remarksBtn.setOnClickListener(onClickListener);
        deleteBtn.setOnClickListener(onClickListener);
    }
}
