/*
 * Shows the user's trip footprints both as a paged list and as start/end markers on a Baidu map,
 * together with the total mileage. Each onStart reloads page 0 (footPrint) and the mileage (num),
 * then builds the map and a new location client. Scrolling the list triggers loadMoreCallBack,
 * which appends further pages to dataList and redraws every marker through initMaker. A row's
 * delete button records the row in index and opens promptDialog. dialogListener then removes that
 * row and calls deleteFoot, which reloads page 0 and the mileage on success. dataList, pageNum,
 * totalPage and index are shared by these callbacks and the adapter.
 */
package com.rallarex.android.chuanchuan.controller.find.footprint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.ShareDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener.LoadMoreCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class FootprintActivity extends AppBaseActivity {

	// 地图相关
	private LocationClient locClient;
	private boolean isFirstLoc = true; // 是否首次定位
	private BaiduMap baiduMap;
	private boolean GpsOpen = false;

	private PoiSearch poiSearch;

	@FindViewById(id = R.id.heppend)
	private ImageView heppendBtn;
	@FindViewById(id = R.id.open)
	private ImageView openBtn;
	@FindViewById(id = R.id.close)
	private ImageView closeBtn;
	@FindViewById(id = R.id.share)
	private ImageView shareBtn;

	@FindViewById(id = R.id.bmap_view)
	private MapView mapView;
	@FindViewById(id = R.id.listview)
	private ListView listviewLv;

	private BaseAdapter adapter;

	/**
	 * pageNum is the last page loaded, counting from 0, and totalPage is the server's page count.
	 * With pageNum 0 and totalPage 1, loadMore requests nothing.
	 */
	private int pageNum = 0;
	private int totalPage = 1;
	private List<Map<String, String>> dataList;
	/**
	 * These four are overwritten for every row in the loaders' loops, so afterwards they hold the
	 * last row's coordinates.
	 */
	private double startLongitude;
	private double endLongitude;
	private double startLatitude;
	private double endLatitude;
	private String distances;
	private WaitDialog waitDialog;
	/**
	 * Position of the row whose delete button was last tapped. dialogListener reads it when the
	 * prompt is confirmed.
	 */
	private int index;
	@FindViewById(id = R.id.number_tv)
	private TextView numberTv;
	@FindViewById(id = R.id.total)
	private TextView totalTv;

	private ShareDialog shareDialog;

	private PromptDialog promptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprint);

		dataList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		shareDialog = new ShareDialog(mActivity);
		promptDialog = new PromptDialog(mActivity);

		// The listener is built with loadMoreCallBack and the inflater and is installed as the
		// list's scroll listener, so scrolling is what triggers loadMore.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listviewLv, mInflater, loadMoreCallBack);
		listviewLv.setOnScrollListener(loadMoreListener);
		listviewLv.setAdapter(adapter);
		listviewLv.setOverScrollMode(View.OVER_SCROLL_NEVER);

		heppendBtn.setOnClickListener(onClickListener);
		openBtn.setOnClickListener(onClickListener);
		closeBtn.setOnClickListener(onClickListener);
		shareBtn.setOnClickListener(onClickListener);

		mapView.showScaleControl(false);
		mapView.removeViewAt(1);

	}

	private LoadMoreCallBack loadMoreCallBack = new LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			// Stops when the next page would be past the end. With pageNum 2 and totalPage 3, 3 >=
			// 3 holds, so the footer is hidden and nothing is fetched. With totalPage 4, page 3 is
			// requested.
			if (1 + pageNum >= totalPage) {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
			} else {
				UserBo.footPrint(pageNum + 1, new NewResultCallBack() {
					@Override
					public void onResultSuccess(Result result) {
						if (result.isSuccess()) {
							// New rows are appended, and pageNum takes the server's value instead
							// of being incremented locally.
							dataList.addAll(result.getListMap());
							pageNum = result.getPageNum();
							totalPage = result.getTotalPage();

							initMaker();
							for (int i = 0; i < dataList.size(); i++) {
								startLongitude = Double.parseDouble(dataList.get(i).get("startLongitude"));
								startLatitude = Double.parseDouble(dataList.get(i).get("startLatitude"));
								endLongitude = Double.parseDouble(dataList.get(i).get("endLongitude"));
								endLatitude = Double.parseDouble(dataList.get(i).get("endLatitude"));
							}

							adapter.notifyDataSetChanged();
						} else {
							result.printError();
						}
						// The footer is hidden after both success and failure, so a failed page
						// does not leave the spinner showing.
						if (footerView != null) {
							footerView.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	};

	/**
	 * Clears the map's markers, then adds two per row using the same icon. Every coordinate must
	 * parse as a double: null throws NullPointerException and other text throws
	 * NumberFormatException. baiduMap is assigned only in setLocationClient, so this must not run
	 * before onStart has called it.
	 */
	private void initMaker() {
		baiduMap.clear();
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, String> data = dataList.get(i);
			double startLatitude = Double.parseDouble(data.get("startLatitude"));
			double startLongitude = Double.parseDouble(data.get("startLongitude"));
			double endLatitude = Double.parseDouble(data.get("endLatitude"));
			double endLongitude = Double.parseDouble(data.get("endLongitude"));

			LatLng pointStart = new LatLng(startLatitude, startLongitude);
			LatLng pointEnd = new LatLng(endLatitude, endLongitude);

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.bg_location);

			OverlayOptions optionStart = new MarkerOptions().position(pointStart).icon(bitmap);
			OverlayOptions optionEnd = new MarkerOptions().position(pointEnd).icon(bitmap);

			// 在地图上添加Marker，并显示
			baiduMap.addOverlay(optionStart);
			baiduMap.addOverlay(optionEnd);
		}
	}

	@Override
	public void onStart() {
		// Runs on every return to the screen, for example after NewFootprintActivity, so the list
		// and mileage are refreshed each time. The map and a fresh LocationClient are also created
		// here; onStop stops the client.
		footPrint();
		num();
		// 地图
		setLocationClient();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Allows locListener's one-time recentering to happen again after the activity has been
		// stopped and restarted.
		isFirstLoc = true;
	}

	private void setLocationClient() {
		mapView.showZoomControls(false); // 隐藏缩放控件
		baiduMap = mapView.getMap();
		// Sets zoom 15 first, but locationToMapShow on the next line animates to zoom 4.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		locationToMapShow(31.54321, 112.0011214); // 地图显示定位地点

		baiduMap.setMyLocationEnabled(true); // 显示自己位置

		locClient = new LocationClient(mActivity);
		locClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a location fix every 1000 ms until locClient.stop().
		option.setScanSpan(1000);
		locClient.setLocOption(option);
		locClient.start();
	}

	private void num() {
		UserBo.tralveMileage(new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					distances = result.getData();

					// Both views get the same text; the open/close buttons decide which one is
					// visible. A reply of "12.5" shows as "总里程数  12.5km".
					numberTv.setText("总里程数  " + distances + "km");
					totalTv.setText("总里程数  " + distances + "km");
				} else {
					result.printError();
				}
			}
		});
	}

	private BDLocationListener locListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}

			// Recenters at most once per start, and only while both flags are true. It moves to
			// the same fixed point as setLocationClient, not to the received location.
			if (GpsOpen && isFirstLoc) {
				isFirstLoc = false;
				locationToMapShow(31.54321, 112.0011214);
			}
		}
	};

	private void footPrint() {
		UserBo.footPrint(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Replaces the whole list with page 0 and resets the paging, so any pages
					// appended by loadMore are dropped.
					dataList = result.getListMap();
					pageNum = result.getPageNum();
					totalPage = result.getTotalPage();

					initMaker();
					for (int i = 0; i < dataList.size(); i++) {
						startLongitude = Double.parseDouble(dataList.get(i).get("startLongitude"));
						startLatitude = Double.parseDouble(dataList.get(i).get("startLatitude"));
						endLongitude = Double.parseDouble(dataList.get(i).get("endLongitude"));
						endLatitude = Double.parseDouble(dataList.get(i).get("endLatitude"));
					}

					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map view is told about pause and resume so it follows the activity's lifecycle.
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The next onStart makes and starts a new client.
		locClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locClient != null) {
			locClient.stop();
		}
		if (mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
		}
	}

	//地图移动至定位地点
	private void locationToMapShow(double lat, double lng) {
		PrintUtil.log("locationToMapShow:" + lat + "," + lng);
		LatLng ll = new LatLng(lat, lng);
		// Starts from the map's current status and overrides only the zoom (4) and the centre,
		// then animates to the result.
		MapStatus mapStatus = new MapStatus.Builder(baiduMap.getMapStatus()).zoom(4f).target(ll).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		baiduMap.animateMapStatus(mapStatusUpdate);
	}

	// 点击事件监听
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.heppend:
				// Footprints added there appear on return, because onStart reloads the list.
				startActivity(new Intent(mActivity, NewFootprintActivity.class));
				break;
			case R.id.share:
				// Requires a cached user, because its id is appended as the userId query parameter
				// of the shared link.
				String url = "share/share_travel.htm?userId=" + UserCache.getUser().getId();				
				shareDialog.setShareData("我的出行足迹", "查看我的阿拉串串-出行足迹，比比我们的总里程数。", "http://cdn.app.example/ic_position_pic.jpg", "http://api.app.example/" + url);
				shareDialog.show();
				break;
			case R.id.open:
				// The open and close cases are mirror images. Open hides the list and totalTv and
				// shows numberTv. Close restores the list and totalTv. Each also swaps which of
				// the two buttons is shown.
				listviewLv.setVisibility(View.GONE);
				numberTv.setVisibility(View.VISIBLE);
				totalTv.setVisibility(View.GONE);
				closeBtn.setVisibility(View.VISIBLE);
				openBtn.setVisibility(View.GONE);
				break;
			case R.id.close:
				closeBtn.setVisibility(View.GONE);
				openBtn.setVisibility(View.VISIBLE);
				listviewLv.setVisibility(View.VISIBLE);
				numberTv.setVisibility(View.GONE);
				totalTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private class listAdapter extends BaseAdapter {

		public listAdapter() {
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int item) {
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
				convertView = mInflater.inflate(R.layout.item_footprin, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> data = dataList.get(position);
			// travelTime must match this pattern. A ParseException is caught, but the two time
			// views then keep whatever text a recycled row left in them.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(data.get("travelTime"));
				String time = TimeUtil.getDateToStringday(date.getTime());

				// Needs a formatted string of at least 10 characters. For a value shaped like
				// yyyy-MM-dd, these give the day and the year-month.
				String timeOne = time.substring(8, 10);
				String timeTwo = time.substring(0, 7);

				viewHolder.timeOneTv.setText(timeOne);
				viewHolder.timeTwoTv.setText(timeTwo);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.dayNumTv.setText(data.get("travelDay"));
			// Addresses of up to 4 characters are shown whole. Longer ones keep their first 3
			// characters plus "...", so "ABCDEF" shows as "ABC...". A null address throws
			// NullPointerException.
			if (data.get("startAddress").length() <= 4) {
				viewHolder.startTv.setText(data.get("startAddress"));
			} else {
				viewHolder.startTv.setText(data.get("startAddress").substring(0, 3) + "...");
			}

			if (data.get("endAddress").length() <= 4) {
				viewHolder.endTv.setText(data.get("endAddress"));
			} else {
				viewHolder.endTv.setText(data.get("endAddress").substring(0, 3) + "...");
			}

			// Visibility is set in both branches because recycled rows may come from a row that
			// had remarks.
			if (TextUtils.isEmpty(data.get("describetion"))) {
				viewHolder.remarksTv.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.remarksTv.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.remarksTv.setText(data.get("describetion"));
			}

			// The holder's click listener reads the position from this tag, because the same
			// holder is reused for different rows.
			viewHolder.deleteBtn.setTag(position);

			// Any nature other than "work", including null, is shown as travel in green.
			if ("work".equals(data.get("nature"))) {
				viewHolder.typeTv.setText("出差");
				viewHolder.typeTv.setBackgroundColor(Color.parseColor("#ffb400"));
			} else {
				viewHolder.typeTv.setText("旅行");
				viewHolder.typeTv.setBackgroundColor(Color.parseColor("#72c241"));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView startTv, timeOneTv, timeTwoTv, endTv, typeTv, dayNumTv, remarksTv;
			ImageView deleteBtn;
			View line;

			public ViewHolder(View view) {
				timeOneTv = (TextView) view.findViewById(R.id.time_one);
				timeTwoTv = (TextView) view.findViewById(R.id.time_two);
				startTv = (TextView) view.findViewById(R.id.start);
				typeTv = (TextView) view.findViewById(R.id.type);
				endTv = (TextView) view.findViewById(R.id.end);
				dayNumTv = (TextView) view.findViewById(R.id.day_num);
				remarksTv = (TextView) view.findViewById(R.id.remarks);
				deleteBtn = (ImageView) view.findViewById(R.id.delete);
				line = view.findViewById(R.id.line);

				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the row's current position in index. dialogListener acts only on
						// views tagged "DELETE", the same string passed to setTitle here.
						index = Integer.parseInt(deleteBtn.getTag().toString());
						String message = "确认要删除足迹？";
						promptDialog.setTitle(message, "DELETE");
						promptDialog.setConfirmOnClick(dialogListener);
						promptDialog.show();
					}
				});
			}
		}
	}

	// 提示框调用的方法
	private OnClickListener dialogListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag().toString().equals("DELETE")) {
				// The row's "id" must parse as an integer. It is read before the local removal
				// below shifts the list.
				Map<String, String> map = dataList.get(index);

				deleteFoot(Integer.parseInt(map.get("id")));

				// The row is removed locally before the server replies. On success, footPrint
				// reloads from page 0 and num() reloads the mileage.
				dataList.remove(index);
				adapter.notifyDataSetChanged();
				promptDialog.dismiss();
			}
		}
	};

	private void deleteFoot(int id) {
		// The wait dialog is dismissed whether or not the server accepts the delete. A refused
		// delete only prints the error, so the row removed locally stays hidden until the next
		// reload.
		waitDialog = WaitDialog.show(mActivity);
		UserBo.deleteFoot(id, new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("移除成功");
					footPrint();
					num();
				} else {
					result.printError();
				}
				waitDialog.dismiss();
			}
		});
	}
}
