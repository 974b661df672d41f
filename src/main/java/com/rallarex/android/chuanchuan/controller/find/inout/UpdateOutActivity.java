/*
 * Edits one spending record with the same load, edit and submit flow as the income editor, but
 * over ten categories. The "TIME" extra is sent with type "out" to load the record. Each present,
 * non-zero amount goes into its field with the cursor at the end, and the record id is kept for
 * the submit. Submit reads all ten fields, maps them back to the response's key order and sends
 * them under that id, leaving wages, bonus and investment null. On success the screen sets
 * RESULT_OK, shows a toast and closes.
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

public class UpdateOutActivity extends AppBaseActivity {
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;

    @FindViewById(id = R.id.clothes)
    private EditText clothesTv;
    @FindViewById(id = R.id.food)
    private EditText foodTv;
    @FindViewById(id = R.id.home)
    private EditText homeTv;
    @FindViewById(id = R.id.traffic)
    private EditText trafficTv;
    @FindViewById(id = R.id.communication)
    private EditText communicationTv;
    @FindViewById(id = R.id.game)
    private EditText gameTv;
    @FindViewById(id = R.id.medicine)
    private EditText medicineTv;
    @FindViewById(id = R.id.finance)
    private EditText financeTv;
    @FindViewById(id = R.id.study)
    private EditText studyTv;
    @FindViewById(id = R.id.other)
    private EditText otherTv;

    private String time;
    /**
     * Holds 0 until the load response sets it. The submit click reads the value held at that
     * moment.
     */
    private int id;

    /**
     * A single instance is shared by every amount field. When a field with text gains focus, the
     * listener posts a move of the cursor to the end of that text.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                final EditText editText = (EditText) view;
                // An empty field needs no move because the cursor can only sit at position 0.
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
        setContentView(R.layout.acitvity_update_out);
        // The load is asynchronous. The fields and the id stay unset until its callback runs,
        // after the listeners below are attached.
        time = getIntent().getStringExtra("TIME");
        initData(time);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInout(id);
            }
        });
        clothesTv.setOnFocusChangeListener(focusChangeListener);
        foodTv.setOnFocusChangeListener(focusChangeListener);
        homeTv.setOnFocusChangeListener(focusChangeListener);
        trafficTv.setOnFocusChangeListener(focusChangeListener);
        communicationTv.setOnFocusChangeListener(focusChangeListener);
        gameTv.setOnFocusChangeListener(focusChangeListener);
        medicineTv.setOnFocusChangeListener(focusChangeListener);
        financeTv.setOnFocusChangeListener(focusChangeListener);
        studyTv.setOnFocusChangeListener(focusChangeListener);
        otherTv.setOnFocusChangeListener(focusChangeListener);
        otherTv.setOnFocusChangeListener(focusChangeListener);

    }

    private void initData(String time) {
        // The same request the income screen makes, but with type "out", so the map carries the
        // spending keys.
        InOutBo.personalAccountData(time, "out", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String, String> mapData = result.getMap();
                    // Missing or zero amounts such as "0.00" leave the field empty
                    if (!TextUtils.isEmpty(mapData.get("clothing")) && mapData.get("clothing").replace("0", "").replace(".", "").length() > 0) {
                        // Response keys do not match the field names. "clothing" fills clothesTv,
                        // "driving" fills trafficTv, "entertainment" fills gameTv, "medical" fills
                        // medicineTv and "learning" fills studyTv. For example, "35.00" becomes
                        // "35" (length 2) and is shown.
                        clothesTv.setText(mapData.get("clothing"));
                        clothesTv.setSelection(clothesTv.getText().length());
                    }

                    // The isEmpty check runs first, so a missing key leaves the field blank
                    // instead of reaching replace on null.
                    if (!TextUtils.isEmpty(mapData.get("food")) && mapData.get("food").replace("0", "").replace(".", "").length() > 0) {
                        foodTv.setText(mapData.get("food"));
                        foodTv.setSelection(foodTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("home")) && mapData.get("home").replace("0", "").replace(".", "").length() > 0) {
                        homeTv.setText(mapData.get("home"));
                        homeTv.setSelection(homeTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("driving")) && mapData.get("driving").replace("0", "").replace(".", "").length() > 0) {
                        trafficTv.setText(mapData.get("driving"));
                        trafficTv.setSelection(trafficTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("communication")) && mapData.get("communication").replace("0", "").replace(".", "").length() > 0) {
                        communicationTv.setText(mapData.get("communication"));
                        communicationTv.setSelection(communicationTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("entertainment")) && mapData.get("entertainment").replace("0", "").replace(".", "").length() > 0) {
                        gameTv.setText(mapData.get("entertainment"));
                        gameTv.setSelection(gameTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("medical")) && mapData.get("medical").replace("0", "").replace(".", "").length() > 0) {
                        medicineTv.setText(mapData.get("medical"));
                        medicineTv.setSelection(medicineTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("finance")) && mapData.get("finance").replace("0", "").replace(".", "").length() > 0) {
                        financeTv.setText(mapData.get("finance"));
                        financeTv.setSelection(financeTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("learning")) && mapData.get("learning").replace("0", "").replace(".", "").length() > 0) {
                        studyTv.setText(mapData.get("learning"));
                        studyTv.setSelection(studyTv.getText().length());
                    }
                    if (!TextUtils.isEmpty(mapData.get("other")) && mapData.get("other").replace("0", "").replace(".", "").length() > 0) {
                        otherTv.setText(mapData.get("other"));
                        otherTv.setSelection(otherTv.getText().length());
                    }
                    // Parsed only after every field is filled. A missing or non-numeric "id"
                    // throws NumberFormatException and leaves the field at 0.
                    id = Integer.parseInt(mapData.get("id"));
                } else {

                    result.printError();
                }
            }
        });
    }

    /**
     * The parameter hides the id field and carries the value read when the button was clicked.
     * Blank fields are sent as empty strings.
     */
    private void updateInout(int id) {
        String clothing = clothesTv.getText().toString();
        String food = foodTv.getText().toString();
        String home = homeTv.getText().toString();
        // The traffic field travels under the response's "driving" name. gameTv, medicineTv and
        // studyTv likewise become entertainment, medical and learning.
        String driving = trafficTv.getText().toString();
        String communication = communicationTv.getText().toString();
        String entertainment = gameTv.getText().toString();
        String medical = medicineTv.getText().toString();
        String finance = financeTv.getText().toString();
        String learning = studyTv.getText().toString();
        String other = otherTv.getText().toString();
        // The argument order follows the response keys: nine spending amounts, then three income
        // slots sent as null, then other, which both screens share.
        InOutBo.updateInout(id, clothing, food, home,
                driving, communication, entertainment,
                medical, finance, learning, null,
                null, null, other, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("支出记录修改成功");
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
