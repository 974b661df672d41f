/*
 * Looks up other users and sends them friend requests. With a non-empty JSON "DATA" extra, the
 * activity parses it into sweepdata and sets sweepMode to 1. The list then shows exactly that one
 * user, even after later searches. Otherwise a search or enter action in the box calls search,
 * which replaces dataList with the server's result maps. A row's add button calls UserBo.addFriend
 * with that row's id, and on success marks the same map's isFriend as "loadding" so the row
 * redraws as pending.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class SerachActivity extends AppBaseActivity{
	
	@FindViewById(id=R.id.find_list)
	private ListView listViewLv;
	@FindViewById(id=R.id.hint)
	private TextView hintTv;
	@FindViewById(id=R.id.message)
	private EditText searchEt;
	private BaseAdapter adapter;
	/**
	 * Replaced wholesale by each search result; the adapter reads the field on every call, so it
	 * sees the new list after notifyDataSetChanged.
	 */
	private List<Map<String, String>> dataList;
	private InputMethodManager imm;
	private	Map<String, String> sweepdata;//扫二维码的数据
	/**
	 * Any value above 0 makes getCount return 1 and every row render sweepdata instead of
	 * dataList.
	 */
	private int sweepMode=0;//如果是扫二维码进来的sweepMode为1

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_serach);
		Intent intent = getIntent();
		// An absent or empty extra leaves sweepMode at 0, and the list starts empty.
		if(!TextUtils.isEmpty(intent.getStringExtra("DATA"))){
			//如果是扫二维码进来的则会有数据
			 sweepdata = JSONUtil.getMapStr(intent.getStringExtra("DATA"));
			 sweepMode=1;
		}
		BaseActivity mActivity = this.mActivity;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		dataList = new ArrayList<Map<String,String>>();
		adapter = new listAdapter();
		listViewLv.setAdapter(adapter);
		searchEt.setOnEditorActionListener(onEditorActionListener);
	}
	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Acts only when a key event comes with the action (IME_NULL is reported for the enter
			// key); empty text is consumed without searching.
			if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
					&& event != null) {
				if(!TextUtils.isEmpty(searchEt.getText().toString())){
					search();
					imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0); 
				}
				handled = true;
			}
			return handled;
		}
	};
	
	
	/** 处理回车键 搜索事件*/
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
		// Reacts only to the enter key's ACTION_DOWN, so releasing the same press does not search
		// again; the keyboard is hidden first if the input method is active.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){ 
			InputMethodManager imValue = (InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE));
		    if (imValue.isActive()) {
		        imValue.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		    }
		    search();
		    handled = true;
        }
		return handled;
		}
	};

	private void search(){
		// The box text is sent as typed, without trimming.
		String message = searchEt.getText().toString();
		UserBo.search(message, new NewResultCallBack(){
			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					// The list reference is swapped rather than refilled, so a map captured by a
					// pending add-button callback belongs to the old list.
					dataList = result.getListMap();
					if(dataList.size()==0){
						PrintUtil.ToastMakeText("该用户不存在");
					}
					adapter.notifyDataSetChanged();
					// An empty result hides the list and shows hintTv in its place.
					if(dataList.size()==0){
							hintTv.setVisibility(View.VISIBLE);
							listViewLv.setVisibility(View.GONE);
					}else{
							hintTv.setVisibility(View.GONE);
							listViewLv.setVisibility(View.VISIBLE);
					}
				}else {
					result.printError();
				}
			}
		});
	}
	
	private class listAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// In scan mode there is exactly one row, whatever dataList holds.
			return  sweepMode>0?1:dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.item_search, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			if(sweepMode>0){
					GeekBitmap.display(sweepdata.get("avatarUrl")+"@1e_1c_0o_0l_70h_70w_90q.src",viewHolder.headIv.getImageView());
					// isFriend "Y" shows the added label, "N" the add button, and "loadding" the
					// pending label.
					if("Y".equals(sweepdata.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.GONE);
						viewHolder.hintTv.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setText("已添加");
					}else if("N".equals(sweepdata.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setVisibility(View.GONE);
					}else if("loadding".equals(sweepdata.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.GONE);
						viewHolder.hintTv.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setText("等待验证");
					}
					viewHolder.nameTv.setText(sweepdata.get("nickname"));
					// In scan mode the tag holds the user's id, in search mode the row position;
					// the click handler parses either one as an int.
					viewHolder.addBtn.setTag(sweepdata.get("id"));
				}else if(sweepMode==0){
					Map<String, String> mapData = dataList.get(position);
					GeekBitmap.display(mapData.get("avatarUrl")+"@1e_1c_0o_0l_70h_70w_90q.src",viewHolder.headIv.getImageView());
					viewHolder.nameTv.setText(mapData.get("nickname"));
					viewHolder.addBtn.setTag(position);
					
					if("Y".equals(mapData.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.GONE);
						viewHolder.hintTv.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setText("已添加");
					}else if("N".equals(mapData.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setVisibility(View.GONE);
					}else if("loadding".equals(mapData.get("isFriend"))){
						viewHolder.addBtn.setVisibility(View.GONE);
						viewHolder.hintTv.setVisibility(View.VISIBLE);
						viewHolder.hintTv.setText("等待验证");
					}
				}
			return convertView;
			}

			class ViewHolder{
				/**
				 * The add-button listener is set once per inflated view and finds its row through
				 * the button's tag, which getView rewrites on every bind.
				 */
				public ViewHolder(View convertView) {
					headIv =(HeadView) convertView.findViewById(R.id.head);
					nameTv=(TextView) convertView.findViewById(R.id.name);
					hintTv=(TextView) convertView.findViewById(R.id.hint);
					addBtn=(Button) convertView.findViewById(R.id.add);
					hintOnTv=(TextView) convertView.findViewById(R.id.hint_on);
					addBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// E.g. tag 3 selects dataList.get(3); in scan mode the parsed value is
							// not used for lookup.
							final int position = Integer.parseInt(addBtn.getTag().toString());
							Map<String, String> mapData;
							if(sweepMode>0){
							 mapData = sweepdata;
							}else{
							 mapData = dataList.get(position);
							}
							// Captured so the success callback updates the map that was clicked,
							// even if a later search has replaced dataList.
							final Map<String, String> map = mapData;
							// The map's id value must parse as an int.
							UserBo.addFriend(Integer.parseInt(mapData.get("id")), new NewResultCallBack(){
								@Override
								public void onResultSuccess(Result result) {
									if(result.isSuccess()){
										PrintUtil.ToastMakeText("已发送添加请求");
										if(sweepMode>0){
											sweepdata.put("isFriend","loadding");
										}else{
											map.put("isFriend","loadding");
										}
										adapter.notifyDataSetChanged();
									}else {
										result.printError();
									}
								}
							});
						}
					});
				}
				HeadView headIv;
				TextView nameTv;
				TextView hintTv;
				Button addBtn;
				TextView  hintOnTv;
			}
	}
}
