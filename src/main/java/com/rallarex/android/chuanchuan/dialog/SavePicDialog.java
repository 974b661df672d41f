/*
 * Bottom dialog with save and cancel actions for a photo. Cancel is wired inside the dialog to
 * dismiss it. The save action does nothing until the caller passes a listener to
 * setOnClickListener.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * 保存照片的弹出框
 */

public class SavePicDialog extends BaseDialog {

    public SavePicDialog(BaseActivity activity) {

        super(activity);
    }

    private TextView saveBtn,cancelBtn;


    @Override
    protected void onCreate() {

        setContentView(R.layout.dialog_save_pic, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.BOTTOM);

        saveBtn = (TextView) findViewById(R.id.save);

        cancelBtn = (TextView) findViewById(R.id.cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // SavePicDialog.this is needed because plain this inside the anonymous listener
                // refers to the listener.
                SavePicDialog.this.dismiss();
            }
        });
    }

    /**
     * 保存照片接口
     */
    public void setOnClickListener(View.OnClickListener onClickListener){

        // Only the save view gets this listener, and it must be set after onCreate has found that
        // view.
        saveBtn.setOnClickListener(onClickListener);
    }
}
