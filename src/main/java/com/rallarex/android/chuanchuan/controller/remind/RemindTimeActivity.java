/*
 * Lets the user pick a time of day and a set of weekdays, then returns both to the caller as
 * "TIME" (HH:mm) and "CYCLE" (the checked boxes' labels joined by commas). onCreate fills in the
 * time text and the checkboxes from the same extras before initPicker, which sets the hour and
 * minute pickers from that text or from the current time. Each picker change rewrites the time
 * text, and that text is what save returns.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;
import net.tsz.afinal.annotation.view.FindViewById;

public class RemindTimeActivity extends AppBaseActivity {

    @FindViewById(id = R.id.hour)
    private NumberPicker hourPicker;
    @FindViewById(id = R.id.minute)
    private NumberPicker minutePicker;
    @FindViewById(id = R.id.save)
    private View saveV;
    @FindViewById(id = R.id.weekDayGroupOne)
    private LinearLayout weekDayGroupOneLl;
    @FindViewById(id = R.id.weekDayGroupTwo)
    private LinearLayout weekDayGroupTwoLl;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    /**
     * Built only by getCycle on save, from the first checkbox group and then the second.
     */
    private String cycle;
    /**
     * Latest picker values; each picker's listener needs the other one's value to rebuild the time
     * text.
     */
    private int hour,minute;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_time);


        String time  = getIntent().getStringExtra("TIME");
        String currCycle = getIntent().getStringExtra("CYCLE");

        if(!TextUtils.isEmpty(time)){
            timeTv.setText(time);
        }
        // Both groups get the same full list; each box is checked only where its label matches an
        // entry.
        if(!TextUtils.isEmpty(currCycle)){
            setCycle(weekDayGroupOneLl,currCycle);
            setCycle(weekDayGroupTwoLl,currCycle);
        }

        timeTv.setOnClickListener(onClickListener);
        saveV.setOnClickListener(onClickListener);

        // Has to run after the fill-in above, because initPicker reads the time text to choose the
        // picker values.
        initPicker();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.save:
                    // The groups are read in order, so CYCLE lists group one's checked labels
                    // before group two's; with no box checked it stays null.
                    getCycle(weekDayGroupOneLl);
                    getCycle(weekDayGroupTwoLl);
                    Intent intent = new Intent();
                    intent.putExtra("CYCLE",cycle);
                    intent.putExtra("TIME",timeTv.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    };

    private void initPicker(){
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);//获取时间24小时制
        minute = calendar.get(Calendar.MINUTE);//获取时间分钟

        // The current time is filled in only when no "TIME" extra was shown; a shown one sets the
        // pickers.
        if(TextUtils.isEmpty(timeTv.getText().toString())){
            timeTv.setText(format(hour) + ":" + format(minute));
        }else{
            // Parses the HH:mm text; e.g. "07:45" gives hour 7 and minute 45.
            hour = Integer.parseInt(timeTv.getText().toString().split(":")[0]);
            minute = Integer.parseInt(timeTv.getText().toString().split(":")[1]);
        }

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour,"");
        // Shows picker values padded to two digits, the same as format() does for the time text.
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String Str = String.valueOf(value);
                if (value < 10) {
                    Str = "0" + Str;
                }
                return Str;
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() { //跟选择的时间显示一致
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hour = newVal;
                timeTv.setText(format(newVal) + ":" + format(minute));
            }
        });

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute,"");
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String Str = String.valueOf(value);
                if (value < 10) {
                    Str = "0" + Str;
                }
                return Str;
            }
        });
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {   //跟选择的时间显示一致
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minute = newVal;
                timeTv.setText(format(hour) + ":" + format(newVal));
            }
        });
    }

    /**
     * Pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    private String format(int value) {
        String Str = String.valueOf(value);
        if (value < 10) {
            Str = "0" + Str;
        }
        return Str;
    }

    /**
     * Every child of the group is cast to CheckBox; checked labels are appended to cycle with a
     * comma before each one after the first.
     */
    private void getCycle(LinearLayout v){
        for(int i = 0;i < v.getChildCount();i++){
            CheckBox cb = (CheckBox) v.getChildAt(i);
            if(cb.isChecked()){
                if(TextUtils.isEmpty(cycle)){
                    cycle = cb.getText().toString();
                }else{
                    cycle += "," + cb.getText().toString();
                }
            }
        }
    }

    /**
     * Splits the list once and checks each box whose label exactly equals an entry; boxes are
     * never unchecked here, so their layout state stays otherwise.
     */
    private void setCycle(LinearLayout v,String cycle){
        String[] cycles = cycle.split(",");
        for(int i = 0;i < v.getChildCount();i++){
            CheckBox cb = (CheckBox) v.getChildAt(i);
            String cbText = cb.getText().toString();
            for(int y = 0;y < cycles.length;y++){
                if(cbText.equals(cycles[y])){
                    cb.setChecked(true);
                }
            }
        }
    }
}
