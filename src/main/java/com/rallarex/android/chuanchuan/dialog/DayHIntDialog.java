/*
 * Shows a centered hint built from dialog_day_hint. Its only wiring is the know button, which
 * closes the dialog.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;

/**
 * 首页"我在地球 N 天"的说明：点它可以设置自己的生日。"知道了"关闭对话框。
 */
public class DayHIntDialog extends BaseDialog {

    public DayHIntDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        // The width is the screen width minus Window.toPx(60.0F), which leaves a margin on both
        // sides. The height wraps the layout content.
        setContentView(R.layout.dialog_day_hint, Window.getWith() - Window.toPx(60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);

        findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
