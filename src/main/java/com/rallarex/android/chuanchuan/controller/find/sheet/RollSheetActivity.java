/*
 * Records one sheet entry per calendar day with a type of bikini, condom or hand, and lets the
 * user change or delete it. The date callback stores the picked day in dateStr and sets isCheck
 * when the calendar passes the tag "true". Before any pick, dateStr is today and isCheck is false.
 * The type buttons update the entry for the adapter's current id when isCheck is set and add a new
 * entry otherwise, and delete requires isCheck. Each successful server call refreshes the calendar
 * adapter, and add and delete set isCheck to match the new state.
 */
package com.rallarex.android.chuanchuan.controller.find.sheet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.SheetBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.view.calendar.SheetCalandarView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

public class RollSheetActivity extends AppBaseActivity {

	@FindViewById(id = R.id.calandar)
	private SheetCalandarView calandarView;

	@FindViewById(id = R.id.underwear)
	private Button underwearBtn;

	@FindViewById(id = R.id.condom)
	private Button condomBtn;

	@FindViewById(id = R.id.banana)
	private Button bananaBtn;

	@FindViewById(id = R.id.delete)
	private Button deleteBtn;

	private String dateStr, state;

	/**
	 * True when the selected day is treated as already having an entry; it decides between update
	 * and add, and whether delete is allowed.
	 */
	private boolean isCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roll_sheet);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = sdf.format(date);
		calandarView.setOnDateOnClick(onDateClickCallback);
		underwearBtn.setOnClickListener(onClickListener);
		condomBtn.setOnClickListener(onClickListener);
		bananaBtn.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
	}

	private SheetCalandarView.OnDateClickCallback onDateClickCallback = new SheetCalandarView.OnDateClickCallback() {

		@Override
		public void getDate(String year, String month, String day, String tag) {
			state = tag;
			dateStr = year + "-" + month + "-" + day;

			// Any tag other than the exact string "true", including null, leaves isCheck false.
			isCheck = "true".equals(state) ? true : false;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.delete:
				if (isCheck) {

					// The adapter's id is a string; it is parsed to int here for deleteSheet,
					// while updateSheet receives it unchanged.
					deleteSheet(Integer.parseInt(calandarView.getAdapter()
							.getId()));
				} else {
					PrintUtil.ToastMakeText("请添加记录");
				}
				break;

			case R.id.underwear:
				if (isCheck) {

					// Each type button sends its own type string; when the day already has an
					// entry, that entry's type is replaced for the same date.
					updateSheet("bikini", dateStr, calandarView.getAdapter()
							.getId());
				} else {
					addSheet("bikini", dateStr);
				}
				break;

			case R.id.condom:
				if (isCheck) {
					updateSheet("condom", dateStr, calandarView.getAdapter()
							.getId());
				} else {
					addSheet("condom", dateStr);

				}
				break;

			case R.id.banana:
				if (isCheck) {
					updateSheet("hand", dateStr, calandarView.getAdapter()
							.getId());
				} else {
					addSheet("hand", dateStr);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 删除
	 */
	private void deleteSheet(int id) {

		SheetBo.deleteSheet(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// isCheck is cleared after the refresh so the next type tap adds a new entry
					// rather than updating the removed one.
					calandarView.getAdapter().refresh();
					PrintUtil.ToastMakeText("记录删除成功");
					isCheck = false;
				} else {
					result.printError();
				}

			}
		});
	}

	/**
	 * 添加
	 */
	private void addSheet(String type, String rollingTime) {
		SheetBo.addSheet(type, rollingTime, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Setting isCheck right away makes a second tap on the same day update this
					// entry instead of adding another.
					isCheck = true;
					calandarView.getAdapter().refresh();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * 修改
	 */
	private void updateSheet(String type, String rollingTime, String id) {
		SheetBo.updateSheet(type, rollingTime, id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// isCheck is left unchanged because the day still has an entry after an
					// update.
					calandarView.getAdapter().refresh();
				} else {
					result.printError();
				}

			}
		});
	}
}
