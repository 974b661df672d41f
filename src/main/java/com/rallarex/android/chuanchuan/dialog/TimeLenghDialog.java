package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * Bottom sheet that picks a length of time as hours and minutes. Confirm passes "h:m" (for
 * example "1:30") and the type set by setType, so one dialog serves several fields.
 */
public class TimeLenghDialog extends BaseDialog {

    private static final String[] TITLES = {"迟到", "早退", "加班", "请假", "休假"};

    private TextView titleTv;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private View confirmBtn;
    private View cancelBtn;

    private int type;
    private DateConfirmListener confirmListener;

    public TimeLenghDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_time_lengh, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);

        titleTv = (TextView) findViewById(R.id.title);
        hourPicker = (NumberPicker) findViewById(R.id.hour);
        minutePicker = (NumberPicker) findViewById(R.id.minute);
        confirmBtn = findViewById(R.id.confirm);
        cancelBtn = findViewById(R.id.cancel);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.confirm(hourPicker.getValue() + ":" + minutePicker.getValue(), type);
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // onCreate has run by now, so the title can follow the latest setType.
        if (type >= 1 && type <= TITLES.length) {
            titleTv.setText(TITLES[type - 1] + "时长");
        } else {
            titleTv.setText("选择时长");
        }
        hourPicker.setValue(0);
        minutePicker.setValue(0);
    }

    /**
     * The type handed back with the picked time: AddWorkActivity uses 1 late, 2 early, 3 overtime,
     * 4 leave and 5 rest.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setDateConfirmListener(DateConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface DateConfirmListener {
        void confirm(String date, int type);
    }
}
