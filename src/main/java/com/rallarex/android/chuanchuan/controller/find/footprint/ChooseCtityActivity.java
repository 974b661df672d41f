/*
 * getProvince fills dataList from UserBo.chooseCityOne behind a wait dialog, and the adapter draws
 * each map's "name". A tap starts the second screen for result with request code CHOOSECITY.
 * onActivityResult then passes an OK result's Intent on, unchanged, as this screen's own result.
 * dataList is the only shared state: the callback replaces it, and the adapter reads the field on
 * every call.
 */
package com.rallarex.android.chuanchuan.controller.find.footprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 选择城市第一个界面: lists the provinces. Picking one opens ChooseCityTwoActivity with the
 * province id as CITYID; the city it returns (LONGITUDE, LATITUDE, CITY) is handed back to the
 * caller with RESULT_OK.
 */
public class ChooseCtityActivity extends AppBaseActivity {

	/**
	 * Request code checked in onActivityResult to recognise the city screen's answer.
	 */
	public static final int CHOOSECITY = 1;

	@FindViewById(id = R.id.listview)
	private ListView listViewLv;

	private BaseAdapter adapter;
	private List<Map<String, String>> dataList;
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// Starting with an empty list lets the adapter report zero rows before the first response
		// arrives.
		dataList = new ArrayList<Map<String, String>>();

		adapter = new listAdapter();
		listViewLv.setAdapter(adapter);
		listViewLv.setOnItemClickListener(itemClickListener);

		getProvince();
	}

	private void getProvince() {
		// The dialog is dismissed inside the callback on both the success and failure paths.
		waitDialog = WaitDialog.show(mActivity);
		UserBo.chooseCityOne(new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// The list reference is replaced rather than filled, which works because the
					// adapter reads the dataList field each time. Each map is expected to carry
					// "id" and "name".
					dataList = result.getListMap();
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
				waitDialog.dismiss();
			}
		});
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, ChooseCityTwoActivity.class);
			// The province's "id" string goes out as CITYID. A row whose map lacks "id" sends
			// null.
			intent.putExtra("CITYID", dataList.get(position).get("id"));
			startActivityForResult(intent, CHOOSECITY);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city screen's result (LONGITUDE, LATITUDE, CITY) goes back to whoever started this
		// screen.
		if (requestCode == CHOOSECITY && resultCode == Activity.RESULT_OK) {
			// The Intent carrying LONGITUDE, LATITUDE and CITY is forwarded as is. A cancelled
			// result leaves this screen open so another province can be picked.
			setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}

	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int item) {
			return dataList.get(item);
		}

		@Override
		public long getItemId(int id) {
			// Row ids are simply positions.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_choose_city, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.cityTv.setText(dataList.get(position).get("name"));
			// The arrow is always shown because every province leads to a city list.
			viewHolder.rightIv.setVisibility(View.VISIBLE);
			return convertView;
		}

		public class ViewHolder {
			TextView cityTv;
			ImageView rightIv;

			public ViewHolder(View view) {
				cityTv = (TextView) view.findViewById(R.id.city);
				rightIv = (ImageView) view.findViewById(R.id.right);
			}
		}
	}

}
