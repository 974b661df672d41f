/*
 * Edits one income record. The "TIME" intent extra loads the record's wages, bonus, investment and
 * other amounts, along with its id. Submitting sends the four field texts back under that id.
 * Amounts made only of zeros and dots stay blank, so the user types into an empty field. One
 * shared focus listener moves the cursor to the end of any field that already has text. On success
 * the screen sets RESULT_OK, shows a toast and closes.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class UpdateInActivity extends AppBaseActivity {

    @FindViewById(id = R.id.submit)
    private TextView submitBtn;

    @FindViewById(id = R.id.wages)
    private EditText wagesTv;
    @FindViewById(id = R.id.bonus)
    private EditText bonusTv;
    @FindViewById(id = R.id.investment)
    private EditText investmentTv;
    @FindViewById(id = R.id.other)
    private EditText otherTv;

    private String time;
    /**
     * Set from the load response and 0 until that response arrives. The submit button passes
     * whatever value the field holds at click time.
     */
    private int id;

    /**
     * A single instance is shared by all four amount fields.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                final EditText editText = (EditText) view;
                // Empty fields skip the post because the cursor can only sit at position 0 anyway.
                if (!TextUtils.isEmpty(editText.getText()))
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            editText.setSelection(editText.getText().length());
                        }
                    });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_update_in);
        time = getIntent().getStringExtra("TIME");
        // The request is asynchronous. The listeners below are attached before its callback fills
        // the fields.
        initData(time);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInout(id);
            }
        });

        wagesTv.setOnFocusChangeListener(focusChangeListener);
        bonusTv.setOnFocusChangeListener(focusChangeListener);
        investmentTv.setOnFocusChangeListener(focusChangeListener);
        otherTv.setOnFocusChangeListener(focusChangeListener);
    }

    private void initData(String time) {
        InOutBo.personalAccountData(time, "in", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String, String> mapData = result.getMap();
                    // Zero amounts such as "0.00" leave the field empty
                    if (mapData.get("wages").replace("0","").replace(".","").length() > 0) {
                        // For example, "12.50" becomes "125" (length 3) and "100" becomes "1"
                        // (length 1), both shown, while "0.00" leaves nothing and is skipped.
                        wagesTv.setText(mapData.get("wages"));
                        // With the cursor at the end, typed digits extend the loaded amount
                        // instead of being inserted before it.
                        wagesTv.setSelection(wagesTv.getText().length());
                    }
                    // Unlike the spending screen, these checks call replace on the raw value, so a
                    // missing key throws NullPointerException instead of leaving the field blank.
                    if (mapData.get("bonus").replace("0","").replace(".","").length() > 0) {
                        bonusTv.setText(mapData.get("bonus"));
                        bonusTv.setSelection(bonusTv.getText().length());
                    }
                    if (mapData.get("investment").replace("0","").replace(".","").length() > 0) {
                        investmentTv.setText(mapData.get("investment"));
                        investmentTv.setSelection(investmentTv.getText().length());
                    }
                    if (mapData.get("other").replace("0","").replace(".","").length() > 0) {
                        otherTv.setText(mapData.get("other"));
                        otherTv.setSelection(otherTv.getText().length());
                    }
                    // Parsed only after all four fields are filled. A missing or non-numeric "id"
                    // throws here, and the field stays 0.
                    id = Integer.parseInt(mapData.get("id"));
                } else {

                    result.printError();
                }
            }
        });
    }

    /**
     * The parameter hides the id field and carries the value read at click time. Blank fields are
     * sent as empty strings, not null.
     */
    private void updateInout(int id) {
        String wages = wagesTv.getText().toString();
        String bonus = bonusTv.getText().toString();
        String investment = investmentTv.getText().toString();
        String other = otherTv.getText().toString();
        // The nine spending slots are sent as null. Only wages, bonus, investment and other carry
        // text, and other uses the same slot the spending screen uses.
        InOutBo.updateInout(id, null, null, null,
                null, null, null,
                null, null, null, wages,
                bonus, investment, other, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("收入记录修改成功");
                            // RESULT_OK is set before finish so that an activity that started this
                            // screen for a result receives it.
                            setResult(RESULT_OK);
                            mActivity.finish();
                        } else {
                            result.printError();
                        }
                    }
                });
    }
}
