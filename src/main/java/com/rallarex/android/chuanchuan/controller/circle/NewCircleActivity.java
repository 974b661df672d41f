/*
 * Screen that either creates a new circle or shows and manages an existing one, depending on
 * whether the TYPE intent extra is "newCircle" or "circle". In create mode the user types a
 * filtered name, uploads an avatar through HeadUploadView and picks members through
 * ChooseContactsActivity. Until newCircle() sends them, the picked members exist only as tagged
 * views in friendHeadLayout. In circle mode onStart reloads details through circleInfo(), which
 * fills mapList, name and updateIds and rebuilds the member row with addFriendItem(). Owner
 * controls appear only when the cached user's id equals userId, and one PromptDialog's tag routes
 * confirm clicks to leave, dissolve or member removal.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.view.AutoNextLineLinearlayout;
import com.rallarex.android.chuanchuan.view.HeadUploadView;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 新建圈子
 */
public class NewCircleActivity extends AppBaseActivity {

    /**
     * 选择圈子头像
     */
    public static final int CHOOSETHUMB = 2;

    /**
     * Shown while the avatar uploads or circle details load, and dismissed when the upload fails
     * or the details response arrives.
     */
    private WaitDialog waitDialog;
    /**
     * 圈名字输入框
     */
    @FindViewById(id = R.id.circle_name)
    private EditText circleNameEt;
    /**
     * 标题
     */
    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    /**
     * 退出圈子按钮
     */
    @FindViewById(id = R.id.out_circle)
    private Button outCircleBtn;
    /**
     * 解散圈子按钮
     */
    @FindViewById(id = R.id.dissolution_circle)
    private Button dissolutionCircleBtn;
    /**
     * 提交
     */
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    /**
     * 圈名字
     */
    @FindViewById(id = R.id.circle_name)
    private TextView circleNameTv;
    /**
     * 圈名字
     */
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    /**
     * 头像
     */
    @FindViewById(id = R.id.user_head)
    private HeadUploadView headIv;
    /**
     * Position in mapList of the member avatar last tapped for removal, read from that avatar's
     * Integer tag.
     */
    private int index;

