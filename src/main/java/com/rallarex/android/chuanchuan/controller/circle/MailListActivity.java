/*
 * directory() flattens the server's groups into two parallel lists, rowList and groupNameList. The
 * anonymous adapter draws these lists and the item-click handler reads them by position. Tapping a
 * 好友 row stores it in friends and opens updateNameDialog. The buttons of all three dialogs go
 * through onBtnListener, which switches on view id. deleteFriend and remarks both read friends, so
 * a friend row must have been tapped first; each reloads the list on success.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.user.MailSeachActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.RemarksDialog;
import com.rallarex.android.chuanchuan.dialog.UpdateNameDialog;
import com.rallarex.android.chuanchuan.entity.Friends;
import com.rallarex.android.chuanchuan.entity.Group2;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 通讯录：列出 directory_list 返回的新的朋友、好友和圈子(每组的成员都在 friendForms 里)。
 * 点好友可修改备注或删除好友，点圈子进入圈子详情，点新的朋友进入对方资料页处理申请；
 * 顶部进入搜索(MailSeachActivity)和添加好友(AddActivity)。每次回到本页都重新加载，
 * 服务器在读取通讯录时把新朋友的申请记为已看过，首页通讯录上的红点因此不再出现。
 */
public class MailListActivity extends AppBaseActivity {

	/**
	 * These names are compared with Group2.getGroupName(), and directory() drops any group with
	 * another name. The click handler treats every row that is neither 好友 nor 圈子 as a new-friend
	 * row.
	 */
	private static final String GROUP_NEW = "新的朋友";
	private static final String GROUP_FRIEND = "好友";
	private static final String GROUP_CIRCLE = "圈子";

	@FindViewById(id = R.id.listView)
	private ListView listView;
	@FindViewById(id = R.id.search)
	private View searchV;
	@FindViewById(id = R.id.add_friend)
	private View addFriendV;
	@FindViewById(id = R.id.hint)
	private TextView hintTv;

	/**
	 * All three dialogs share onBtnListener, which tells buttons apart only by view id, so delete,
	 * remarks, submit and confirm must be distinct ids across the dialogs.
	 */
	private UpdateNameDialog updateNameDialog;
	private RemarksDialog remarksDialog;
	private PromptDialog promptDialog;

