/*
 * Collects a trip record (departure date, number of days, start and end city, a work-or-travel
 * nature and a description) and submits it through UserBo.newFootPrint. Tapping the start or end
 * row opens ChooseCtityActivity for a result under TOMAP or TOMAPEND. onActivityResult then stores
 * the returned coordinate strings in fields that newFootPrint reads later. The date row opens a
 * DateDialog whose listener writes the chosen date into the start-time label. On submit the fields
 * are checked in order, the straight-line distance is derived when all four coordinates are known,
 * and a wait dialog covers the request until the callback runs.
 */
package com.rallarex.android.chuanchuan.controller.find.footprint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import net.tsz.afinal.annotation.view.FindViewById;

public class NewFootprintActivity extends AppBaseActivity {
	
	@FindViewById(id = R.id.start_layout)
	private LinearLayout startTimeLayout;
	@FindViewById(id = R.id.start_time)
	private TextView startTimeTv;
	/**
	 * Holds the trip length in days; newFootPrint trims its text and parses it as an int for the
	 * request.
	 */
	@FindViewById(id = R.id.end_time)
	private EditText timeNumEt;
	@FindViewById(id=R.id.start_address_layout)
	private LinearLayout startAddressLayout;
	@FindViewById(id=R.id.start_address)
	private TextView startAddressTv;
	@FindViewById(id = R.id.soundOption)
	private RadioGroup soundOptionRg;
	@FindViewById(id = R.id.describetion)
	private EditText describetionEt;
	@FindViewById(id = R.id.submit)
	private TextView submitBtn;
	
	@FindViewById(id=R.id.end_address)
	private TextView endAddressTv;
	@FindViewById(id=R.id.end_address_layout)
	private LinearLayout endAddressLayout;
	
	private DateDialog dateDialog;
	private WaitDialog waitDialog;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to decide whether the
	 * returned city fills the start fields or the end fields.
	 */
	public static final int TOMAP = 111;
	public static final int TOMAPEND = 112;
	
	/**
	 * Coordinates arrive as strings from the city picker and stay null until a city is chosen;
	 * they are sent as strings and parsed to double only to compute the distance.
	 */
	private String startLongitude;
	private String startLatitude;
	private String endLongitude;
	private String endLatitude;
	/**
	 * Whole kilometres sent with the footprint; it remains 0 unless all four coordinates are set
	 * at submit time.
	 */
	int distance;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the layout is set, the first sound option is checked, which newFootPrint reads as
		// the work nature.
		setContentView(R.layout.activity_new_footprint);
		
		((RadioButton)soundOptionRg.getChildAt(0)).setChecked(true);
		
		startAddressLayout.setOnClickListener(onClickListener);
		endAddressLayout.setOnClickListener(onClickListener);
		startTimeLayout.setOnClickListener(onClickListener);
		
		submitBtn.setOnClickListener(onClickListener);
		
		dateDialog = new DateDialog(mActivity);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_layout:
				// Of the three strings passed back to dateConfirmListener, only the first is used,
				// as the departure date.
				dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);
				dateDialog.show();
				break;
			case R.id.submit:
				newFootPrint();
				break;
			case R.id.start_address_layout:
				Intent mapIntent = new Intent(mActivity, ChooseCtityActivity.class);
				mActivity.startActivityForResult(mapIntent, TOMAP);
				break;
			case R.id.end_address_layout:
				Intent endIntent = new Intent(mActivity, ChooseCtityActivity.class);
				mActivity.startActivityForResult(endIntent, TOMAPEND);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the earlier coordinates and labels as they were.
		if (resultCode == mActivity.RESULT_OK) {
			switch (requestCode) {
			case TOMAP: {
				startLongitude = data.getStringExtra("LONGITUDE");
				startLatitude = data.getStringExtra("LATITUDE");
				startAddressTv.setText(data.getStringExtra("CITY"));
				break;
			}
			// The end pick fills the end coordinates and label, which are read only for the
			// distance and the request.
			case TOMAPEND: {
				endLongitude = data.getStringExtra("LONGITUDE");
				endLatitude = data.getStringExtra("LATITUDE");
				endAddressTv.setText(data.getStringExtra("CITY"));
			}
			default:
				break;
			}

		}
	}
	
	private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {
		@Override
		public void confirm(String now, String date, String end) {
			startTimeTv.setText(now);
			// The darker colour marks the label as filled in rather than showing its placeholder.
			startTimeTv.setTextColor(Color.parseColor("#535364"));
		}
	};
	
	private void newFootPrint() {
		String time = startTimeTv.getText().toString().trim();
		String dayNum = timeNumEt.getText().toString().trim();
		String startaddress = startAddressTv.getText().toString();
		// Distance in km, only when both places have been picked
		if (startLatitude != null && startLongitude != null && endLatitude != null && endLongitude != null) {
			LatLng p1 = new LatLng(Double.parseDouble(startLatitude),Double.parseDouble(startLongitude));
			LatLng p2 = new LatLng(Double.parseDouble(endLatitude),Double.parseDouble(endLongitude));
			// The cast applies before the division, so the metre distance is truncated to an int
			// and then integer-divided: 12,345.6 m becomes 12345 and then 12 km.
			distance =(int) DistanceUtil.getDistance(p1, p2)/1000;
		}
		String nature;
		// Any checked button other than the first counts as travel.
		if(soundOptionRg.getCheckedRadioButtonId()==soundOptionRg.getChildAt(0).getId()){
			nature = "work";
		}else{
			nature = "travel";
		}
		String describetion = describetionEt.getText().toString().trim();
		
		String endAddress =endAddressTv.getText().toString();
		
		// The checks run in order and only the first empty field is reported; the end address and
		// the description may be empty.
		if (TextUtils.isEmpty(time)) {
			PrintUtil.ToastMakeText("请选择出发时间");
		} else if (TextUtils.isEmpty(dayNum)) {
			PrintUtil.ToastMakeText("请选择出行天数");
		} else if (TextUtils.isEmpty(startaddress)) {
			PrintUtil.ToastMakeText("请选择出发地点");
		}else if (TextUtils.isEmpty(nature)) {
			PrintUtil.ToastMakeText("请选择性质");
		}else {
			waitDialog = WaitDialog.show(mActivity);
			// The coordinates may still be null here if no city was picked, and they are passed on
			// as null.
			UserBo.newFootPrint(time, Integer.parseInt(dayNum),startaddress,
					nature, describetion, endAddress, startLongitude, startLatitude, endLongitude, endLatitude, String.valueOf(distance), new NewResultCallBack() {
	
						@Override
						public void onResultSuccess(Result result) {
							// On success the screen closes; otherwise the error is printed and the
							// form stays open. In both cases the wait dialog is dismissed
							// afterwards.
							if (result.isSuccess()) {
								PrintUtil.ToastMakeText("足迹添加成功");
								mActivity.finish();
							} else {
								result.printError();
							}
							waitDialog.dismiss();
						}
	
					});
		}
	}
}
