/*
 * Centered dialog showing a title and body, with a close icon that dismisses it and a submit
 * button whose action the caller supplies. setTitle and setListener use views found in onCreate,
 * so they work only once the dialog has been created.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class UpdateDialog extends BaseDialog {
    private TextView titleTv;
    private TextView contentTv;
    private ImageView delBtn;
    /**
     * Has no listener of its own; until setListener is called, tapping it does nothing.
     */
    private Button submitBtn;

    public UpdateDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_update, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        titleTv = (TextView) findViewById(R.id.title);
        delBtn = (ImageView) findViewById(R.id.del);
        submitBtn = (Button) findViewById(R.id.submit);
        contentTv = (TextView) findViewById(R.id.content);

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Both texts are replaced together, so pass the current value to keep one of them.
     */
    public void setTitle(String title, String content){
        titleTv.setText(title);
        contentTv.setText(content);
    }

    public void setListener(View.OnClickListener onClickListener){
        submitBtn.setOnClickListener(onClickListener);
    }
}
