/*
 * Small centered dialog built from the hint layout. onCreate finds its title view, and the class
 * offers callers nothing beyond the constructor and what BaseDialog provides.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class HintDialog extends BaseDialog {

    public HintDialog(BaseActivity context) {
        super(context);
    }


    private TextView titleTv;


    @Override
    protected void onCreate() {

        setContentView(R.layout.dialog_hint, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.CENTER);

        titleTv = (TextView) findViewById(R.id.title);

    }

}
