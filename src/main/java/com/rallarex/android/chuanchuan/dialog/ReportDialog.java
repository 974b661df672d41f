/*
 * Full-width bottom dialog for reporting content with one of four fixed reasons. Each radio button
 * swaps its own label and text color when it is checked or unchecked. The group listener turns the
 * checked id into a reason string, keeps it in report and also writes it to StringCache under
 * "report". Callers attach their own handler to the submit button and read the reason from
 * getReport or from the cache.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.cache.StringCache;
import com.rallarex.android.chuanchuan.R;

public class ReportDialog extends BaseDialog {

    private RadioGroup radiogroup;
    private RadioButton id1, id2, id3, id4;
    private Button submitBtn;

    /**
     * Null until the user checks a button; after that it holds the last reason chosen.
     */
    public String getReport() {
        return report;
    }

    private String report;


    public ReportDialog(BaseActivity activity) {

        super(activity);

    }

    @Override

    protected void onCreate() {

        setContentView(R.layout.dialog_report, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.BOTTOM);

        setAnimations(R.style.DialogAnimBottom);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        id1 = (RadioButton) findViewById(R.id.id1);
        id2 = (RadioButton) findViewById(R.id.id2);
        id3 = (RadioButton) findViewById(R.id.id3);
        id4 = (RadioButton) findViewById(R.id.id4);

        submitBtn = (Button) findViewById(R.id.submitBtn);

        // While checked, a button shows its reason with a report prefix and a second text color.
        // Unchecking restores the plain reason and the first color. Because the group unchecks the
        // previous button, only one label carries the prefix at a time.
        id1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id1.setTextColor(Color.parseColor("#8e8e8e"));
                    id1.setText("举报     广告");
                } else {
                    id1.setTextColor(Color.parseColor("#303030"));
                    id1.setText("广告");
                }
            }
        });

        id2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id2.setTextColor(Color.parseColor("#8e8e8e"));
                    id2.setText("举报     低俗、色情、暴力");
                } else {
                    id2.setTextColor(Color.parseColor("#303030"));
                    id2.setText("低俗、色情、暴力");
                }
            }
        });

        id3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id3.setTextColor(Color.parseColor("#8e8e8e"));
                    id3.setText("举报     反社会");
                } else {
                    id3.setTextColor(Color.parseColor("#303030"));
                    id3.setText("反社会");
                }
            }
        });

        id4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id4.setTextColor(Color.parseColor("#8e8e8e"));
                    id4.setText("举报     其它不适合公开");
                } else {
                    id4.setTextColor(Color.parseColor("#303030"));
                    id4.setText("其它不适合公开");
                }
            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reasons are matched by child position in the group, not by the id1 to id4
                // fields, so the order of the group's first four children decides the stored text.
                // For example, checking the second child stores the second reason.
                if (radiogroup.getChildAt(0).getId() == checkedId) {
                    report = "广告";
                } else if (radiogroup.getChildAt(1).getId() == checkedId) {
                    report = "低俗、色情、暴力";
                } else if (radiogroup.getChildAt(2).getId() == checkedId) {
                    report = "反社会";
                } else if (radiogroup.getChildAt(3).getId() == checkedId) {
                    report = "其它不适合公开";
                }

                // Written on every change, so the cache holds the latest pick. If the checked id
                // matches none of the first four children, such as after the group is cleared,
                // report keeps its previous value and that value is written again.
                StringCache.put("report", report);

            }
        });

    }


    /**
     * 得到提交按钮
     */
    public Button getSubmitBtn() {

        return submitBtn;

    }

}
