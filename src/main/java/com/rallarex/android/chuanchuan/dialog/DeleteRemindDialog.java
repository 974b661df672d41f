/*
 * Centered prompt with two delete choices: delete only this item, or delete all later ones. The
 * caller supplies a click listener for each choice. The dialog attaches none itself, so a tap does
 * not dismiss it unless the caller's listener does.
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
 * 删除提示框
 */

public class DeleteRemindDialog extends BaseDialog {

    public DeleteRemindDialog(BaseActivity activity) {

        super(activity);
    }

    private TextView deleteThisTv;//删除这条

    private TextView deleteAllTv;//删除所有后续

    @Override
    protected void onCreate() {

        setContentView(R.layout.view_delete_remind, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        deleteThisTv = (TextView) findViewById(R.id.delete_this);

        deleteAllTv = (TextView) findViewById(R.id.delete_all);

    }

    /**
     * 删除这一条
     */
    public void setDeleteThisOnClistener(View.OnClickListener onClistener) {

        // The text views are found in onCreate, so both setters must be called after the dialog is
        // created or they hit a null view.
        deleteThisTv.setOnClickListener(onClistener);

    }

    /**
     * 删除所有后续
     */
    public void setDeleteAllOnClistener(View.OnClickListener onClistener) {

        deleteAllTv.setOnClickListener(onClistener);

    }
}
