/*
 * Lets the user choose who may view an album: everyone ("square") or a chosen set of contacts
 * ("friends"), then submits that choice. onCreate reads the Square passed in the intent and
 * preselects the matching option. For the contact mode it also loads the current contacts through
 * UserBo.lookJurisdiction into friendList. The grid adapter draws friendList plus one trailing
 * "add" cell; tapping that cell opens ChooseContactsActivity with request code 1001, and its reply
 * replaces friendList in onActivityResult. Submit sends type and the comma-joined target ids
 * through UserBo.album_ju, and the back view, the back key and a successful submit all return
 * mType as the "type" result extra.
 */
package com.rallarex.android.chuanchuan.controller.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.circle.ChooseContactsActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Appoint;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.view.AppointView;
import com.rallarex.android.chuanchuan.view.BackView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class NewJurisdictionActivity extends AppBaseActivity {

	@FindViewById(id = R.id.backView)
	private BackView backView;// 返回
	@FindViewById(id = R.id.squareBtn)
	private ImageButton squareBtn;// 广场
	@FindViewById(id = R.id.appointBtn)
	private ImageButton appointBtn;// 指定
	@FindViewById(id = R.id.gridView)
	private GridView gridView;// 展示
	@FindViewById(id = R.id.submitBtn)
	private Button submitBtn;// 提交

	private int ScreenWidth;// 屏幕的宽度
	private int ItemWidth;// Item宽度

	/**
	 * Shared by the adapter, the id-joining helper and the submit call; getView reads its size
	 * without a null check, so it is created in onCreate and replaced by an empty list when the
	 * server returns none.
	 */
	private List<Appoint> friendList;// 指定
	private boolean squareChecked = false;
	private boolean appointChecked = false;
	private Square square;
	/**
	 * type is the pending choice sent on submit, while mType is the value handed back to the
	 * caller and changes only after a successful submit.
	 */
	private String type;
	private String mType;
	private WaitDialog waitDialog;

	/**
	 * One listener serves the three option and submit buttons and dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.appointBtn:// 指定
				appointChecked = true;
				squareChecked = false;
				type = "friends";
				squareBtn.setImageResource(R.mipmap.ic_checked_false);
				appointBtn.setImageResource(R.mipmap.ic_checked_true);
				if (submitBtn.getVisibility() == View.GONE) {
					submitBtn.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.squareBtn:// 广场
				appointChecked = false;
				squareChecked = true;
				type = "square";
				squareBtn.setImageResource(R.mipmap.ic_checked_true);
				appointBtn.setImageResource(R.mipmap.ic_checked_false);
				if (submitBtn.getVisibility() == View.GONE) {
					submitBtn.setVisibility(View.VISIBLE);
				}
				// Choosing square empties the contact list, so the grid shows only the add cell;
				// the joined id string is computed and discarded.
				friendList.clear();
				if (friendList == null) {
					friendList = new ArrayList<Appoint>();
				}
				targetIds(friendList);
				adapter.notifyDataSetChanged();
				break;
			case R.id.submitBtn:// 提交
				// type starts as the Square's own type, so submit does nothing while that is empty
				// and no option has been tapped.
				if (!TextUtils.isEmpty(type)) {
					AlbumJuridiction();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_just);
		square = getIntent().getParcelableExtra("square");
		mType = square.getType();
		friendList = new ArrayList<Appoint>();
		ScreenWidth = Window.getWith();
		// Six cells share the screen width minus 80 units converted by Window.toPx; e.g. 1080 px
		// minus 240 px gives 840 / 6 = 140 px per cell.
		ItemWidth = (ScreenWidth - Window.toPx(80)) / 6;
		gridView.setNumColumns(6);
		gridView.setAdapter(adapter);
		waitDialog = new WaitDialog(mActivity);
		type = square.getType();
		// Any type other than "square" counts as contact mode, and only that mode fetches the
		// current list; a null type throws at equals and is printed, leaving both flags false.
		try {
			if (square.getType().equals("square")) {
				squareChecked = true;
				appointChecked = false;
				squareBtn.setImageResource(R.mipmap.ic_checked_true);
				appointBtn.setImageResource(R.mipmap.ic_checked_false);
			} else {
				squareChecked = false;
				appointChecked = true;
				squareBtn.setImageResource(R.mipmap.ic_checked_false);
				appointBtn.setImageResource(R.mipmap.ic_checked_true);
				LookJurisdction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initListener();
	}

	/**
	 * 查询相册查看权限
	 */
	private void LookJurisdction() {
		waitDialog.show();
		UserBo.lookJurisdiction(square.getId(), new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				// Dismissed first so the dialog closes whether or not the request succeeded.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					// The server list replaces friendList outright.
					friendList = result.getListObj(Appoint.class);
					if (friendList == null) {
						friendList = new ArrayList<Appoint>();
					} else {
						targetIds(friendList);
					}
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * 监听事件的设置
	 */
	private void initListener() {
		submitBtn.setOnClickListener(onClickListener);
		squareBtn.setOnClickListener(onClickListener);
		appointBtn.setOnClickListener(onClickListener);
		// 返回按钮
		backView.setClickRun(new Runnable() {
			@Override
			public void run() {
				// Leaving without submitting hands back mType, which is the type the Square had on
				// entry unless a submit already succeeded.
				Intent intent = new Intent();
				intent.putExtra("type", mType);
				setResult(RESULT_OK, intent);
				mActivity.finish();
			}
		});
	}

	/**
	 * 编辑查看权限
	 */
	private void AlbumJuridiction() {
		waitDialog.show();
		// For an empty list targetIds returns null, so the square choice normally sends null ids.
		UserBo.album_ju(square.getId(), type, targetIds(friendList), new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					// Committing type to mType here makes the back paths report the new setting
					// too.
					mType = type;
					PrintUtil.ToastMakeText("编辑查看权限成功");
					Intent intent = new Intent();
					intent.putExtra("type", mType);
					setResult(RESULT_OK, intent);
					mActivity.finish();
				} else {
					result.printError();
				}
			}
		});
	}

	// friendList转字符串将targetId转换为targetIds
	private String targetIds(List<Appoint> friendList) {
		String targetIds = null;
		if (friendList != null && friendList.size() != 0) {
			targetIds = "";
			for (int i = 0; i < friendList.size(); i++) {
				targetIds += friendList.get(i).getTargetId() + ",";
			}
			if (friendList.size() > 0) {
				targetIds = targetIds.substring(0, targetIds.length() - 1);
			}
		}
		return targetIds;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; cancelled picks leave the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:// 选择添加指定联系人
				friendList.clear();
				// URLS and IDS are parallel comma lists read by the same index, and the loop
				// length follows IDS; e.g. IDS "3,5" with URLS "a,b" builds two Appoints, (3,a)
				// and (5,b).
				String[] urls = data.getStringExtra("URLS").split(",");
				String[] ids = data.getStringExtra("IDS").split(",");
				for (int i = 0; i < ids.length; i++) {
					Appoint appoint = new Appoint();
					appoint.setAvatarUrl(urls[i]);
					appoint.setTargetId(ids[i]);
					friendList.add(appoint);
				}
				adapter.notifyDataSetChanged();
				// Returning from the picker forces the contact mode, as if appointBtn had been
				// tapped.
				appointChecked = true;
				squareChecked = false;
				type = "friends";
				squareBtn.setImageResource(R.mipmap.ic_checked_false);
				appointBtn.setImageResource(R.mipmap.ic_checked_true);
				if (submitBtn.getVisibility() == View.GONE) {
					submitBtn.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// One more than the list for the trailing add cell; with no contacts only the add cell
			// shows.
			return friendList == null ? 1 : friendList.size() + 1;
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_add_appoint, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Applied on every bind because recycled views may come from either cell kind.
			viewHolder.appointView.setImageParam(ItemWidth);
			if (position < friendList.size()) {
				Appoint data = friendList.get(position);
				String avatarUrl = data.getAvatarUrl();
				if (!TextUtils.isEmpty(avatarUrl)) {
					GlideUtil.setImageUrl_Avg(viewHolder.appointView.getHeadIv(), avatarUrl);
				} else {
					viewHolder.appointView.getHeadIv().setImageResource(R.mipmap.bg_head);
				}
				// The tag encodes "kind/position", which the click listener splits to decide
				// between removing and adding.
				viewHolder.appointView.setTag("friends/" + position);
				viewHolder.appointView.getDeleteView().setTag(position);
				viewHolder.appointView.getDeleteView().setOnClickListener(myClickListener);
				viewHolder.appointView.getDeleteView().setVisibility(View.VISIBLE);
			} else {
				// Cleared because a recycled view may still carry a contact cell's delete tag and
				// visible delete button.
				viewHolder.appointView.getDeleteView().setTag(null);
				viewHolder.appointView.getDeleteView().setVisibility(View.GONE);
				viewHolder.appointView.setTag("add/" + position);
				GlideUtil.setImageUrl_Local(mActivity, viewHolder.appointView.getHeadIv(), R.mipmap.ic_add_appoint);
			}
			viewHolder.appointView.setOnClickListener(myClickListener);
			return convertView;
		}

		View.OnClickListener myClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.appointView: // 添加或可选
					if (v.getTag() != null) {
						// E.g. "friends/2" removes the third contact, while "add/3" opens the
						// picker and passes the current ids.
						String[] tag = ((String) v.getTag()).split("/");
						String kind = tag[0];
						int index = Integer.valueOf(tag[1]);
						Intent intent = new Intent();
						if (kind.equals("add")) {
							intent.setClass(mActivity, ChooseContactsActivity.class);
							intent.putExtra("IDS", targetIds(friendList));
							intent.putExtra("Album", "Album");
							mActivity.startActivityForResult(intent, 1001);
						} else {
							// notifyDataSetChanged re-binds every cell, so the position tags are
							// renumbered after the removal.
							friendList.remove(index);
							targetIds(friendList);
							if (submitBtn.getVisibility() == View.GONE) {
								submitBtn.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}
					}
					break;
				case R.id.deleteView:
					if (v.getTag() != null) {
						// The delete button's Integer tag gives the same removal as tapping the
						// contact cell.
						int position = (int) v.getTag();
						friendList.remove(position);
						targetIds(friendList);
						if (submitBtn.getVisibility() == View.GONE) {
							submitBtn.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}

		};

		// Caches the AppointView lookup so recycled rows skip findViewById.
		class ViewHolder {
			AppointView appointView;

			public ViewHolder(View convertView) {
				appointView = (AppointView) convertView.findViewById(R.id.appointView);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns mType exactly like the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("type", mType);
			setResult(RESULT_OK, intent);
			mActivity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