	/**
	 * 列表的每一行和它所在的组名，两个列表一一对应
	 */
	private List<Friends> rowList = new ArrayList<Friends>();
	/**
	 * Only directory() fills these lists; it clears and appends to both together so their indexes
	 * stay paired. getView compares neighbouring entries here to find where a group starts.
	 */
	private List<String> groupNameList = new ArrayList<String>();
	/**
	 * 当前操作的好友
	 */
	private Friends friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list);
		updateNameDialog = new UpdateNameDialog(mActivity);
		remarksDialog = new RemarksDialog(mActivity);
		promptDialog = new PromptDialog(mActivity);
		updateNameDialog.setBtnListener(onBtnListener);
		remarksDialog.setBtnOnClickListener(onBtnListener);
		promptDialog.setConfirmOnClick(onBtnListener);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		searchV.setOnClickListener(onClickListener);
		addFriendV.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this call performs the first load as well as every
		// reload.
		directory();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search:
				startActivity(new Intent(mActivity, MailSeachActivity.class));
				break;
			case R.id.add_friend:
				startActivity(new Intent(mActivity, AddActivity.class));
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// No header views are added to listView, so position indexes rowList and groupNameList
			// directly.
			Friends item = rowList.get(position);
			String groupName = groupNameList.get(position);
			if (GROUP_FRIEND.equals(groupName)) {
				// 好友：修改备注或删除
				friends = item;
				// friends is kept after the dialog opens, so the delete or remark step that
				// follows acts on this row.
				updateNameDialog.show();
			} else if (GROUP_CIRCLE.equals(groupName)) {
				String circleId = item.getTargetId();
				// A circle row must carry the circle id in targetId; without it, the screen shows
				// a toast and opens nothing.
				if (TextUtils.isEmpty(circleId)) {
					PrintUtil.ToastMakeText("数据异常");
					return;
				}
				Intent intent = new Intent(mActivity, NewCircleActivity.class);
				intent.putExtra("TYPE", "circle");
				intent.putExtra("ID", circleId);
				intent.putExtra("USERID", item.getUserId());
				startActivity(intent);
			} else {
				// 新的朋友：在对方资料页同意或拒绝
				Intent intent = new Intent(mActivity, OtherInfoActivity.class);
				intent.putExtra("userId", item.getUserId());
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener onBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				updateNameDialog.dismiss();
				// The confirm branch below deletes only when the clicked view's tag equals
				// "DELETE", the value passed here.
				promptDialog.setTitle("确认要删除好友？", "DELETE");
				promptDialog.show();
				break;
			case R.id.remarks:
				updateNameDialog.dismiss();
				remarksDialog.show();
				break;
			case R.id.submit:
				// submit comes from remarksDialog, whose text remarks() reads.
				remarks();
				break;
			case R.id.confirm:
				if ("DELETE".equals(v.getTag())) {
					deleteFriend();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 删除好友(按好友的用户 id)
	 */
	private void deleteFriend() {
		// Integer.parseInt throws NumberFormatException when the user id is null, empty or not a
		// decimal int. On failure the prompt dialog stays open.
		UserBo.newDeleteFriend(Integer.parseInt(friends.getUserId()), new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					promptDialog.dismiss();
					PrintUtil.ToastMakeText("好友删除成功");
					directory();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * 修改备注(按好友记录的 id)，备注为空不提交
	 */
	private void remarks() {
		String remarks = remarksDialog.getRemark();
		// An empty remark returns with remarksDialog still open so the user can type one.
		if (TextUtils.isEmpty(remarks)) {
			return;
		}
		// The dialog closes before the request, so a failed request leaves it closed and only
		// prints the error.
		remarksDialog.dismiss();
		UserBo.updateRemarks(Integer.parseInt(friends.getId()), remarks, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("备注修改成功");
					directory();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * 获取通讯录
	 */
	private void directory() {
		UserBo.directory(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Both lists are cleared only on success, so a failed reload keeps the rows
					// already shown.
					rowList.clear();
					groupNameList.clear();
					for (Group2 group : result.getListObj(Group2.class)) {
						String name = group.getGroupName();
						// Groups with null friendForms or an unknown name are skipped. The kept
						// groups appear in the server's order, each group's rows kept together.
						if (group.getFriendForms() == null || !(GROUP_NEW.equals(name) || GROUP_FRIEND.equals(name) || GROUP_CIRCLE.equals(name))) {
							continue;
						}
						for (Friends item : group.getFriendForms()) {
							rowList.add(item);
							groupNameList.add(name);
						}
					}
					// For example, if all three groups come back empty, rowList is empty and the
					// hint shows instead of the list.
					hintTv.setVisibility(rowList.size() == 0 ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return rowList.size();
		}

		@Override
		public Object getItem(int position) {
			return rowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mail_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Friends item = rowList.get(position);
			String groupName = groupNameList.get(position);
			// 每组第一行显示组名
			boolean first = position == 0 || !groupName.equals(groupNameList.get(position - 1));
			viewHolder.catalogTv.setVisibility(first ? View.VISIBLE : View.GONE);
			// The text is set even when the header is hidden, so a recycled row never keeps a
			// stale group name.
			viewHolder.catalogTv.setText(groupName);
			viewHolder.headIv.setUserId(item.getUserId());
			if (!TextUtils.isEmpty(item.getAvatarUrl())) {
				GlideUtil.setImageUrl_Avg(viewHolder.headIv.getImageView(), item.getAvatarUrl());
			} else {
				// Setting the default image also replaces the avatar a recycled row showed before.
				viewHolder.headIv.getImageView().setImageResource(R.mipmap.bg_head);
			}
			// 好友有备注时显示备注
			viewHolder.nameTv.setText(TextUtils.isEmpty(item.getComment()) ? item.getNickname() : item.getComment());
			return convertView;
		}

		class ViewHolder {
			TextView catalogTv;
			HeadView headIv;
			TextView nameTv;

			public ViewHolder(View convertView) {
				catalogTv = (TextView) convertView.findViewById(R.id.catalog);
				headIv = (HeadView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
			}
		}
	};
}
