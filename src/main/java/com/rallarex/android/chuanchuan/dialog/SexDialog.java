/*
 * Bottom-anchored dialog offering two fixed choices plus cancel. A tap on either choice hands its
 * fixed string to the callback set by setSelectCallback and closes the dialog, while cancel only
 * dismisses.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class SexDialog extends BaseDialog {

    private View sexManBtn;
    private View sexWomanBtn;
    private View cancelBtn;

    /**
     * Set through setSelectCallback; while it is null, the two choice buttons do nothing and the
     * dialog stays open.
     */
    private SexSelectCallback selectCallback;

    public SexDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        // Full width and content height, slid in from the bottom by the style and gravity set
        // next.
        setContentView(R.layout.dialog_sex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);

        sexManBtn = findViewById(R.id.sex_man);
        sexWomanBtn = findViewById(R.id.sex_woman);
        cancelBtn = findViewById(R.id.cancel);

        sexManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss sits inside the null check, so without a callback a tap neither reports
                // a choice nor closes the dialog.
                if (selectCallback != null) {
                    selectCallback.sexSelect("男");
                    dismiss();
                }
            }
        });
        sexWomanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCallback != null) {
                    selectCallback.sexSelect("女");
                    dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSelectCallback(SexSelectCallback callback) {
        this.selectCallback = callback;
    }

    public interface SexSelectCallback {
        void sexSelect(String sex);
    }
}
