/*
 * Shows the user's locally stored conversations, newest first, in a swipe-to-delete list, with a
 * search box that filters them by name and a right-side sliding contact menu grouped by contact
 * group. cacheList is what the list displays, while areaList keeps the full unfiltered copy that
 * searches draw from. getRemindList reloads both from the database, and onResume, onStart (when
 * the user's new-message flag is set) and an emptied search box all call it. The contact groups
 * come from the user cache or, when that holds none, from a server call, and in both paths the
 * first group is replaced by one holding only the current user. Tapping a conversation or contact
 * opens ChatActivity with the target serialized as JSON, and deleting a conversation goes through
 * a confirm dialog that removes its rows from the database.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppFragment;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Chat;
import com.rallarex.android.chuanchuan.entity.ChatList;
import com.rallarex.android.chuanchuan.entity.Friends;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class CallFragment extends AppFragment {
    public static String TAG = "CALLFRAGMENT";
    /**
     * Request codes for startActivityForResult: 1 when a conversation from the main list is
     * opened, 2 when a whole group is opened from the right menu.
     */
    private static final int SENDMESSAGE = 1;
    private static final int SENDMESSAGES = 2;
    private BaseSwipeListAdapter adapter;
    /**
     * Backing list for the self group placed at index 0 of groupList; it is cleared and refilled
     * with a single entry for the current user each time that group is rebuilt.
     */
    private List<Friends> userList = new ArrayList<>();
    /**
     * Rows the list currently displays, possibly narrowed by the search box; getRemindList
     * replaces this reference with a fresh query result, so an older instance held elsewhere goes
     * stale.
     */
    private List<ChatList> cacheList = new ArrayList<>();
    /**
     * Unfiltered copy of the last loaded rows, used as the search source so that a filter can be
     * widened or cleared without losing entries; deleted rows are removed from it too.
     */
    private List<ChatList> areaList = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Contact groups shown in the right menu; whenever it is filled, index 0 is overwritten by the
     * self group before display.
     */
    private List<Chat> groupList;
    private PromptDialog promptDialog;
    /**
     * Position in cacheList of the row whose delete item was tapped; set in onMenuItemClick and
     * read when the dialog is confirmed, so it refers to the list as it stood when the swipe menu
     * was used.
     */
    private int deleteNum;
    @FindViewById(id = R.id.layout)
    private RelativeLayout layout;
    @FindViewById(id = R.id.listview)
    private SwipeMenuListView listViewLv;
    @FindViewById(id = R.id.hint_layout)
    private LinearLayout hintLayout;
    /** 右侧的滑动列表 */
    private ExpandableListView rightListviewLv;
    private BaseExpandableListAdapter rightAdapter;
    private SlidingMenu slidingMenu;
    /**
     * Assigned from the host activity in onAttach and told the unread count is 0 whenever a
     * conversation is opened.
     */
    public UnReadListener unReadListener;
    /** 删除弹窗点击确定的监听 */
    private View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag decides the action; onMenuItemClick sets the dialog title
            // with the tag "DELETE", and any other tag leaves the dialog and data untouched.
            Object object = v.getTag();
            // Single quotes in typeId are doubled so the value stays one SQL string literal, and
            // every stored row with that typeId is deleted. The entry is removed from areaList
            // using the object still at deleteNum before cacheList drops that index, so it does
            // not reappear when the search is cleared or refiltered.
            if ("DELETE".equals(object)) {
                /** 根据数据列表里对应的值删除该条记录 */
                DBUtil.getDb().deleteByWhere(ChatList.class, "typeId='"
                        + String.valueOf(cacheList.get(deleteNum).getTypeId()).replace("'", "''") + "'");
                /** 删除当前列表里对应的条目 */
                areaList.remove(cacheList.get(deleteNum));
                cacheList.remove(deleteNum);
                // Deleting the last remaining row hides the list and shows hintLayout instead.
                if (cacheList == null || cacheList.size() == 0) {
                    listViewLv.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                } else {
                    listViewLv.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                }

                promptDialog.dismiss();
                adapter.notifyDataSetChanged();
            }

        }


    };

    /** 主界面按钮以及输入框 */
    @FindViewById(id = R.id.new_call)
    private TextView newCallTv;
    @FindViewById(id = R.id.message)
    public EditText messageEt;

    public interface UnReadListener {
        void setCallUnread(int num);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement UnReadListener; any other context throws
        // ClassCastException here.
        unReadListener = (UnReadListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_call, container);
        groupList = new ArrayList<>();
        waitDialog = new WaitDialog(mActivity);

        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);
        // The adapter is created before getRemindList runs, because that method calls
        // adapter.notifyDataSetChanged.
        adapter = new listAdapter();
        listViewLv.setOnItemClickListener(onItemClickListener);
        /** 初始化滑动列表 */
        initSlidingMenu();
        // Runs after initSlidingMenu because its callback expands groups in rightListviewLv and
        // refreshes rightAdapter, both of which are created there; the child-click listener below
        // depends on that too.
        directory();
        /** 获取本地的chatlist数据 */
        getRemindList();
        newCallTv.setOnClickListener(onClickListener);
        /** 设置加载侧滑删除的样式 */
        listViewLv.setMenuCreator(menuCreator);
        listViewLv.setOnMenuItemClickListener(onMenuItemClickListener);
        /** 添加适配器和输入框内容改变的监听器 */
        listViewLv.setAdapter(adapter);
        messageEt.addTextChangedListener(textWatcher);
        rightListviewLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Closes the menu, then opens ChatActivity with the tapped contact as JSON and
                // TYPE "RIGHT"; returning false reports the click as not handled.
                slidingMenu.toggle();
                String data = JSONUtil.toString(groupList.get(groupPosition).getFriendForms().get(childPosition));
                startActivity(new Intent(mActivity, ChatActivity.class)
                        .putExtra("DATA", data)
                        .putExtra("TYPE", "RIGHT"));
                return false;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        User user = UserCache.getUser();

        // The new-message flag is consumed here: when it reads "YES", the list is reloaded from
        // the database and the flag is saved back as "NO", so one reload happens per flag set.
        if (!TextUtils.isEmpty(user.getIsNewMessage()) && "YES".equals(user.getIsNewMessage())) {
            getRemindList();
            user.setIsNewMessage("NO");
            UserCache.putUser(user);
        }

        // With no cached groups, the server is asked via directory; otherwise the cached list is
        // reused and its first group is replaced by the self group, the same rebuild directory
        // performs on success.
        if (user.getGroupList() == null || user.getGroupList().size() == 0) {
            directory();
        } else {
            groupList = user.getGroupList();
            Friends friends = new Friends();
            friends.setAvatarUrl( user.getAvatarUrl());
            friends.setNickname(user.getNickname());
            friends.setTargetId(user.getId());
            friends.setType("my");
            Chat chat = new Chat();
            userList.clear();
            userList.add(friends);
            chat.setGroupName("");
            chat.setFriendForms(userList);
            // Replaces rather than inserts, so the group count stays the same: cached groups [A,
            // B, C] become [self, B, C]. The list object obtained from the user cache is modified
            // in place.
            groupList.remove(0);
            groupList.add(0, chat);
            // Each group is expanded so every member is visible without tapping a header.
            for (int i = 0; i < groupList.size(); i++) {
                rightListviewLv.expandGroup(i);
            }
            rightAdapter.notifyDataSetChanged();

        }

        super.onStart();
    }

    /** 清空未读消息个数 */
    private void readNum() {
        // Asks the server to clear the unread count for the "ordinary" kind; the success branch
        // has no body, so nothing changes locally either way.
        RemindBo.readNum("ordinary", new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {/** 成功清空 */
                }

            }
        });
    }

    /** 获取本地的chatlist的数据表 */
    public void getRemindList() {
        // The old list is cleared, then cacheList is replaced by the query result ordered by
        // createTime descending; a null result is treated like an empty one for the hint.
        cacheList.clear();
        cacheList = DBUtil.getDb().findAllOrderBy(ChatList.class, "createTime desc");
        if (cacheList == null || cacheList.size() == 0) {
            listViewLv.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            listViewLv.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        }
        // areaList is rebuilt as a separate list holding the fresh rows, so later filtering of
        // cacheList does not shrink the search source.
        areaList.clear();
        areaList.addAll(cacheList);
        adapter.notifyDataSetChanged();

    }

    /** 获取通讯列表数据并缓存 */
    private void directory() {
        // The wait dialog is dismissed in the callback whether or not the result succeeded.
        waitDialog.show();

        UserBo.directory(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // The server list is stored into the cached user before the self-group
                    // replacement below, and that same list object is then modified.
                    groupList = result.getListObj(Chat.class);
                    User user = UserCache.getUser();
                    user.setGroupList(groupList);
                    UserCache.putUser(user);
                    Friends friends = new Friends();
                    friends.setAvatarUrl(user.getAvatarUrl());
                    friends.setNickname(user.getNickname());
                    friends.setTargetId(user.getId());
                    friends.setType("my");
                    Chat chat = new Chat();
                    userList.clear();
                    userList.add(friends);
                    chat.setGroupName("");
                    chat.setFriendForms(userList);
                    // Same rebuild as in onStart: the first server group is overwritten by a
                    // nameless group holding only the current user, typed "my".
                    groupList.remove(0);
                    groupList.add(0, chat);

                    for (int i = 0; i < groupList.size(); i++) {
                        rightListviewLv.expandGroup(i);
                    }
                    rightAdapter.notifyDataSetChanged();
                }
                waitDialog.dismiss();
            }
        });
    }

    /** 初始化隐藏在屏幕外的通讯录 */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(mActivity);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // The menu leaves 150 (converted by Window.toPx) of the content visible beside it.
        slidingMenu.setBehindOffset(Window.toPx(150));
        // Touching the content cannot drag the menu open; it opens only through newCallTv's
        // showMenu and closes through toggle calls.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.attachToActivity(mActivity, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.view_call);
        slidingMenu.setFadeEnabled(false);
        // This list lives inside the menu layout, so it is looked up from slidingMenu rather than
        // from the fragment view.
        rightListviewLv = (ExpandableListView) slidingMenu.findViewById(R.id.listview1);
        rightAdapter = new RightListAdapter();
        rightListviewLv.setAdapter(rightAdapter);
        rightListviewLv.setOnItemClickListener(onItemClickListenerRight);

    }

    /** 去除相同的条目 */
    private void removeDuplicate() {
        // Keeps the first occurrence of each id and removes later ones, scanning j downward so
        // that removals don't shift indices still to be checked. With ids [5, 3, 5], the pass for
        // i = 0 removes index 2, leaving [5, 3]. Because rows are ordered newest first, the newest
        // row for an id survives.
        for (int i = 0; i < cacheList.size(); i++) {
            ChatList chat1 = cacheList.get(i);
            for (int j = cacheList.size() - 1; j > i; j--) {
                ChatList chat2 = cacheList.get(j);
                if (chat1.getId() == (chat2.getId())) {
                    cacheList.remove(j);
                }
            }
        }

    }

    /** 输入框的内容改变监听 */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty key keeps only the rows from areaList whose name contains it,
            // case-sensitively; for example, "An" keeps "Anna" but not "anna". An empty key
            // reloads from the database instead, which also refreshes areaList.
            String key = messageEt.getText().toString();
            cacheList.clear();
            if (TextUtils.isEmpty(key)) {
                getRemindList();
            } else {
                for (ChatList chtlist : areaList) {
                    String areaName = chtlist.getName();
                    if (areaName.contains(key)) {
                        cacheList.add(chtlist);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            // Builds a single delete item with a red background, a white title of size 14 and
            // width 200.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
            deleteItem.setTitle("删除");
            deleteItem.setWidth(200);// 设置宽度
            deleteItem.setTitleColor(Color.parseColor("#ffffff"));// 字体颜色
            deleteItem.setTitleSize(14);
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            menu.addMenuItem(deleteItem);// 添加菜单到menu

        }

    };

    /** 加载侧滑删除的监听,绑定删除状态 */
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Only records the position and opens the confirm dialog; the deletion itself happens
            // in dialogListener.
            deleteNum = position;
            promptDialog.setTitle("确认删除该条记录？", "DELETE");
            promptDialog.show();
            return false;

        }

    };

    /** 普通信息列表的item监听 */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Friends friends = new Friends();
            // Fields are mapped across names: the chat's indexId becomes the target's targetId,
            // and its targetId becomes the target's id.
            ChatList chatList = cacheList.get(position);
            friends.setNickname(chatList.getName());
            friends.setTargetId(chatList.getIndexId());
            friends.setAvatarUrl(chatList.getAvatarUrl());
            friends.setType(chatList.getType());
            friends.setId(chatList.getTargetId());
            friends.setTypeId(chatList.getTypeId());
            // The unread count is reset to 0 and written back to the database before the chat
            // opens, and the host is told the unread total is 0.
            cacheList.get(position).setCount(0);
            DBUtil.getDb().update(cacheList.get(position));
            adapter.notifyDataSetChanged();
            unReadListener.setCallUnread(0);
            startActivityForResult(new Intent(mActivity, ChatActivity.class)
                    .putExtra("DATA", JSONUtil.toString(friends)).putExtra("TYPE", "fragment"), SENDMESSAGE);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_call:
                    // newCallTv is the way the right menu is opened, since touch-dragging is
                    // disabled in initSlidingMenu.
                    slidingMenu.showMenu();
                    break;
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListenerRight = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Registered on the expandable list in initSlidingMenu; it uses position directly as
            // an index into groupList and sends the whole group as JSON under request code
            // SENDMESSAGES.
            slidingMenu.toggle();
            startActivityForResult(new Intent(mActivity, ChatActivity.class)
                    .putExtra("DATA", JSONUtil.toString(groupList.get(position)))
                    .putExtra("TYPE", "RIGHT"), SENDMESSAGES);
        }
    };

    /** 右侧群列表 */
    private class RightListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Groups and their children are read straight from groupList, so notifyDataSetChanged
            // must follow any replacement or edit of it.
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).getFriendForms().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).getFriendForms().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are positions within groupList, and child ids are positions within a
            // group's member list.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHomeHolder homeHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_friend_title, null);
                homeHolder = new ViewHomeHolder(convertView);
                convertView.setTag(homeHolder);
            } else {
                homeHolder = (ViewHomeHolder) convertView.getTag();
            }
            homeHolder.homeTitleTv.setText(groupList.get(groupPosition).getGroupName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_view_call, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Friends friends = groupList.get(groupPosition).getFriendForms().get(childPosition);
            // A set remark is shown in full. Otherwise, nicknames longer than 6 characters show
            // their first 5 plus "...": a 7-character nickname shows 5 characters and the
            // ellipsis, while a 6-character one shows whole.
            if (friends.getComment() != null) {

                holder.nameTv.setText(friends.getComment());
            } else if (friends.getNickname().length() > 6) {
                holder.nameTv.setText(friends.getNickname().substring(0, 5) + "...");
            } else {
                holder.nameTv.setText(friends.getNickname());
            }

            // A fixed processing suffix is appended to the avatar URL before GeekBitmap loads it;
            // with no URL, the default head drawable is set, which also replaces any image left in
            // a recycled view.
            if (!TextUtils.isEmpty(friends.getAvatarUrl())) {
                GeekBitmap.display(friends.getAvatarUrl() + "@1e_1c_1o_0l_70h_70w_90q.src", holder.headIv.getImageView());
            } else {
                holder.headIv.getImageView().setImageDrawable(getResources().getDrawable(R.mipmap.bg_head));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHomeHolder {
            TextView homeTitleTv;

            public ViewHomeHolder(View convertView) {
                homeTitleTv = (TextView) convertView.findViewById(R.id.home_title);
            }
        }

        class ViewHolder {
            HeadView headIv;
            TextView nameTv;

            public ViewHolder(View convertView) {
                headIv = (HeadView) convertView.findViewById(R.id.user_head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
            }
        }
    }


    private class listAdapter extends BaseSwipeListAdapter {
        @Override
        public int getCount() {
            // The count deduplicates cacheList by id on every call, so the count and later
            // positions reflect the list after duplicates are removed.
            if (cacheList == null) {
                return 0;
            }
            removeDuplicate();
            return cacheList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row; rows are read from cacheList by
            // position in getViewAndReusable.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // reUsable becomes false only for a freshly inflated view and is handed to
            // ContentViewWrapper along with it.
            boolean reUsable = true;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_call, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                reUsable = false;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ChatList chat = cacheList.get(position);
            if (!TextUtils.isEmpty(chat.getName())) {
                // Names longer than 8 characters show their first 7 plus "...", so a 10-character
                // name shows 7 characters and the ellipsis. An empty name leaves whatever text the
                // recycled view held.
                if (chat.getName().length() > 8) {
                    viewHolder.nameTv.setText(chat.getName().substring(0, 7) + "...");
                } else {
                    viewHolder.nameTv.setText(chat.getName());
                }
            }
            if (!TextUtils.isEmpty(chat.getRemindTime())) {
                // The last three characters of the remind time are cut, so "10:15:30" shows as
                // "10:15".
                viewHolder.timeTv.setText(chat.getRemindTime().substring(0, chat.getRemindTime().length() - 3));
            }
            // Voice reminders show a fixed voice-message label; other content longer than 13
            // characters is cut to 13 plus "...".
            if ("voice".equals(chat.getRemindMode())) {
                viewHolder.contentTv.setText("[语音消息]...");
            } else if (chat.getRemindContent().length() > 13) {
                viewHolder.contentTv.setText(chat.getRemindContent().substring(0, 13) + "...");
            } else {
                viewHolder.contentTv.setText(chat.getRemindContent());
            }

            if (!TextUtils.isEmpty(chat.getAvatarUrl())) {
                GeekBitmap.display(chat.getAvatarUrl() + "@1e_1c_1o_0l_70h_70w_90q.src", viewHolder.userHeadHv.getImageView());
            } else {
                viewHolder.userHeadHv.getImageView().setImageDrawable(getResources().getDrawable(R.mipmap.bg_head));
            }
            // The circle badge appears for "other" and "circle" types, and the unread badge below
            // appears only when the count is positive.
            if ("other".equals(chat.getType()) || "circle".equals(chat.getType())) {
                viewHolder.circleIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.circleIv.setVisibility(View.GONE);
            }
            if (chat.getCount() > 0) {
                viewHolder.callNumTv.setVisibility(View.VISIBLE);
                viewHolder.callNumTv.setText(String.valueOf(chat.getCount()));
            } else {
                viewHolder.callNumTv.setVisibility(View.GONE);
            }

            return new ContentViewWrapper(convertView, reUsable);
        }

        public class ViewHolder {
            HeadView userHeadHv;
            TextView nameTv;
            TextView contentTv;
            TextView timeTv;
            TextView callNumTv;
            ImageView circleIv;

            ViewHolder(View convertView) {
                userHeadHv = (HeadView) convertView.findViewById(R.id.user_head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                contentTv = (TextView) convertView.findViewById(R.id.content);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                callNumTv = (TextView) convertView.findViewById(R.id.call_num);
                circleIv = (ImageView) convertView.findViewById(R.id.circle_logo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list from the database, so rows written while the fragment was
        // away appear.
        getRemindList();
        // 为获取屏幕焦点，并且设置监听
        getView().setFocusableInTouchMode(true);
        // The root view takes focus so that its key listener receives key events. Any key closes
        // an open right menu, and returning false leaves the event unconsumed for other handlers.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }

                return false;
            }

        });
        if (messageEt != null) {
            // Clearing the text fires textWatcher, whose empty-key branch calls getRemindList
            // again.
            messageEt.setText("");
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding and showing the fragment are routed to onPause and onResume, so showing it
            // again reloads the list and clears the search box.
            onPause(); // 不在最前端显示 相当于调用了onPause();
        } else {
            onResume(); // 重新显示到最前端中

        }
    }
}
