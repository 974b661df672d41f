/*
 * Lets the user filter their contacts by name. UserBo.directory loads the full friend-and-circle
 * directory into groupList, and each search submitted from the keyboard filters it into
 * groupList2, which the adapter shows as friend rows followed by circle rows. Tapping a friend row
 * opens a chooser for deleting the friend (confirmed in a prompt) or editing their remark; tapping
 * a circle row opens NewCircleActivity. The tapped row's user id, sublist index and record id are
 * kept in fields that the later delete and remark requests read. Successful responses patch
 * groupList2 in place and refresh the adapter.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.circle.NewCircleActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.RemarksDialog;
import com.rallarex.android.chuanchuan.dialog.UpdateNameDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Friends;
import com.rallarex.android.chuanchuan.entity.Group2;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.view.HeadView;

import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class MailSeachActivity  extends AppBaseActivity {

  
	@FindViewById(id = R.id.listView)
	private LoadMoreListView listView;
    @FindViewById(id = R.id.searchEt)
    private EditText searchEt;
    
    /**
     * Cleared at the end of onCreate, so every onResume, including the one that follows creation,
     * reloads the directory.
     */
    private boolean isFirst = true; // 第一次进入页面的标识
    private RemarksDialog remarksDialog; // 修改备注
    private PromptDialog promptDialog; //弹出框
    private UpdateNameDialog updateNameDialog; //删除备注
    /**
     * Index within the friend or the circle sublist of groupList2, not the adapter position; set
     * from the tapped row's tag.
     */
    private int position;
    private String userId;
    /**
     * Record id of the tapped entry, sent by the remark update; userId is what the delete request
     * sends.
     */
    private int id;
    
    private InputMethodManager imm;
    private WaitDialog waitDialog;
  
    /**
     * Raw groups from the directory request; they are only displayed through the filtered copy
     * below.
     */
    private List<Group2> groupList;
    /**
     * After a search it always holds two groups: index 0 carries the matching friends in its
     * friend list and index 1 the matching circles in its circle list.
     */
    private List<Group2> groupList2;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_search);
        waitDialog = new WaitDialog(mActivity);
        initView();
        directory();
        isFirst = false;
        initListener();
    }
    
    private void initView(){
    	groupList2 = new ArrayList<Group2>();
    	imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	listView.setAdapter(adapter);
    	updateNameDialog = new UpdateNameDialog(mActivity);
    	remarksDialog = new RemarksDialog(mActivity);
    	promptDialog = new PromptDialog(mActivity);
    }
    
    private void initListener(){
    	searchEt.setOnEditorActionListener(onEditorActionListener);
    	promptDialog.setConfirmOnClick(dialogListener);
    	remarksDialog.setBtnOnClickListener(onBtnListener);
    	updateNameDialog.setBtnListener(onBtnListener);
    }
   
    
    private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// Handles both the enter key (IME_NULL) and the keyboard's search action, but only
			// when a KeyEvent is supplied.
			if (actionId == EditorInfo.IME_NULL|| actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (event != null) {
					// Blank text is consumed without searching, leaving the previous results on
					// screen.
					if (!TextUtils.isEmpty(searchEt.getText().toString())) {
						setSearchEt();
						imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
					}
					flag = true;
				}
			}
			return flag;
		}
	};
    
    private BaseAdapter adapter  = new BaseAdapter(){

    	// Counts are kept in fields so that getView can use friendSize to split positions between
    	// the two sublists.
    	int allSize = 0;
    	int friendSize = 0;
    	int cirCleSize = 0;
		@Override
		public int getCount() {
			if(groupList2  != null) {
				if(groupList2.size()==1){
					if(groupList2.get(0).getFriendForms() != null)
						friendSize = groupList2.get(0).getFriendForms().size();
				}else if(groupList2.size()>1){
					if(groupList2.get(0).getFriendForms() != null) friendSize = groupList2.get(0).getFriendForms().size();
					if(groupList2.get(1).getCircleForms() != null) cirCleSize = groupList2.get(1).getCircleForms().size();
				}
				// For example, 3 friends and 2 circles give 5 rows.
				allSize = friendSize + cirCleSize;
			}else {
				allSize = 0;
			}
			
			return allSize;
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
		    ViewHolder viewHolder = null;
		    if(convertView == null){
		    	convertView = mInflater.inflate(R.layout.item_mail_list, null);
			    viewHolder = new ViewHolder(convertView);
			    convertView.setTag(viewHolder);
		    }else{
			    viewHolder = (ViewHolder) convertView.getTag();
		    }
			    
		    // With 3 friends, position 4 falls in the else branch and shows circle index 4 - 3 =
		    // 1.
		    if (position < friendSize) {
				Friends friends = groupList2.get(0).getFriendForms().get(
						position);
				String avgUrl = friends.getAvatarUrl();
				String userId = friends.getUserId();
				String id = friends.getId();
				String nickName = friends.getNickname();
				String comment = friends.getComment();
				// The tag encodes userId/type/sublistIndex/recordId, e.g. "12/friend/0/34";
				// onClickListener splits it on "/".
				viewHolder.frontLayout.setTag(userId + "/friend/" + position
						+ "/" + id);
				viewHolder.headIv.setUserId(userId);
				if (!TextUtils.isEmpty(avgUrl)) {
					GlideUtil.setImageUrl_Avg(viewHolder.headIv.getImageView(),
							avgUrl);
				} else {
					viewHolder.headIv.getImageView().setImageResource(
							R.mipmap.bg_head);
				}
				// A non-empty remark is shown in place of the nickname.
				viewHolder.nameTv.setText(TextUtils.isEmpty(comment) ? nickName
						: comment);
			} else {
				Friends circle = groupList2.get(1).getCircleForms()
						.get(position - friendSize);
				String avgUrl = circle.getAvatarUrl();
				String userId = circle.getUserId();
				String id = circle.getId();
				String nickName = circle.getNickname();
				viewHolder.frontLayout.setTag(userId + "/circle/"
						+ (position - friendSize) + "/" + id);
				viewHolder.headIv.setUserId(userId);
				if (!TextUtils.isEmpty(avgUrl)) {
					GlideUtil.setImageUrl_Avg(viewHolder.headIv.getImageView(),
							avgUrl);
				} else {
					viewHolder.headIv.getImageView().setImageResource(
							R.mipmap.bg_head);
				}
				viewHolder.nameTv.setText(nickName);
			}
		    // Only the front layout takes clicks; its tag identifies the row.
		    viewHolder.frontLayout.setOnClickListener(onClickListener);
			return convertView;
		}
		
		class ViewHolder{
            HeadView headIv;
            TextView nameTv;
            Button addBtn;
            Button refuseBtn;
            LinearLayout  frontLayout;
            
			public ViewHolder(View convertView) {
				headIv = (HeadView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				addBtn = (Button) convertView.findViewById(R.id.add);
				refuseBtn = (Button) convertView.findViewById(R.id.refuse);
				frontLayout = (LinearLayout) convertView.findViewById(R.id.id_front);
			}
		}
    };
    
    private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_front:
				// For the tag "12/friend/0/34" this gives userId "12", position 0 and id 34; a
				// non-numeric part makes Integer.valueOf throw.
				String[] type = ((String) v.getTag()).split("/");
				userId = type[0];
				position = Integer.valueOf(type[2]);
				id = Integer.valueOf(type[3]);
				// 当前点击是好友，可以选择修改备注和删除好友，如果是圈子，则直接进入圈子界面
				if (type[1].equals("friend")) {
					updateNameDialog.show();
				} else {
					// Circle rows open by their target id; an empty id shows an error toast and
					// opens nothing.
					String circlIid = groupList2.get(1).getCircleForms().get(position).getTargetId();
					if (TextUtils.isEmpty(circlIid)) {
						PrintUtil.ToastMakeText("数据异常");
						return;
					}
					Intent intentNewCircle = new Intent(mActivity, NewCircleActivity.class);
					intentNewCircle.putExtra("TYPE", "circle");
					intentNewCircle.putExtra("ID", circlIid);
					intentNewCircle.putExtra("USERID", userId);
					startActivity(intentNewCircle);
				}
				break;

			default:
				break;
			}

		}
	};
	
	
  private OnClickListener dialogListener = new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// 获取提示框中的 TAG 属性，如果是 DELETE 表示删除好友
		Object object = v.getTag();
		// Only a confirm button whose tag is DELETE triggers the deletion.
		if("DELETE".equals(object)){
			deleteFriend();
		}
	}
	};
	
  	
	/**
	 * 监听备注，删除界面的点击事件
	 */
	private OnClickListener onBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 删除好友
			case R.id.delete:
				// The chooser closes before the next dialog opens, so at most one of them is
				// shown.
				updateNameDialog.dismiss();
				promptDialog.setTitle("确认要删除好友？", "DELETE");
				promptDialog.show();
				break;
			// 添加备注
			case R.id.remarks:
				updateNameDialog.dismiss();
				remarksDialog.show();
				break;
			// 提交备注信息
			case R.id.submit:
				remarksDialog.dismiss();
				remarks();
				break;
			}
		}
	};
	
	 /**
     * 根据输入的名字模糊查找
     */
    @SuppressWarnings("unused")
	private void Search(){
    	String nickName = searchEt.getText().toString();
    	if(!TextUtils.isEmpty(nickName)){
    		waitDialog.show();
    		UserBo.searchMail(nickName, new NewResultCallBack(){
    	    	public void onResultSuccess(Result result){
    	    		waitDialog.dismiss();
    	    		if(result.isSuccess()){
    	    			groupList2 = result.getListObj(Group2.class);
    	    			adapter.notifyDataSetChanged();
    	    		}
    	    		else{
    	    			result.printError();
    	    		}
    	    	}
    	     });
    	}
    }
    /**
     * 删除好友
     */
    private void deleteFriend() {
		// Nothing happens until a row has been tapped and has set userId; parseInt requires it to
		// be numeric.
		if(!TextUtils.isEmpty(userId)){
			UserBo.newDeleteFriend(Integer.parseInt(userId), new NewResultCallBack() {
				
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						promptDialog.dismiss();
		    			PrintUtil.ToastMakeText("好友删除成功");
		    			// Removes by the stored sublist index, which relies on the friend list not
		    			// having been rebuilt since the row was tapped.
		    			groupList2.get(0).getFriendForms().remove(position);
		    			adapter.notifyDataSetChanged();
		    		}
		    		else{
		    			result.printError();
		    		}
				}
			});
		} 
	}
    
    /**
     * 发送备注修改请求
     */
    private void remarks() {
  		final String remarks = remarksDialog.getRemark();
  		// Both a non-empty remark and a selected user are required before the request is sent.
  		if (!TextUtils.isEmpty(remarks) && !TextUtils.isEmpty(userId)) {
  			UserBo.updateRemarks(id, remarks, new NewResultCallBack() {
  				
  				public void onResultSuccess(Result result) {
  					if(result.isSuccess()){
		    			PrintUtil.ToastMakeText("备注修改成功");
		    			// Storing the new comment locally makes the row show the remark at once,
		    			// without reloading.
		    			groupList2.get(0).getFriendForms().get(position).setComment(remarks);
		    			adapter.notifyDataSetChanged();
					} else {
						result.printError();
					}
  				}
  			});
  		}
    }
    
    
    /**
     * 获取的好友和圈子列表
     */
    private void directory(){
		waitDialog.show();
	    UserBo.directory(new NewResultCallBack(){
	    	public void onResultSuccess(Result result){
	    		if(result.isSuccess()){
	    			// Only the raw list is replaced; the screen changes on the next search, which
	    			// filters this data.
	    			groupList = result.getListObj(Group2.class);
	    		}
	    		else{
	    			result.printError();
	    		}
	    		waitDialog.dismiss();
	    	}
	    });
    }
    
    /**
	 * 对数据预处理
	 */
	private void setSearchEt() {
		// Before the directory has loaded, a search does nothing and the old results stay.
		if (groupList == null|| groupList.size() == 0) {
			return;
		}
        String searchText = searchEt.getText().toString();
        
        // The shared list is cleared and refilled with two fresh groups, so repeated searches
        // never pile up results.
        groupList2.clear();
		// 避免多次添加无用数据，所以保持数组可以存放两个好友和圈子对象
		Group2 group = new Group2();
		List<Friends> friendMapList = new ArrayList<Friends>();
		group.setFriendForms(friendMapList);
		Group2 group2 = new Group2();
		List<Friends> circleMapList = new ArrayList<Friends>();
		group2.setCircleForms(circleMapList);
		
		groupList2.add(group);
		groupList2.add(group2);

		if(groupList2.size() > 2){
			for (int i = 2; i < groupList2.size(); i++) {
				groupList2.remove(i);
			}
		}
	
		// Each source group is classified by its name; entries of both kinds are read from
		// getFriendForms.
		for (int searchIndex = 0; searchIndex < groupList.size(); searchIndex++) {
			if(groupList.get(searchIndex).getFriendForms() == null){
				continue;
			}
			for (int searchIndex2 = 0; searchIndex2 < groupList.get(searchIndex).getFriendForms().size(); searchIndex2++) {

					String name = groupList.get(searchIndex).getGroupName();
					if (TextUtils.isEmpty(name))
						continue;
					// Friends match when their remark or nickname contains the text as a plain
					// case-sensitive substring; without a remark only the nickname is checked.
					if (name.equals("好友")) {
						Friends friends = groupList.get(searchIndex).getFriendForms().get(searchIndex2);
						 String f_remark = friends.getComment(); // 备注姓名
                         String f_nickName = friends.getNickname(); // 昵称
                         if(!TextUtils.isEmpty(f_remark)){
                        	 if(f_remark.contains(searchText)||f_nickName.contains(searchText)) {
                        		 groupList2.get(0).getFriendForms().add(friends);
     						 }
                         }else{
                        	 if (f_nickName.contains(searchText)) {
               					groupList2.get(0).getFriendForms().add(friends);
               				}
                         }
					}
					if (name.equals("圈子")) {
						Friends circle = groupList.get(searchIndex)
								.getFriendForms().get(searchIndex2);
						String f_nickName = circle.getNickname(); // 昵称
						// Circles with an empty nickname can never match.
						if (!TextUtils.isEmpty(f_nickName)) {
							if (f_nickName.contains(searchText))
								groupList2.get(1).getCircleForms().add(circle);
						}
					}
			}
		}
		// One refresh after the whole rebuild; getCount recomputes the sizes from groupList2.
		adapter.notifyDataSetChanged();
	}

    
    @Override
    public void onResume() {
        super.onResume();
        // The directory is fetched again on return from other screens such as the circle page.
        if(!isFirst){
        	directory();
        }
    }
    
}
