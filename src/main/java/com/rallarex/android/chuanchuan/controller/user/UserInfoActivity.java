/*
 * Shows and edits the signed-in user's profile: nickname, avatar, cover image, sex, birthday and
 * home city. onCreate builds the sex, date and wait dialogs, sends every tappable row through one
 * click listener, and then fills the fields from UserCache via setData. Name, city, avatar and
 * cover edits are made in other screens, which are started with request codes and answered in
 * onActivityResult. Sex and birthday are picked in dialogs and saved directly with
 * UserBo.updateUserInfo. After a successful save the cached User is updated and put back with
 * UserCache.putUser, so later reads of the cache match the screen.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadCoverImage;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.controller.find.footprint.ChooseCtityActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.SexDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.StarUntil;
import com.rallarex.android.chuanchuan.view.HeadUploadView;

import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

public class UserInfoActivity extends AppBaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each must
     * stay distinct, because the switch there picks the handler by this value alone.
     */
    public static final int UPDATENAME = 1;

    public static final int CHOOSETHUMB = 2;

    public static final int HOMETOWN_CITY = 3;

    public static final int CHOOSECOVER = 4;

    /**
     * FindViewById fields are used in onCreate right after setContentView, so they must be bound
     * from the layout by that point.
     */
    @FindViewById(id = R.id.cover)

    private UploadCoverImage coverIv;

    @FindViewById(id = R.id.name)

    private TextView nameTv;

    @FindViewById(id = R.id.set_cover)

    private LinearLayout setCoverLayout;

    @FindViewById(id = R.id.set)

    private LinearLayout setLayout;

    /**
     * This avatar view also performs the upload, and it reports back through
     * showImageDialoCallBack.
     */
    @FindViewById(id = R.id.user_head)
    private HeadUploadView userHeadV;

    @FindViewById(id = R.id.sex)

    private TextView sexTv;

    @FindViewById(id = R.id.sex_layout)

    private LinearLayout sexLayout;

    @FindViewById(id = R.id.birthday)

    private TextView brithdayTv;

    @FindViewById(id = R.id.birthday_layout)

    private LinearLayout birthdayLayout;

    @FindViewById(id = R.id.city)

    private TextView cityTv;

    @FindViewById(id = R.id.city_layout)

    private LinearLayout cityLayout;

    private SexDialog sexDialog;

    private DateDialog dateDialog;

    /**
     * Shown when an avatar upload starts. It is dismissed when the upload reports failure in
     * uploadState, or after the profile save in setPath answers.
     */
    private WaitDialog waitDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_user_info);

        // The dialogs are built once and reused. sexDialog gets its callback here, while
        // dateDialog's listener is attached each time the birthday row is tapped.
        waitDialog = new WaitDialog(mActivity);

        sexDialog = new SexDialog(mActivity);

        dateDialog = new DateDialog(mActivity);

        sexDialog.setSelectCallback(sexSelectCallback);

        userHeadV.setShowImageDialoCallBack(showImageDialoCallBack);

        setCoverLayout.setOnClickListener(onClickListener);

        setLayout.setOnClickListener(onClickListener);

        sexLayout.setOnClickListener(onClickListener);

        birthdayLayout.setOnClickListener(onClickListener);

        cityLayout.setOnClickListener(onClickListener);

        userHeadV.setOnClickListener(onClickListener);

        nameTv.setOnClickListener(onClickListener);

        // The cover shows the user's thumb URL when there is one; otherwise it shows the bundled
        // home background.
        if (!TextUtils.isEmpty(UserCache.getUser().getThumb())) {

            GlideUtil.setImageUrl_HomeBG(mActivity, coverIv.getImageView(), UserCache.getUser().getThumb());

        } else {

            GlideUtil.setImageUrl_Local(mActivity, coverIv.getImageView(), R.mipmap.ic_home_bg);

        }

        // setData writes straight into the bound views, so it runs last.
        setData();

    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 判断resultCode是否是RESULT_OK

        if (resultCode == RESULT_OK) {

            // Each branch reads the extra key that the launched screen sets: PHOTO for the picker,
            // NAME for the name screen and CITY for the city screen.
            switch (requestCode) {

                case CHOOSETHUMB: {

                    // An empty photo path means nothing usable came back, so no upload starts and
                    // the wait dialog stays hidden.
                    Photo headPhoto = (Photo) data.getSerializableExtra("PHOTO");

                    if (!TextUtils.isEmpty(headPhoto.getPhotoPath())) {

                        // The upload starts first. The wait dialog then stays up until
                        // uploadState(false) or the save in setPath dismisses it.
                        userHeadV.uploadPic(headPhoto.getPhotoPath());

                        waitDialog.show();

                    }

                    break;
                }

                case UPDATENAME: {

                    nameTv.setText(data.getStringExtra("NAME"));//修改名称

                    break;
                }

                case HOMETOWN_CITY: {

                    cityTv.setText(data.getStringExtra("CITY"));//修改城市

                    break;
                }

                case CHOOSECOVER: {

                    Photo coverPhoto = (Photo) data.getSerializableExtra("PHOTO");

                    if (!TextUtils.isEmpty(coverPhoto.getPhotoPath())) {

                        // Cover uploads are tagged "cover". Their picker was opened with a 12:7
                        // crop in the set_cover click branch.
                        coverIv.upload("cover", coverPhoto.getPhotoPath());

                    }

                    coverIv.getImageUrl();

                    break;

                }

                default:

                    break;

            }

        }

    }

    /**
     * showDialog opens the same 1:1 cropping picker as tapping the avatar. uploadState(false)
     * closes the wait dialog on failure, and setPath saves the uploaded path to the profile.
     */
    private HeadUploadView.ShowImageDialoCallBack showImageDialoCallBack = new HeadUploadView.ShowImageDialoCallBack() {

        @Override

        public void uploadState(boolean state) {

            // Only a failure closes the dialog here. On success it stays open until setPath's save
            // returns.
            if (!state) {

                waitDialog.dismiss();

            }

        }

        @Override

        public void showDialog() {

            Intent intent = new Intent(mActivity, PhotoActivity.class);

            intent.putExtra("SELECT_PHOTO_NUM", 1);

            intent.putExtra("RATIO_X", 1);

            intent.putExtra("RATIO_Y", 1);

            intent.putExtra("CROP_PHTOT", true);

            mActivity.startActivityForResult(intent, CHOOSETHUMB);

        }

        @Override

        public void setPath(String path) {

            // Only the fourth argument is set, so this request carries just the uploaded path.
            UserBo.updateUserInfo(null, null, null, path, null, null, null, new NewResultCallBack() {

                @Override

                public void onResultSuccess(Result result) {

                    if (result.isSuccess()) {

                        PrintUtil.ToastMakeText("保存成功");

                        // The User returned by the server replaces the cached one as a whole, and
                        // its avatar URL is displayed, so the image matches what was saved.
                        User user = JSONUtil.getObj(result.getData(), User.class);

                        UserCache.putUser(user);

                        GeekBitmap.display(user.getAvatarUrl(), userHeadV.getImageView());

                    } else {

                        result.printError();

                    }

                    // Dismissed on both success and error, so the wait dialog closes once the save
                    // answers.
                    waitDialog.dismiss();

                }

            });

        }

    };

    private SexDialog.SexSelectCallback sexSelectCallback = new SexDialog.SexSelectCallback() {

        @Override

        public void sexSelect(String sex) {

            // Picking the label already shown sends nothing. The label maps to the stored value:
            // "男" gives "male" and any other label gives "female", the reverse of the mapping in
            // setData.
            if (!sex.equals(sexTv.getText())) {

                final String sexValue = sex.equals("男") ? "male" : "female";

                UserBo.updateUserInfo(null, sexValue, null, null, null, null, null, new NewResultCallBack() {

                    @Override

                    public void onResultSuccess(Result result) {

                        if (result.isSuccess()) {

                            // The label and the cached sex change only after the server accepts
                            // the update.
                            sexTv.setText(sex);

                            PrintUtil.ToastMakeText("保存成功");

                            User user = UserCache.getUser();

                            user.setSex(sexValue);

                            UserCache.putUser(user);

                        } else {

                            result.printError();

                        }

                    }

                });

            }

        }

    };

    private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {

        @Override

        public void confirm(String timeValue, String month, String day) {

            // The label changes before the date is checked, while the cache changes only after a
            // successful save.
            brithdayTv.setText(timeValue);

            Date cueDate = new Date(System.currentTimeMillis());

            final Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", timeValue);

            // Dates later than now are rejected with a toast and no request is sent. For example,
            // picking tomorrow parses to a time greater than the current millis, so the flow stops
            // here.
            if (stratDate.getTime() > cueDate.getTime()) {

                PrintUtil.ToastMakeText("生日修改失败,出生日期不能大于当前时间");

            } else {

                // The birthday goes as the third argument, read back from the label just set, so
                // it is the same yyyy-MM-dd text.
                UserBo.updateUserInfo(null, null, brithdayTv.getText().toString(), null, null,

                        null, null, new NewResultCallBack() {

                            @Override

                            public void onResultSuccess(Result result) {

                                if (result.isSuccess()) {

                                    PrintUtil.ToastMakeText("生日修改成功");

                                    User user = UserCache.getUser();

                                    // The cache keeps the parsed date as millis, the form that
                                    // setData formats back to yyyy-MM-dd.
                                    user.setBirthday(stratDate.getTime());

                                    UserCache.putUser(user);

                                } else {

                                    result.printError();

                                }

                            }

                        });

            }

        }

    };

    /**
     * One listener serves every view registered in onCreate and switches on the view id. An id
     * that matches no case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override

        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.name: {

                    Intent nameIntent = new Intent(mActivity, UpdataNameActivity.class);

                    startActivityForResult(nameIntent, UPDATENAME);

                    break;

                }

                case R.id.user_head: {

                    // The avatar and cover pickers both select one photo with cropping on. They
                    // differ in crop ratio (1:1 here, 12:7 for the cover) and in request code.
                    Intent intent = new Intent(mActivity, PhotoActivity.class);

                    intent.putExtra("SELECT_PHOTO_NUM", 1);

                    intent.putExtra("RATIO_X", 1);

                    intent.putExtra("RATIO_Y", 1);

                    intent.putExtra("CROP_PHTOT", true);

                    mActivity.startActivityForResult(intent, CHOOSETHUMB);

                    break;

                }

                case R.id.sex_layout: {

                    sexDialog.show();

                    break;

                }

                case R.id.birthday_layout: {

                    // The listener is set again on every tap, just before the dialog is shown.
                    dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);

                    dateDialog.show();

                    break;

                }

                case R.id.city_layout: {

                    Intent intentCity = new Intent(mActivity, ChooseCtityActivity.class);

                    startActivityForResult(intentCity, HOMETOWN_CITY);

                    break;

                }

                case R.id.set_cover: {

                    Intent coverIntent = new Intent(mActivity, PhotoActivity.class);

                    coverIntent.putExtra("SELECT_PHOTO_NUM", 1);

                    coverIntent.putExtra("RATIO_X", 12);

                    coverIntent.putExtra("RATIO_Y", 7);

                    coverIntent.putExtra("CROP_PHTOT", true);

                    mActivity.startActivityForResult(coverIntent, CHOOSECOVER);

                    break;

                }

                case R.id.set: {

                    Intent intentSet = new Intent(mActivity, SetActivity.class);

                    // Settings is opened without a request code because nothing is read back from
                    // it.
                    startActivity(intentSet);

                    break;

                }

            }

        }

    };


    /**
     * Copies the cached User into the views. A birthday of 0 and a sex other than male or female
     * leave those labels as they are. A missing avatar falls back to the bundled head image.
     */
    private void setData() {

        User user = UserCache.getUser();

        nameTv.setText(user.getNickname());

        if (!TextUtils.isEmpty(user.getAvatarUrl())) {

            GeekBitmap.display(user.getAvatarUrl(), userHeadV.getImageView());

        } else {

            userHeadV.getImageView().setImageDrawable(getResources().getDrawable(R.mipmap.bg_head));

        }

        long birthday = user.getBirthday();

        // 0 means no birthday is stored. Otherwise the date is formatted as yyyy-MM-dd, and its MM
        // and dd parts are parsed to ints (for example, "03" becomes 3) for StarUntil.getStarSeat.
        if (birthday != 0) {

            String birthdayDate = TimeUtil.getDateToString(birthday, "yyyy-MM-dd");

            StarUntil.getStarSeat(Integer.parseInt(TimeUtil.getDateToString(birthday, "MM")),

                    Integer.parseInt(TimeUtil.getDateToString(birthday, "dd")));

            brithdayTv.setText(birthdayDate);

        }

        String sex = user.getSex();

        if ("male".equals(sex)) {

            sexTv.setText("男");

        } else if ("female".equals(sex)) {

            sexTv.setText("女");

        }

        // The city is set as-is, so a null city shows empty text.
        cityTv.setText(user.getCity());

    }

}
