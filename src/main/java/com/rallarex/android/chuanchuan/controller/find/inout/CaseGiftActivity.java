/*
 * Shows a paged, swipe-to-delete list of cash gift records for either outgoing or incoming money,
 * together with a total for the selected type. The radio group sets balanceType, and each change
 * calls cashCount for the total and cashList to reload page 0. LoadMoreListener then appends later
 * pages to the same dataList until pageNum + 1 reaches totalPage. Swiping a row offers a delete
 * item that records the row's id and position and asks for confirmation through PromptDialog; a
 * successful delete removes the row and refreshes the total. Adding or tapping a row opens
 * AddCashGiftActivity, and an OK result reloads both the total and the list.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;
import com.rallarex.android.chuanchuan.entity.ThineTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 现金礼金列表
 *
 */
public class CaseGiftActivity extends AppBaseActivity {

	/**
	 * The first child selects outgoing ("out") records; any other checked child selects incoming
	 * ("in") records.
	 */
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	
	@FindViewById(id = R.id.listview)
	private SwipeMenuListView listView;
	
	@FindViewById(id = R.id.add)
	private View addV;
	
	@FindViewById(id = R.id.total_price)
	private TextView totalPriceTv;
	
	@FindViewById(id = R.id.price_name)
	private TextView priceNameTv;
	
	/**
	 * The adapter reads the dataList field on every call, so replacing dataList and then notifying
	 * is enough to redraw.
	 */
	private BaseSwipeListAdapter adapter;

	/**
	 * Each row is a string map; the keys read here are id, updateTime, name, matter and amount.
	 * cashList replaces the list, load-more appends to it, and a delete removes one entry.
	 */
	private List<Map<String, String>> dataList;
	
	private PromptDialog promptDialog;
	
	/**
	 * Set when the swipe delete item is tapped and read only after the dialog is confirmed, so it
	 * always holds the last row swiped.
	 */
	private int deleteId;
	