    /**
     * 添加按钮图片
     */
    private ImageView addImgIv;
    /**
     * 圈子ID
     */
    private int id;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * Position in friendHeadLayout and in the ids list that the DELETENUMBER confirm branch
     * removes.
     */
    private int deleteNum;
    /**
     * Shared confirm dialog; the tag passed to setTitle ("OUT" or "DISSOLUTION") is what
     * dialogListener compares against the clicked view's tag.
     */
    private PromptDialog promptDialog;
    /**
     * Row of member avatars; the add button is kept as its last child, which getFriendIds() and
     * the member-count check in newCircle() rely on.
     */
    @FindViewById(id = R.id.friend_head)
    private AutoNextLineLinearlayout friendHeadLayout;
    /**
     * 成员ID
     */
    private String ids;
    private String Ids;
    /**
     * 圈子成员pic
     */
    private String pics;
    private String urls;
    /**
     * 圈子头像
     */
    private String avatarUrl;
    /**
     * Member records parsed from the circle's circleForms JSON, each map holding at least "id" and
     * "avatarUrl"; index 0 is drawn as the circle's main member.
     */
    private List<Map<String, String>> mapList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_circle);
        waitDialog = new WaitDialog(mActivity);
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);
        mapList = new ArrayList<>();
        Intent intent = getIntent();
        // The add button is appended first, so every member view added later in create mode is
        // inserted before it.
        addImgIv = (ImageView) mInflater.inflate(R.layout.view_add, null);
        friendHeadLayout.addView(addImgIv);
        addImgIv.setOnClickListener(addImgClickListener);


        // Create mode hides the leave and dissolve buttons, shows the editable name field and
        // attaches the avatar picker callback right away; in circle mode that callback is attached
        // only for the owner in addFriendItem().
        if ("newCircle".equals(intent.getStringExtra("TYPE"))) {
            outCircleBtn.setVisibility(View.GONE);
            dissolutionCircleBtn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.VISIBLE);
            circleNameEt.setVisibility(View.VISIBLE);
            nameTv.setVisibility(View.GONE);
            headIv.setImageResource(R.mipmap.ic_add_member);
            headIv.setShowImageDialoCallBack(showImageDialoCallBack);
        } else if ("circle".equals(intent.getStringExtra("TYPE"))) {
            // ID and USERID arrive as strings and must be decimal integers, or parseInt throws
            // here; userId is what owner checks compare with the logged-in user's id.
            id = Integer.parseInt(intent.getStringExtra("ID"));
            userId = Integer.parseInt(intent.getStringExtra("USERID"));
            circleNameEt.setVisibility(View.GONE);
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setOnClickListener(listener);
        }
        outCircleBtn.setOnClickListener(listener);
        dissolutionCircleBtn.setOnClickListener(listener);
        submitBtn.setOnClickListener(listener);


        circleNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two copies are read so the filtered text can be compared with the raw text.
                String str = circleNameEt.getText().toString();
                String str1 = circleNameEt.getText().toString();
                str = StringFilter(str);

                // The text is written back only when filtering removed something. Because setText
                // fires this watcher again, the equality check ends that second pass, and the
                // cursor is moved to the end of the shortened text.
                if (!str1.equals(str)) {
                    circleNameEt.setText(str);
                    circleNameEt.setSelection(str.length());
                    // 设置新的光标所在位置
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so after UpdateNameActivity or
        // ChooseContactsActivity closes, circle mode fetches fresh details and rebuilds the member
        // row; updateIds is cleared so it is rebuilt from the new response.
        photo.clear();
        if ("circle".equals(getIntent().getStringExtra("TYPE"))) {
            updateIds = null;
            circleInfo();
        }
    }


    /**
     * Circle name from the last circleInfo() response, passed on to the rename, member-picker and
     * update calls.
     */
    String name;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSETHUMB:
                    // Starts the upload of the cropped photo. The path returned by the upload
                    // comes back through showImageDialoCallBack.setPath, and a failed upload comes
                    // back through uploadState.
                    Photo photo = (Photo) data.getSerializableExtra("PHOTO");
                    headIv.uploadPic(photo.getPhotoPath());
                    waitDialog.show();
                    break;
                case CHOOSE:
                    // IDS and URLS are parallel comma-separated lists, so arr[i] and arrId[i] must
                    // describe the same contact; an id list shorter than the URL list would
                    // overrun arrId.
                    String strId = data.getStringExtra("IDS");
                    String strUrls = data.getStringExtra("URLS");
                    String[] arr = strUrls.split(",");
                    String[] arrId = strId.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        LinearLayout itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member, null);
                        HeadView itemHeadIv = (HeadView) itemCoverLayout.findViewById(R.id.head);
                        ImageView deleteIv = (ImageView) itemCoverLayout.findViewById(R.id.delete);
                        GeekBitmap.display(arr[i] + "@1e_1c_0o_0l_70h_70w_90q.src", itemHeadIv.getImageView());
                        // The contact id is stored as the view's tag, which getFriendIds() later
                        // reads back.
                        itemCoverLayout.setTag(arrId[i]);
                        itemCoverLayout.setOnClickListener(deleteListener);
                        // Inserting at index 0 keeps the add button as the last child.
                        friendHeadLayout.addView(itemCoverLayout, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 相片获取路径
     */
    List<String> photo = new ArrayList<>();
    /**
     * 最后相片获取路径
     */
    List<String> worPphoto = new ArrayList<>();
    /**
     * 添加圈子成员
     */
    private static final int CHOOSE = 20;
    /**
     * Connects the header avatar to photo picking and upload: showDialog opens the picker, setPath
     * receives the uploaded path, and uploadState reports upload failure.
     */
    private HeadUploadView.ShowImageDialoCallBack showImageDialoCallBack = new HeadUploadView.ShowImageDialoCallBack() {
        @Override
        public void showDialog() {

            PrintUtil.log("打分看电视剧");
            Intent photoIntent = new Intent(mActivity, PhotoActivity.class);
            // Asks the picker for a single photo cropped to a 1:1 ratio.
            photoIntent.putExtra("SELECT_PHOTO_NUM", 1);
            photoIntent.putExtra("RATIO_X", 1);
            photoIntent.putExtra("RATIO_Y", 1);
            photoIntent.putExtra("CROP_PHTOT", true);
            startActivityForResult(photoIntent, CHOOSETHUMB);
        }

        @Override
        public void setPath(final String path) {
            // Kept in both modes because newCircle() refuses to submit without it; only circle
            // mode also saves it to the server here, together with the current name and member
            // ids.
            avatarUrl = path;
            Intent intent = getIntent();
            PrintUtil.log("----------------" + intent.getStringExtra("TYPE"));
            if ("circle".equals(intent.getStringExtra("TYPE"))) {
                UserBo.updateCircle(id, name, updateIds, path, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("保存成功");
                            Map<String, String> data = result.getMap();
                            GeekBitmap.display(data.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", headIv.getImageView());
                        } else {
                            result.printError();
                        }
                    }
                });
            }
        }

        @Override
        public void uploadState(boolean isSuccess) {
            // The wait dialog is closed here only on failure.
            if (!isSuccess) {
                waitDialog.dismiss();
            }
        }
    };

    /**
     * 删除圈子成员
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes a member picked in create mode; since the id lives only in the view's tag,
            // removing the view also drops it from getFriendIds().
            friendHeadLayout.removeView(v);
        }
    };

    /**
     * 删除圈子成员
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only in circle mode and only for the owner. For example, tapping the avatar
            // tagged 2 sends mapList.get(2)'s "id" to remorseCircle.
            if (!"newCircle".equals(getIntent().getStringExtra("TYPE")) && userId == Integer.parseInt(UserCache.getUser().getId())) {
                index = Integer.parseInt(v.getTag().toString());
                int friendId = Integer.parseInt(mapList.get(index).get("id"));
                remorseCircle(friendId, index);
            }
        }
    };
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if ("OUT".equals(object)) {
                outCricle();
            } else if ("DISSOLUTION".equals(object)) {
                dissolutionCricle();
            } else if ("DELETENUMBER".equals(object)) {
                // Rebuilds the comma list without the entry at deleteNum, e.g. ids "4,9,12" with
                // deleteNum 1 becomes "4,12", then removes the view at the same position so list
                // and row stay aligned.
                String[] arr = ids.split(",");
                List<String> list = new ArrayList<>();
                for (String t : arr) {
                    list.add(t);
                }
                list.remove(deleteNum);
                String endIds = null;
                for (int i = 0; i < list.size(); i++) {
                    if (endIds == null) {
                        endIds = list.get(i);
                    } else {
                        endIds += "," + list.get(i);
                    }
                }
                ids = endIds;
                friendHeadLayout.removeViewAt(deleteNum);
                promptDialog.dismiss();
            }
        }
    };

    /**
     * 添加圈子成员
     */
    private View.OnClickListener addImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, ChooseContactsActivity.class);
            Intent mintent = getIntent();
            // Circle mode passes the current member ids from updateIds with CHOOSE "choose".
            // Create mode passes the ids picked so far with CHOOSE "chooses".
            if ("circle".equals(mintent.getStringExtra("TYPE"))) {
                intent.putExtra("CHOOSE", "choose");
                intent.putExtra("NAME", name);
                intent.putExtra("IDS", updateIds);
                intent.putExtra("ID", String.valueOf(id));
            } else if ("newCircle".equals(mintent.getStringExtra("TYPE"))) {
                intent.putExtra("NAME", name);
                intent.putExtra("CHOOSE", "chooses");
                intent.putExtra("IDS", getFriendIds());
                intent.putExtra("ID", String.valueOf(id));
            }
            startActivityForResult(intent, CHOOSE);
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    newCircle();
                    break;
                case R.id.name:
                    Intent intent = new Intent(mActivity, UpdateNameActivity.class);
                    intent.putExtra("ID", String.valueOf(id));
                    intent.putExtra("IDS", updateIds);
                    intent.putExtra("NAME", name);
                    startActivity(intent);
                    break;
                case R.id.out_circle:
                    promptDialog.setTitle("确认退出圈子？", "OUT");
                    promptDialog.show();

                    break;
                case R.id.dissolution_circle:
                    promptDialog.setTitle("确认解散圈子？", "DISSOLUTION");
                    promptDialog.show();

                    break;
            }
        }
    };

    /**
     * Joins the tags of every member view except the last child, which is the add button,
     * prepending each new tag. For example, children tagged "3", "5" followed by the add button
     * give "5,3". It returns null when only the add button is present.
     */
    private String getFriendIds() {
        int count = friendHeadLayout.getChildCount() - 1;
        String ids = null;
        for (int i = 0; i < count; i++) {
            if (ids == null) {
                ids = friendHeadLayout.getChildAt(i).getTag().toString();
            } else {
                ids = friendHeadLayout.getChildAt(i).getTag().toString() + "," + ids;
            }
        }
        return ids;
    }

    /**
     * 过滤特殊字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // A character class of ASCII and full-width punctuation; every match is deleted and
        // surrounding whitespace trimmed.
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 创建圈子
     */
    private void newCircle() {
        String circleName = circleNameEt.getText().toString();
        if (TextUtils.isEmpty(circleName)) {
            PrintUtil.ToastMakeText("请填写圈子昵称");
        } else if (friendHeadLayout.getChildCount() <= 1) {
            PrintUtil.ToastMakeText("请选择圈子成员");
        } else if (TextUtils.isEmpty(avatarUrl)) {
            PrintUtil.ToastMakeText("圈子头像不能为空");
        } else {
            // The creator's id is put first in the member list, e.g. user "7" with picked "5,3"
            // sends "7,5,3".
            String id = UserCache.getUser().getId();
            UserBo.newCircle(circleName, id + "," + getFriendIds(), avatarUrl, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("圈子创建成功");
                        mActivity.finish();
                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

    private String updateIds = null;

    /**
     * 圈子详情
     */
    private void circleInfo() {
        // The dialog is dismissed in the callback whether or not the request succeeds.
        waitDialog.show();
        UserBo.circleInfo(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getMap();
                    titleNameTv.setText(data.get("name"));
                    nameTv.setText(data.get("name"));
                    name = data.get("name");
                    GeekBitmap.display(data.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", headIv.getImageView());
                    String circleForms = data.get("circleForms");
                    mapList = JSONUtil.getListMapStr(circleForms);
                    // The member row is rebuilt only when the JSON parsed; otherwise the existing
                    // views stay.
                    if (mapList != null) {
                        addFriendItem();
                    }
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }


    private void addFriendItem() {
        // Clears every child, including the add button, so the row and the pics and updateIds
        // strings are rebuilt in step with mapList.
        friendHeadLayout.removeAllViews();
        pics = null;
        updateIds = null;
        int size = mapList.size();
        for (int i = 0; i < size; i++) {
            Map<String, String> item = mapList.get(i);
            if (pics == null) {
                pics = item.get("avatarUrl");
            } else {
                pics += "," + item.get("avatarUrl");
            }
            if (updateIds == null) {
                updateIds = item.get("id");
            } else {
                updateIds += "," + item.get("id");
            }
            LinearLayout itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_circle_member, null);
            HeadView itemHeadIv = (HeadView) itemCoverLayout.findViewById(R.id.head);
            ImageView deleteIv = (ImageView) itemCoverLayout.findViewById(R.id.delete);
            ImageView circle_main = (ImageView) itemCoverLayout.findViewById(R.id.circle_main);
            if (!TextUtils.isEmpty(item.get("avatarUrl"))) {
                GeekBitmap.display(item.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", itemHeadIv.getImageView());
            }
            // The tag is the member's position in mapList, which deleteClickListener uses to find
            // the id to remove.
            itemHeadIv.setTag(i);
            // The first member gets the main marker and no delete icon or click handler, so it
            // cannot be removed from this screen.
            if (i == 0) {
                deleteIv.setVisibility(View.GONE);
                circle_main.setVisibility(View.VISIBLE);
            } else {
                deleteIv.setVisibility(View.VISIBLE);
                circle_main.setVisibility(View.GONE);
                itemHeadIv.setOnClickListener(deleteClickListener);
            }
            friendHeadLayout.addView(itemCoverLayout);
            // Non-owners never see delete icons, even on the members that have a click handler.
            if (userId != Integer.parseInt(UserCache.getUser().getId())) {
                deleteIv.setVisibility(View.GONE);
            }
        }
        ImageView addImgIv = (ImageView) mInflater.inflate(R.layout.view_add, null);
        addImgIv.setOnClickListener(addImgClickListener);
        // Owners get the dissolve button, renaming, avatar changing and a fresh add button at the
        // end of the row; other members only get the leave button and a disabled name.
        if (userId == Integer.parseInt(UserCache.getUser().getId())) {
            dissolutionCircleBtn.setVisibility(View.VISIBLE);
            nameTv.setEnabled(true);
            headIv.setShowImageDialoCallBack(showImageDialoCallBack);
            friendHeadLayout.addView(addImgIv);
        } else if (userId != Integer.parseInt(UserCache.getUser().getId())) {
            outCircleBtn.setVisibility(View.VISIBLE);
            nameTv.setEnabled(false);
        }
    }

    /**
     * 退出圈子
     */
    private void outCricle() {
        UserBo.outCircle(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("退出圈子成功");
                    promptDialog.dismiss();
                    mActivity.finish();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 解散圈子
     */
    private void dissolutionCricle() {
        UserBo.dissolutionCircle(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("解散圈子成功");
                    promptDialog.dismiss();
                    mActivity.finish();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 移除好友
     */
    private void remorseCircle(int friendId, final int index) {
        // On success the member is dropped from the local mapList and the row is redrawn from it
        // without reloading details, so positions and tags are renumbered.
        UserBo.remorseCircle(id, friendId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    mapList.remove(index);
                    addFriendItem();
                    PrintUtil.ToastMakeText("移除好友成功");
                } else {
                    result.printError();
                }
            }
        });
    }
}
