/*
 * Shows a centered note built from dialog_jurisdiction; the know button is the one control, and it
 * only dismisses.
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
 * 相册权限的说明：相册可以设置哪些好友、圈子能查看或编辑。"知道了"关闭对话框。
 */
public class JurisdictionDialog extends BaseDialog {

    public JurisdictionDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        // The width is the screen width minus Window.toPx(60.0F), keeping the dialog clear of the
        // screen edges, and the height follows the content.
        setContentView(R.layout.dialog_jurisdiction, Window.getWith() - Window.toPx(60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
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
