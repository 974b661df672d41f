/*
 * Wait indicator dialog showing a fixed layout with no controls of its own.
 */
package com.rallarex.android.chuanchuan.dialog;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * 等待提示框
 */
public class WaitDialog extends BaseDialog {

    public WaitDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_wait);
    }

    /**
     * Creates and shows in one call, returning the dialog so the caller can dismiss it when the
     * work ends.
     */
    public static WaitDialog show(BaseActivity mActivity) {
        WaitDialog dialog = new WaitDialog(mActivity);
        dialog.show();
        return dialog;
    }
}
