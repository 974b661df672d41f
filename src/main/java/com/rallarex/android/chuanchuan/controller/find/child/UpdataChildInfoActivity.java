/*
 * Edits a child's name, sex and birthday, starting from a record passed as a JSON string in the
 * "DATA" extra. Sex is held twice on sexTv: its text shows 男 or 女 while its tag holds the "male"
 * or "female" value that gets saved. Picker dialogs update the labels, and saving sends the
 * record's id with the current values to ChildBo.addOrUpdateChildren, returning RESULT_OK to the
 * caller and closing on success.
 */
package com.rallarex.android.chuanchuan.controller.find.child;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.ChildBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.SexDialog;

import java.util.Date;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * @ClassName: UpdataChildInfoActivity.java<br>
 * @ClassPath: com.rallarex.android.chuanchuan.controller.find.child.UpdataChildInfoActivity<br>
 * @Description: 编辑儿童信息<br>
 */
public class UpdataChildInfoActivity extends AppBaseActivity {

    @FindViewById(id = R.id.save)
    private View saveV;

    @FindViewById(id = R.id.name)
    private EditText nameTv;

    @FindViewById(id = R.id.birthday)
    private TextView birthdayTv;

    @FindViewById(id = R.id.sex)
    private TextView sexTv;

    private DateDialog dateDialog;

    private SexDialog sexDialog;

    /**
     * Parsed from the "DATA" extra; its "id" entry identifies the child when saving.
     */
    private Map<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_child_info);
        initView(); // 初始化

        dateDialog = new DateDialog(mActivity);
        sexDialog = new SexDialog(mActivity);
        dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);
        sexDialog.setSelectCallback(sexSelectCallback);

        saveV.setOnClickListener(onClickListener);
        sexTv.setOnClickListener(onClickListener);
        birthdayTv.setOnClickListener(onClickListener);
    }

    private void initView() {
        data = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));
        // Fields are prefilled only when the parsed record has entries.
        if (data != null && data.size() > 0) {
            nameTv.setText(data.get("username"));
            // Puts the cursor after the existing name.
            nameTv.setSelection(data.get("username").length());
            String sex = data.get("sex");
            // Any value other than "male" is displayed as 女, while the tag keeps the raw value.
            sexTv.setText("male".equals(sex) ? "男" : "女");
            sexTv.setTag(sex);
            // Keeps the first ten characters, the yyyy-MM-dd part, which is the same format the
            // date dialog's result is parsed with.
            birthdayTv.setText(data.get("birth").substring(0, 10));
        }
    }

    private SexDialog.SexSelectCallback sexSelectCallback = new SexDialog.SexSelectCallback() {

        @Override
        public void sexSelect(String sex) {
            // Text and tag are changed together, so the label and the saved value always match.
            if (!sex.equals(sexTv.getText())) {
                if (sex.equals("男")) {
                    sexTv.setText("男");
                    sexTv.setTag("male");
                } else {
                    sexTv.setText("女");
                    sexTv.setTag("female");
                }
            }
        }

    };

    private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {

        @Override
        public void confirm(String date, String month, String day) {
            // A birthday after the current moment is rejected with a toast and the label keeps its
            // previous date; today is accepted because the parsed date falls at its start.
            Date curDate = new Date(System.currentTimeMillis());
            Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", date);
            if (stratDate.getTime() > curDate.getTime()) {
                PrintUtil.ToastMakeText("出生日期不能大于当前时间");
            } else {
                birthdayTv.setText(date);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sex:
                    sexDialog.show();
                    break;

                case R.id.birthday:
                    dateDialog.show();
                    break;

                case R.id.save:
                    UpdateChildInfo();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sex is read from the tag rather than the label, so a tag must already be set, either by
     * initView or by the sex dialog.
     */
    private void UpdateChildInfo() {

        String birthday = birthdayTv.getText().toString();

        String sex = sexTv.getTag().toString();

        String name = nameTv.getText().toString();


        // On success the caller receives RESULT_OK and this screen closes; on failure the error is
        // printed and editing can continue.
        ChildBo.addOrUpdateChildren(data.get("id"), birthday, sex, name, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    result.printError();
                }
            }
        });

    }

}
