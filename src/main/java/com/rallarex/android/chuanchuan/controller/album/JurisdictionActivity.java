/*
 * Shows and changes who may read or edit one album, split into circles and friends, each with a
 * read row and an edit row. Every start clears the four rows and asks UserBo for the album's
 * circle grants and friend grants. Each reply replaces its list, redraws its two rows and rebuilds
 * comma-joined target-id strings for each type. Those strings go to the chooser screens opened by
 * the add buttons. Tapping a drawn avatar deletes that grant by its id and then reloads both
 * lists. The list fields and id strings are shared by the reply callbacks and the click listeners,
 * which read them only when tapped.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.circle.ChooseContactsActivity;
import com.rallarex.android.chuanchuan.view.AutoNextLineLinearlayout;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class JurisdictionActivity extends AppBaseActivity {

    /**
     * Read and edit rows for circles and for friends; after a reply each row holds an add button
     * plus one avatar per grant of that type.
     */
    @FindViewById(id= R.id.friend_layout)
    private AutoNextLineLinearlayout friendLayout;
    @FindViewById(id= R.id.friend_edit_layout)
    private AutoNextLineLinearlayout friendEditLayout;
    @FindViewById(id= R.id.circle_layout)
    private AutoNextLineLinearlayout circleLayout;
    @FindViewById(id= R.id.circle_edit_layout)
    private AutoNextLineLinearlayout circleEditLayout;

    /**
     * Kept as the intent string and parsed with Integer.parseInt on every load, so the caller must
     * pass a decimal integer under ALBUMID or the load throws.
     */
    private String albumId;
    /**
     * Entries from the last reply; drawn avatars store indexes into these lists, so a delete looks
     * up the id in whichever list is current when tapped.
     */
    private List<Map<String,String>> circleList ;
    private List<Map<String,String>> friendList ;
    /**
     * Comma-joined targetIds per type, or null when the last reply had none of that type; null is
     * passed on as is to the chooser screens.
     */
    private String circleReadIds=null;
    private String circleEditIds=null;//保存圈子编辑权限的id;
    /**
     * Friend "read" targetIds.
     */
    private String friendReadIds=null;
    private String friendEditIds=null;//保存用户编辑权限的id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction);

        albumId=getIntent().getStringExtra("ALBUMID");
        circleList= new ArrayList<>();
        friendList= new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading here rather than in onCreate refreshes the grants each time the screen comes
        // back to the front, such as after a chooser closes.
        initData();
    }

    private void initData() {
        // Clearing first empties the rows while the requests run; each reply clears its own two
        // rows again before drawing.
        friendLayout.removeAllViews();
        friendEditLayout.removeAllViews();
        circleLayout.removeAllViews();
        circleEditLayout.removeAllViews();
        albumCirlce(Integer.parseInt(albumId));
        albumFriend(Integer.parseInt(albumId));
    }

    /**
     * Each entry needs a non-null "type", since equals is called on it. Entries whose type is
     * neither "read" nor "edit" are drawn nowhere and join no id list. Example: read 3, edit 5,
     * read 7 gives circleReadIds "3,7" and circleEditIds "5".
     */
    private void albumCirlce(int id) {
        UserBo.albumJurisdiction(id, "circle",new NewResultCallBack(){
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()) {
                    // The reply replaces the list instead of merging, so the avatar indexes drawn
                    // next match this list.
                    circleList = result.getListMap();
                    // Drawing before the id strings are built works because the add buttons read
                    // the strings only when clicked.
                    addCircleItem(circleList);
                    // Reset before rebuilding; without this a reload would append the new ids to
                    // the previous ones.
                    circleReadIds=null;
                    circleEditIds = null;
                    for (int i = 0; i < circleList.size(); i++) {
                        if (circleList.get(i).get("type").equals("read")) {
                            if (circleReadIds == null) {
                                circleReadIds = circleList.get(i).get("targetId");
                            } else {
                                circleReadIds = circleReadIds + "," + circleList.get(i).get("targetId");
                            }
                        } else if (circleList.get(i).get("type").equals("edit")) {
                            if (circleEditIds == null) {
                                circleEditIds = circleList.get(i).get("targetId");
                            } else {
                                circleEditIds = circleEditIds + "," + circleList.get(i).get("targetId");
                            }
                        }

                    }
                }else{
                    result.printError();
                }
            }
        });

    }
    private void albumFriend(int id){
        // Same steps as albumCirlce for friend grants, with the same need for a non-null type,
        // except that the rows are drawn after the id strings are built.
        UserBo.albumJurisdiction(id, "friend", new NewResultCallBack(){
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    friendList = result.getListMap();
                    friendReadIds=null;
                    friendEditIds=null;
                    // Example: entries edit 4 then edit 9, with no read entries, give
                    // friendEditIds "4,9" and leave friendReadIds null.
                    for (int i = 0; i <friendList.size(); i++) {
                        if(friendList.get(i).get("type").equals("read")){
                            if (friendReadIds == null) {
                                friendReadIds = friendList.get(i).get("targetId");
                            } else {
                                friendReadIds = friendReadIds + "," + friendList.get(i).get("targetId");
                            }
                        }else if(friendList.get(i).get("type").equals("edit")){
                            if (friendEditIds == null) {
                                friendEditIds = friendList.get(i).get("targetId");
                            } else {
                                friendEditIds = friendEditIds + "," + friendList.get(i).get("targetId");
                            }
                        }

                    }
                    addFriendItem(friendList);
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * Rebuilds both circle rows from mapList. Each row starts with its own add button, and every
     * read or edit entry is inserted at index 0, so avatars come out in reverse list order ahead
     * of the button. Example: read entries A then B give B, A, add.
     */
    private void addCircleItem(List<Map<String, String>> mapList) {
        circleLayout.removeAllViews();
        circleEditLayout.removeAllViews();
        LinearLayout itemCoverLayout;
        HeadView itemHeadIv;
        // Two separate add views are inflated because a view can belong to only one parent.
        ImageView addImgIv1 = (ImageView) mInflater.inflate(R.layout.view_add,null);
        ImageView addImgIv3 = (ImageView) mInflater.inflate(R.layout.view_add,null);
        circleLayout.addView(addImgIv1);
        circleEditLayout.addView(addImgIv3);
        addImgIv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ChooseCircleActivity.class);
                intent.putExtra("ALBUMID",albumId);
                intent.putExtra("TYPE","read");
                // circleReadIds is read at click time, so it reflects the latest reply; it may be
                // null.
                intent.putExtra("IDS",circleReadIds);
                startActivity(intent);
                // startActivity returns at once, so this reload runs as the chooser opens; onStart
                // reloads again when the chooser closes.
                initData();
            }
        });
        addImgIv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ChooseCircleActivity.class);
                intent.putExtra("ALBUMID",albumId);
                intent.putExtra("TYPE","edit");
                intent.putExtra("IDS",circleEditIds);
                startActivity(intent);
                initData();
            }
        });

        for (int i = 0; i < mapList.size(); i++) {
            Map<String,String> item = mapList.get(i);

            if("read".equals(item.get("type"))) {
                itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member,null);
                itemHeadIv = (HeadView)itemCoverLayout.findViewById(R.id.head);
                GeekBitmap.display(item.get("avatarUrl")+"@1e_1c_1o_0l_70h_70w_90q.src",itemHeadIv.getImageView());
                // The position in mapList, which is circleList, is stored under its own key so the
                // delete listener can find the grant's id.
                itemHeadIv.setTag(R.id.circle_first,i);
                itemHeadIv.setOnClickListener(deleteCircleClickListener);
                circleLayout.addView(itemCoverLayout, 0);
            }

            else if("edit".equals(item.get("type"))) {
                itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member,null);
                itemHeadIv = (HeadView)itemCoverLayout.findViewById(R.id.head);
                GeekBitmap.display(item.get("avatarUrl")+"@1e_1c_1o_0l_70h_70w_90q.src",itemHeadIv.getImageView());
                itemHeadIv.setTag(R.id.circle_second,i);
                itemHeadIv.setOnClickListener(deleteCircleEtClickListener);
                circleEditLayout.addView(itemCoverLayout, 0);
            }

        }
    }
    /**
     * Deletes a circle read grant: the tagged index picks the entry in circleList, whose id must
     * be a decimal integer, and deleteJu sends it.
     */
    private View.OnClickListener deleteCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = Integer.parseInt(v.getTag(R.id.circle_first).toString());
            int jurisdictionId = Integer.parseInt(circleList.get(i).get("id"));
            deleteJu(jurisdictionId);
        }
    };
    /**
     * Edit-row counterpart, using the circle_second tag key.
     */
    private View.OnClickListener deleteCircleEtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = Integer.parseInt(v.getTag(R.id.circle_second).toString());
            int jurisdictionId = Integer.parseInt(circleList.get(i).get("id"));
            deleteJu(jurisdictionId);
        }
    };
    /**
     * Deletes one grant by id. On success it shows a toast and reloads both lists; their draw
     * methods clear their own rows, so initData is not needed. A failure is only printed.
     */
    private void deleteJu(int id) {
        //权限删除
        UserBo.deleteJurisdiction(id, new NewResultCallBack(){
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    PrintUtil.ToastMakeText("删除权限成功");
                    albumCirlce(Integer.parseInt(albumId));
                    albumFriend(Integer.parseInt(albumId));
                }else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Friend counterpart of addCircleItem with the same row order. The choosers get TYPE "CHOOSE",
     * and the grant type goes under TYPES.
     */
    private void addFriendItem(List<Map<String,String>> mapList){
        friendLayout.removeAllViews();
        friendEditLayout.removeAllViews();
        LinearLayout itemCoverLayout;
        HeadView itemHeadIv;
        ImageView deleteItem;
        ImageView addImgIv2 = (ImageView) mInflater.inflate(R.layout.view_add,null);
        ImageView addImgIv4 = (ImageView) mInflater.inflate(R.layout.view_add,null);
        friendLayout.addView(addImgIv2);
        friendEditLayout.addView(addImgIv4);
        addImgIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ChooseContactsActivity.class);
                intent.putExtra("TYPE","CHOOSE");
                intent.putExtra("ALBUMID",albumId);
                intent.putExtra("IDS",friendReadIds);
                intent.putExtra("TYPES","read");
                startActivity(intent);
                initData();
            }
        });
        addImgIv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ChooseContactsActivity.class);
                intent.putExtra("TYPE","CHOOSE");
                intent.putExtra("ALBUMID",albumId);
                intent.putExtra("IDS",friendEditIds);
                intent.putExtra("TYPES","edit");
                startActivity(intent);
                initData();
            }
        });
        // len is read once; mapList is friendList, and this call happens on its reply.
        for (int i = 0,len = mapList.size(); i < len; i++) {
            Map<String,String> item = mapList.get(i);
            if("read".equals(item.get("type"))) {
                itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member,null);
                itemHeadIv = (HeadView)itemCoverLayout.findViewById(R.id.head);
                deleteItem =  (ImageView)itemCoverLayout.findViewById(R.id.delete);
                GeekBitmap.display(item.get("avatarUrl")+"@1e_1c_1o_0l_70h_70w_90q.src",itemHeadIv.getImageView());
                itemHeadIv.setTag(i);
                itemHeadIv.setTag(R.id.friend_first,i);
                itemHeadIv.setOnClickListener(deleteFriendClickListener);
                friendLayout.addView(itemCoverLayout, 0);
            }else if("edit".equals(item.get("type"))) {
                itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member,null);
                itemHeadIv = (HeadView)itemCoverLayout.findViewById(R.id.head);
                deleteItem =  (ImageView)itemCoverLayout.findViewById(R.id.delete);
                GeekBitmap.display(item.get("avatarUrl")+"@1e_1c_1o_0l_70h_70w_90q.src",itemHeadIv.getImageView());
                itemHeadIv.setTag(i);
                itemHeadIv.setTag(R.id.friend_second,i);
                itemHeadIv.setOnClickListener(deleteFriendEtClickListener);
                friendEditLayout.addView(itemCoverLayout, 0);
            }

        }
    }
    /**
     * Looks up friendList by the tagged index; the index holds only while friendList is the list
     * these avatars were drawn from.
     */
    private View.OnClickListener deleteFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = Integer.parseInt(v.getTag(R.id.friend_first).toString());
            int jurisdictionId = Integer.parseInt(friendList.get(i).get("id"));
            deleteJu(jurisdictionId);
        }
    };
    /**
     * Edit-row counterpart, using the friend_second tag key.
     */
    private View.OnClickListener deleteFriendEtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = Integer.parseInt(v.getTag(R.id.friend_second).toString());
            int jurisdictionId = Integer.parseInt(friendList.get(i).get("id"));
            deleteJu(jurisdictionId);
        }
    };



}
