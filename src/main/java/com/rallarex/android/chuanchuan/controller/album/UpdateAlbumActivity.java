/*
 * Lets the user rename an existing album and replace its cover, then saves both through
 * UserBo.updateAlbum. onCreate fills the form from the ALBUMID, THUMB and TITLE extras. Tapping
 * the cover opens PhotoActivity for one cropped photo, and onActivityResult hands that photo to
 * the cover view to upload. On submit, the trimmed title and whatever URL the cover view reports
 * are sent. The screen closes only when the server reports success.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.ThumbUploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 修改相册
 * 
 */
public class UpdateAlbumActivity extends AppBaseActivity {
  /**
   * Request code that ties the PhotoActivity launch to its branch in onActivityResult.
   */
  private static final int CHOOSETHUMB = 2;
  /** ALBUMID **/
  private int id;
  /** 相册封面 **/
  @FindViewById(id = R.id.thumb) private ThumbUploadImageView thumbIv;
  /** 标题 **/
  @FindViewById(id = R.id.title) private EditText titleEt;
  /** 完成按钮 **/
  @FindViewById(id = R.id.submit) private Button submitBtn;
  /** 上传相册等待对话框 **/
  private WaitDialog waitDialog;

  /**
   * One listener serves both the submit button and the cover view, told apart by view id.
   */
  private View.OnClickListener listener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.submit: //完成
          updateAlbum();
          break;
        case R.id.thumb: //选择封面
          // Asks PhotoActivity for a crop at a 12:7 ratio. No SELECT_PHOTO_NUM is sent, so
          // PhotoActivity falls back to single-photo mode.
          Intent intent = new Intent(mActivity, PhotoActivity.class);
          intent.putExtra("RATIO_X", 12);
          intent.putExtra("RATIO_Y", 7);
          intent.putExtra("CROP_PHTOT", true);
          startActivityForResult(intent, CHOOSETHUMB);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acitvity_update_album);

    waitDialog = new WaitDialog(mActivity);

    Intent intent = getIntent();
    // ALBUMID arrives as a string and must be numeric; Integer.parseInt throws
    // NumberFormatException on a missing or non-numeric extra.
    id = Integer.parseInt(intent.getStringExtra("ALBUMID"));
    thumbIv.display(intent.getStringExtra("THUMB"), "@1e_1c_0o_0l_192h_192w_90q.src");
    titleEt.setText(intent.getStringExtra("TITLE"));
    submitBtn.setOnClickListener(listener);
    thumbIv.setOnClickListener(listener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case CHOOSETHUMB://相册封面返回结果
          // In crop mode PhotoActivity returns a single Photo under PHOTO, never a PHOTOS list.
          Photo photoPic = (Photo) data.getSerializableExtra("PHOTO");
          // Starts uploading the new cover under the "cover" key. updateAlbum later reads the
          // resulting URL from thumbIv.
          thumbIv.upload("cover", photoPic.getPhotoPath());
          break;
      }
    }
  }

  /** 修改相册 **/
  private void updateAlbum() {
    // Trimming means a title of only spaces counts as empty and is rejected before any request is
    // made.
    String title = titleEt.getText().toString().trim();
    if (TextUtils.isEmpty(title)) {
      PrintUtil.ToastMakeText("请添加相册名称");
    } else {
      waitDialog.show();
      // The cover URL is whatever thumbIv reports at the moment submit is tapped.
      UserBo.updateAlbum(id, thumbIv.getImageUrl(), title, new NewResultCallBack() {
        @Override
        public void onResultSuccess(Result result) {
          if (result.isSuccess()) {
            PrintUtil.ToastMakeText("相册修改成功");
            mActivity.finish();
          } else {
            result.printError();
          }
          // The dialog is dismissed on both success and failure. On success it runs after finish()
          // has already been requested.
          waitDialog.dismiss();
        }
      });

    }
  }
}
