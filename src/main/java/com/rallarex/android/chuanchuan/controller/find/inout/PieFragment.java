/*
 * Draws a ring chart of one month's spending by category and shows each category's amount and the
 * month's total. onCreateView reads the "Date" argument, starts InOutBo.monthFundAccount and sets
 * the ring thickness. When the reply succeeds, each of the ten category keys that holds a nonzero
 * value fills its own price TextView and adds one slice of that value, in a fixed order. The total
 * is taken from the "sum" key, rounded to two decimals.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.konggeek.android.common.BaseFragment;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;

import java.math.BigDecimal;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class PieFragment extends BaseFragment {
	
	/**
	 * ComoutReportAtivity uses this value as the fragment tag when swapping this fragment in.
	 */
	public static final String TAG = "PIEFRAGMENT";
	
	@FindViewById(id = R.id.piegraph)
	private PieGraph pg;
	
	/**
	 * price1Tv through price10Tv match, in order, clothing, food, home, driving, communication,
	 * entertainment, medical, finance, learning and other. A category that is zero or absent
	 * leaves its TextView unchanged.
	 */
	@FindViewById(id = R.id.price1)
	private TextView price1Tv;
	@FindViewById(id = R.id.price2)
	private TextView price2Tv;
	@FindViewById(id = R.id.price3)
	private TextView price3Tv;
	@FindViewById(id = R.id.price4)
	private TextView price4Tv;
	@FindViewById(id = R.id.price5)
	private TextView price5Tv;
	@FindViewById(id = R.id.price6)
	private TextView price6Tv;
	@FindViewById(id = R.id.price7)
	private TextView price7Tv;
	@FindViewById(id = R.id.price8)
	private TextView price8Tv;
	@FindViewById(id = R.id.price9)
	private TextView price9Tv;
	@FindViewById(id = R.id.price10)
	private TextView price10Tv;
	
	@FindViewById(id = R.id.typeGroup)
	private LinearLayout typeGroup;
	
	@FindViewById(id = R.id.total_price)
	private TextView totalPriceTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_piegraph, container);
		
		// Arguments must be set with a "Date" entry; ComoutReportAtivity always sets one. Without
		// arguments, getArguments() returns null.
		String time = getArguments().getString("Date");
		initList(time);
		
		// The thickness is 22 converted by Window.toPx.
		pg.setThickness(Window.toPx(22.0F));
		return view;
	}
	
	private void initList(String time) {
		InOutBo.monthFundAccount(time, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Stays 0 and is never added to, so the shown total equals the server's "sum"
					// value alone.
					double totalPrice = 0;
					Map<String, String> mapData = result.getMap();
					// A category is drawn only if something is left after every "0" and "." is
					// removed, that is, if it is not zero. For example, "0.00" and "0" are skipped,
					// while "12.50", "100" and "5" are drawn. The same test is used for each
					// category below.
					if(mapData.get("clothing") != null && mapData.get("clothing").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#bddb18"));
						price1Tv.setText(mapData.get("clothing"));
						// The same string is parsed for the slice: "12.50" gives 12.5f, while the
						// TextView shows "12.50" unchanged. A non-numeric value that passes the
						// zero test makes parseFloat throw.
						slice.setValue(Float.parseFloat(mapData.get("clothing")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("food") != null && mapData.get("food").replace("0", "").replace(".", "").length() > 0) {
						price2Tv.setText(mapData.get("food"));
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#d968ed"));
						slice.setValue(Float.parseFloat(mapData.get("food")));
						pg.addSlice(slice);
					}
					
					if (mapData.get("home") != null && mapData.get("home").replace("0", "").replace(".", "").length() > 0) {
						price3Tv.setText(mapData.get("home"));
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#ffcc42"));
						slice.setValue(Float.parseFloat(mapData.get("home")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("driving") != null && mapData.get("driving").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#68abed"));
						price4Tv.setText(mapData.get("driving"));
						slice.setValue(Float.parseFloat(mapData.get("driving")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("communication") != null && mapData.get("communication").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#5bcfb5"));
						price5Tv.setText(mapData.get("communication"));
						slice.setValue(Float.parseFloat(mapData.get("communication")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("entertainment") != null && mapData.get("entertainment").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#ffa05c"));
						price6Tv.setText(mapData.get("entertainment"));
						slice.setValue(Float.parseFloat(mapData.get("entertainment")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("medical") != null && mapData.get("medical").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#6871ed"));
						price7Tv.setText(mapData.get("medical"));
						slice.setValue(Float.parseFloat(mapData.get("medical")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("finance") != null && mapData.get("finance").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#73d16d"));
						price8Tv.setText(mapData.get("finance"));
						slice.setValue(Float.parseFloat(mapData.get("finance")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("learning") != null && mapData.get("learning").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#ff675c"));
						price9Tv.setText(mapData.get("learning"));
						slice.setValue(Float.parseFloat(mapData.get("learning")));
						pg.addSlice(slice);
					}
					
					if(mapData.get("other") != null && mapData.get("other").replace("0", "").replace(".", "").length() > 0) {
						PieSlice slice = new PieSlice();
						slice.setColor(Color.parseColor("#000000"));
						price10Tv.setText(mapData.get("other"));
						slice.setValue(Float.parseFloat(mapData.get("other")));
						pg.addSlice(slice);
					}
					
					// A missing "sum" counts as 0. Example: "1234.567" becomes the double
					// 1234.567, and BigDecimal with HALF_UP gives 1234.57. "10" becomes "10.0"
					// through String.valueOf and is shown as 10.00.
					String totalPriceStr = String.valueOf(totalPrice + (mapData
							.get("sum") == null ? 0 : Double.parseDouble(mapData.get("sum"))));
					BigDecimal bd = new BigDecimal(totalPriceStr).setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPriceTv.setText(String.valueOf(bd));
				} else {
					result.printError();
				}
			}
		});
	}
}
