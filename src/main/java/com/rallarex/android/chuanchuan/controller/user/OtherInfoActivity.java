/*
 * Loads another user's profile by the "userId" intent extra and shows their details, up to two
 * album covers, and friend-request controls. onCreate starts two separate requests, one for user
 * info and one for albums, and each callback stores its result and calls its own update method, so
 * they may finish in either order. UpdateView uses the friend flag and apply state to decide
 * whether the add-friend button or the agree/refuse panel appears, and hides both for the
 * logged-in user's own id. Tapping the album area opens OtherAblumActivity with the loaded
 * userInfo and "num" = "0".
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.Album;
import com.rallarex.android.chuanchuan.entity.UserInfo;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class OtherInfoActivity extends AppBaseActivity {

    @FindViewById(id = R.id.bgIv)
    private ImageView bgIv;
    @FindViewById(id = R.id.headIv)
    private HeadView  headIv;
    @FindViewById(id = R.id.nickName)
    private TextView  nickNameTv;
    @FindViewById(id = R.id.sexTv)
    private TextView  sexTv;
    @FindViewById(id = R.id.birthdayTv)
    private TextView  birthdayTv;
    @FindViewById(id = R.id.cityTv)
    private TextView  cityTv;
    @FindViewById(id = R.id.firstIv)
    private ImageView firstIv;
    @FindViewById(id = R.id.secendIv)
    private ImageView secendIv;
    @FindViewById(id = R.id.ablumLayout)
    private RelativeLayout ablumLayout;
    @FindViewById(id = R.id.addFriendBtn)
    private Button            addFriendBtn;
    @FindViewById(id = R.id.applyLayout)
    private RelativeLayout    applyLayout;
    @FindViewById(id = R.id.agreeBtn)
    private Button            agreeBtn;
    @FindViewById(id = R.id.refuseBtn)
    private Button            refuseBtn;

    /**
     * Read from the intent; every request on this screen uses it.
     */
    private String            userId;
    private UserInfo          userInfo;
    /**
     * Filled by initAlbum; only the first two entries are ever shown.
     */
    private List<Album>       albumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);

        userId = getIntent().getStringExtra("userId");
        // Makes the header avatar ignore taps.
        headIv.getImageView().setClickable(false);
        initData();
        initAlbum();
        initListener();
    }

    private void initListener() {
        ablumLayout.setOnClickListener(onClickListener);
        addFriendBtn.setOnClickListener(onClickListener);
        agreeBtn.setOnClickListener(onClickListener);
        refuseBtn.setOnClickListener(onClickListener);
    }


    private void initData() {
        UserBo.userInfo(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    userInfo = result.getObj(UserInfo.class);
                    UpdateView();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 初始化相册
     */
    private void initAlbum() {
        UserBo.album(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    albumList = result.getListObj(Album.class);
                    UpdateAlbum();
                } else {
                    result.printError();
                }
            }
        });
    }

    private void UpdateAlbum() {
        // No albums leaves both covers untouched; one fills only the first; two or more fill the
        // first two.
        if (albumList == null || albumList.size() == 0) return;
        if (albumList.size() == 1) {
            GlideUtil.setImageUrl_Album(mActivity, firstIv, albumList.get(0).getThumb());
        } else {
            GlideUtil.setImageUrl_Album(mActivity, firstIv, albumList.get(0).getThumb());
            GlideUtil.setImageUrl_Album(mActivity, secendIv, albumList.get(1).getThumb());
        }
    }

    private void UpdateView(){
        // Returns early if the info request produced no object.
        if (userInfo == null) return;
        String nickName = userInfo.getNickname();
        String sex = userInfo.getSex();
        String city = userInfo.getCityName();
        String thumb = userInfo.getThumb();
        String isFrineds = userInfo.getIsFriends();
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            GlideUtil.setImageUrl_Avg(headIv.getImageView(), userInfo.getAvatarUrl());
        } else {
            headIv.getImageView().setImageResource(R.mipmap.bg_head);
        }

        if (!TextUtils.isEmpty(thumb)) {
            // A relative background path gets the image host in front, adding a slash only when
            // the path does not start with one.
            GlideUtil.setImageUrl_HomeBG(mActivity, bgIv, !thumb.contains("http://img.photos.example") ? (thumb.substring(0, 1).equals("/") ? "http://img.photos.example" + thumb : "http://img.photos.example/" + thumb) : thumb);
        } else {
            bgIv.setImageResource(R.mipmap.ic_home_bg);
        }

        nickNameTv.setText(nickName);
        // An empty sex shows the not-selected placeholder; "male" shows the male label and any
        // other value the female label.
        sexTv.setText(TextUtils.isEmpty(sex) ? "未选择" : (sex.equals("male") ? "男" : "女"));
        // A birthday of zero or less counts as unset and shows the placeholder.
        birthdayTv.setText(userInfo.getBirthday() > 0 ? TimeUtil.getDateToStringdayLine(userInfo.getBirthday()) : "未选择");
        cityTv.setText(TextUtils.isEmpty(city) ? "未选择" : city);
        // An empty friend flag or "y" hides the add button; otherwise applyState chooses: empty
        // shows the add button (unless this is the user's own id) and hides the panel; "apply"
        // hides the panel; "operation" shows the panel unless this is the user's own id; any other
        // value hides it.
        if (TextUtils.isEmpty(isFrineds)){
            addFriendBtn.setVisibility(View.GONE);
        }else{
            if (isFrineds.equals("y")){
                addFriendBtn.setVisibility(View.GONE);
            }else{
                if (TextUtils.isEmpty(userInfo.getApplyState())) {
                    // Compares with the cached logged-in user's id so the user is never offered to
                    // add themselves.
                    if (!userId.equals(UserCache.getUser().getId())) {
                        addFriendBtn.setVisibility(View.VISIBLE);
                    }
                    applyLayout.setVisibility(View.GONE);
                } else if (userInfo.getApplyState().equals("apply")) {
                    applyLayout.setVisibility(View.GONE);
                } else if (userInfo.getApplyState().equals("operation")) {
                    if (!userId.equals(UserCache.getUser().getId())) {
                        applyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    applyLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 加好友
     */
    private void AddFriend() {
        // userId is parsed to an Integer here, so a non-numeric id throws NumberFormatException.
        if (!TextUtils.isEmpty(userId))UserBo.addFriend(Integer.valueOf(userId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("已发送好友请求");
                } else {
                    result.printError();
                }
            }
        });
    }
    private void AgreeFriend(){
        if (!TextUtils.isEmpty(userId))UserBo.agree_Friend(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // A successful agree or refuse hides the panel so it cannot be used twice.
                    applyLayout.setVisibility(View.GONE);
                } else {
                    result.printError();
                }
            }
        });
    }
    private void RefuseFriend(){
        if (!TextUtils.isEmpty(userId))UserBo.refuse_Friend(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    applyLayout.setVisibility(View.GONE);
                } else {
                    result.printError();
                }
            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ablumLayout:
                    Bundle bundle = new Bundle();
                    // userInfo is null if the info request has not returned yet; the album screen
                    // then shows no header and loads nothing.
                    bundle.putParcelable("userInfo", userInfo);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OtherAblumActivity.class);
                    // Non-empty, so rows opened from the album screen forward "num" = "1".
                    intent.putExtra("num", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.addFriendBtn:
                    AddFriend();
                    break;
                case R.id.agreeBtn:
                    AgreeFriend();
                    break;
                case R.id.refuseBtn:
                    RefuseFriend();
                    break;
            }
        }
    };

}
