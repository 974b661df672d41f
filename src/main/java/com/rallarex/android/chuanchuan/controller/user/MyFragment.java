/*
 * Shows the cached user's profile (nickname, avatar, birthday with its star sign, sex, city,
 * mobile) and lets most rows be edited. onCreateView builds the dialogs and wires one shared click
 * listener to the rows, and onStart refills the text from UserCache each time the fragment starts.
 * Each edit calls UserBo.updateUserInfo with one filled argument and nulls elsewhere. On success,
 * the avatar, sex and birthday edits also write back into UserCache. For the avatar, a photo
 * picked in PhotoActivity comes back through onActivityResult and is uploaded by HeadUploadView,
 * and setPath then saves the uploaded path. waitDialog is shown when the upload starts and closed
 * either by a failed upload state or by the save response.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.BaseFragment;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.controller.circle.MyQrCodeActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.SexDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.utils.StarUntil;
import com.rallarex.android.chuanchuan.view.HeadUploadView;

import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

public class MyFragment extends BaseFragment {
    public static String TAG = "MYFRAGMENT";
    /**
     * Request codes for the photo picker and the city picker; onActivityResult switches on them,
     * so they must stay distinct.
     */
    public static final int CHOOSETHUMB = 2;
    public static final int HOMETOWN_CITY = 3;

    @FindViewById(id = R.id.user_head)
    private HeadUploadView userHeadV;
    @FindViewById(id = R.id.head_layout)
    private LinearLayout headLayout;
    @FindViewById(id = R.id.name_layout)
    private LinearLayout nameLayout;
    @FindViewById(id = R.id.sex_layout)
    private LinearLayout sexLayout;
    @FindViewById(id = R.id.birthday_layout)
    private LinearLayout birthdayLayout;
    @FindViewById(id = R.id.star_layout)
    private LinearLayout starLayout;
    @FindViewById(id = R.id.city_layout)
    private LinearLayout cityLayout;
    @FindViewById(id = R.id.code_layout)
    private LinearLayout codeLayout;
    @FindViewById(id = R.id.mobile_layout)
    private LinearLayout mobileLayout;
    @FindViewById(id = R.id.set_layout)
    private LinearLayout setLayout;
    @FindViewById(id = R.id.sex)
    private TextView sexTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.birthday)
    private TextView brithdayTv;
    @FindViewById(id = R.id.star)
    private TextView starTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    /**
     * The three dialogs are created once in onCreateView and reused on every tap.
     */
    private SexDialog sexDialog;
    private WaitDialog waitDialog;
    private DateDialog dateDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lines below use the annotated view fields right away, so they depend on this call
        // having filled them.
        View view = setContentView(inflater, R.layout.fragment_my,container);
        waitDialog =new WaitDialog(mActivity);
        sexDialog =new SexDialog(mActivity);
        dateDialog =new DateDialog(mActivity);
        // The callbacks are registered before any dialog can be shown or any upload started, so no
        // selection arrives without a handler.
        sexDialog.setSelectCallback(sexSelectCallback);
        userHeadV.setShowImageDialoCallBack(showImageDialoCallBack);
        initListener();

        return view;
    }

    /**
     * All rows share one listener, which dispatches on the clicked view's id.
     */
    private void initListener() {
        headLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        sexLayout.setOnClickListener(clickListener);
        birthdayLayout.setOnClickListener(clickListener);
        starLayout.setOnClickListener(clickListener);
        cityLayout.setOnClickListener(clickListener);
        codeLayout.setOnClickListener(clickListener);
        mobileLayout.setOnClickListener(clickListener);
        setLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled picker leaves the profile as it was.
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSETHUMB:
                    Photo photoPic;
                    // The picker returns a serializable Photo under "PHOTO". Its path goes to the
                    // upload view, which reports back through showImageDialoCallBack, and that is
                    // where the wait dialog is dismissed.
                    photoPic = (Photo) data.getSerializableExtra("PHOTO");
                    userHeadV.uploadPic(photoPic.getPhotoPath());
                    waitDialog.show();
                    break;
                case HOMETOWN_CITY:
                    // From the calls in this class, updateUserInfo slot 2 carries sex, slot 3 the
                    // birthday text, slot 4 the avatar path and slot 7 the city id read from
                    // "PLOTID". The city change is not written into UserCache here, so cityTv
                    // shows whatever onStart reads from the cache.
                    UserBo.updateUserInfo(null, null, null,null,null,null, data.getStringExtra("PLOTID"), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(Result result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("地址修改成功");
                            } else {
                                result.printError();
                            }
                        }
                    });
                break;
            }
        }
    }

    @Override
    public void onStart() {

        // The cache is read again on every start, so a nickname changed in UpdataNameActivity
        // appears when this fragment returns.
        User user = UserCache.getUser();

        nameTv.setText(user.getNickname());

        // The suffix is appended to the avatar URL as is. This list view uses the 70h/70w variant,
        // while setPath redisplays with the 192h/192w one.
        GeekBitmap.display(user.getAvatarUrl()+"@1e_1c_0o_0l_70h_70w_90q.src", userHeadV.getImageView());

        long time = user.getBirthday();

        // A birthday of 0 is treated as unset, and both the birthday and star texts keep their
        // layout values. For example, a timestamp on 1990-03-25 gives "1990-03-25", and its "03"
        // and "25" parse to 3 and 25 for getStarSeat.
        if ( time != 0) {
            String birthday = TimeUtil.getDateToString(time,"yyyy-MM-dd");
            String star = StarUntil.getStarSeat(Integer.parseInt(TimeUtil.getDateToString(time,"MM")),Integer.parseInt(TimeUtil.getDateToString(time,"dd")));
            brithdayTv.setText(birthday);
            starTv.setText(star);
        }
        String sex = user.getSex();
        // Stored values "male" and "female" map to the display characters; any other value leaves
        // sexTv unchanged.
        if ("male".equals(sex)) {
            sexTv.setText("男");
        } else if ("female".equals(sex)) {
            sexTv.setText("女");
        }
        cityTv.setText(user.getCity());
        mobileTv.setText(user.getMobile());
        super.onStart();
    }

    /**
     * uploadState(false) closes the wait dialog after a failed upload. showDialog opens the same
     * 1:1 cropping picker as the head row. setPath receives the uploaded path and saves it to the
     * profile.
     */
    private HeadUploadView.ShowImageDialoCallBack showImageDialoCallBack = new HeadUploadView.ShowImageDialoCallBack() {
        @Override
        public void uploadState(boolean state) {
            if (!state) {
                waitDialog.dismiss();
            }
        }

        @Override
        public void showDialog() {
            // These extras match the head row click: one photo, a 1:1 crop ratio, and cropping on.
            Intent selectPersonPic = new Intent(mActivity, PhotoActivity.class);
            selectPersonPic.putExtra("SELECT_PHOTO_NUM", 1);
            selectPersonPic.putExtra("RATIO_X", 1);
            selectPersonPic.putExtra("RATIO_Y", 1);
            selectPersonPic.putExtra("CROP_PHTOT", true);
            mActivity.startActivityForResult(selectPersonPic, CHOOSETHUMB);
        }

        @Override
        public void setPath(String path) {
            // On success, the user object returned by the server replaces the cached user
            // wholesale, and its avatar is redisplayed. The wait dialog is dismissed in both
            // branches, so a failed save does not leave it open.
            UserBo.updateUserInfo(null,null,null,path,null,null,null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("保存成功");
                        User user = JSONUtil.getObj(result.getData(), User.class);
                        UserCache.putUser(user);
                        GeekBitmap.display(user.getAvatarUrl()+"@1e_1c_0o_0l_192h_192w_90q.src", userHeadV.getImageView());
                    } else {
                        result.printError();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    };


    private SexDialog.SexSelectCallback sexSelectCallback = new SexDialog.SexSelectCallback() {


        @Override
        public void sexSelect(final String sex) {
            // The chosen label is compared with the shown text, so picking the current sex sends
            // no request. Any label other than "男" is sent as "female".
            if (!sex.equals(sexTv.getText())) {
                String sexValue;
                if (sex.equals("男")) {
                    sexValue = "male";
                } else {
                    sexValue = "female";
                }
                // A final copy is needed so the anonymous callback can store the same value in the
                // cache.
                final String finalSex = sexValue;
                UserBo.updateUserInfo(null, sexValue, null,null,null,null,null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            // The screen and the cache change only after the server accepts the
                            // update; the cached user is changed in place and then stored again.
                            sexTv.setText(sex);
                            PrintUtil.ToastMakeText("保存成功");
                            User user = UserCache.getUser();
                            user.setSex(finalSex);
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
        public void confirm(String date, String month, String day) {
            // The birthday and star text are set before the future-date check, so a rejected date
            // stays on screen until the next onStart rereads the cache.
            brithdayTv.setText(date);
            starTv.setText(StarUntil.getStarSeat(Integer.parseInt(month), Integer.parseInt(day)));
            Date curDate = new Date(System.currentTimeMillis());
            // The picked date is parsed to millis, compared with the current time and, on success,
            // cached in the same long form that onStart reads.
            final Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", date);
            if (stratDate.getTime() > curDate.getTime()) {
                PrintUtil.ToastMakeText("生日修改失败,出生日期不能大于当前时间");
            } else {
                // The text sent is the date string set just above, so the request and the cache
                // describe the same day.
                UserBo.updateUserInfo(null, null, brithdayTv.getText().toString(),null,null,null,null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("生日修改成功");
                            User user = UserCache.getUser();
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


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.head_layout:
                    Intent selectPersonPic = new Intent(mActivity, PhotoActivity.class);
                    selectPersonPic.putExtra("SELECT_PHOTO_NUM", 1);
                    selectPersonPic.putExtra("RATIO_X", 1);
                    selectPersonPic.putExtra("RATIO_Y", 1);
                    selectPersonPic.putExtra("CROP_PHTOT", true);
                    mActivity.startActivityForResult(selectPersonPic, CHOOSETHUMB);
                    break;
                case R.id.name_layout:
                    Intent updateNameIntent = new Intent(mActivity, UpdataNameActivity.class);
                    startActivity(updateNameIntent);
                    break;
                case R.id.sex_layout:
                    sexDialog.show();
                    break;
                case R.id.birthday_layout:
                    // The confirm listener is set again on each open; the two 1 arguments are
                    // passed through to DateDialog as they are.
                    dateDialog.setDateConfirmListener(dateConfirmListener, 1,1);
                    dateDialog.show();
                    break;
                case R.id.city_layout:
                    Intent intentCity = new Intent(mActivity, CityActivity.class);
                    // This uses the fragment's startActivityForResult, so the result comes back to
                    // this fragment's onActivityResult under HOMETOWN_CITY.
                    startActivityForResult(intentCity, HOMETOWN_CITY);
                    break;
                case R.id.code_layout:
                    Intent intentCode = new Intent(mActivity, MyQrCodeActivity.class);
                    // The "FROM" extra is passed to the QR code screen with the value "MY".
                    intentCode.putExtra("FROM","MY");
                    startActivity(intentCode);
                    break;
                case R.id.set_layout:
                    Intent intentSet = new Intent(mActivity, SetActivity.class);
                    startActivity(intentSet);
                    break;
            }
        }
    };
}
