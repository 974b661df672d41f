/*
 * Shows one user's income and expense totals for a chosen calendar day and links to the add, edit,
 * monthly report and cash screens. The selected day is kept in clickDate as year-month-day, and
 * the shown month is kept in the calendar's tag as year-month. onCreate sets both from today, and
 * the two calendar callbacks overwrite them. Each change of day, and each RESULT_OK return from a
 * screen started with ADDCOMEOUT, calls personAcount, which fetches that day's totals, replaces
 * list and writes the two price labels. The click handler uses list's size to choose between
 * adding a record and editing existing ones.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.view.calendar.CalandarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class UserComeOutAtivity extends AppBaseActivity {
	@FindViewById(id = R.id.month)
	private TextView monthTv;

	@FindViewById(id = R.id.calandar)
	private CalandarView calandarView;

	@FindViewById(id = R.id.add_comeout)
	private View addComeoutV;

	@FindViewById(id = R.id.month_report)
	private View monthReportV;

	@FindViewById(id = R.id.cash_list)
	private View cashListV;

	// 收入支出
	@FindViewById(id = R.id.in_layout)
	private LinearLayout inLayout;

	@FindViewById(id = R.id.out_layout)
	private LinearLayout outLayout;

	@FindViewById(id = R.id.in_price)
	private TextView inPriceTv;

	@FindViewById(id = R.id.out_price)
	private TextView outPriceTv;

	@FindViewById(id = R.id.listview)
	private ListView listView;

	/**
	 * Records for the selected day from the last fetch; when empty, the day counts as having
	 * nothing recorded, which decides between the add and edit paths. It is created in onCreate so
	 * it is not null before the first response arrives.
	 */
	private List<Map<String, String>> list;
	/**
	 * One request code is shared by the add, income-edit and expense-edit screens, so a RESULT_OK
	 * from any of them triggers a reload.
	 */
	private static final int ADDCOMEOUT = 11;
	private String currentDate, clickDate, time;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.add_comeout:
				// Adding is allowed only for a day with no records; once the day has entries, the
				// user is sent to the totals rows to edit them instead.
				if (list.size() > 0) {
					PrintUtil.ToastMakeText("修改记录，点击下面当天总计栏");
				} else {
					intent.setClass(mActivity, AddComeOutActivity.class);
					intent.putExtra("TIME", clickDate);
					startActivityForResult(intent, ADDCOMEOUT);
				}

				break;
			case R.id.month_report:
				intent.setClass(mActivity, ComoutReportAtivity.class);
				// The tag holds only year and month, so the report receives a month rather than
				// the selected day.
				intent.putExtra("Date", calandarView.getTag().toString());
				startActivity(intent);
				break;
			case R.id.cash_list:
				intent.setClass(mActivity, CaseGiftActivity.class);
				startActivity(intent);
				break;
			case R.id.in_layout:
				// Editing needs at least one record for clickDate; the expense row below uses the
				// same check.
				if (list.size() == 0) {
					PrintUtil.ToastMakeText("请添加收入记录");
				} else {
					intent.setClass(mActivity, UpdateInActivity.class);
					intent.putExtra("TIME", clickDate);

					startActivityForResult(intent, ADDCOMEOUT);
				}
				break;
			case R.id.out_layout:
				if (list.size() == 0) {
					PrintUtil.ToastMakeText("请添加支出记录");
				} else {
					intent.setClass(mActivity, UpdateOutActivity.class);
					intent.putExtra("TIME", clickDate);

					startActivityForResult(intent, ADDCOMEOUT);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_come_out);
		list = new ArrayList<Map<String, String>>();
		// 当前
		Date date = new Date();
		// The fixed pattern makes split("-") give exactly three parts: year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		final String year_c = currentDate.split("-")[0];
		final String month_c = currentDate.split("-")[1];
		String day_c = currentDate.split("-")[2];
		clickDate = year_c + "-" + month_c + "-" + day_c;
		monthTv.setText(month_c + "月");
		// Seeds the year-month tag that the month report reads before any calendar click has set
		// it.
		calandarView.setTag(year_c + "-" + month_c);
		// 刷新当天收入支出
		personAcount(clickDate);

		calandarView.setOnDateOnClick(onDateClickCallback);
		calandarView
				.setOnMonthChangeClickCallback(onMonthChangeClickCallback);
		addComeoutV.setOnClickListener(onClickListener);
		monthReportV.setOnClickListener(onClickListener);
		cashListV.setOnClickListener(onClickListener);
		inLayout.setOnClickListener(onClickListener);
		outLayout.setOnClickListener(onClickListener);
	}

	/**
	 * 个人统计
	 */
	private void personAcount(String date) {
		// On success each entry carries a type and a sum. Entries whose type is "in" fill the
		// income label and every other type fills the expense label, so a later entry of the same
		// kind overwrites an earlier one.
		InOutBo.personalAccount(date, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					list = result.getListMap();
					for (int i = 0; i < list.size(); i++) {
						Map<String, String> data = list.get(i);
						String balanceType = data.get("type");
						if ("in".equals(balanceType)) {

							// A sum of "120" is shown as "+120", while the exact string "0" is
							// shown without a sign.
							inPriceTv
									.setText(data.get("sum").equals("0") ? "0"
											: "+" + data.get("sum"));
						} else {
							outPriceTv.setText(data.get("sum").equals("0") ? "0"
									: "-" + data.get("sum"));

						}
					}
				} else {
					result.printError();
					// On failure the day is treated as empty, which makes the add button available
					// again.
					list.clear();
					inPriceTv.setText("0");
					outPriceTv.setText("0");
				}

			}
		});
	}

	private CalandarView.OnDateClickCallback onDateClickCallback = new CalandarView.OnDateClickCallback() {

		@Override
		public void getDate(String year, String month, String day) {
			monthTv.setText(month + "月");
			// clickDate is stored before the fetch so onActivityResult later reloads this same
			// day.
			clickDate = year + "-" + month + "-" + day;
			personAcount(clickDate);
			calandarView.setTag(year + "-" + month);
		}
	};
	private CalandarView.OnMonthChangeClickCallback onMonthChangeClickCallback = new CalandarView.OnMonthChangeClickCallback() {
		@Override
		public void getDate(String year, String month, String day) {
			time = year + "-" + month;
			// A month change also reports a day, so the totals follow that day within the new
			// month.
			clickDate = year + "-" + month + "-" + day;
			personAcount(clickDate);
			calandarView.setTag(year + "-" + month);
			monthTv.setText(month + "月");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return reloads; cancelling an add or edit screen leaves the shown
		// totals unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDCOMEOUT:
				personAcount(clickDate);
				break;
			default:
				break;
			}
		}
	}
}
