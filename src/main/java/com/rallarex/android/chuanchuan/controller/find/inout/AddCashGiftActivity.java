/*
 * Creates or edits one cash-gift entry: a person's name, an amount, an in/out direction from a
 * radio group, and a matter code picked from a TypeDialog filled with ThineTypeEnum entries. A
 * non-empty JSON map in the DATA extra switches the screen to edit mode. It prefills the fields
 * and keeps the record id as the name field's tag. Save checks the fields, then calls
 * InOutBo.updateCash or InOutBo.addCash depending on isUpdate, and returns RESULT_OK to the caller
 * on success.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.TypeDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.ThineTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddCashGiftActivity extends AppBaseActivity {

	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	@FindViewById(id = R.id.matter)
	private TextView matterTv;
	@FindViewById(id = R.id.price)
	private EditText priceEt;
	@FindViewById(id = R.id.save)
	private TextView saveTv;
	@FindViewById(id = R.id.name)
	private EditText nameEt;
	
	private boolean isUpdate = false;

	/**
	 * balanceType is set only by the radio listener; matter holds the enum value code, while
	 * matterTv shows that code's description.
	 */
	private String balanceType;
	private String matter;
	
	private TypeDialog typeDialog;
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cash_gift);
		
		typeDialog = new TypeDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
		// Each row map stores the enum's value under value and its description under type, for the
		// dialog's list.
		for(ThineTypeEnum t :ThineTypeEnum.values()){
			Map<String, String> map = new HashMap<String, String>();
			map.put("value", t.getValue().toString());
			map.put("type", t.getDescription().toString());
			typeList.add(map);
			typeDialog.setListView(typeList);
		}
		typeDialog.setSelectCallback(selectCallback);
		
		// The listener is registered before the second button is checked, so that check fires it
		// and balanceType starts as in.
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton)optionRg.getChildAt(1)).setChecked(true);

		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCash();
			}
		});
		matterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeDialog.show();
			}
		});
		Map<String, String> data = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));
		// A missing or empty DATA map leaves the screen in add mode.
		if (data != null && data.size() > 0) {
			isUpdate = true;
			// Checking a button here fires the listener again: out selects the first button, and
			// any other value, including null, selects the second and yields in.
			String type = data.get("balanceType");
			
			((RadioButton)optionRg.getChildAt("out".equals(type)?0:1)).setChecked(true);
			
			String name = data.get("name");
			if (!TextUtils.isEmpty(name)) {
				nameEt.setText(name);
				nameEt.setSelection(name.length());
			}
			// The record id rides on the name field's tag and is read back as the first argument
			// of updateCash.
			nameEt.setTag(data.get("id"));
			String amount = data.get("amount");
			if (!TextUtils.isEmpty(amount)) {
				priceEt.setText(amount);
				priceEt.setSelection(amount.length());
			}
			String matterStr = data.get("matter");
			// The label shows the description of the enum whose value matches; with no match the
			// label keeps its existing text, while matter still takes the raw value.
			for(ThineTypeEnum t :ThineTypeEnum.values()){
				if(matterStr.equals(t.getValue())){
					matterTv.setText(t.getDescription());
					break;
				}
			}
			matter = matterStr;
		}
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.getChildAt(0).getId() == checkedId) {
				balanceType="out";
			} else {
				balanceType="in";
			}
		}
	};

	private void addCash() {
		String name = nameEt.getText().toString();
		// Checking stops at the first empty field, in the order name, matter, amount; the text is
		// not trimmed, so a field of only spaces passes.
		if (TextUtils.isEmpty(name)) {
			PrintUtil.ToastMakeText("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(matter)) {
			PrintUtil.ToastMakeText("请输入事项");
			return;
		}
		String price = priceEt.getText().toString();
		if (TextUtils.isEmpty(price)) {
			PrintUtil.ToastMakeText("请输入金额");
			return;
		}
		waitDialog.show();
		if (isUpdate) {
			InOutBo.updateCash(nameEt.getTag().toString(), name, matter, balanceType, price, new NewResultCallBack() {
				@Override
				public void onResultSuccess(Result result) {
					// The wait dialog is dismissed before the result is checked, so a failed save
					// leaves the form open for another try.
					waitDialog.dismiss();
					if (result.isSuccess()) {
						setResult(RESULT_OK);
						finish();
					} else {
						result.printError();
					}
				}
			});
		} else {
			InOutBo.addCash(name, matter, balanceType, price, new NewResultCallBack() {
				@Override
				public void onResultSuccess(Result result) {
					waitDialog.dismiss();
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

		/**
		 * Shows the picked description, stores the picked code for saving, and closes the dialog.
		 */
		private TypeDialog.TypeSelectCallback selectCallback = new TypeDialog.TypeSelectCallback() {
			@Override
			public void typeSelect(String type,String value) {
				matterTv.setText(type);
				matter =  value;
				typeDialog.dismiss();
			}
		};
}
