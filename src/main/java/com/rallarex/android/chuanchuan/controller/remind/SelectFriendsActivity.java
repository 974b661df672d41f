/*
 * Lets the user pick one friend from server-loaded groups and hands that choice back to the
 * calling screen as an activity result. Each time the screen starts, directory() fetches the
 * groups through UserBo, drops the group named "新的朋友", expands every remaining group and refreshes
 * ListAdapter, which reads the shared groupList field for both headers and friend rows. A tap on a
 * friend row packs that friend's targetId and nickname, plus a type letter, into the result Intent
 * and finishes. addFriend and refuseFriend send accept or refuse requests and then reload the
 * directory the same way.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Group;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class SelectFriendsActivity extends AppBaseActivity {

    @FindViewById(id = R.id.listview)
    private ExpandableListView circleLv;

    /**
     * Shown when a directory request starts and dismissed in its callback whether or not the
     * result succeeded.
     */
    private WaitDialog waitDialog;
    /**
     * Replaced wholesale by each successful directory() response. The adapter always reads this
     * field rather than holding its own reference, so the new list shows after
     * notifyDataSetChanged without re-binding. It starts empty, so the adapter reports zero groups
     * before the first response.
     */
    private List<Group> groupList;//分组
    private BaseExpandableListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);

        groupList = new ArrayList<>();
        adapter = new ListAdapter();
        circleLv.setAdapter(adapter);

        circleLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each friend entry is read as an untyped Map keyed by strings, and its values are
                // cast to String, so targetId and nickname must arrive as text.
                String friendId = (String) ((Map) groupList.get(groupPosition).getFriendForms().get(childPosition)).get("targetId");
                String name = (String) ((Map) groupList.get(groupPosition).getFriendForms().get(childPosition)).get("nickname");
                Intent intentNewCircle = new Intent();
                intentNewCircle.putExtra("ID", friendId);
                intentNewCircle.putExtra("NAME", name);
                // The type depends only on the group's position after filtering. A tap in the
                // first listed group gives "C" and any other group gives "F"; for example,
                // childPosition 3 in group 0 returns TYPE "C", while the same row in group 2
                // returns "F".
                intentNewCircle.putExtra("TYPE", groupPosition == 0 ? "C" : "F");
                // The caller receives ID, NAME and TYPE through onActivityResult with RESULT_OK,
                // and finish() closes the picker right after.
                setResult(RESULT_OK, intentNewCircle);
                finish();
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches the directory every time the activity
        // comes back to the foreground, replacing whatever list was shown.
        directory();
    }

    private void directory() {
        waitDialog = WaitDialog.show(mActivity);
        UserBo.directory(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    groupList = result.getListObj(Group.class);
                    PrintUtil.log("--------------groupList-----" + JSONUtil.toString(groupList));
                    // Only the first group with that exact name is removed. The break is needed
                    // because removing an element shifts every later index down by one.
                    for (int i = 0; i < groupList.size(); i++) {
                        if ("新的朋友".equals(groupList.get(i).getGroupName())) {
                            groupList.remove(i);
                            break;
                        }
                    }
                    // Each remaining group index is expanded, so every friend is visible without
                    // tapping a header.
                    for (int i = 0; i < groupList.size(); i++) {
                        circleLv.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Accepts a friend request using the request id and the friend id. On success it shows a toast
     * and reloads the whole directory; a failure result is only printed.
     */
    private void addFriend(int id, int firendId) {
        UserBo.agreeFriend(id, firendId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("添加好友成功");
                    directory();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Follows the same flow as addFriend for a refusal and needs only the request id.
     */
    private void refuseFriend(int id) {
        UserBo.refuseFriend(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("拒绝成功");
                    directory();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    private class ListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group and child counts come straight from groupList, so they follow whichever list
            // the last directory() call stored.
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
            // Ids are simply the positions themselves.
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
            // Row views are recycled: a new view is inflated only when convertView is null, and
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_home_mail_list, null);
                homeHolder = new ViewHomeHolder(convertView);
                convertView.setTag(homeHolder);
            } else {
                homeHolder = (ViewHomeHolder) convertView.getTag();
            }
            homeHolder.homeTitleTv.setText(groupList.get(groupPosition).getGroupName());
            // A collapsed group shows the ic_open icon and an expanded one shows ic_close.
            if (!isExpanded) {
                homeHolder.homeCheckBtn.setBackgroundResource(R.mipmap.ic_open);
            } else {
                homeHolder.homeCheckBtn.setBackgroundResource(R.mipmap.ic_close);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mail_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> amap = (Map) groupList.get(groupPosition).getFriendForms().get(childPosition);
            // A non-null comment is shown before the nickname in brackets, so comment "Boss" and
            // nickname "Sam" give "Boss(Sam)". With no comment, only the nickname is shown.
            if (amap.get("comment") != null) {
                holder.nameTv.setText(amap.get("comment") + "(" + amap.get("nickname") + ")");
            } else {
                holder.nameTv.setText(amap.get("nickname"));
            }
            holder.headIv.setTag(groupPosition);
            // The image URL is the entry's avatarUrl with a fixed suffix appended, and GeekBitmap
            // loads it into the head view's inner ImageView.
            GeekBitmap.display(amap.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", holder.headIv.getImageView());
            // Both action buttons are hidden on every row of this picker, so a friend row responds
            // only to the row tap.
            holder.addBtn.setVisibility(View.GONE);
            holder.refuseBtn.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            HeadView headIv;
            TextView nameTv;
            Button addBtn;
            Button refuseBtn;
            LinearLayout frontLayout;

            public ViewHolder(View convertView) {
                headIv = (HeadView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                addBtn = (Button) convertView.findViewById(R.id.add);
                refuseBtn = (Button) convertView.findViewById(R.id.refuse);
                frontLayout = (LinearLayout) convertView.findViewById(R.id.id_front);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request id and the friend id are read from the two buttons' tags as
                        // text. Integer.parseInt throws unless each tag holds a decimal integer
                        // string.
                        int id = Integer.parseInt(addBtn.getTag().toString());
                        int friendId = Integer.parseInt(refuseBtn.getTag().toString());
                        addFriend(id, friendId);
                    }
                });
                refuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = Integer.parseInt(refuseBtn.getTag().toString());
                        refuseFriend(id);
                    }
                });
            }
        }

        /**
         * Holds the header title and the expand-state icon for group rows.
         */
        class ViewHomeHolder {
            TextView homeTitleTv;
            ImageView homeCheckBtn;

            public ViewHomeHolder(View convertView) {
                homeTitleTv = (TextView) convertView.findViewById(R.id.home_title);
                homeCheckBtn = (ImageView) convertView.findViewById(R.id.home_check);
            }
        }
    }
}
