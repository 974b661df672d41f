// Stand-in for zbar's camera scanner: the scanned text is typed in, as there is no camera.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** "确定" returns the text as RESULT_OK with the extra "RESULT". */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView titleTv = new TextView(this);
		titleTv.setText("扫一扫");
		titleTv.setTextSize(18);
		layout.addView(titleTv);

		final EditText resultEt = new EditText(this);
		resultEt.setHint("输入二维码内容");
		layout.addView(resultEt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button confirmBtn = new Button(this);
		confirmBtn.setText("确定");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("RESULT", resultEt.getText().toString()));
				finish();
			}
		});
		layout.addView(confirmBtn);

		setContentView(layout);
	}
}