	/**
	 * Gives every row the same single delete item, 200 wide with 14-size title text.
	 */
	private SwipeMenuCreator menuCreator  = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
			deleteItem.setTitle("删除");
			deleteItem.setWidth(200);
			deleteItem.setTitleColor(Color
					.parseColor("#ffffff"));
			deleteItem.setTitleSize(14);
			deleteItem.setBackground(new ColorDrawable(Color
					.parseColor("#f75555")));
			menu.addMenuItem(deleteItem);
		}
	};
	
	/**
	 * The row index to drop from dataList once the server confirms the delete; it is paired with
	 * deleteId.
	 */
	private int positionNum;
	
	private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// A missing or non-numeric "id" in the row map makes parseInt throw here.
			deleteId = Integer.parseInt(dataList.get(position).get("id"));
			positionNum = position;
			// dialogListener acts only when the clicked view's tag equals "DELETE", the same
			// string passed here.
			promptDialog.setTitle("确认删除该条记录？", "DELETE");
			promptDialog.show();
			return false;
		}
	};
	
	private View.OnClickListener dialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if ("DELETE".equals(object)) { //确认删除
				promptDialog.dismiss();
				fundaccount(deleteId);
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, AddCashGiftActivity.class);
			// The request code is 1, but onActivityResult checks only for RESULT_OK.
			startActivityForResult(intent, 1);
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mActivity, AddCashGiftActivity.class);
			// Editing passes the whole row as JSON under "DATA"; the add button passes no extra.
			intent.putExtra("DATA", JSONUtil.toString(dataList.get(position)));
			startActivityForResult(intent, 1);
		}
	};
	
	private String balanceType;
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the first child is compared, so any other button means income.
			if (group.getChildAt(0).getId() == checkedId) {
				balanceType = "out";
				priceNameTv.setText("总支出");
			} else {
				balanceType = "in";
				priceNameTv.setText("总收入");
			}
			
			// Both the total and page 0 are requested again for the new type.
			cashCount();
			cashList();
		}
	};
	
	/**
	 * pageNum is the zero-based index of the last page loaded, and totalPage is the page count
	 * from the server. With the starting values 0 and 1, load-more does nothing before the first
	 * reply, because 0 + 1 >= 1.
	 */
	private int pageNum = 0;
	private int totalPage = 1;
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			// Example: pageNum 2 and totalPage 3 give 3 >= 3, so no request is sent and the footer
			// is hidden.
			if (pageNum + 1 >= totalPage) {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}

				return;
			}

			InOutBo.cashList(pageNum + 1, balanceType, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						dataList.addAll(result.getListMap());
						adapter.notifyDataSetChanged();
						// The page counters come from the server's reply, not from incrementing
						// pageNum locally.
						pageNum = result.getPageNum();
						totalPage = result.getTotalPage();
					} else {
						result.printError();
					}

					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_gift);
		
		dataList = new ArrayList<Map<String,String>>();
		adapter = new listAdapter();
		listView.setAdapter(adapter);
		
		promptDialog = new PromptDialog(mActivity);
		promptDialog.setConfirmOnClick(dialogListener);
		// The listener must be set before the first button is checked on the next line, because
		// that check triggers the first "out" load.
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton) optionRg.getChildAt(0)).setChecked(true);
		
		addV.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(onItemClickListener);
		
		// Scrolling calls loadMoreCallBack through this listener, which hands it a footer view to
		// hide when the load finishes.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView,
				mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(onMenuItemClickListener);
	}
	
	/**
	 * Deletes the record with the given id, then removes the row at positionNum locally instead of
	 * reloading the page. The page counters are not changed; only the total is requested again.
	 */
	private void fundaccount(int id) {
		UserBo.fundaccount(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("删除成功");
					dataList.remove(positionNum);
					adapter.notifyDataSetChanged();
					cashCount();
				} else {
					result.printError();
				}
			}
		});
	}
	
	/**
	 * For "out", a nonzero total gets a leading minus: "35.5" is shown as "-35.5", while "0" stays
	 * "0".
	 */
	private void cashCount() {
		InOutBo.cashCount(balanceType, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				String price = result.getData();
				if("out".equals(balanceType))
					totalPriceTv.setText("0".equals(price)?price:("-" +price));
				else
					totalPriceTv.setText(price);
			}
		});
	}
	
	private void cashList() {
		InOutBo.cashList(0, balanceType, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// The list is replaced, not appended to, so switching type discards any pages
					// loaded for the other type.
					dataList = result.getListMap();
					adapter.notifyDataSetChanged();
					pageNum = result.getPageNum();
					totalPage = result.getTotalPage();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * getItem returns the position rather than the map; callers read rows from dataList directly.
	 */
	private class listAdapter extends BaseSwipeListAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ContentViewWrapper getViewAndReusable(int position,
				View convertView, ViewGroup parent) {
			ViewHandler viewHandler = null;
			// false for a freshly inflated view and true for a recycled one; the flag is passed to
			// ContentViewWrapper.
			boolean reUsable = true;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_case_gift, null);
				viewHandler = new ViewHandler(convertView);
				convertView.setTag(viewHandler);
				reUsable = false;
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			
			Map<String, String> data = dataList.get(position);
			// updateTime is parsed as a long and formatted as yyyy-MM-dd; a missing value makes
			// parseLong throw.
			viewHandler.timeTv.setText(TimeUtil.getDateToString(Long.parseLong(data.get("updateTime")), "yyyy-MM-dd"));
			viewHandler.nameTv.setText(data.get("name"));
			
			String matter = data.get("matter");
			// The matter code is matched against each ThineTypeEnum value; if no constant matches,
			// the text view is not set.
			for (ThineTypeEnum e : ThineTypeEnum.values()) {
				if (e.getValue().equals(matter))
					viewHandler.matterTv.setText(e.getDescription());
			}
			
			// Outgoing amounts get a minus prefix, the same sign rule the total uses.
			if("out".equals(balanceType)){
				viewHandler.priceTv.setText("-" +data.get("amount"));
			} else {
				viewHandler.priceTv.setText(data.get("amount"));
			}
			
			return new ContentViewWrapper(convertView, reUsable);
		}

		private class ViewHandler {
			TextView timeTv;
			TextView nameTv;
			TextView matterTv;
			TextView priceTv;

			ViewHandler(View convertView) {
				timeTv = (TextView) convertView.findViewById(R.id.time);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				matterTv = (TextView) convertView.findViewById(R.id.matter);
				priceTv = (TextView) convertView.findViewById(R.id.price);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the total and the list are reloaded only on RESULT_OK, for either request.
		if ( resultCode == Activity.RESULT_OK) {
			cashCount();
			cashList();
		}
	}
}
