/*
 * Popup window holding two text views, whose text and listeners the caller sets through the
 * getters.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BasePopupWindow;
import com.rallarex.android.chuanchuan.R;

public class SquarePopwindow extends BasePopupWindow {

    private TextView hotTv;
    private TextView timeTv;

    /**
     * Only this constructor inflates the layout, and it sizes the window to its content.
     */
    public SquarePopwindow(BaseActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popwindow_square, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hotTv = (TextView) this.findViewById(R.id.hotTv);
        timeTv = (TextView) this.findViewById(R.id.timeTv);
    }

    /**
     * Leaves hotTv and timeTv unset, so both getters return null for windows built this way.
     */
    public SquarePopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getHotTv() {
        return hotTv;
    }

    public TextView getTimeTv() {
        return timeTv;
    }
}
