/*
 * Lets the user pick a city from a list fetched from the server, using the city id passed in the
 * "CITYID" intent extra. onCreate starts the fetch and then attaches the adapter. getCity replaces
 * dataList, and listAdapter renders whatever dataList currently holds. When a row is tapped,
 * itemClickListener sends that city's id to the server. Only after the server accepts it does the
 * activity store the city in the cached user, return the city's name and coordinates to its caller
 * and close.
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
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class ChooseCityTwoActivity extends AppBaseActivity {

	@FindViewById(id = R.id.listview)
	private ListView listViewLv;

	private BaseAdapter adapter;
	private List<Map<String, String>> dataList;
	private String cityId;
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city_two);
		dataList = new ArrayList<Map<String, String>>();

		// The extra arrives as a string, so Integer.parseInt throws NumberFormatException if it is
		// missing or not a plain integer.
		cityId = getIntent().getStringExtra("CITYID");

		// The reply callback calls adapter.notifyDataSetChanged(), and adapter is only assigned on
		// the lines below, so the reply must arrive after onCreate has finished.
		getCity(Integer.parseInt(cityId));

		adapter = new listAdapter();
		listViewLv.setAdapter(adapter);
		listViewLv.setOnItemClickListener(itemClickListener);
	}

	private void getCity(int id) {
		waitDialog = WaitDialog.show(mActivity);
		UserBo.chooseCityTwo(id, new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				// On success the field is pointed at a new list rather than filled in place. This
				// works because listAdapter reads the dataList field on every call. The wait
				// dialog is dismissed in both branches.
				if (result.isSuccess()) {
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
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The tapped row's "id" goes in the seventh argument and every other field is null.
			// position is final so the reply callback can read the same row.
			UserBo.updateUserInfo(null, null, null, null, null, null, dataList.get(position).get("id"), new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						// The cached user's city changes only once the server has taken it.
						User user = UserCache.getUser();
						user.setCity(dataList.get(position).get("name"));
						UserCache.putUser(user);
						PrintUtil.ToastMakeText("地址修改成功");
						// The extras go back on the intent that started this activity, and
						// RESULT_OK delivers them to the caller. If the server refuses, the error
						// is printed and the screen stays open.
						Intent intent = getIntent();
						intent.putExtra("LONGITUDE", dataList.get(position).get("longitude"));
						intent.putExtra("LATITUDE", dataList.get(position).get("latitude"));
						intent.putExtra("CITY", dataList.get(position).get("name"));
						setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					} else {
						result.printError();
					}
				}
			});

		}
	};

	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the row's map.
			return item;
		}

		@Override
		public long getItemId(int id) {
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
			Map<String, String> data = dataList.get(position);
			viewHolder.cityTv.setText(data.get("name"));
			// The arrow image is hidden on every row, including recycled ones.
			viewHolder.rightIv.setVisibility(View.GONE);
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
