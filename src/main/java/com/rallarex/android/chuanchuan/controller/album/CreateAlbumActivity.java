/*
 * Builds a form that creates a new album from a title, a cover image, up to nine photos and a
 * visibility type ("square" or "friends"). Both photos and the cover are picked through
 * PhotoActivity for a result. Each returned photo becomes an UploadImageView that starts uploading
 * as soon as it is created and is inserted at the front of the grid. The add tile stays the last
 * child, so the grid's child count minus one is the photo count, and several checks rely on this.
 * Submit checks the title, the cover and the upload state of each photo, then sends everything in
 * one create_album request.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.ThumbUploadImageView;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.PicTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class CreateAlbumActivity extends AppBaseActivity {
    @FindViewById(id = R.id.title)
    private EditText titleEt;
    @FindViewById(id = R.id.thumb)
    private ThumbUploadImageView thumbIv;
    @FindViewById(id = R.id.back)
    private RelativeLayout backBtn;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.squareBtn)
    private ImageButton squareBtn;
    @FindViewById(id = R.id.appointBtn)
    private ImageButton appointBtn;

    private PromptDialog promptDialog;
    private WaitDialog waitDialog;

    @FindViewById(id = R.id.gridLayout)
    private GridLayout gridLayoutGl;
    /**
     * Added to the grid before any photo and kept as the last child, because photos are always
     * inserted at index 0.
     */
    private LinearLayout addLayout;
    /**
     * Holds only the most recent batch from the picker; initData adds grid views for exactly this
     * list.
     */
    private List<Photo> photos;
    private static final int CHOOSEPIC = 1;
    private static final int CHOOSETHUMB = 2;
    /**
     * The value sent to the server; the two booleans below are set alongside it but are never read
     * here.
     */
    private String type = "square";
    private boolean squareChecked = true;
    private boolean appointChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_album);
        photos = new ArrayList<>();
        promptDialog = new PromptDialog(mActivity);
        // The dialog's confirm action goes to dialogListner, which finishes only for the "BACK"
        // tag.
        promptDialog.setConfirmOnClick(dialogListner);
        addLayout = (LinearLayout) mInflater.inflate(R.layout.uplate_pic, null);
        gridLayoutGl.addView(addLayout);
        submitBtn.setOnClickListener(OnClickListener);
        backBtn.setOnClickListener(OnClickListener);
        /**
         * 点击添加item,相册选择图片
         * */
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoActivity.class);
                // Asks for the remaining capacity out of nine. Example: with 3 photos the child
                // count is 4, so 9 - 4 + 1 = 6.
                intent.putExtra("SELECT_PHOTO_NUM", (9-gridLayoutGl.getChildCount()+1));//需要选择的照片数
                startActivityForResult(intent, CHOOSEPIC);
            }
        });

        thumbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoActivity.class);
                // Requests a crop at a 12:7 ratio for the cover.
                intent.putExtra("RATIO_X", 12);
                intent.putExtra("RATIO_Y", 7);
                intent.putExtra("CROP_PHTOT", true);
                startActivityForResult(intent, CHOOSETHUMB);
            }
        });
        /**
         * 选择类型
         * */
        squareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointChecked = false;
                squareChecked = true;
                type = "square";
                squareBtn.setImageResource(R.mipmap.ic_checked_true_h);
                appointBtn.setImageResource(R.mipmap.ic_checked_false_h);
            }
        });

        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointChecked = true;
                squareChecked = false;
                type = "friends";
                squareBtn.setImageResource(R.mipmap.ic_checked_false_h);
                appointBtn.setImageResource(R.mipmap.ic_checked_true_h);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        UploadImageView uploadImageView;
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                uploadImageView = new UploadImageView(mActivity);
                uploadImageView.setViewGroup(gridLayoutGl);
                uploadImageView.upload("album", photos.get(i).getPhotoPath().replace("file://", ""));
                uploadImageView.setDateTaken(photos.get(i).getDateTaken());
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.setMargins(3, 3, 3, 3);
                param.width = Window.toPx(110);
                param.height = Window.toPx(110);
                // Inserting at index 0 keeps the add tile last, and it also reverses a batch:
                // photos A then B end up as B, A, add tile.
                gridLayoutGl.addView(uploadImageView, 0, param);
                uploadImageView.setRemoveViewRun(new Runnable() {
                    @Override
                    public void run() {
                        // Child count minus one is the photo count; the add tile comes back
                        // whenever a removal leaves fewer than nine.
                        if ((gridLayoutGl.getChildCount()) - 1 < 9) {
                            addLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            Photo photoPic;
            switch (requestCode) {
                case CHOOSEPIC:
                    // A multi-pick returns the "PHOTOS" list; a single "PHOTO" replaces it with a
                    // one-item list.
                    if (data.getSerializableExtra("PHOTOS") != null) {
                        photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                    }
                    photoPic = (Photo) data.getSerializableExtra("PHOTO");
                    if (photoPic != null) {
                        photos.clear();
                        photos.add(photoPic);
                    }
                    initData();
                    // The add tile is hidden only at exactly nine photos.
                    if (gridLayoutGl.getChildCount() - 1 == 9) {
                        addLayout.setVisibility(View.GONE);
                    }
                    break;
                case CHOOSETHUMB:
                    photoPic = (Photo) data.getSerializableExtra("PHOTO");
                    // The cover path is uploaded under "cover" as returned, without the prefix
                    // stripping applied to grid photos.
                    thumbIv.upload("cover", photoPic.getPhotoPath());
                    break;
            }
        }
    }

    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    newAlbum();
                    break;
                case R.id.back:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);
                    // Leaves at once only when the title is blank and the grid holds no photos;
                    // the cover is not considered. Otherwise the user must confirm the discard.
                    if (TextUtils.isEmpty(titleEt.getText().toString().trim()) && gridLayoutGl.getChildCount() - 1 == 0) {
                        mActivity.finish();
                    } else {
                        promptDialog.setTitle("放弃新建相册吗？", "BACK");
                        promptDialog.show();
                    }

                    break;
            }
        }
    };

    private View.OnClickListener dialogListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if ("BACK".equals(object)) {
                mActivity.finish();
            }
        }
    };

    /**
     * 新建相册
     */
    private void newAlbum() {
        String title = titleEt.getText().toString().trim();
        UploadImageView uploadImageView;
        PicTime pictime;
        if (TextUtils.isEmpty(title)) {
            PrintUtil.ToastMakeText("相册名不能为空");
        } else {
            // Builds the request only when the cover view's isUpload() is false; when it is true,
            // the else branch shows the add-a-cover toast.
            if (!thumbIv.isUpload()) {
                List<PicTime> picTimes = new ArrayList<PicTime>();
                // Every photo is stamped with today's date in yyyy-MM-dd form, not with its own
                // date taken.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                // Excludes the add tile, so every child in range is an UploadImageView and the
                // cast holds.
                int count = gridLayoutGl.getChildCount() - 1;
                for (int i = 0; i < count; i++) {
                    uploadImageView = (UploadImageView) gridLayoutGl.getChildAt(i);
                    // A single photo still uploading aborts the whole submit before the wait
                    // dialog opens, so nothing is left to dismiss.
                    if (uploadImageView.isUpload()) {
                        PrintUtil.ToastMakeText("图片正在上传中");
                        return;
                    }
                    pictime = new PicTime();
                    pictime.setPic(uploadImageView.getImageUrl());
                    pictime.setTime(str);
                    picTimes.add(pictime);
                }
                if (TextUtils.isEmpty(type)) {
                    PrintUtil.ToastMakeText(mActivity, "请选择发布类型");
                    return;
                }
                // Shown before the request and dismissed in the callback on both success and
                // error.
                waitDialog = WaitDialog.show(mActivity);


                // Sends the cover URL, the title, the photo list serialized to JSON and the type
                // in one call.
                UserBo.create_album(thumbIv.getImageUrl(), title, JSONUtil.toString(picTimes), type, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("相册创建成功");
                            // Broadcasts an intent with action "1014" before the activity closes.
                            sendBroadcast(new Intent("1014"));
                            mActivity.finish();
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                });
            } else {
                PrintUtil.ToastMakeText("您还没有添加封面，请添加");
            }
        }
    }
}
