/*
 * Shows a month's income and expense report as two tabs that swap the content area between a
 * ReportListFragment and a PieFragment. Each fragment gets the launching Intent's "Date" extra
 * under the same "Date" key in its arguments.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 收支总情况
 *
 */
public class ComoutReportAtivity extends AppBaseActivity {

	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first child shows the report list; any other checked child shows the pie chart.
			if (group.getChildAt(0).getId() == checkedId) {
				ReportListFragment report = new ReportListFragment();
				Bundle bd = new Bundle();
				bd.putString("Date", getIntent().getStringExtra("Date"));
				report.setArguments(bd);
				replaceFragment(R.id.content, report, "REPORTLISTFRAGMENT", false).commit();
				
			} else {
				PieFragment pie = new PieFragment();
				Bundle bd = new Bundle();
				bd.putString("Date", getIntent().getStringExtra("Date"));
				pie.setArguments(bd);
				replaceFragment(R.id.content, pie, PieFragment.TAG, false).commit();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comeout_report);
		
		// The listener is registered before child 1 is checked on the next line, so the pie chart
		// is the first fragment shown.
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
		
		((RadioButton) optionRg.getChildAt(1)).setChecked(true);
	}
}
