/*
 * Builds a new post of up to 9 photos plus a description and adds it to an album. The GridLayout
 * holds one photo tile per chosen image, and the "add" tile is always kept as its last child, so
 * getChildCount() - 1 is the photo count throughout. Each photo starts uploading as soon as it is
 * picked. addPic waits until none is still uploading, then joins their URLs. When no album id is
 * passed in, the "next" button first asks ChooseAlbumActivity for one and then swaps to the submit
 * button. On success the new PhotoEntity is returned to the caller as JSON.
 */
package com.rallarex.android.chuanchuan.controller.album.uploadview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.ChooseAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoEntity;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class UploadActivity extends AppBaseActivity {
  /**
   * Request codes that separate the album chooser result from the photo picker result.
   */
  private static final int CHOOSE = 1;
  private static final int CHOOSEPIC = 2;
  /** 图片上传等待对话框 **/
  private WaitDialog waitDialog;
  /**
   * Must be numeric by the time addPic runs. It comes from the launching intent or from
   * ChooseAlbumActivity.
   */
  private String albumId;
  private String content;
  /** 内容输入框 **/
  @FindViewById(id = R.id.content) private EditText contentEt;
  /** 添加图片layout **/
  private LinearLayout addLayout;
  @FindViewById(id = R.id.gridLayout) private GridLayout gridLayoutGl;
  /** 提交按钮 **/
  @FindViewById(id = R.id.submit) private TextView submitBtn;
  /** 下一步按钮 **/
  @FindViewById(id = R.id.next) private TextView nextBtn;

  private View.OnClickListener listener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.submit: //提交
          addPic();
          break;
        case R.id.next:
          Intent intent = new Intent(mActivity, ChooseAlbumActivity.class);
          startActivityForResult(intent, CHOOSE);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload_pics);
    Intent intent = getIntent();
    albumId = intent.getStringExtra("ALBUMID");
    content = intent.getStringExtra("CONTENT");

    initView();

    addLayout = (LinearLayout) mInflater.inflate(R.layout.uplate_pic, null);
    gridLayoutGl.addView(addLayout);

    addLayout.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        Intent intent = new Intent(mActivity, PhotoActivity.class);
        // Requests only the remaining slots. The child count includes the add tile, so with 3
        // photos the count is 4 and 9 - 4 + 1 = 6 more may be chosen.
        intent.putExtra("SELECT_PHOTO_NUM", 9 - gridLayoutGl.getChildCount() + 1);
        intent.putExtra("CROP_PHTOT", false);
        startActivityForResult(intent, CHOOSEPIC);
      }
    });

    // An empty album id means no album is chosen yet, so "next" is shown instead of submit. A null
    // id falls into the else branch.
    if ("".equals(albumId)) {
      submitBtn.setVisibility(View.GONE);
      nextBtn.setVisibility(View.VISIBLE);
    } else {
      nextBtn.setVisibility(View.GONE);
      submitBtn.setVisibility(View.VISIBLE);
    }
  }

  public void initView() {
    if (!TextUtils.isEmpty(content)) {
      contentEt.setText(content);
    }

    submitBtn.setOnClickListener(listener);
    nextBtn.setOnClickListener(listener);
  }

  private void initData(List<Photo> photos) {

    if (photos != null) {
      for (int i = 0; i < photos.size(); i++) {
        UploadImageView uploadImageView = new UploadImageView(mActivity);
        uploadImageView.setViewGroup(gridLayoutGl);
        uploadImageView.upload("album", photos.get(i).getPhotoPath().replace("file://", ""));
        uploadImageView.setDateTaken(photos.get(i).getDateTaken());
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        // 设置每个 GridLayout距离
        param.setMargins(3, 3, 3, 3);
        // 设置每个 GridLayout的高宽
        param.width = Window.toPx(110);
        param.height = Window.toPx(110);
        // Inserting at index 0 keeps the add tile as the last child, which every childCount - 1
        // calculation relies on. Photos in one batch therefore appear in reverse order.
        gridLayoutGl.addView(uploadImageView, 0, param);

        // Runs when a photo tile is removed, and shows the add tile again once the count is under
        // 9.
        uploadImageView.setRemoveViewRun(new Runnable() {

          @Override public void run() {
            if (gridLayoutGl.getChildCount() - 1 < 9) {
              addLayout.setVisibility(View.VISIBLE);
            }
          }
        });
      }
    }
  }

  /***
   * 添加图片到相册
   */
  private void addPic() {
    String description = contentEt.getText().toString();
    // Counts photo tiles only. A grid holding just the add tile falls through to the "choose
    // photos" toast.
    if (gridLayoutGl.getChildCount() - 1 > 0) {
      StringBuffer picUrlSb = new StringBuffer();
      for (int i = 0, count = gridLayoutGl.getChildCount() - 1; i < count; i++) {
        UploadImageView uploadImageView = (UploadImageView) gridLayoutGl.getChildAt(i);
        // One tile still uploading aborts the whole submit, so no partial URL list is ever sent.
        if (uploadImageView.isUpload()) {
          PrintUtil.ToastMakeText("图片正在上传中");
          return;
        }
        picUrlSb.append(uploadImageView.getImageUrl() + ",");
      }
      // Drops the trailing comma. For URLs a and b the buffer holds "a,b," and becomes "a,b".
      String s = picUrlSb.length() > 0 ? picUrlSb.deleteCharAt(picUrlSb.length() - 1).toString() : "";
      waitDialog = WaitDialog.show(mActivity);
      UserBo.addPic(Integer.parseInt(albumId), s, description, new NewResultCallBack() {
        @Override
        public void onResultSuccess(Result result) {
          if (result.isSuccess()) {
            PrintUtil.ToastMakeText("照片上传成功");
            // The launching intent is reused as the result, with the created PhotoEntity
            // serialized to JSON under DATA.
            Intent intent = getIntent();
            intent.putExtra("DATA", JSONUtil.toString(result.getObj(PhotoEntity.class)));
            setResult(RESULT_OK, intent);
            mActivity.finish();
          } else {
            result.printError();
          }
          waitDialog.dismiss();
        }
      });
    } else {
      PrintUtil.ToastMakeText("请选择照片");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      @SuppressWarnings("unchecked")
      List<Photo> photos = null;
      switch (requestCode) {
        // After an album is chosen, the stored id changes and submit replaces "next". No photos
        // are added on this path.
        case CHOOSE:
          albumId = data.getStringExtra("ALBUMID");
          nextBtn.setVisibility(View.GONE);
          submitBtn.setVisibility(View.VISIBLE);
          break;
        case CHOOSEPIC:
          // Multi-select returns PHOTOS, while single, camera and crop results return PHOTO. If
          // both are present, the single PHOTO replaces the list.
          if (data.getSerializableExtra("PHOTOS") != null) {
            photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
          }

          Photo photo = (Photo) data.getSerializableExtra("PHOTO");
          if (photo != null) {
            photos = new ArrayList<Photo>();
            photos.add(photo);
          }
          initData(photos);
          break;
      }
      // Checked after either result. Once 9 photos are in the grid, the add tile is hidden so no
      // more can be requested.
      if (gridLayoutGl.getChildCount() - 1 == 9) {
        addLayout.setVisibility(View.GONE);
      }
    }
  }
}
