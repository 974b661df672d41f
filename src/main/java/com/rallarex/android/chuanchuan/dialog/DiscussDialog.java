/*
 * Full-width bottom dialog for typing and sending a comment, which reuses the apply dialog's
 * layout and view ids. Callers read the text field and hook up the send button through the getters
 * once onCreate has run.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

public class DiscussDialog extends BaseDialog {

    private EditText editText;
    private Button sendBtn;

    public DiscussDialog(BaseActivity activity) {

        super(activity);

    }

    @Override

    protected void onCreate() {

        setContentView(R.layout.dialog_apply, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.BOTTOM);

        editText = (EditText) findViewById(R.id.applyEt);

        // The ids match ApplyDialog because the layout is shared, but here the submit view is cast
        // to Button.
        sendBtn = (Button) findViewById(R.id.submitBtn);

    }

    public EditText getEditText() {

        return editText;
    }

    public void setEditText(EditText editText) {

        this.editText = editText;
    }

    public Button getSendBtn() {

        return sendBtn;
    }

    public void setSendBtn(Button sendBtn) {

        this.sendBtn = sendBtn;
    }

}
