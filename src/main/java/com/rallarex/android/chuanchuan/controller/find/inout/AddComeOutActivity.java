/*
 * Records one period's income and expense breakdown for the date passed in the TIME extra. A radio
 * group only toggles which category panel is visible. Saving reads every category field from both
 * panels and builds one map of expenses typed out and one of income typed in. It posts them
 * together as a two-element JSON array through InOutBo.addFundAccount. A successful save returns
 * RESULT_OK and closes the screen.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddComeOutActivity extends AppBaseActivity {

	@FindViewById(id = R.id.clothes)
	private EditText clothesTv;// 服装费
	@FindViewById(id = R.id.food)
	private EditText foodTv;// 饮食费
	@FindViewById(id = R.id.home)
	private EditText homeTv;// 居家费
	@FindViewById(id = R.id.traffic)
	private EditText trafficTv;// 交通费
	@FindViewById(id = R.id.communication)
	private EditText communicationTv;// 通信费
	@FindViewById(id = R.id.game)
	private EditText gameTv;// 娱乐文化费
	@FindViewById(id = R.id.medicine)
	private EditText medicineTv;// 医疗费
	@FindViewById(id = R.id.finance)
	private EditText financeTv;// 金融理财费
	@FindViewById(id = R.id.study)
	private EditText studyTv;// 大学习费
	@FindViewById(id = R.id.other)
	private EditText otherTv;// 其他2
	@FindViewById(id = R.id.wages)
	private EditText wagesTv;// 工资
	@FindViewById(id = R.id.bonus)
	private EditText bonusTv;// 奖金
	@FindViewById(id = R.id.investment)
	private EditText investmentTv;// 投资理财
	@FindViewById(id = R.id.other1)
	private EditText other1Tv;// 其他1

	@FindViewById(id = R.id.save)
	private TextView saveTv;
	@FindViewById(id = R.id.price)
	private TextView priceTv;
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;

	@FindViewById(id = R.id.out_layout)
	private LinearLayout outLayout;
	@FindViewById(id = R.id.in_layout)
	private LinearLayout inLayout;
	private String balanceType;
	private List<Map<String, String>> typeList;
	private String time;
	private String inOutType;
	/**
	 * Both maps are fields reused across saves; each save puts the same keys again, overwriting
	 * the earlier values.
	 */
	private Map<String,String> data = new HashMap<String, String>();
	private Map<String,String> indata = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comeout);

		typeList = new ArrayList<Map<String, String>>();

		// TIME becomes the createTime entry of both maps.
		time = getIntent().getStringExtra("TIME");
		// Registering the listener first and then checking the second button fires it, so the
		// expense panel starts visible.
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton) optionRg.getChildAt(1)).setChecked(true);

		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFundAccount();
			}
		});
	}
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			typeList.clear();
			// Here the first button means income, the reverse of the mapping in
			// AddCashGiftActivity.
			if (group.getChildAt(0).getId() == checkedId) {
				balanceType="in";
				outLayout.setVisibility(View.GONE);
				inLayout.setVisibility(View.VISIBLE);
			} else {
				balanceType="out";
				inLayout.setVisibility(View.GONE);
				outLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private void addFundAccount() {
		String clothing = clothesTv.getText().toString();
		String food = foodTv.getText().toString();
		String home = homeTv.getText().toString();
		String driving = trafficTv.getText().toString();
		String communication = communicationTv.getText().toString();
		String entertainment = gameTv.getText().toString();
		String medical =medicineTv.getText().toString();
		String finance =financeTv.getText().toString();
		String learning = studyTv.getText().toString();
		String wages = wagesTv.getText().toString();
		String bonus = bonusTv.getText().toString();
		String investment = investmentTv.getText().toString();
		String other1 = other1Tv.getText().toString();
		String other = otherTv.getText().toString();

		// The save is rejected only when all fourteen fields are empty. One filled field in either
		// panel, even the hidden one, lets it go ahead, and the rest are sent as empty strings.
		if (TextUtils.isEmpty(clothing) && TextUtils.isEmpty(food) && TextUtils.isEmpty(home) && TextUtils.isEmpty(driving)
				&& TextUtils.isEmpty(communication) && TextUtils.isEmpty(entertainment) && TextUtils.isEmpty(medical)
				&& TextUtils.isEmpty(finance) && TextUtils.isEmpty(learning) && TextUtils.isEmpty(wages) && TextUtils.isEmpty(bonus)
				&& TextUtils.isEmpty(investment) && TextUtils.isEmpty(other) && TextUtils.isEmpty(other1)) {
			PrintUtil.ToastMakeText("请输入新增选项");
			return;
		}

		data.put("type", "out");
		data.put("clothing", clothing);
		data.put("food", food);
		data.put("home", home);
		data.put("driving", driving);
		data.put("communication", communication);
		data.put("entertainment", entertainment);
		data.put("medical", medical);
		data.put("finance", finance);
		data.put("learning", learning);
		// The expense map's other key takes other1Tv's text, while the income map's other key
		// below takes otherTv's.
		data.put("other", other1);
		data.put("createTime", time);
		indata.put("type", "in");
		indata.put("wages", wages);
		indata.put("bonus",bonus);
		indata.put("investment", investment);
		indata.put("other",other);
		indata.put("createTime", time);
		
		
		// The two objects are joined into an array string by hand, expense first, giving the shape
		// [{"type":"out",...},{"type":"in",...}].
		String jsonData = "["+JSONUtil.toString(data)+","+JSONUtil.toString(indata)+"]";
		
		// No wait dialog is shown here; a failed result is printed and the screen stays open.
		InOutBo.addFundAccount(jsonData, new NewResultCallBack() {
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
