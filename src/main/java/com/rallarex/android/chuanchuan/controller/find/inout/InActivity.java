/*
 * Lists one month's income by day. The "Date" extra and the fixed type "in" go to
 * InOutBo.monthList; a successful reply replaces dataList and refreshes a plain BaseAdapter. Each
 * row shows a day derived from createTime and that day's sum.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 月收入列表
 *
 */
public class InActivity extends AppBaseActivity {
	
	
	@FindViewById(id = R.id.listview)
	private ListView listView;
	
	private BaseAdapter adapter;
	
	/**
	 * Starts empty, so the adapter reports zero rows until the reply arrives.
	 */
	private List<Map<String, String>> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in);
		
		dataList = new ArrayList<Map<String,String>>();
		adapter = new listAdapter();
		listView.setAdapter(adapter);
		
		String time = getIntent().getStringExtra("Date");
		
		// The balance type is fixed to "in" here, so this screen only asks for income.
		initList(time, "in");
	}
	
	private void initList(String time,String balanceType) {
		InOutBo.monthList(time, balanceType, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// The whole list is replaced by the reply; there is no paging here.
					dataList = result.getListMap();
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position rather than the map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler viewHandler = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_report, null);
				viewHandler = new ViewHandler(convertView);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			
			Map<String, String> data = dataList.get(position);
			// createTime is parsed with Long.valueOf, so a missing or non-numeric value throws.
			// TimeUtil.getDateToDay then turns it into the day text shown as the row's name.
			Long createTime = Long.valueOf(data.get("createTime"));
			String time = TimeUtil.getDateToDay(createTime);
			viewHandler.nameTv.setText(time);
			viewHandler.priceTv.setText(data.get("sum"));
			
			return convertView;
		}

		private class ViewHandler {
			TextView nameTv;
			TextView priceTv;

			ViewHandler(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.name);
				priceTv = (TextView) convertView.findViewById(R.id.price);
			}
		}
	}
}
