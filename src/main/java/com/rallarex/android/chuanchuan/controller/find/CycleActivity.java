/*
 * Records and removes cycle start days on a calendar. Each date click sets the selected date, and
 * the day's tag sets isCheck, which marks whether that day already holds a record. The add button
 * sends selectedDate through RemindBo.addAunt only when isCheck is false. The delete button sends
 * the adapter's id through RemindBo.deleteAunt only when isCheck is true. A successful reply flips
 * isCheck and refreshes the calendar adapter so the marks are redrawn.
 */
package com.rallarex.android.chuanchuan.controller.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.view.calendar.CalandarCycleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

/** 
*  
* 类说明 : 生理周期
*/
public class CycleActivity extends AppBaseActivity{
	
	

	//完成按钮
	@FindViewById(id = R.id.add)
	private ImageView addBtn;
	
	//删除按钮
	@FindViewById(id = R.id.delete)
	private ImageView deleteBtn;
	
	//日历对象
	@FindViewById(id = R.id.calandar)
	private CalandarCycleView calandarView;
	
	private WaitDialog waitDialog;
	
	/**
	 * Starts as today in zero-padded yyyy-MM-dd form. After a date click it becomes the year,
	 * month and day strings joined as the calendar passed them.
	 */
	private String selectedDate;
	
	private String state;
	
	/**
	 * True only when the last clicked day's tag is exactly "true". Add and delete flip it on
	 * success.
	 */
	private boolean isCheck = false;

	/**
	 * Holds the displayed month as year-month. It is set from today's unpadded month and from
	 * month changes.
	 */
	private String currtMonth;
	
	private String dateStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_cycle);
		// One dialog instance is shared by add and delete, and each callback dismisses it.
		waitDialog = new WaitDialog(mActivity);
		
		
		Date date = new Date();
		// The "yyyy-M-d" pattern has no leading zeros, so split("-") yields three parts that parse
		// to ints. For the 5th of March the tag ends "-3-5", while selectedDate below ends
		// "-03-05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String currentDate = sdf.format(date);
		//当前年月日
		int year_c;
		int month_c;
		int day_c;
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		
		currtMonth = year_c+"-"+month_c;
		calandarView.setTag(year_c+"-"+month_c+"-"+day_c);
		selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		calandarView.setOnDateOnClick(onDateClickCallback);
		calandarView.setOnMonthChangeClickCallback(onMonthChangeClickCallback);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheck){
					PrintUtil.ToastMakeText("已经设置过生理周期");
				}else {
					addAunt(selectedDate);
				}
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isCheck){
					// Delete uses the id held by the calendar adapter, not selectedDate.
					deleteAunt(calandarView.getAdapter().getId());
				}else {
					PrintUtil.ToastMakeText("请添加生理周期");
				}
			}
		});
	}

	private CalandarCycleView.OnDateClickCallback onDateClickCallback = new CalandarCycleView.OnDateClickCallback() {
		
		@Override
		public void getDate(String year, String month, String day,String tag) {
			state = tag;
			// Any other tag, including null, clears isCheck, so the add button is allowed for that
			// day.
			isCheck =  "true".equals(state) ? true : false;
			String time = year + "-" + month + "-" + day;
			selectedDate = time;
			calandarView.setTag(time);
		}
	};

	private CalandarCycleView.OnMonthChangeClickCallback onMonthChangeClickCallback = new CalandarCycleView.OnMonthChangeClickCallback() {
		
		@Override
		public void getDate(String year, String month, String day) {
			// A month change updates only the month and the tag. selectedDate and isCheck keep the
			// last clicked day, so add still sends that day.
			currtMonth = year+"-"+month;
			String time = year + "-" + month + "-" + day;
			calandarView.setTag(time);
		}
	};
	
	//添加生理周期
	private void addAunt(String rollingTime){
		waitDialog.show();
		RemindBo.addAunt(rollingTime,new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				// Dismissed before the result is checked, so the dialog closes on failure as well.
				waitDialog.dismiss();
				if(result.isSuccess()){
					PrintUtil.ToastMakeText("生理周期添加成功");
					//添加成功之后，下次再点击这一天就不允许了
					isCheck = true;
					calandarView.getAdapter().refresh();
				}else {
					result.printError();
				}
				
			}
		});
	}
	//删除生理周期
	private void deleteAunt(String id){
		waitDialog.show();
		RemindBo.deleteAunt(id,new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				waitDialog.dismiss();
				if(result.isSuccess()){
					PrintUtil.ToastMakeText("生理周期删除成功");
					//删除成功之后，下次再点击这一天就允许了
					isCheck = false;
					calandarView.getAdapter().refresh();
				}else {
					result.printError();
				}
				
			}
		});
	}
	
	
}
